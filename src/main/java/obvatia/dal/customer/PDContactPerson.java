/*
 * Joins the mail addresses of a customer's invoice contact persons into one ';'-separated string
 * in the database, ordered by contact person ID, e.g. "a;b".
 */
package obvatia.dal.customer;

import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for the customer's contact persons.
 */
@Service
public class PDContactPerson implements IPDContactPerson {

	public String getEmailForInvoiceContactPerson(long customerID) throws ServerArchipelException {
		// An aggregate without GROUP BY returns exactly one row even when no contact matches, with
		// string_agg giving NULL then, so get(0) always has a row.
		return PersistenceDelegate.query(getClass().getName(), "getEmailForInvoiceContactPerson",
				"SELECT string_agg(EMAIL, ';' ORDER BY CONTACTPERSON_ID) FROM CONTACTPERSON"
						+ " WHERE CUSTOMER_ID = ? AND INVOICECONTACT_YN = 'Y' AND EMAIL IS NOT NULL",
				rs -> rs.getString(1), customerID).get(0);
	}
}
