/*
 * Carries a mail sender together with the SMTP host, port, login and a secure-connection flag,
 * each as a plain field with a getter and setter. Nothing is checked or defaulted, so an unset
 * port reads as 0 and unset strings read as null.
 */
package obvatia.bl.applicationaccess;

import obvatia.mail.MailSender;

/**
 * The mail sender and the SMTP settings to send a mail with.
 */
public class DTOEmail {
	private MailSender mailSender;
	private String smtpServerName;
	private int mailPort;
	private String mailUserName;
	private String mailUserPass;
	/**
	 * Only a stored flag; whether a secure SMTP connection is used depends on the code that reads
	 * it.
	 */
	private boolean emailViaSecureSMTPs;

	public MailSender getMailSender() {
		return mailSender;
	}

	public void setMailSender(MailSender mailSender) {
		this.mailSender = mailSender;
	}

	public String getSmtpServerName() {
		return smtpServerName;
	}

	public void setSmtpServerName(String smtpServerName) {
		this.smtpServerName = smtpServerName;
	}

	public int getMailPort() {
		return mailPort;
	}

	public void setMailPort(int mailPort) {
		this.mailPort = mailPort;
	}

	public String getMailUserName() {
		return mailUserName;
	}

	public void setMailUserName(String mailUserName) {
		this.mailUserName = mailUserName;
	}

	public String getMailUserPass() {
		return mailUserPass;
	}

	public void setMailUserPass(String mailUserPass) {
		this.mailUserPass = mailUserPass;
	}

	public boolean isEmailViaSecureSMTPs() {
		return emailViaSecureSMTPs;
	}

	public void setEmailViaSecureSMTPs(boolean emailViaSecureSMTPs) {
		this.emailViaSecureSMTPs = emailViaSecureSMTPs;
	}
}
