package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence delegate for customer billing infos.
 */
public interface IPDCustomerBillingInfo extends IPersistenceDelegate<CustomerBillingInfo> {
}
