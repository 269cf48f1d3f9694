package soap.servicemodel.ebizcharge;

/**
 * Stand-in for the payment gateway's SOAP type: a plain bean with the members this project calls.
 * A customer registered at the gateway.
 */
public class Customer {
	private String customerId;
	private String companyName;
	private String customerInternalId;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCustomerInternalId() {
		return customerInternalId;
	}

	public void setCustomerInternalId(String customerInternalId) {
		this.customerInternalId = customerInternalId;
	}
}
