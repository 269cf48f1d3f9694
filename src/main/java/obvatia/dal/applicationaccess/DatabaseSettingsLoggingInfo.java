package obvatia.dal.applicationaccess;

/**
 * Whether the server writes who works on a connection into the database session.
 */
public class DatabaseSettingsLoggingInfo {
	private final boolean logDBSessionAppServer;

	public DatabaseSettingsLoggingInfo(boolean logDBSessionAppServer) {
		this.logDBSessionAppServer = logDBSessionAppServer;
	}

	public boolean isLogDBSessionAppServer() {
		return logDBSessionAppServer;
	}
}
