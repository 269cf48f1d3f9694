/*
 * Labels a PostgreSQL connection with who uses it by setting application_name for the rest of the
 * database session, and can reset every run-time setting of that session.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.session.Session;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Writes who works on a connection into PostgreSQL's application_name, so the database's session
 * list shows it, and resets the session state of a connection.
 */
@Service
public class DatabaseLogging {
	private final DatabaseSettingsLoggingInfo databaseSettingsLoggingInfo;

	/**
	 * The flag is only stored here, in a DatabaseSettingsLoggingInfo for callers to read.
	 */
	public DatabaseLogging(@Value("${logDBSessionAppServer}") boolean logDBSessionAppServer) {
		this.databaseSettingsLoggingInfo = new DatabaseSettingsLoggingInfo(logDBSessionAppServer);
	}

	public DatabaseSettingsLoggingInfo getDatabaseSettingsLoggingInfo() {
		return databaseSettingsLoggingInfo;
	}

	public void updateConnectionInfoForServer(Connection con, String callerClassName, String callerMethodName)
			throws ServerArchipelException {
		setApplicationName(con, "Server " + caller(callerClassName, callerMethodName));
	}

	public void updateConnectionInfoForSession(Connection con, Session session, String callerClassName,
			String callerMethodName) throws ServerArchipelException {
		// The session must have a user profile and a plant; user 42 at plant 7 called from
		// PDARTransaction.load gives "User 42 plant 7 PDARTransaction.load".
		setApplicationName(con, "User " + session.getSysUserProfile().getObjectID() + " plant "
				+ session.getPlant().getID() + " " + caller(callerClassName, callerMethodName));
	}

	/**
	 * Sets every run-time setting of the database session back to its default.
	 */
	public void resetPackageState(Connection con) throws ServerArchipelException {
		try (Statement statement = con.createStatement()) {
			statement.execute("RESET ALL");
		} catch (SQLException e) {
			throw new ServerArchipelException(e.getMessage());
		}
	}

	private String caller(String callerClassName, String callerMethodName) {
		// Keeps the class name after its last dot: obvatia.dal.billing.PDARTransaction becomes
		// PDARTransaction, and a name without a dot stays whole, since lastIndexOf gives -1.
		return callerClassName.substring(callerClassName.lastIndexOf('.') + 1) + "." + callerMethodName;
	}

	private void setApplicationName(Connection con, String name) throws ServerArchipelException {
		// false as the third argument keeps the value past the current transaction, for the whole
		// database session.
		try (PreparedStatement statement = con.prepareStatement("SELECT set_config('application_name', ?, false)")) {
			statement.setString(1, name);
			statement.execute();
		} catch (SQLException e) {
			throw new ServerArchipelException(e.getMessage());
		}
	}
}
