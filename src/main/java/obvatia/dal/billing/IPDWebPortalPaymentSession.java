package obvatia.dal.billing;

import obvatia.bl.billing.WebPortalPaymentSession;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence delegate for web portal payment sessions; remove takes the transaction lookup key.
 */
public interface IPDWebPortalPaymentSession extends IPersistenceDelegate<WebPortalPaymentSession> {

	/**
	 * The customer's payment sessions, with web user and start time.
	 */
	public List<WebPortalPaymentSession> getInfoForCustomer(long customerID) throws ServerArchipelException;

	/**
	 * Deletes the web user's payment sessions for the customer, with their lines.
	 */
	public void deleteWebPortalSession(long webUserID, long customerID) throws ServerArchipelException;
}
