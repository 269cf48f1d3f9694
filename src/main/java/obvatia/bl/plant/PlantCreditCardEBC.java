/*
 * Holds a plant's gateway settings: an environment flag, two sets of security id, user id and
 * password, a message, the minimum payment amount and the surcharge rate with its cap. Every value
 * is a plain field with a getter and setter. Choosing which credential set applies and any
 * decryption happen outside this class, so the getters return exactly what was set.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A plant's card payment options at the payment gateway; its ID is the plant's ID. Environment 1 is
 * production, 0 test; the credentials are stored encrypted.
 */
public class PlantCreditCardEBC extends PersistentObject {
	/**
	 * Stored as an int, so values other than 1 and 0 can be held; nothing here rejects them.
	 */
	private int environment;
	private String securityID;
	private String userID;
	private String password;
	private String testSecurityID;
	private String testUserID;
	private String testPassword;
	private String message;
	/**
	 * These three amounts have counterparts in DTOCardPaymentInfo, where the first is named
	 * minPayAmount.
	 */
	private double minPaymentAmount;
	private double surchargePercentage;
	private double maxSurchargeAmount;

	public PlantCreditCardEBC(long id) {
		super(id);
	}

	public int getEnvironment() {
		return environment;
	}

	public void setEnvironment(int environment) {
		this.environment = environment;
	}

	public String getSecurityID() {
		return securityID;
	}

	public void setSecurityID(String securityID) {
		this.securityID = securityID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTestSecurityID() {
		return testSecurityID;
	}

	public void setTestSecurityID(String testSecurityID) {
		this.testSecurityID = testSecurityID;
	}

	public String getTestUserID() {
		return testUserID;
	}

	public void setTestUserID(String testUserID) {
		this.testUserID = testUserID;
	}

	public String getTestPassword() {
		return testPassword;
	}

	public void setTestPassword(String testPassword) {
		this.testPassword = testPassword;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public double getMinPaymentAmount() {
		return minPaymentAmount;
	}

	public void setMinPaymentAmount(double minPaymentAmount) {
		this.minPaymentAmount = minPaymentAmount;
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
