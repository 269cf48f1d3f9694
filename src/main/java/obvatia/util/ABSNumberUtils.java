package obvatia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers for amounts.
 */
public class ABSNumberUtils {
	/**
	 * Two amounts closer than this are equal.
	 */
	private static final double PRECISION = 0.000001;

	/**
	 * Rounds half up to the given number of decimals.
	 */
	public static double round(double value, int decimals) {
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * -1 when first is less than second, 0 when they are equal, 1 when first is greater.
	 */
	public static int compareDoubles(double first, double second) {
		if (Math.abs(first - second) < PRECISION) {
			return 0;
		}
		return first < second ? -1 : 1;
	}
}
