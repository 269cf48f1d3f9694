package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer's billing data; the profile number is the customer's id at the payment gateway, stored encrypted.
 */
public class CustomerBillingInfo extends PersistentObject {
	private String profileNumber;

	public CustomerBillingInfo() {
	}

	public String getProfileNumber() {
		return profileNumber;
	}

	public void setProfileNumber(String profileNumber) {
		this.profileNumber = profileNumber;
	}
}
