package obvatia.exceptions;

import org.apache.log4j.Logger;

/**
 * Handles the exceptions of the server.
 */
public class ExceptionHandlerServer extends ExceptionHandlerBase {
	private static final Logger log = Logger.getLogger(ExceptionHandlerServer.class);

	/**
	 * Logs the exception and goes on.
	 */
	public static void handleWithLogOnly(Exception exception, String message) {
		log.error(message, exception);
	}
}
