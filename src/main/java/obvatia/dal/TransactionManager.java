package obvatia.dal;

import obvatia.bl.Main;
import obvatia.bl.session.AppServerStoppedException;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.DatabaseLogging;
import obvatia.exceptions.ExceptionHandlerBase;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.SingletonException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Abstract singleton that hands out Transaction objects. A concrete subclass registers itself by
 * calling this constructor, and all static access then goes through getInstance().
 */
public abstract class TransactionManager {
	/*
	 * Responsible for managing the connections between the application and the
	 * database.
	 * 
	 * Usage: try{
	 * 
	 * TransactionManager trManager = TransactionManager.getInstance();
	 * 
	 * trManager.getTransaction if (trManager.isReleasable(trans){
	 * trManager.releaseTransaction(trans); }
	 * 
	 * } catch (ServerArchipelException e){ ...exception handling ... }
	 */

	// /////////////////////////////////////////////////////////////////////////////
	// private fields
	// /////////////////////////////////////////////////////////////////////////////
	private static final Logger log = Logger.getLogger(TransactionManager.class);
	static ABSResourceBundle res = ABSResourceBundle
			.getBundle("ServerMessages_Res");
	/**
	 * Set only by the constructor. While it is null, getInstance() throws instead of creating an
	 * instance.
	 */
	protected static TransactionManager transactionManager;
	protected int maxConnectionDB;
	/**
	 * Tells getInstance() which exception to throw when no instance exists. Set means the server
	 * was stopped; clear means no manager was ever created.
	 */
	protected static boolean serverShutDown = false;
	/**
	 * Maps a transaction's unique ID to the stack trace captured when it was added. Hashtable
	 * synchronizes each call, so concurrent add and remove need no extra lock.
	 */
	private Hashtable<String, String> openTransactions = new Hashtable<String, String>();

