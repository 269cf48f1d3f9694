/*
 * Inserts cash application rows; create, load and remove keep the base class's
 * UnsupportedOperationException.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CashApplication;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for cash applications.
 */
@Service
public class PDCashApplication extends PersistenceDelegate<CashApplication> implements IPDCashApplication {

	public void createInfo(CashApplication cashApplication) throws ServerArchipelException {
		// The new ID from RETURNING is dropped; a missing credit or debit ART becomes NULL through
		// id(), origin goes in as an int and the unapplied flag as Y or N.
		insert("createInfo", "INSERT INTO CASHAPPLICATION (CREDITARTRANSACTION_ID, DEBITARTRANSACTION_ID,"
				+ " APPLYSYSTEMUSER_ID, AMOUNT, ORIGIN, APPLYDATE, UNAPPLIED_YN) VALUES (?, ?, ?, ?, ?, ?, ?)"
				+ " RETURNING CASHAPPLICATION_ID", id(cashApplication.getCreditARTransaction()),
				id(cashApplication.getDebitARTransaction()), cashApplication.getApplySystemUserID(),
				cashApplication.getAmount(), (int) cashApplication.getOrigin(), cashApplication.getApplyDate(),
				cashApplication.isUnapplied_YN() ? "Y" : "N");
	}
}
