/*
 * Holds a customer with the data a card payment needs: number, legal name, debtor, billing info,
 * default invoice business unit and currency. It has plain accessors only; no lookup or loading
 * happens here.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A customer, with what the card payment needs of it.
 */
public class Customer extends PersistentObject {
	/**
	 * The customer's own number, a field apart from the inherited ID.
	 */
	private long number;
	private String legalName;
	/**
	 * The debtor is another Customer, so debtors can form a chain, and nothing here stops a
	 * customer from pointing at itself.
	 */
	private Customer debtor;
	private CustomerBillingInfo customerBillingInfo;
	private BusinessUnit defaultInvoiceBU;
	private Currency currency;

	public Customer() {
	}

	public Customer(long id) {
		super(id);
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	public Customer getDebtor() {
		return debtor;
	}

	public void setDebtor(Customer debtor) {
		this.debtor = debtor;
	}

	public CustomerBillingInfo getCustomerBillingInfo() {
		return customerBillingInfo;
	}

	public void setCustomerBillingInfo(CustomerBillingInfo customerBillingInfo) {
		this.customerBillingInfo = customerBillingInfo;
	}

	public BusinessUnit getDefaultInvoiceBU() {
		return defaultInvoiceBU;
	}

	public void setDefaultInvoiceBU(BusinessUnit defaultInvoiceBU) {
		this.defaultInvoiceBU = defaultInvoiceBU;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}
}
