/*
 * Holds one accounts receivable transaction as loaded or about to be saved: its type, its debit or
 * credit side, business unit, billed customer link, currency, and the remit batch or invoice it
 * belongs to, plus its amounts, dates and payment data. Every field has a plain getter and setter,
 * and nothing is computed or checked here, so callers must keep the amounts consistent themselves.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * An accounts receivable transaction (ART). The open difference is amount - total applied when loaded.
 */
public class ARTransaction extends PersistentObject {
	private ARTransactionType arTransactionType;
	private String debitCredit;
	private BusinessUnit businessUnit;
	private CustomerLink billToCustomerLink;
	private Currency currency;
	private RemitBatch remitBatch;
	private InvoiceHeader invoiceHeader;
	/**
	 * Kept as a bare id rather than an ARTransaction reference, so reading it never loads the
	 * other transaction; it is 0 when unset.
	 */
	private long originalArtransaction;
	private int origin;
	/**
	 * The open flag is held apart from the amounts, so setting the amounts does not change it; its
	 * getter is named isIsOpen_YN.
	 */
	private boolean isOpen_YN;
	private Date artransactionDate;
	/**
	 * Held as a double, so adding many of these can carry binary rounding error.
	 */
	private double amount;
	private double totalAppliedAmount;
	/**
	 * A stored copy that is not derived on read. If amount is 100 and applied is 30, it holds 70
	 * at load; applying 20 more through setTotalAppliedAmount still leaves 70 here until
	 * setAmountOpenDifference(50) is called.
	 */
	private double amountOpenDifference;
	private int paymenttype;
	private String remitIdentification;
	/**
	 * A plain number kept next to the invoiceHeader reference; setting one does not update the
	 * other.
	 */
	private long invoiceNumber;
	private String remark;

	/**
	 * Leaves ID at 0 and every reference field null until setters fill them.
	 */
	public ARTransaction() {
	}

	public ARTransaction(long id) {
		super(id);
	}

	public ARTransactionType getARTransactionType() {
		return arTransactionType;
	}

	public void setARTransactionType(ARTransactionType arTransactionType) {
		this.arTransactionType = arTransactionType;
	}

	public String getDebitCredit() {
		return debitCredit;
	}

	public void setDebitCredit(String debitCredit) {
		this.debitCredit = debitCredit;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public CustomerLink getBillToCustomerLink() {
		return billToCustomerLink;
	}

	public void setBillToCustomerLinK(CustomerLink billToCustomerLink) {
		this.billToCustomerLink = billToCustomerLink;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public RemitBatch getRemitBatch() {
		return remitBatch;
	}

	public void setRemitBatch(RemitBatch remitBatch) {
		this.remitBatch = remitBatch;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public long getOriginalArtransaction() {
		return originalArtransaction;
	}

	public void setOriginalArtransaction(long originalArtransaction) {
		this.originalArtransaction = originalArtransaction;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public boolean isIsOpen_YN() {
		return isOpen_YN;
	}

	public void setIsOpen_YN(boolean isOpen_YN) {
		this.isOpen_YN = isOpen_YN;
	}

	public Date getArtransactionDate() {
		return artransactionDate;
	}

	public void setArtransactionDate(Date artransactionDate) {
		this.artransactionDate = artransactionDate;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getTotalAppliedAmount() {
		return totalAppliedAmount;
	}

	public void setTotalAppliedAmount(double totalAppliedAmount) {
		this.totalAppliedAmount = totalAppliedAmount;
	}

	public double getAmountOpenDifference() {
		return amountOpenDifference;
	}

	public void setAmountOpenDifference(double amountOpenDifference) {
		this.amountOpenDifference = amountOpenDifference;
	}

	public int getPaymenttype() {
		return paymenttype;
	}

	public void setPaymenttype(int paymenttype) {
		this.paymenttype = paymenttype;
	}

	public String getRemitIdentification() {
		return remitIdentification;
	}

	public void setRemitIdentification(String remitIdentification) {
		this.remitIdentification = remitIdentification;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
