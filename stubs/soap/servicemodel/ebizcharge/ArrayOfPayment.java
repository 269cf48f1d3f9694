package soap.servicemodel.ebizcharge;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment gateway's SOAP type: a plain bean with the members this project calls.
 * A list of payments.
 */
public class ArrayOfPayment {
	private final List<Payment> payment = new ArrayList<Payment>();

	public List<Payment> getPayment() {
		return payment;
	}
}
