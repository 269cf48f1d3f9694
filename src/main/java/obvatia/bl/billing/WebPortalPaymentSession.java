/*
 * Holds an unbooked card payment started from the portal: the web user and customer, a reference,
 * the amounts, the gateway environment, the open-credit choice, a surcharge, the start time and
 * the lines. The lines list and each line's back reference are set independently, so code that
 * builds a session must set both sides. The lookup key is a long kept apart from the row ID.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;

import java.sql.Timestamp;
import java.util.List;

/**
 * A card payment the web portal started and that is not booked yet, with its lines.
 */
public class WebPortalPaymentSession extends PersistentObject {
	private long transactionLookupKey;
	private WEBUser webUser;
	private Customer customer;
	private String reference;
	/**
	 * openCreditAmount, amount and paymentSurcharge are stored apart; none of them is derived from
	 * the lines.
	 */
	private double openCreditAmount;
	private double amount;
	/**
	 * A byte, while environment on PlantCreditCardEBC is an int, so copying one to the other needs
	 * a cast.
	 */
	private byte environment;
	private byte processOpenCredits;
	private double paymentSurcharge;
	/**
	 * java.sql.Timestamp keeps the time of day, unlike the java.sql.Date fields of the other
	 * entities.
	 */
	private Timestamp startTimestamp;
	private List<WebPortalPaymentSessLine> lines;

	public WebPortalPaymentSession() {
	}

	public long getTransactionLookupKey() {
		return transactionLookupKey;
	}

	public void setTransactionLookupKey(long transactionLookupKey) {
		this.transactionLookupKey = transactionLookupKey;
	}

	public WEBUser getWebUser() {
		return webUser;
	}

	public void setWebUser(WEBUser webUser) {
		this.webUser = webUser;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public double getOpenCreditAmount() {
		return openCreditAmount;
	}

	public void setOpenCreditAmount(double openCreditAmount) {
		this.openCreditAmount = openCreditAmount;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public byte getEnvironment() {
		return environment;
	}

	public void setEnvironment(byte environment) {
		this.environment = environment;
	}

	public byte getProcessOpenCredits() {
		return processOpenCredits;
	}

	public void setProcessOpenCredits(byte processOpenCredits) {
		this.processOpenCredits = processOpenCredits;
	}

	public double getPaymentSurcharge() {
		return paymentSurcharge;
	}

	public void setPaymentSurcharge(double paymentSurcharge) {
		this.paymentSurcharge = paymentSurcharge;
	}

	public Timestamp getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(Timestamp startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public List<WebPortalPaymentSessLine> getLines() {
		return lines;
	}

	public void setLines(List<WebPortalPaymentSessLine> lines) {
		this.lines = lines;
	}
}
