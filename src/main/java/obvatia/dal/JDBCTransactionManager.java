/*
 * Opens one JDBC connection per transaction from DriverManager, with read-committed isolation and
 * auto-commit off, and keeps each open connection in a concurrent set until it is closed.
 * getTransaction takes its connection from createConnection and passes the new Transaction to
 * maintainOpenTransactions with 0, and closeTransaction passes it with 1 after rolling back and
 * closing. setServerShutDown sets the shared shutdown flag and clears the registered instance.
 */
package obvatia.dal;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SingletonException;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The server's TransactionManager: every transaction gets a connection of its own from
 * DriverManager, with the settings db.url, db.user and db.password.
 */
@Service
public class JDBCTransactionManager extends TransactionManager {
	private static final Logger log = Logger.getLogger(JDBCTransactionManager.class);

	private final String url;
	private final String user;
	private final String password;
	/**
	 * The connections created and not yet closed.
	 */
	private final Set<Connection> connections = ConcurrentHashMap.newKeySet();

	/**
	 * Only super() can throw SingletonException; the three settings are kept as given, and nothing
	 * connects until the first transaction.
	 */
	public JDBCTransactionManager(@Value("${db.url}") String url, @Value("${db.user}") String user,
			@Value("${db.password}") String password) throws SingletonException {
		super();
		this.url = url;
		this.user = user;
		this.password = password;
	}

	@Override
	Transaction getTransaction(long sysUserID, String callerClassName, String callerMethodName)
			throws ServerArchipelException {
		Properties label = new Properties();
		// createConnection reads this to set the isolation level; scope and caller only show up in
		// its debug line, for example caller=obvatia.dal.billing.PDARTransaction.load.
		label.setProperty("TRANSACTION_ISOLATION", Integer.toString(Connection.TRANSACTION_READ_COMMITTED));
		label.setProperty("scope", "transaction");
		label.setProperty("caller", callerClassName + "." + callerMethodName);
		try {
			// Auto-commit is off, so commit and rollback reach the connection, and the transaction
			// is not one for database logging, so its close gets logged.
			Transaction trans = new Transaction(getInstance().createConnection(label), false, false);
			trans.setSysUserID(sysUserID);
			maintainOpenTransactions(trans, 0);
			return trans;
		} catch (SQLException e) {
			throw new ServerArchipelException(res.getString("msgNo_database"), e.getMessage());
		}
	}

	@Override
	public boolean isValidConnection(Connection conn) throws SQLException {
		return conn != null && conn.isValid(5);
	}

	@Override
	public void invalidateConnection(Connection conn) throws SQLException {
		// Removed before closing, so the set drops the connection even when close throws.
		connections.remove(conn);
		conn.close();
	}

	/**
	 * Rolls back when aborting, then closes the connection. Errors are only logged.
	 */
	@Override
	public void closeTransaction(Transaction trans, boolean abort) {
		Connection conn = trans.getInternalConnection();
		// The two steps are guarded apart: a failed rollback still lets the connection close, and
		// neither failure stops the bookkeeping or reaches the caller.
		try {
			if (abort) {
				trans.rollback();
			}
		} catch (SQLException e) {
			log.error("Rollback of transaction " + trans.getUniqueID() + " failed", e);
		}
		try {
			invalidateConnection(conn);
		} catch (SQLException e) {
			log.error("Close of transaction " + trans.getUniqueID() + " failed", e);
		}
		maintainOpenTransactions(trans, 1);
	}

	@Override
	public void closeAllConnections() throws Exception {
		// The concurrent set lets invalidateConnection remove entries during this loop; the first
		// close that throws ends the loop and its exception reaches the caller.
		for (Connection conn : connections) {
			invalidateConnection(conn);
		}
	}

	/**
	 * Opens a connection; the label's TRANSACTION_ISOLATION, when given, sets its isolation level.
	 */
	@Override
	public Connection createConnection(Properties label) throws SQLException {
		Connection conn = DriverManager.getConnection(url, user, password);
		String isolation = label.getProperty("TRANSACTION_ISOLATION");
		if (isolation != null) {
			// The value must be an integer string; the connection joins the set only once its
			// isolation is set.
			conn.setTransactionIsolation(Integer.parseInt(isolation));
		}
		connections.add(conn);
		log.debug("Connection created for " + label);
		return conn;
	}

	@Override
	public String getDriverInfo() throws SQLException {
		Driver driver = DriverManager.getDriver(url);
		return driver.getClass().getName() + " " + driver.getMajorVersion() + "." + driver.getMinorVersion();
	}

	/**
	 * Shutting down clears the registered instance, so getInstance() throws
	 * AppServerStoppedException.
	 */
	@Override
	public void setServerShutDown(boolean serverShutDown) {
		TransactionManager.serverShutDown = serverShutDown;
		if (serverShutDown) {
			// Passing false resets only the flag; the instance is not restored.
			transactionManager = null;
		}
	}
}
