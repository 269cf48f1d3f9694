package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.dal.PersistenceDelegate;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for customer billing infos; it offers the generic updates.
 */
@Service
public class PDCustomerBillingInfo extends PersistenceDelegate<CustomerBillingInfo> implements IPDCustomerBillingInfo {
}
