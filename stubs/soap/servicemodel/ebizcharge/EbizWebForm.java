/*
 * A bean for one hosted payment form: each setter only stores its value, and only six of its
 * seventeen fields have a getter.
 */
package soap.servicemodel.ebizcharge;

/**
 * Stand-in for the payment gateway's SOAP type: a plain bean with the members this project calls.
 * A hosted payment form.
 */
public class EbizWebForm {
	private String customerId;
	private String custFullName;
	private String countryCode;
	private String clerk;
	private String description;
	private String currencyCode;
	private String invoiceNumber;
	private String emailAddress;
	private String poNum;
	private double totalAmount;
	private double amountDue;
	private double taxAmount;
	private String payByType;
	private String transactionLookupKey;
	private String approvedURL;
	private String declinedURL;
	private String errorURL;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCustFullName(String custFullName) {
		this.custFullName = custFullName;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setClerk(String clerk) {
		this.clerk = clerk;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setPoNum(String poNum) {
		this.poNum = poNum;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setAmountDue(double amountDue) {
		this.amountDue = amountDue;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getPayByType() {
		return payByType;
	}

	public void setPayByType(String payByType) {
		this.payByType = payByType;
	}

	public String getTransactionLookupKey() {
		return transactionLookupKey;
	}

	public void setTransactionLookupKey(String transactionLookupKey) {
		this.transactionLookupKey = transactionLookupKey;
	}

	public void setApprovedURL(String approvedURL) {
		this.approvedURL = approvedURL;
	}

	public void setDeclinedURL(String declinedURL) {
		this.declinedURL = declinedURL;
	}

	public void setErrorURL(String errorURL) {
		this.errorURL = errorURL;
	}
}
