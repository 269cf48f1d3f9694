/*
 * Holds one payment read back from the gateway as a mutable bean. PaymentAdapter fills it and
 * gives refNum and transRefNumber the same reference.
 */
package obvatia.ws.usaepay.web.domain;

import java.sql.Date;

/**
 * A payment the gateway received through a hosted form.
 */
public class PaymentDto {
	private double paidAmount;
	/**
	 * Date only. The adapter parses it from the gateway's text, which must be in yyyy-[m]m-[d]d
	 * form or Date.valueOf throws.
	 */
	private Date datePaid;
	private String merchantId;
	private String refNum;
	private String transRefNumber;
	private String paymentMethod;
	private String last4;
	/**
	 * The first entry of multipleInvoices as a number, e.g. 1001 of "1001,1002". It stays 0, and
	 * multipleInvoices stays null, when the gateway gives no invoice number.
	 */
	private long invoiceNumber;
	private String multipleInvoices;

	public double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public Date getDatePaid() {
		return datePaid;
	}

	public void setDatePaid(Date datePaid) {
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

	public String getTransRefNumber() {
		return transRefNumber;
	}

	public void setTransRefNumber(String transRefNumber) {
		this.transRefNumber = transRefNumber;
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

	public void setLast4(String last4) {
		this.last4 = last4;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getMultipleInvoices() {
		return multipleInvoices;
	}

	public void setMultipleInvoices(String multipleInvoices) {
		this.multipleInvoices = multipleInvoices;
	}
}
