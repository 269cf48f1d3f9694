/*
 * Sends one plain-text mail per call, configured through setters that must be called before
 * sendEmail. Each call builds JavaMail properties and a Session from the current fields, adds the
 * recipients, and sends with or without credentials.
 */
package obvatia.mail;

import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Sends plain text mails over SMTP. It logs in when a user name is set and switches to TLS with
 * STARTTLS when asked to.
 */
public class MailSender {
	private String smtpServer;
	private int mailPort;
	private String userName;
	private String password;
	private boolean useSTARTTLS;

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public void setMailPort(int mailPort) {
		this.mailPort = mailPort;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUseSTARTTLS(boolean useSTARTTLS) {
		this.useSTARTTLS = useSTARTTLS;
	}

	/**
	 * Sends one mail; cc and bcc may be null.
	 */
	public void sendEmail(String[] to, String[] cc, String[] bcc, String from, String subject, String body)
			throws MessagingException {
		// An empty or null user name means no login is attempted and the password is not used.
		boolean authenticate = userName != null && !userName.isEmpty();
		Properties properties = new Properties();
		properties.put("mail.smtp.host", smtpServer);
		properties.put("mail.smtp.port", String.valueOf(mailPort));
		properties.put("mail.smtp.auth", String.valueOf(authenticate));
		properties.put("mail.smtp.starttls.enable", String.valueOf(useSTARTTLS));
		// Setting required along with enable makes the send fail when the server does not offer
		// STARTTLS, instead of going on without TLS.
		properties.put("mail.smtp.starttls.required", String.valueOf(useSTARTTLS));

		// A new session is created on each call, so setter changes take effect on the next mail.
		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		message.setFrom(new InternetAddress(from));
		addRecipients(message, Message.RecipientType.TO, to);
		addRecipients(message, Message.RecipientType.CC, cc);
		addRecipients(message, Message.RecipientType.BCC, bcc);
		// Subject and body are both encoded as UTF-8.
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		if (authenticate) {
			Transport.send(message, userName, password);
		} else {
			Transport.send(message);
		}
	}

	private void addRecipients(MimeMessage message, Message.RecipientType type, String[] addresses)
			throws MessagingException {
		// A null array adds nothing; each address is parsed by InternetAddress, which throws
		// AddressException, a MessagingException, on malformed input.
		if (addresses != null) {
			for (String address : addresses) {
				message.addRecipient(type, new InternetAddress(address));
			}
		}
	}
}
