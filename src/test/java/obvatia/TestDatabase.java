package obvatia;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The test database (system property db.url): loads schema.sql anew and runs SQL beside the server.
 */
public class TestDatabase {

	public static Connection connect() throws SQLException {
		return DriverManager.getConnection(System.getProperty("db.url"), "postgres", "");
	}

	public static void reset() throws Exception {
		try (Connection con = connect(); InputStream schema = TestDatabase.class.getResourceAsStream("/schema.sql")) {
			con.createStatement().execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public; "
					+ new String(schema.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * The first column of the first row, or null; an INSERT ... RETURNING gives the new ID.
	 */
	public static Object value(String sql, Object... params) throws SQLException {
		try (Connection con = connect(); PreparedStatement statement = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			if (!statement.execute()) {
				return null;
			}
			ResultSet rs = statement.getResultSet();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	public static String text(String sql, Object... params) throws SQLException {
		return String.valueOf(value(sql, params));
	}
}
