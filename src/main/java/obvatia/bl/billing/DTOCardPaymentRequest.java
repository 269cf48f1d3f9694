/*
 * Carries what the portal sends when a card payment starts: the customer and web user, the paid
 * amount and surcharge, a remark, the open-credit choice, the pay-by type, the portal's context
 * path and the chosen ARTs. Every field is set and read through plain accessors with no
 * validation.
 */
package obvatia.bl.billing;

import java.util.List;

/**
 * A card payment request of the web portal.
 */
public class DTOCardPaymentRequest {
	private long customerID;
	private long webUserID;
	private String webUserName;
	private double paidAmount;
	private double surcharge;
	private String remark;
	/**
	 * A byte rather than a boolean, the same type as processOpenCredits on
	 * WebPortalPaymentSession, so it can be copied across without conversion.
	 */
	private byte processOpenCredits;
	private String payByType;
	private String webPortalAppContextPath;
	/**
	 * The setter stores the given list reference and the getter returns it, so changes made
	 * through either side show up in this request.
	 */
	private List<ARTransaction> arTransactions;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getWebUserID() {
		return webUserID;
	}

	public void setWebUserID(long webUserID) {
		this.webUserID = webUserID;
	}

	public String getWebUserName() {
		return webUserName;
	}

	public void setWebUserName(String webUserName) {
		this.webUserName = webUserName;
	}

	public double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public double getSurcharge() {
		return surcharge;
	}

	public void setSurcharge(double surcharge) {
		this.surcharge = surcharge;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public byte getProcessOpenCredits() {
		return processOpenCredits;
	}

	public void setProcessOpenCredits(byte processOpenCredits) {
		this.processOpenCredits = processOpenCredits;
	}

	public String getPayByType() {
		return payByType;
	}

	public void setPayByType(String payByType) {
		this.payByType = payByType;
	}

	public String getWebPortalAppContextPath() {
		return webPortalAppContextPath;
	}

	public void setWebPortalAppContextPath(String webPortalAppContextPath) {
		this.webPortalAppContextPath = webPortalAppContextPath;
	}

	public List<ARTransaction> getArTransactions() {
		return arTransactions;
	}

	public void setArTransactions(List<ARTransaction> arTransactions) {
		this.arTransactions = arTransactions;
	}
}
