/*
 * Holds one received payment as strings set through setters; last4 has no setter, so getLast4
 * always returns null.
 */
package soap.servicemodel.ebizcharge;

/**
 * Stand-in for the payment gateway's SOAP type: a plain bean with the members this project calls.
 * A payment received through a hosted form.
 */
public class Payment {
	private String paidAmount;
	private String datePaid;
	private String merchantId;
	private String refNum;
	private String paymentMethod;
	private String last4;
	private String invoiceNumber;

	public String getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getDatePaid() {
		return datePaid;
	}

	public void setDatePaid(String datePaid) {
		this.datePaid = datePaid;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getRefNum() {
		return refNum;
	}

	public void setRefNum(String refNum) {
		this.refNum = refNum;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getLast4() {
		return last4;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}
}
