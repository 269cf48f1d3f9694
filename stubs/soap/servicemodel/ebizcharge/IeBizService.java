package soap.servicemodel.ebizcharge;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the payment gateway's SOAP port: the operations this project calls. The only
 * implementation is InMemoryEBizService.
 */
public interface IeBizService {

	public CustomerResponse addCustomer(SecurityToken securityToken, Customer customer);

	public Customer getCustomer(SecurityToken securityToken, String customerId, String customerInternalId);

	public String getEbizWebFormURL(SecurityToken securityToken, EbizWebForm ebizWebForm);

	public ArrayOfPayment searchEbizWebFormReceivedPayments(SecurityToken securityToken, String customerId,
			XMLGregorianCalendar fromDateTime, XMLGregorianCalendar toDateTime, ArrayOfSearchFilter filters, int start,
			int limit, String sort);
}
