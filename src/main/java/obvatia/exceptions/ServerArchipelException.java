package obvatia.exceptions;

/**
 * An error of the server that the caller is told of: a message, and optionally a detail such as
 * the database's own text.
 */
public class ServerArchipelException extends Exception {
	private static final long serialVersionUID = 1L;
	private final String detail;

	public ServerArchipelException(String message) {
		this(message, null);
	}

	public ServerArchipelException(String message, String detail) {
		super(message);
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}
}
