/*
 * Carries six amounts from the server to the portal before a card payment: the total due, the
 * payment discount, open credits, the minimum payable, and the surcharge rate with its cap. It
 * only stores these values; no surcharge is computed here.
 */
package obvatia.bl.billing;

/**
 * The amounts the web portal shows before a card payment.
 */
public class DTOCardPaymentInfo {
	private double totalAmount;
	private double paymentDiscount;
	private double openCredits;
	private double minPayAmount;
	/**
	 * Stored as given. This class does not say whether two percent is held as 2 or 0.02, so read
	 * it the same way as the code that fills it.
	 */
	private double surchargePercentage;
	private double maxSurchargeAmount;

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getPaymentDiscount() {
		return paymentDiscount;
	}

	public void setPaymentDiscount(double paymentDiscount) {
		this.paymentDiscount = paymentDiscount;
	}

	public double getOpenCredits() {
		return openCredits;
	}

	public void setOpenCredits(double openCredits) {
		this.openCredits = openCredits;
	}

	public double getMinPayAmount() {
		return minPayAmount;
	}

	public void setMinPayAmount(double minPayAmount) {
		this.minPayAmount = minPayAmount;
	}

	public double getSurchargePercentage() {
		return surchargePercentage;
	}

	public void setSurchargePercentage(double surchargePercentage) {
		this.surchargePercentage = surchargePercentage;
	}

	public double getMaxSurchargeAmount() {
		return maxSurchargeAmount;
	}

	public void setMaxSurchargeAmount(double maxSurchargeAmount) {
		this.maxSurchargeAmount = maxSurchargeAmount;
	}
}
