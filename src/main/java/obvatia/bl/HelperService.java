package obvatia.bl;

import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Small generic reads used by the business methods.
 */
public class HelperService {

	/**
	 * Runs SELECT column FROM table WHERE key1 = ? AND key2 = ? ... and returns the value of the
	 * rowNumber-th row (1 = first), or null when there is no such row.
	 */
	public static Object getObjectByCode(String table, String column, int rowNumber, String[] keyColumns,
			Object[] keyValues) throws ServerArchipelException {
		StringBuilder sql = new StringBuilder("SELECT " + column + " FROM " + table);
		for (int i = 0; i < keyColumns.length; i++) {
			sql.append(i == 0 ? " WHERE " : " AND ").append(keyColumns[i]).append(" = ?");
		}
		List<Object> values = PersistenceDelegate.query(HelperService.class.getName(), "getObjectByCode",
				sql.toString(), rs -> rs.getObject(1), keyValues);
		return values.size() >= rowNumber ? values.get(rowNumber - 1) : null;
	}
}
