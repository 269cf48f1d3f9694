/*
 * Holds the values of one hosted payment form request as a mutable bean that EbizWebFormAdapter
 * copies onto the gateway's form. Ids are longs and amounts are doubles, and no setter checks its
 * value.
 */
package obvatia.ws.usaepay.web.domain;

/**
 * The hosted payment form the gateway is asked for.
 */
public class EbizWebFormDto {
	/**
	 * The customer's number at the gateway, the same number CustomerAdapter registers the customer
	 * under, e.g. 990001 in the client test.
	 */
	private long customerId;
	private String custFullName;
	private String countryCode;
	private String clerk;
	private String description;
	private String currencyCode;
	/**
	 * May hold a comma-separated list, e.g. "1001,1002"; PaymentAdapter turns a payment read back
	 * with that list into invoice number 1001.
	 */
	private String invoiceNumber;
	private String emailAddress;
	private String poNum;
	/**
	 * Amounts are plain doubles with no currency scale; the client test sends a total of 103.5 and
	 * expects that paid amount back.
	 */
	private double totalAmount;
	private double amountDue;
	private double taxAmount;
	/**
	 * The client test sends "eC" and reads it back as the payment method of the received payment.
	 */
	private String payByType;
	/**
	 * The key received payments are searched by: a search with 4711 finds the form's payment,
	 * while one with 4712 finds nothing.
	 */
	private long transactionLookupKey;
	/**
	 * Where the hosted form sends the payer after approval, decline or error; the adapter passes
	 * these on as given.
	 */
	private String approvedURL;
	private String declinedURL;
	private String errorURL;

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getCustFullName() {
		return custFullName;
	}

	public void setCustFullName(String custFullName) {
		this.custFullName = custFullName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getClerk() {
		return clerk;
	}

	public void setClerk(String clerk) {
		this.clerk = clerk;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCurrencyCode() {
		return currencyCode;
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

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getPoNum() {
		return poNum;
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

	public double getAmountDue() {
		return amountDue;
	}

	public void setAmountDue(double amountDue) {
		this.amountDue = amountDue;
	}

	public double getTaxAmount() {
		return taxAmount;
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

	public long getTransactionLookupKey() {
		return transactionLookupKey;
	}

	public void setTransactionLookupKey(long transactionLookupKey) {
		this.transactionLookupKey = transactionLookupKey;
	}

	public String getApprovedURL() {
		return approvedURL;
	}

	public void setApprovedURL(String approvedURL) {
		this.approvedURL = approvedURL;
	}

	public String getDeclinedURL() {
		return declinedURL;
	}

	public void setDeclinedURL(String declinedURL) {
		this.declinedURL = declinedURL;
	}

	public String getErrorURL() {
		return errorURL;
	}

	public void setErrorURL(String errorURL) {
		this.errorURL = errorURL;
	}
}
