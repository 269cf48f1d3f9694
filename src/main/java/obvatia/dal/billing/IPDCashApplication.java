package obvatia.dal.billing;

import obvatia.bl.billing.CashApplication;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence delegate for cash applications.
 */
public interface IPDCashApplication extends IPersistenceDelegate<CashApplication> {

	/**
	 * Stores a cash application.
	 */
	public void createInfo(CashApplication cashApplication) throws ServerArchipelException;
}
