package obvatia.dal.customer;

import obvatia.bl.customer.Country;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence delegate for countries.
 */
public interface IPDCountry extends IPersistenceDelegate<Country> {

	/**
	 * The customer's country, or null when it has none.
	 */
	public Country getCountryOfCustomer(long customerID) throws ServerArchipelException;
}
