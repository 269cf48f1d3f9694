/*
 * Caches the settings row of DATABASESETTINGS. Every getter calls load first, and load runs the
 * query only until a row has been read; after that it returns at once.
 */
package obvatia.server;

import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The database's settings (DATABASESETTINGS), read once at their first use.
 */
@Service
public class DatabaseSettingsCache {
	private String environmentStage;
	private String smtpServerName;
	private int mailPort;
	private String mailUserName;
	private String mailUserPass;
	private boolean emailViaSecureSMTPs;
	private boolean loaded;

	/**
	 * synchronized keeps two first callers from both running the query and writing the fields at
	 * the same time.
	 */
	private synchronized void load() throws ServerArchipelException {
		if (loaded) {
			return;
		}
		List<Boolean> rows = PersistenceDelegate.query(getClass().getName(), "load",
				"SELECT ENVIRONMENTSTAGE, SMTPSERVERNAME, MAILPORT, MAILUSERNAME, MAILUSERPASS, EMAILVIASECURESMTPS"
						+ " FROM DATABASESETTINGS",
				rs -> {
					environmentStage = rs.getString(1);
					smtpServerName = rs.getString(2);
					mailPort = rs.getInt(3);
					mailUserName = rs.getString(4);
					mailUserPass = rs.getString(5);
					// Only "Y" turns secure SMTP on; null or any other value gives false.
					emailViaSecureSMTPs = "Y".equals(rs.getString(6));
					return true;
				});
		// With an empty table loaded stays false, so each getter queries again and returns null, 0
		// or false; with several rows each row overwrites the fields and the last one read wins.
		loaded = !rows.isEmpty();
	}

	/**
	 * "Production" or "Test".
	 */
	public String getEnvironmentStage() throws ServerArchipelException {
		load();
		return environmentStage;
	}

	public String getSmtpServerName() throws ServerArchipelException {
		load();
		return smtpServerName;
	}

	public int getMailPort() throws ServerArchipelException {
		load();
		return mailPort;
	}

	public String getMailUserName() throws ServerArchipelException {
		load();
		return mailUserName;
	}

	public String getMailUserPass() throws ServerArchipelException {
		load();
		return mailUserPass;
	}

	public boolean isEmailViaSecureSMTPs() throws ServerArchipelException {
		load();
		return emailViaSecureSMTPs;
	}
}
