package obvatia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers.
 */
public class ABSStringUtils {

	public static String getABSDateFormatted(Locale locale, String pattern, Date date) {
		return new SimpleDateFormat(pattern, locale).format(date);
	}

	/**
	 * The frames from..to (both included) of the current thread's stack, one a line. Frame 0 is
	 * Thread.getStackTrace, 1 this method, 2 its caller.
	 */
	public static String getPrintStackTrace(int from, int to) {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		StringBuilder text = new StringBuilder();
		for (int i = from; i <= to && i < stack.length; i++) {
			text.append("\tat ").append(stack[i]).append("\n");
		}
		return text.toString();
	}
}
