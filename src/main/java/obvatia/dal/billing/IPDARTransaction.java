package obvatia.dal.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence delegate for AR transactions (ARTRANSACTION).
 */
public interface IPDARTransaction extends IPersistenceDelegate<ARTransaction> {

	/**
	 * Sum of amount - applied over the customer's open credit ARTs.
	 */
	public double getOpenCreditAmount(long customerID) throws ServerArchipelException;

	/**
	 * The customer's open credit ARTs, oldest first.
	 */
	public List<ARTransaction> getOpenCreditARTransactionList(long customerID) throws ServerArchipelException;

	/**
	 * The early-payment discount of one ART.
	 */
	public double getDiscountAmountART(long arTransactionID) throws ServerArchipelException;

	/**
	 * The early-payment discounts of the ARTs, summed.
	 */
	public double getDiscountAmount(List<Long> arTransactionIDs) throws ServerArchipelException;

	/**
	 * Adds amount to the ART's applied total; the ART stays open while amount - applied is above 0.
	 */
	public void updateARTransactionTotalAmount(long arTransactionID, double amount) throws ServerArchipelException;
}
