package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence delegate for customers.
 */
public interface IPDCustomer extends IPersistenceDelegate<Customer> {

	/**
	 * The customer with debtor, billing info (null when it has none), default invoice BU and
	 * currency. A customer without a debtor is its own debtor.
	 */
	public Customer loadCustInfoForEbizWeb(long customerID) throws ServerArchipelException;
}
