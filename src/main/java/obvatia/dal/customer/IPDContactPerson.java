package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence delegate for the customer's contact persons.
 */
public interface IPDContactPerson {

	/**
	 * The mail addresses of the customer's invoice contact persons, separated by ';'; null when it
	 * has none.
	 */
	public String getEmailForInvoiceContactPerson(long customerID) throws ServerArchipelException;
}
