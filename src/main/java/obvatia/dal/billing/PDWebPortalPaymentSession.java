/*
 * Stores, lists and deletes web portal payment sessions. create stamps the session with the
 * current time. It then inserts the session row and one row per line on the single connection that
 * execute passes in, using the session's generated ID as the lines' foreign key. The other methods
 * select or delete sessions by lookup key, by customer, or by web user and customer.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.WebPortalPaymentSessLine;
import obvatia.bl.billing.WebPortalPaymentSession;
import obvatia.bl.customer.WEBUser;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for web portal payment sessions. Deleting a session deletes its lines.
 */
@Service
public class PDWebPortalPaymentSession extends PersistenceDelegate<WebPortalPaymentSession>
		implements IPDWebPortalPaymentSession {

	/**
	 * Stores the session, started now, with its lines in one transaction.
	 */
	@Override
	public long create(WebPortalPaymentSession session) throws ServerArchipelException {
		// The start time is set on the caller's object before the insert, so the caller holds the
		// same timestamp that is stored; LocalDateTime.now uses the JVM's default time zone.
		session.setStartTimestamp(Timestamp.valueOf(LocalDateTime.now()));
		return execute(getClass().getName(), "create", con -> {
			// Web user and customer are stored by ID; environment and the open-credits flag are
			// narrowed to short before binding.
			long sessionID = executeInsert(con, "INSERT INTO WEBPORTALPAYMENTSESSION (TRANSACTIONLOOKUPKEY, WEBUSER_ID,"
					+ " CUSTOMER_ID, REFERENCE, OPENCREDITAMOUNT, AMOUNT, ENVIRONMENT, PROCESSOPENCREDITS,"
					+ " PAYMENTSURCHARGE, STARTTIMESTAMP) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
					+ " RETURNING WEBPORTALPAYMENTSESSION_ID", session.getTransactionLookupKey(),
					id(session.getWebUser()), id(session.getCustomer()), session.getReference(),
					session.getOpenCreditAmount(), session.getAmount(), (short) session.getEnvironment(),
					(short) session.getProcessOpenCredits(), session.getPaymentSurcharge(), session.getStartTimestamp());
			// The session row goes in first because each line row needs sessionID; a session with
			// no lines stores only the session row.
			for (WebPortalPaymentSessLine line : session.getLines()) {
				executeInsert(con, "INSERT INTO WEBPORTALPAYMENTSESSLINE (WEBPORTALPAYMENTSESSION_ID, ARTRANSACTION_ID,"
						+ " AMOUNT, PAYMENTDISCOUNTAMOUNT) VALUES (?, ?, ?, ?) RETURNING WEBPORTALPAYMENTSESSLINE_ID",
						sessionID, id(line.getArTransation()), line.getAmount(), line.getPaymentDiscountAmount());
			}
			return sessionID;
		});
	}

	/**
	 * Removes the session with the transaction lookup key.
	 */
	@Override
	public void remove(long transactionLookupKey) throws ServerArchipelException {
		update("remove", "DELETE FROM WEBPORTALPAYMENTSESSION WHERE TRANSACTIONLOOKUPKEY = ?", transactionLookupKey);
	}

	public List<WebPortalPaymentSession> getInfoForCustomer(long customerID) throws ServerArchipelException {
		// Only the web user ID and start time are filled; every other field of each session keeps
		// its default.
		return list("getInfoForCustomer", "SELECT WEBUSER_ID, STARTTIMESTAMP FROM WEBPORTALPAYMENTSESSION"
				+ " WHERE CUSTOMER_ID = ?", rs -> {
					WebPortalPaymentSession session = new WebPortalPaymentSession();
					session.setWebUser(new WEBUser(rs.getLong(1)));
					session.setStartTimestamp(rs.getTimestamp(2));
					return session;
				}, customerID);
	}

	public void deleteWebPortalSession(long webUserID, long customerID) throws ServerArchipelException {
		// Deletes every session of that web user for that customer, whatever their lookup keys.
		update("deleteWebPortalSession", "DELETE FROM WEBPORTALPAYMENTSESSION WHERE WEBUSER_ID = ? AND CUSTOMER_ID = ?",
				webUserID, customerID);
	}
}
