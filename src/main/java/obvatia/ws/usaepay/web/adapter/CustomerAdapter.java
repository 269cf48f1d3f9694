package obvatia.ws.usaepay.web.adapter;

import obvatia.bl.customer.Customer;

/**
 * Makes the gateway's customer of a customer: the customer number is its customer id.
 */
public class CustomerAdapter {

	public soap.servicemodel.ebizcharge.Customer convert(Customer customer) {
		soap.servicemodel.ebizcharge.Customer webCustomer = new soap.servicemodel.ebizcharge.Customer();
		webCustomer.setCustomerId(String.valueOf(customer.getNumber()));
		webCustomer.setCompanyName(customer.getLegalName());
		return webCustomer;
	}
}
