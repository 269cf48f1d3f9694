package obvatia.exceptions;

import org.apache.log4j.Logger;

/**
 * What the exception handlers share.
 */
public class ExceptionHandlerBase {

	/**
	 * The server works in debug mode while its root logger logs at DEBUG.
	 */
	public static boolean isDebugWorkingMode() {
		return Logger.getRootLogger().isDebugEnabled();
	}
}
