package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * The mail a plant sends for one document type: sender, subject and the body's opening text.
 */
public class EmailSetting extends PersistentObject {
	private String fromAccount;
	private String subject;
	private String body;

	public EmailSetting(long id, String fromAccount, String subject, String body) {
		super(id);
		this.fromAccount = fromAccount;
		this.subject = subject;
		this.body = body;
	}

	public String getFromAccount() {
		return fromAccount;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}
}
