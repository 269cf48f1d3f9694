/*
 * Inserts card transaction rows and returns the new key.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CreditCardTransaction;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for card transactions.
 */
@Service
public class PDCreditCardTransaction extends PersistenceDelegate<CreditCardTransaction>
		implements IPDCreditCardTransaction {

	@Override
	public long create(CreditCardTransaction cct) throws ServerArchipelException {
		// Twelve columns and twelve parameters in the same order; business unit, invoice header,
		// ART and web user go in by ID, or NULL when missing, and the generated
		// CREDITCARDTRANSACTION_ID is returned.
		return insert("create", "INSERT INTO CREDITCARDTRANSACTION (BUSINESSUNIT_ID, CREATIONDATE, ORIGIN,"
				+ " INVOICEHEADER_ID, ARTRANSACTION_ID, PROFILENUMBER, MERCHANTID, STATUS, TXREFNUM, CARDBRAND,"
				+ " WEBUSER_ID, RETRYTRACE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING CREDITCARDTRANSACTION_ID",
				id(cct.getBusinessUnit()), cct.getCreationDate(), cct.getOrigin(), id(cct.getInvoiceHeader()),
				id(cct.getArtransaction()), cct.getProfileNumber(), cct.getMerchantID(), cct.getStatus(),
				cct.getTxRefNum(), cct.getCardBrand(), id(cct.getWebUser()), cct.getRetryTrace());
	}
}
