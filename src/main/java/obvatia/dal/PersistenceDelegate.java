package obvatia.dal;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the persistence delegates. Each call runs in a transaction of its own: a transaction of
 * the current session, or a server transaction when the thread has no session. It is committed
 * and released, or on error aborted and thrown as ServerArchipelException. Values go in as
 * parameters; a double goes in as an exact decimal.
 */
public abstract class PersistenceDelegate<T extends PersistentObject> implements IPersistenceDelegate<T> {
	static ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

	/**
	 * Work done on the connection of a transaction.
	 */
	@FunctionalInterface
	public interface SQLWork<R> {
		R run(Connection connection) throws SQLException, ServerArchipelException;
	}

	/**
	 * Builds one result from the current row.
	 */
	@FunctionalInterface
	public interface RowMapper<R> {
		R map(ResultSet rs) throws SQLException;
	}

	/**
	 * Runs work in a transaction of its own.
	 */
	public static <R> R execute(String callerClassName, String callerMethodName, SQLWork<R> work)
			throws ServerArchipelException {
		TransactionManager trManager = TransactionManager.getInstance();
		Session session = ServerSessionMgr.getCurrentSession();
		Transaction trans = session != null ? trManager.getTransaction(session, callerClassName, callerMethodName)
				: trManager.getServerTransaction(callerClassName, callerMethodName);
		R result;
		try {
			result = work.run(trans.getInternalConnection());
			trans.commit();
		} catch (ServerArchipelException e) {
			trManager.abortTransaction(trans);
			throw e;
		} catch (Exception e) {
			trManager.abortTransaction(trans);
			throw new ServerArchipelException(res.getString("msgDatabase_error"), e.getMessage());
		}
		if (trManager.isReleasable(trans)) {
			trManager.releaseTransaction(trans);
		}
		return result;
	}

	/**
	 * Runs a query in a transaction of its own and maps each row.
	 */
	public static <R> List<R> query(String callerClassName, String callerMethodName, String sql,
			RowMapper<R> mapper, Object... params) throws ServerArchipelException {
		return execute(callerClassName, callerMethodName, con -> executeQuery(con, sql, mapper, params));
	}

	protected static <R> List<R> executeQuery(Connection con, String sql, RowMapper<R> mapper, Object... params)
			throws SQLException {
		try (PreparedStatement statement = prepare(con, sql, params); ResultSet rs = statement.executeQuery()) {
			List<R> rows = new ArrayList<R>();
			while (rs.next()) {
				rows.add(mapper.map(rs));
			}
			return rows;
		}
	}

	protected static int executeUpdate(Connection con, String sql, Object... params) throws SQLException {
		try (PreparedStatement statement = prepare(con, sql, params)) {
			return statement.executeUpdate();
		}
	}

	/**
	 * Runs an INSERT ... RETURNING &lt;TABLE&gt;_ID and returns the new ID.
	 */
	protected static long executeInsert(Connection con, String sql, Object... params) throws SQLException {
		return executeQuery(con, sql, rs -> rs.getLong(1), params).get(0);
	}

	private static PreparedStatement prepare(Connection con, String sql, Object[] params) throws SQLException {
		PreparedStatement statement = con.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			Object value = params[i] instanceof Double ? BigDecimal.valueOf((Double) params[i]) : params[i];
			statement.setObject(i + 1, value);
		}
		return statement;
	}

	/**
	 * The ID of a referenced object, or null when there is none.
	 */
	protected static Long id(PersistentObject object) {
		return object == null ? null : object.getID();
	}

	protected <R> List<R> list(String methodName, String sql, RowMapper<R> mapper, Object... params)
			throws ServerArchipelException {
		return query(getClass().getName(), methodName, sql, mapper, params);
	}

	/**
	 * The first row's result, or null when there is no row.
	 */
	protected <R> R first(String methodName, String sql, RowMapper<R> mapper, Object... params)
			throws ServerArchipelException {
		List<R> rows = list(methodName, sql, mapper, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	protected int update(String methodName, String sql, Object... params) throws ServerArchipelException {
		return execute(getClass().getName(), methodName, con -> executeUpdate(con, sql, params));
	}

	protected long insert(String methodName, String sql, Object... params) throws ServerArchipelException {
		return execute(getClass().getName(), methodName, con -> executeInsert(con, sql, params));
	}

	/**
	 * A delegate that stores new objects overrides this.
	 */
	public long create(T object) throws ServerArchipelException {
		throw new UnsupportedOperationException(getClass().getSimpleName() + ".create");
	}

	/**
	 * A delegate that loads objects overrides this.
	 */
	public T load(long id) throws ServerArchipelException {
		throw new UnsupportedOperationException(getClass().getSimpleName() + ".load");
	}

	/**
	 * A delegate that removes objects overrides this.
	 */
	public void remove(long id) throws ServerArchipelException {
		throw new UnsupportedOperationException(getClass().getSimpleName() + ".remove");
	}

	public void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException {
		update("updateColumn", "UPDATE " + table + " SET " + column + " = ? WHERE " + table + "_ID = ?", value, id);
	}

	public void updateColumn(String table, String keyColumn, long keyValue, String column, Object value,
			int expectedRows) throws ServerArchipelException {
		execute(getClass().getName(), "updateColumn", con -> {
			int rows = executeUpdate(con, "UPDATE " + table + " SET " + column + " = ? WHERE " + keyColumn + " = ?",
					value, keyValue);
			if (rows != expectedRows) {
				// thrown inside the transaction, so the update is rolled back
				throw new ServerArchipelException(res.getString("msgUnexpected_row_count"),
						table + ": " + rows + " rows instead of " + expectedRows);
			}
			return rows;
		});
	}

	public void updateByAddingToColumn(String table, String keyColumn, long keyValue, String column, double amount)
			throws ServerArchipelException {
		update("updateByAddingToColumn", "UPDATE " + table + " SET " + column + " = COALESCE(" + column
				+ ", 0) + ? WHERE " + keyColumn + " = ?", amount, keyValue);
	}
}
