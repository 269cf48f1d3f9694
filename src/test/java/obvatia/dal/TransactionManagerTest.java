/*
 * Checks the transaction manager and the server's start and stop against a freshly reloaded
 * database. The tests cover HelperService reads with and without a session, the application name
 * set on each connection, the debug report of unreleased transactions, rollback on release, an
 * updateColumn call that fails with one value and succeeds with another, and refusal of
 * transactions while the server is stopped. Before each test the schema is reset, the server
 * started and a session of user 7 on plant 1 bound.
 */
package obvatia.dal;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.TestDatabase;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerStoppedException;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCustomerBillingInfo;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SingletonException;

import java.sql.ResultSet;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TransactionManagerTest {
	private final Session session = new Session(new SysUserProfile(7, false), new Plant(1), Locale.US);

	@BeforeEach
	void start() throws Exception {
		TestDatabase.reset();
		Main.start();
		ServerSessionMgr.setCurrentSession(session);
	}

	@AfterEach
	void clearSession() {
		ServerSessionMgr.setCurrentSession(null);
	}

	/**
	 * Looks up STATUS_ID for ENTITY RB and CODE 1; rowNumber picks the match, so 2 gives null when
	 * only one row matches.
	 */
	private Object statusID(int rowNumber) throws ServerArchipelException {
		return HelperService.getObjectByCode("STATUS", "STATUS_ID", rowNumber, new String[] { "ENTITY", "CODE" },
				new Object[] { "RB", "1" });
	}

	/**
	 * Reads PostgreSQL's application_name from the transaction's own connection, where the manager
	 * records who opened it.
	 */
	private String applicationName(Transaction trans) throws Exception {
		ResultSet rs = trans.getInternalConnection().createStatement().executeQuery("SHOW application_name");
		rs.next();
		return rs.getString(1);
	}

	@Test
	void helperServiceReadsThroughASessionTransaction() throws Exception {
		assertEquals(TestDatabase.value("SELECT STATUS_ID FROM STATUS WHERE ENTITY = 'RB'"), statusID(1));
		assertNull(statusID(2));
		// With the session cleared, the same lookup still returns the ID.
		ServerSessionMgr.setCurrentSession(null);
		assertEquals(TestDatabase.value("SELECT STATUS_ID FROM STATUS WHERE ENTITY = 'RB'"), statusID(1));
	}

	@Test
	void loggingWritesTheCallerIntoTheConnection() throws Exception {
		TransactionManager trManager = TransactionManager.getInstance();
		Transaction trans = trManager.getTransaction(session, "obvatia.bl.Caller", "pay");
		// A session transaction names user and plant, then the caller's simple class name and
		// method: obvatia.bl.Caller with pay gives Caller.pay.
		assertEquals("User 7 plant 1 Caller.pay", applicationName(trans));
		trManager.releaseTransaction(trans);
		trans = trManager.getServerTransaction("obvatia.bl.Caller", "stop");
		// A server transaction names no user or plant.
		assertEquals("Server Caller.stop", applicationName(trans));
		trManager.releaseTransaction(trans);
	}

	@Test
	void unreleasedTransactionIsReportedInDebugMode() throws Exception {
		TransactionManager trManager = TransactionManager.getInstance();
		Level level = Logger.getRootLogger().getLevel();
		Transaction trans = trManager.getTransaction(session, "Caller", "open");
		// Open transactions are reported only at DEBUG level; below it the report is null even
		// while one is open.
		assertNull(trManager.getOpenTransactions());
		Logger.getRootLogger().setLevel(Level.DEBUG);
		try {
			// The report holds the stack of the place where the transaction was taken.
			assertTrue(trManager.getOpenTransactions().contains("JDBCTransactionManager.getTransaction"));
			trManager.releaseTransaction(trans);
			assertNull(trManager.getOpenTransactions());
		} finally {
			// Restores the root level so the tests that follow log as before.
			Logger.getRootLogger().setLevel(level);
		}
	}

	@Test
	void releaseRollsBackAChangeThatWasNotCommitted() throws Exception {
		TransactionManager trManager = TransactionManager.getInstance();
		Transaction trans = trManager.getTransaction(session, "Caller", "forget");
		// The insert runs on the raw connection without a commit, so releasing the transaction
		// rolls it back and no X row remains.
		trans.getInternalConnection().createStatement().execute("INSERT INTO STATUS (ENTITY, CODE) VALUES ('X', '1')");
		trManager.releaseTransaction(trans);
		assertNull(TestDatabase.value("SELECT STATUS_ID FROM STATUS WHERE ENTITY = 'X'"));
	}

	@Test
	void updateOfAnotherRowCountIsRolledBack() throws Exception {
		IPDCustomerBillingInfo delegate = Main.getBean(IPDCustomerBillingInfo.class);
		// The refused update leaves no row behind, while the same call with 5 takes effect.
		assertThrows(ServerArchipelException.class,
				() -> delegate.updateColumn("ARTRANSACTIONTYPE", "TYPE", 4, "DEBITCREDIT", "X", 1));
		assertNull(TestDatabase.value("SELECT TYPE FROM ARTRANSACTIONTYPE WHERE DEBITCREDIT = 'X'"));
		delegate.updateColumn("ARTRANSACTIONTYPE", "TYPE", 5, "DEBITCREDIT", "X", 1);
		assertEquals(5, TestDatabase.value("SELECT TYPE FROM ARTRANSACTIONTYPE WHERE DEBITCREDIT = 'X'"));
	}

	@Test
	void stoppedServerRefusesTransactionsUntilStartedAgain() throws Exception {
		// A second JDBCTransactionManager is refused while one exists.
		assertThrows(SingletonException.class, () -> new JDBCTransactionManager("jdbc:postgresql:none", "", ""));
		Main.stop();
		// While the server is stopped, any transaction request throws AppServerStoppedException
		// until start is called again.
		assertThrows(AppServerStoppedException.class, () -> statusID(1));
		Main.start();
		assertNotNull(statusID(1));
	}
}
