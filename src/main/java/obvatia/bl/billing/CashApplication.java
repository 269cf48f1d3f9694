/*
 * Records one application of a credit ART's amount against a debit ART, with the user who applied
 * it, the date, an origin code and an unapplied flag. It is a plain holder: both ARTs are held by
 * reference, and nothing here checks that the amount fits either transaction's open difference or
 * that the two sides differ.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * An amount of a credit ART applied to a debit ART.
 */
public class CashApplication extends PersistentObject {
	private ARTransaction creditARTransaction;
	private ARTransaction debitARTransaction;
	/**
	 * A bare user id, not a SysUserProfile reference.
	 */
	private long applySystemUserID;
	private double amount;
	private byte origin;
	private Date applyDate;
	/**
	 * Setting this flag leaves the amount and both ARTs unchanged.
	 */
	private boolean unapplied_YN;

	public CashApplication(long id) {
		super(id);
	}

	public ARTransaction getCreditARTransaction() {
		return creditARTransaction;
	}

	public void setCreditARTransaction(ARTransaction creditARTransaction) {
		this.creditARTransaction = creditARTransaction;
	}

	public ARTransaction getDebitARTransaction() {
		return debitARTransaction;
	}

	public void setDebitARTransaction(ARTransaction debitARTransaction) {
		this.debitARTransaction = debitARTransaction;
	}

	public long getApplySystemUserID() {
		return applySystemUserID;
	}

	public void setApplySystemUserID(long applySystemUserID) {
		this.applySystemUserID = applySystemUserID;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public byte getOrigin() {
		return origin;
	}

	public void setOrigin(byte origin) {
		this.origin = origin;
	}

	public Date getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}

	public boolean isUnapplied_YN() {
		return unapplied_YN;
	}

	public void setUnapplied_YN(boolean unapplied_YN) {
		this.unapplied_YN = unapplied_YN;
	}
}
