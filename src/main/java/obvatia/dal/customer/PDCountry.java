/*
 * Looks up the country of a customer and returns a Country with only its code set.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Country;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for countries.
 */
@Service
public class PDCountry extends PersistenceDelegate<Country> implements IPDCountry {

	public Country getCountryOfCustomer(long customerID) throws ServerArchipelException {
		// Because of the inner join, no row comes back when the customer has no country or the
		// customer ID is unknown.
		return first("getCountryOfCustomer", "SELECT CO.CODE FROM CUSTOMER CU"
				+ " JOIN COUNTRY CO ON CO.COUNTRY_ID = CU.COUNTRY_ID WHERE CU.CUSTOMER_ID = ?", rs -> {
					Country country = new Country();
					country.setCode(rs.getString(1));
					return country;
				}, customerID);
	}
}
