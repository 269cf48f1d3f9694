/*
 * Converts a SQL timestamp into the XMLGregorianCalendar the server's web service calls use, by
 * way of a GregorianCalendar set to the same instant.
 */
package obvatia.util;

import java.sql.Timestamp;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Conversions for the web service calls of the server.
 */
public class ABSServerUtils {

	public static XMLGregorianCalendar fromTimestampToXMLGregorianCalendar(Timestamp timestamp)
			throws DatatypeConfigurationException {
		GregorianCalendar calendar = new GregorianCalendar();
		// Only the millisecond instant is copied, so the zone stays the JVM default; a null
		// timestamp throws here.
		calendar.setTimeInMillis(timestamp.getTime());
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
	}
}
