package obvatia.dal;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * One database transaction on its own connection, handed out by the TransactionManager.
 */
public class Transaction {
	private static final Logger log = Logger.getLogger(Transaction.class);

	private final Connection connection;
	private final boolean autoCommit;
	private final boolean forDBLogging;
	private final String uniqueID = UUID.randomUUID().toString();
	private long sysUserID;
	/**
	 * Set once the transaction was committed or rolled back.
	 */
	private boolean ended;

	public Transaction(Connection connection, boolean autoCommit, boolean forDBLogging) throws SQLException {
		this.connection = connection;
		this.autoCommit = autoCommit;
		this.forDBLogging = forDBLogging;
		connection.setAutoCommit(autoCommit);
	}

	public void setSysUserID(long sysUserID) {
		this.sysUserID = sysUserID;
	}

	public Connection getInternalConnection() {
		return connection;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void commit() throws SQLException {
		if (!autoCommit) {
			connection.commit();
		}
		ended = true;
	}

	public void rollback() throws SQLException {
		if (!autoCommit) {
			connection.rollback();
		}
		ended = true;
	}

	/**
	 * A transaction that changed data and was neither committed nor rolled back is rolled back,
	 * with a warning.
	 */
	public void checkMissingCommitOrRollback() {
		if (autoCommit || ended) {
			return;
		}
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT txid_current_if_assigned() IS NOT NULL")) {
			if (rs.next() && rs.getBoolean(1)) {
				log.warn("Transaction " + uniqueID + " of sys user " + sysUserID
						+ " changed data without commit or rollback: rolled back");
				rollback();
			}
		} catch (SQLException e) {
			log.error("Check for a missing commit or rollback failed: " + uniqueID, e);
		}
	}

	/**
	 * Logs that the transaction was closed; transactions for database logging are not logged.
	 */
	public void logCloseOperation() {
		if (!forDBLogging) {
			log.debug("Closed transaction " + uniqueID + " of sys user " + sysUserID);
		}
	}
}
