package soap.servicemodel.ebizcharge;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the payment gateway, kept in memory for the whole JVM. It registers customers and
 * keeps the hosted forms it is asked for. There is no cardholder page: a kept form counts as paid
 * in full at the moment it was requested, by the form's pay-by type, with the form's number as
 * reference number. No card data exists, so a payment has no last four digits.
 */
public class InMemoryEBizService implements IeBizService {
	/**
	 * Error code of addCustomer for a customer id that is registered already.
	 */
	static final int ERROR_CODE_CUSTOMER_EXISTS = 2;
	static final InMemoryEBizService INSTANCE = new InMemoryEBizService();

	private final Map<String, Customer> customers = new ConcurrentHashMap<String, Customer>();
	private final List<KeptForm> forms = new ArrayList<KeptForm>();
	private final AtomicLong formNumbers = new AtomicLong();

	/**
	 * A requested form, its number and when it was requested.
	 */
	private static class KeptForm {
		final long number;
		final long requestedMillis = System.currentTimeMillis();
		final LocalDate requestDate = LocalDate.now();
		final EbizWebForm form;

		KeptForm(long number, EbizWebForm form) {
			this.number = number;
			this.form = form;
		}
	}

	public synchronized CustomerResponse addCustomer(SecurityToken securityToken, Customer customer) {
		CustomerResponse response = new CustomerResponse();
		if (customers.containsKey(customer.getCustomerId())) {
			response.setError("Customer " + customer.getCustomerId() + " already exists");
			response.setErrorCode(ERROR_CODE_CUSTOMER_EXISTS);
		} else {
			customer.setCustomerInternalId(UUID.randomUUID().toString());
			customers.put(customer.getCustomerId(), customer);
			response.setCustomerInternalId(customer.getCustomerInternalId());
		}
		return response;
	}

	public Customer getCustomer(SecurityToken securityToken, String customerId, String customerInternalId) {
		return customers.get(customerId);
	}

	public synchronized String getEbizWebFormURL(SecurityToken securityToken, EbizWebForm ebizWebForm) {
		KeptForm kept = new KeptForm(formNumbers.incrementAndGet(), ebizWebForm);
		forms.add(kept);
		return "http://localhost/ebizcharge/webform/" + kept.number;
	}

	/**
	 * The customer's forms requested between from and to that match every filter, from start, at
	 * most limit; each as a payment of the form's total.
	 */
	public synchronized ArrayOfPayment searchEbizWebFormReceivedPayments(SecurityToken securityToken,
			String customerId, XMLGregorianCalendar fromDateTime, XMLGregorianCalendar toDateTime,
			ArrayOfSearchFilter filters, int start, int limit, String sort) {
		long from = fromDateTime.toGregorianCalendar().getTimeInMillis();
		long to = toDateTime.toGregorianCalendar().getTimeInMillis();
		ArrayOfPayment payments = new ArrayOfPayment();
		forms.stream()
				.filter(kept -> customerId.equals(kept.form.getCustomerId()) && kept.requestedMillis >= from
						&& kept.requestedMillis <= to && matches(kept.form, filters))
				.skip(start).limit(limit).forEach(kept -> {
					Payment payment = new Payment();
					payment.setPaidAmount(String.valueOf(kept.form.getTotalAmount()));
					payment.setDatePaid(kept.requestDate.toString());
					payment.setMerchantId(securityToken.getSecurityId());
					payment.setRefNum(String.valueOf(kept.number));
					payment.setPaymentMethod(kept.form.getPayByType());
					payment.setInvoiceNumber(kept.form.getInvoiceNumber());
					payments.getPayment().add(payment);
				});
		return payments;
	}

	private boolean matches(EbizWebForm form, ArrayOfSearchFilter filters) {
		for (SearchFilter filter : filters.getSearchFilter()) {
			if (!"eq".equals(filter.getComparisonOperator()) || !"TransactionLookupKey".equals(filter.getFieldName())) {
				throw new IllegalArgumentException("Unsupported search filter " + filter.getFieldName() + " "
						+ filter.getComparisonOperator());
			}
			if (!filter.getFieldValue().equals(form.getTransactionLookupKey())) {
				return false;
			}
		}
		return true;
	}
}
