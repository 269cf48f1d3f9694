package soap.servicemodel.ebizcharge;

/**
 * Stand-in for the payment gateway's SOAP type: a plain bean with the members this project calls.
 * The answer to addCustomer: the internal id, or an error with its code.
 */
public class CustomerResponse {
	private String customerInternalId;
	private String error;
	private int errorCode;

	public String getCustomerInternalId() {
		return customerInternalId;
	}

	public void setCustomerInternalId(String customerInternalId) {
		this.customerInternalId = customerInternalId;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
