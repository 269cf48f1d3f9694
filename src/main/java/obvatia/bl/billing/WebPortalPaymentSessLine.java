/*
 * Links one ART to its payment session, with the amount and payment discount to apply and a
 * one-character dbFlag. The session reference points back to the owning WebPortalPaymentSession,
 * and neither side's setter updates the other, so code that builds them must set both.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * One ART of a web portal payment session, with the amount and discount to pay on it.
 */
public class WebPortalPaymentSessLine extends PersistentObject {
	private char dbFlag;
	private ARTransaction arTransation;
	/**
	 * amount and paymentDiscountAmount are stored apart; their sum is not computed here.
	 */
	private double amount;
	private double paymentDiscountAmount;
	private WebPortalPaymentSession webPortalPaymentSession;

	public WebPortalPaymentSessLine() {
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public ARTransaction getArTransation() {
		return arTransation;
	}

	public void setArTransation(ARTransaction arTransation) {
		this.arTransation = arTransation;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getPaymentDiscountAmount() {
		return paymentDiscountAmount;
	}

	public void setPaymentDiscountAmount(double paymentDiscountAmount) {
		this.paymentDiscountAmount = paymentDiscountAmount;
	}

	public WebPortalPaymentSession getWebPortalPaymentSession() {
		return webPortalPaymentSession;
	}

	public void setWebPortalPaymentSession(WebPortalPaymentSession webPortalPaymentSession) {
		this.webPortalPaymentSession = webPortalPaymentSession;
	}
}
