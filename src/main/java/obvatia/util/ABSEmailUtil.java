package obvatia.util;

import obvatia.bl.applicationaccess.DTOEmail;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.mail.MailSender;
import obvatia.server.DatabaseSettingsCache;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The mail settings of the plants and of the system.
 */
@Service
public class ABSEmailUtil {
	@Autowired
	private DatabaseSettingsCache databaseSettingsCache;

	/**
	 * The plant's mail setting for the document type, or null when it has none.
	 */
	public EmailSetting getEmailSettingsForPlantAndDocType(long plantID, int documentType)
			throws ServerArchipelException {
		List<EmailSetting> settings = PersistenceDelegate.query(getClass().getName(),
				"getEmailSettingsForPlantAndDocType",
				"SELECT EMAILSETTING_ID, FROMACCOUNT, SUBJECT, BODY FROM EMAILSETTING WHERE PLANT_ID = ?"
						+ " AND DOCUMENTTYPE = ? ORDER BY EMAILSETTING_ID",
				rs -> new EmailSetting(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getString(4)), plantID,
				documentType);
		return settings.isEmpty() ? null : settings.get(0);
	}

	/**
	 * Fills dtoEmail with a mail sender and the system's SMTP settings. The session is the one the
	 * mail is sent for.
	 */
	public void validateEmailSystemSettings(Session session, DTOEmail dtoEmail) throws ServerArchipelException {
		String smtpServerName = databaseSettingsCache.getSmtpServerName();
		if (smtpServerName == null || smtpServerName.isBlank()) {
			throw new ServerArchipelException(
					ABSResourceBundle.getBundle("ServerMessages_Res").getString("msgNo_SMTP_server"));
		}
		dtoEmail.setMailSender(new MailSender());
		dtoEmail.setSmtpServerName(smtpServerName);
		dtoEmail.setMailPort(databaseSettingsCache.getMailPort());
		dtoEmail.setMailUserName(databaseSettingsCache.getMailUserName());
		dtoEmail.setMailUserPass(databaseSettingsCache.getMailUserPass());
		dtoEmail.setEmailViaSecureSMTPs(databaseSettingsCache.isEmailViaSecureSMTPs());
	}

	/**
	 * The addresses of a text that separates them with ';' or ','.
	 */
	public String[] getEmailAddresses(String text) {
		return Arrays.stream(text.split("[;,]")).map(String::trim).filter(address -> !address.isEmpty())
				.toArray(String[]::new);
	}
}
