package obvatia.bl.session;

/**
 * Holds the session of the current thread. Work done without one runs as the server.
 */
public class ServerSessionMgr {
	private static final ThreadLocal<Session> currentSession = new ThreadLocal<Session>();

	public static Session getCurrentSession() {
		return currentSession.get();
	}

	public static void setCurrentSession(Session session) {
		currentSession.set(session);
	}
}
