/*
 * Looks up AR transaction type IDs by side and type.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.ARTransactionType;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for AR transaction types.
 */
@Service
public class PDARTransactionType extends PersistenceDelegate<ARTransactionType> implements IPDARTransactionType {

	public long getARTransactionTypeID(String debitCredit, int type) throws ServerArchipelException {
		Long id = first("getARTransactionTypeID", "SELECT ARTRANSACTIONTYPE_ID FROM ARTRANSACTIONTYPE"
				+ " WHERE DEBITCREDIT = ? AND TYPE = ?", rs -> rs.getLong(1), debitCredit, type);
		// No matching row makes first return null, which becomes 0; with several matches the row
		// the database returns first wins.
		return id == null ? 0 : id;
	}
}
