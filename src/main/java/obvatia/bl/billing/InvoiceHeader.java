/*
 * Holds the invoice header fields that the payment code reads: the currency, the amount to pay,
 * the total excluding VAT, the mail address and the purchase order. One constructor leaves ID at 0
 * and the other takes the row id.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;

/**
 * The header of an invoice.
 */
public class InvoiceHeader extends PersistentObject {
	private Currency currency;
	/**
	 * payThisAmount and totalAmountExclVAT are separate stored values; neither is derived from the
	 * other here.
	 */
	private double payThisAmount;
	private double totalAmountExclVAT;
	private String emailAddress;
	private String purchaseOrder;

	public InvoiceHeader() {
	}

	public InvoiceHeader(long id) {
		super(id);
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public double getPayThisAmount() {
		return payThisAmount;
	}

	public void setPayThisAmount(double payThisAmount) {
		this.payThisAmount = payThisAmount;
	}

	public double getTotalAmountExclVAT() {
		return totalAmountExclVAT;
	}

	public void setTotalAmountExclVAT(double totalAmountExclVAT) {
		this.totalAmountExclVAT = totalAmountExclVAT;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getPurchaseOrder() {
		return purchaseOrder;
	}

	public void setPurchaseOrder(String purchaseOrder) {
		this.purchaseOrder = purchaseOrder;
	}
}
