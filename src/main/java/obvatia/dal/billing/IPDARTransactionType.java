package obvatia.dal.billing;

import obvatia.bl.billing.ARTransactionType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence delegate for AR transaction types.
 */
public interface IPDARTransactionType extends IPersistenceDelegate<ARTransactionType> {

	/**
	 * The ID of the ART type with the given side (C or D) and type; 0 when there is none.
	 */
	public long getARTransactionTypeID(String debitCredit, int type) throws ServerArchipelException;
}
