package obvatia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Date and value formatting helpers.
 */
public class ABSDateUtils {

	/**
	 * The value with the given number of decimals; roundingMode is BigDecimal's rounding constant
	 * (6 = half even).
	 */
	public static String formatDoubleValue(double value, int roundingMode, int decimals) {
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.valueOf(roundingMode)).toPlainString();
	}

	public static Date fromTimestampToDate(Timestamp timestamp) {
		return new Date(timestamp.getTime());
	}
}
