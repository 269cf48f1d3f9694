/*
 * Reads, updates and creates remit batches. getRemitBatchForWebPayment finds the batch a web
 * payment goes into and returns its ID and running total, updateRBTotalAmount writes a new total
 * back, and create inserts a batch and returns its generated ID.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RemitBatch;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.DTODouble;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for remit batches.
 */
@Service
public class PDRemitBatch extends PersistenceDelegate<RemitBatch> implements IPDRemitBatch {

	public DTODouble getRemitBatchForWebPayment(long businessUnitID, int paymentType) throws ServerArchipelException {
		// Only batches whose STATUS row has entity 'RB' and code '1' qualify; ordering by ID
		// descending puts the highest-ID such batch for the business unit and payment type first.
		return first("getRemitBatchForWebPayment", "SELECT R.REMITBATCH_ID, R.TOTALAMOUNT FROM REMITBATCH R"
				+ " JOIN STATUS S ON S.STATUS_ID = R.STATUS_ID WHERE R.BUSINESSUNIT_ID = ? AND R.PAYMENTTYPE = ?"
				+ " AND S.ENTITY = 'RB' AND S.CODE = '1' ORDER BY R.REMITBATCH_ID DESC", rs -> {
					// The remit batch ID goes in through the constructor and its total amount into
					// number2.
					DTODouble remitBatchIdAndAmount = new DTODouble(rs.getLong(1));
					remitBatchIdAndAmount.setNumber2(rs.getDouble(2));
					return remitBatchIdAndAmount;
				}, businessUnitID, paymentType);
	}

	public void updateRBTotalAmount(long remitBatchID, double totalAmount) throws ServerArchipelException {
		updateColumn("REMITBATCH", "TOTALAMOUNT", remitBatchID, totalAmount);
	}

	@Override
	public long create(RemitBatch remitBatch) throws ServerArchipelException {
		// RETURNING hands back the new REMITBATCH_ID as the result; business unit and status are
		// stored by their IDs.
		return insert("create", "INSERT INTO REMITBATCH (BUSINESSUNIT_ID, BATCHDATE, STATUS_ID, PAYMENTTYPE,"
				+ " TOTALAMOUNT) VALUES (?, ?, ?, ?, ?) RETURNING REMITBATCH_ID", id(remitBatch.getBusinessUnit()),
				remitBatch.getBatchDate(), id(remitBatch.getStatus()), remitBatch.getPaymentType(),
				remitBatch.getTotalAmount());
	}
}
