package obvatia.bl.session;

/**
 * Thrown when the server is asked for a transaction after it was stopped.
 */
public class AppServerStoppedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AppServerStoppedException() {
		super("The application server is stopped");
	}
}
