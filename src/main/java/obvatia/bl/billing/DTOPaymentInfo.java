/*
 * Carries the result of a payment: the amount, the surcharge and their paid total, a message, the
 * mail address and a decimals count. It holds what it is given; totalPaidAmount is not computed
 * from amount and surcharge.
 */
package obvatia.bl.billing;

/**
 * What a booked or declined payment amounted to, for the web portal and the mail.
 */
public class DTOPaymentInfo {
	private double amount;
	private double surcharge;
	private double totalPaidAmount;
	private String message;
	private String emailAddress;
	/**
	 * A count of decimals for showing the amounts; for example, 2 shows 12.5 as 12.50.
	 */
	private int invoiceAmountDecimals;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getSurcharge() {
		return surcharge;
	}

	public void setSurcharge(double surcharge) {
		this.surcharge = surcharge;
	}

	public double getTotalPaidAmount() {
		return totalPaidAmount;
	}

	public void setTotalPaidAmount(double totalPaidAmount) {
		this.totalPaidAmount = totalPaidAmount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public int getInvoiceAmountDecimals() {
		return invoiceAmountDecimals;
	}

	public void setInvoiceAmountDecimals(int invoiceAmountDecimals) {
		this.invoiceAmountDecimals = invoiceAmountDecimals;
	}
}
