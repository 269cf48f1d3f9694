package obvatia.dal.billing;

import obvatia.bl.billing.WebPortalPaymentSessLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence delegate for the lines of web portal payment sessions.
 */
public interface IPDWebPortalPaymentSessLine extends IPersistenceDelegate<WebPortalPaymentSessLine> {

	/**
	 * The lines of the session with the lookup key, each with its ART as it is now and the one
	 * session object they share.
	 */
	public List<WebPortalPaymentSessLine> loadAllForProcessPayments(long transactionLookupKey)
			throws ServerArchipelException;
}
