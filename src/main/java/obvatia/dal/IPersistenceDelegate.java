package obvatia.dal;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence delegate of one entity class. Each call runs in a transaction of its own. The
 * generic updates take the table and column names from the caller; "id" means the table's key
 * column &lt;TABLE&gt;_ID.
 */
public interface IPersistenceDelegate<T extends PersistentObject> {

	/**
	 * Stores a new object and returns its ID.
	 */
	public long create(T object) throws ServerArchipelException;

	public T load(long id) throws ServerArchipelException;

	public void remove(long id) throws ServerArchipelException;

	/**
	 * Sets column of the row with the given ID.
	 */
	public void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException;

	/**
	 * Sets column of the rows whose keyColumn holds keyValue. When another number of rows than
	 * expectedRows would change, nothing changes and an exception is thrown.
	 */
	public void updateColumn(String table, String keyColumn, long keyValue, String column, Object value,
			int expectedRows) throws ServerArchipelException;

	/**
	 * Adds amount to column of the rows whose keyColumn holds keyValue (an empty column counts as
	 * 0).
	 */
	public void updateByAddingToColumn(String table, String keyColumn, long keyValue, String column, double amount)
			throws ServerArchipelException;
}
