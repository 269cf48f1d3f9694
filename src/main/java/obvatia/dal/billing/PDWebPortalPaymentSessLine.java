/*
 * Loads the lines of the web portal payment session found by transaction lookup key, each with its
 * AR transaction and that transaction's currency. Session columns come on every joined row, so the
 * mapper builds one session per row. Afterwards every line is pointed at the first line's session,
 * so callers see one shared session object.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.WebPortalPaymentSessLine;
import obvatia.bl.billing.WebPortalPaymentSession;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for the lines of web portal payment sessions.
 */
@Service
public class PDWebPortalPaymentSessLine extends PersistenceDelegate<WebPortalPaymentSessLine>
		implements IPDWebPortalPaymentSessLine {

	public List<WebPortalPaymentSessLine> loadAllForProcessPayments(long transactionLookupKey)
			throws ServerArchipelException {
		// Lines come back in ascending line ID order; the inner joins drop a line whose session or
		// AR transaction row is missing, while the LEFT JOIN keeps transactions without a
		// currency.
		List<WebPortalPaymentSessLine> lines = list("loadAllForProcessPayments", "SELECT L.AMOUNT,"
				+ " L.PAYMENTDISCOUNTAMOUNT, S.REFERENCE, S.OPENCREDITAMOUNT, S.PAYMENTSURCHARGE, S.STARTTIMESTAMP, "
				+ PDARTransaction.ART_COLUMNS + " FROM WEBPORTALPAYMENTSESSLINE L"
				+ " JOIN WEBPORTALPAYMENTSESSION S ON S.WEBPORTALPAYMENTSESSION_ID = L.WEBPORTALPAYMENTSESSION_ID"
				+ " JOIN ARTRANSACTION A ON A.ARTRANSACTION_ID = L.ARTRANSACTION_ID"
				+ " LEFT JOIN CURRENCY C ON C.CURRENCY_ID = A.CURRENCY_ID"
				+ " WHERE S.TRANSACTIONLOOKUPKEY = ? ORDER BY L.WEBPORTALPAYMENTSESSLINE_ID", rs -> {
					WebPortalPaymentSessLine line = new WebPortalPaymentSessLine();
					line.setAmount(rs.getDouble("AMOUNT"));
					line.setPaymentDiscountAmount(rs.getDouble("PAYMENTDISCOUNTAMOUNT"));
					line.setArTransation(PDARTransaction.mapARTransaction(rs));
					WebPortalPaymentSession session = new WebPortalPaymentSession();
					// The lookup key is not selected, so the method argument is copied into the
					// session.
					session.setTransactionLookupKey(transactionLookupKey);
					session.setReference(rs.getString("REFERENCE"));
					session.setOpenCreditAmount(rs.getDouble("OPENCREDITAMOUNT"));
					session.setPaymentSurcharge(rs.getDouble("PAYMENTSURCHARGE"));
					session.setStartTimestamp(rs.getTimestamp("STARTTIMESTAMP"));
					line.setWebPortalPaymentSession(session);
					return line;
				}, transactionLookupKey);
		// the lines share one session object
		lines.forEach(line -> line.setWebPortalPaymentSession(lines.get(0).getWebPortalPaymentSession()));
		return lines;
	}
}