	// /////////////////////////////////////////////////////////////////////////////
	// constructors
	// /////////////////////////////////////////////////////////////////////////////
	protected TransactionManager() throws SingletonException {
		// this is possible to create only one object of this class
		// (singleton)
		if (transactionManager != null)
			throw new SingletonException(res.getString("msgTransaction_manager"));
		// Registering the instance also clears the shutdown flag, so a manager built after a
		// shutdown makes getInstance() work again.
		transactionManager = this;
		serverShutDown = false;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// private methods
	// /////////////////////////////////////////////////////////////////////////////

	static TransactionManager getInstance() {
		if (transactionManager == null) {

			// A stopped server is reported as AppServerStoppedException so callers can tell it
			// apart from a manager that was never set up, which gets a NullPointerException.
			if(serverShutDown){
				throw new AppServerStoppedException();
			} else {
				throw new NullPointerException(res
						.getString("msgTransaction_manager1"));
			}
		}

		return transactionManager;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// protected methods
	// /////////////////////////////////////////////////////////////////////////////
	/**
	 * A transaction is a set of methods. The related data access methods must
	 * be executed in one transaction object. A transaction object cannot fall
	 * outside of the current method. Thus, a transaction should not be a class
	 * (only is a set of code statements).
	 */
	abstract Transaction getTransaction(long sysUserID, String callerClassName,
			String callerMethodName) throws ServerArchipelException;

	/**
	 * A transaction for session on server (without sys user).
	 */
	Transaction getServerTransaction(String callerClassName,
			String callerMethodName) throws ServerArchipelException {
		// Sys user ID 0 marks this as a server-side transaction with no logged-in user.
		Transaction t = getTransaction(0, callerClassName, callerMethodName);

		// Connection info is written only when the logging setting is on. The transaction is
		// returned either way.
		DatabaseLogging databaseLogging = Main.getBean(DatabaseLogging.class);
		if (databaseLogging.getDatabaseSettingsLoggingInfo()
				.isLogDBSessionAppServer()) {
			databaseLogging.updateConnectionInfoForServer(
					t.getInternalConnection(), callerClassName,
					callerMethodName);
		}

		return t;
	}

	/**
	 * A transaction for Database Logging on server (without sys user).
	 */
	public Transaction getTransactionForDBLogging(long sysUserID,
			String callerClassName, String callerMethodName)
			throws ServerArchipelException {
		try {
			// The label is handed to createConnection(). The isolation level goes in as the
			// decimal string of the JDBC constant, and the caller as "Class.method".
			Properties label = new Properties();
			label.setProperty("TRANSACTION_ISOLATION",
					Integer.toString(Connection.TRANSACTION_READ_COMMITTED));
			label.setProperty("scope", "dblogging");
			label.setProperty("caller", callerClassName + "."
					+ callerMethodName);

			// Goes through the registered singleton rather than this, so a stopped server throws
			// AppServerStoppedException here.
			Connection con = getInstance().createConnection(label);
			Transaction t = new Transaction(con, true, true);
			t.setSysUserID(sysUserID);

			DatabaseLogging databaseLogging = Main
					.getBean(DatabaseLogging.class);
			if (databaseLogging.getDatabaseSettingsLoggingInfo()
					.isLogDBSessionAppServer()) {
				databaseLogging.updateConnectionInfoForServer(
						t.getInternalConnection(), callerClassName,
						callerMethodName);
			}

			return t;

		} catch (SQLException e) {
			// Only SQLException is converted. The driver's message is kept as the detail text.
			throw new ServerArchipelException(res.getString("msgNo_database"),
					e.getMessage());
		}
	}

	/**
	 * Checks whether the given connection is valid.
	 * 
	 * @param conn
	 *            Connection
	 * @return boolean True: connection is valid.
	 * @throws SQLException
	 */
	public abstract boolean isValidConnection(Connection conn)
			throws SQLException;

	/**
	 * The given connection is invalidated by calling the close method. This is
	 * only necessary for connections whose isValid() method is broken (and only
	 * use for connections that are already invalid).
	 * 
	 * @param conn
	 *            Connection
	 * @throws SQLException
	 */
	public abstract void invalidateConnection(Connection conn)
			throws SQLException;

	/**
	 * Get a new transaction. Right now the session is passed - which gives
	 * access to system user, plant and department.
	 * 
	 * @param Session
	 *            session
	 */
	Transaction getTransaction(Session session, String callerClass,
			String callerMethodName) throws ServerArchipelException {

		// The session is dereferenced here to read the user ID, before any of the checks below.
		Transaction t = getTransaction(session.getSysUserProfile().getObjectID(), callerClass, callerMethodName);
		log.info("Created transaction in transaction manager: " + t.getUniqueID());
		
		DatabaseLogging databaseLogging = Main.getBean(DatabaseLogging.class);
		// The package state is reset on every session transaction, whatever the logging setting,
		// and before any connection info is written.
		databaseLogging.resetPackageState(t.getInternalConnection());
		log.info("Database logging - reset package state completed");

		if (databaseLogging.getDatabaseSettingsLoggingInfo()
				.isLogDBSessionAppServer()) {
			// A user with an ID above zero that is not a server session gets session-specific
			// connection info. An ID of zero or below, or a server session, is tagged as a server
			// connection.
			if (session == null || session.getSysUserProfile() == null
					|| (session.getSysUserProfile().getID() > 0 && !session.getSysUserProfile().isServerSession())) {
				databaseLogging
						.updateConnectionInfoForSession(t.getInternalConnection(), session,
								callerClass, callerMethodName);
				log.info("Database logging - updateConnectionInfoForSession completed");
			} else {
				// logged by server (sys user id <= 0 or server session)
				databaseLogging.updateConnectionInfoForServer(
						t.getInternalConnection(), callerClass, callerMethodName);
				log.info("Database logging - updateConnectionInfoForServer completed");
			}
		}
		log.info("Returning transaction from transaction manager: " + t.getUniqueID());
		return t;
	}

	/**
	 * Release resources at the end of a transaction according to the code
	 * conventions.
	 */
	public void releaseTransaction(Transaction trans) {
		// The missing commit/rollback check must run before close, while the transaction state is
		// still intact. The close is logged only after the connection has been handed back.
		trans.checkMissingCommitOrRollback();
		getInstance().closeTransaction(trans, false);
		trans.logCloseOperation();
	}

	/**
	 * Abort resources a transaction according to the code conventions.
	 */
	public void abortTransaction(Transaction trans) {
		// Aborting skips the missing commit/rollback check and the close log that
		// releaseTransaction() performs.
		getInstance().closeTransaction(trans, true);
	}

	/**
	 * Rollback a transaction (if anything has been done) and discard the
	 * transaction and put back the connection into the connection pool.
	 * <p>
	 * In external mode call only the disconnect method.
	 */
	public abstract void closeTransaction(Transaction trans, boolean abort);

	/**
	 * Closes connections in the list
	 */
	public abstract void closeAllConnections() throws Exception;

	/**
	 * Creates a new database connection
	 */
	public abstract Connection createConnection(Properties label)
			throws SQLException;

	/**
	 * Get JDBC Connection Driver information.
	 * 
	 * @return
	 * @throws SQLException
	 */
	public abstract String getDriverInfo() throws SQLException;

	/**
	 * Is a service instance releasable?
	 * 
	 * @param trans
	 * @return True: the transaction is releasable.
	 */
	public boolean isReleasable(Transaction trans) {
		// Any non-null transaction counts as releasable.
		if (trans != null)
			return true;
		else
			return false;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// open transactions functions
	// ////////////////////////////////////////////////////////////////////////////
	/**
	 * DEBUG.<br>
	 * Keeps track of all open transactions.<br>
	 * 
	 * @param Transaction
	 *            trans
	 * @param int op 0=add / 1=remove
	 */
	protected void maintainOpenTransactions(Transaction trans, int op) {
		// op 0 stores the caller's stack trace, and re-adding the same ID overwrites the earlier
		// entry. op 1 removes the entry, and any other value does nothing.
		if (op == 0)
			openTransactions.put(trans.getUniqueID(),
					ABSStringUtils.getPrintStackTrace(3, 4));
		if (op == 1)
			openTransactions.remove(trans.getUniqueID());
	}

	/**
	 * Return all open transactions (not removed from pool)<br>
	 * Show it only when server app is at debug mode.
	 * 
	 * @return String report.
	 */
	public String getOpenTransactions() {
		// Returns null when nothing is open, and also when entries exist outside debug mode. A
		// report is built only in debug mode.
		String text = null;
		if (openTransactions != null && openTransactions.size() >= 1) {
			if (ExceptionHandlerBase.isDebugWorkingMode()) {
				// Entries come out in Hashtable enumeration order, which is not their insertion
				// order.
				for (Enumeration<String> keys = openTransactions.keys(); keys
						.hasMoreElements();) {
					String key = keys.nextElement();
					text = (((text != null) ? text
							: "\n===================================\n Transactions not removed from pool:")
							+ "\n" + openTransactions.get(key) + "\n");
				}
				text = ((text != null) ? (text + "\n===================================\n")
						: "");
			}

			return text;
		} else {
			return null;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	// get / set
	// ////////////////////////////////////////////////////////////////////////////
	public abstract void setServerShutDown(boolean serverShutDown);
}
