package obvatia.dal.billing;

import obvatia.bl.billing.RemitBatch;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTODouble;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence delegate for remit batches.
 */
public interface IPDRemitBatch extends IPersistenceDelegate<RemitBatch> {

	/**
	 * The in-progress batch (status RB/1) of the business unit and payment type: its ID, and its
	 * total in number2; null when there is none.
	 */
	public DTODouble getRemitBatchForWebPayment(long businessUnitID, int paymentType) throws ServerArchipelException;

	public void updateRBTotalAmount(long remitBatchID, double totalAmount) throws ServerArchipelException;
}
