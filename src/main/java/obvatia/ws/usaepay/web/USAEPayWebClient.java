/*
 * Wraps the eBizCharge SOAP service so that callers can work with domain objects and DTOs. The
 * constructor loads the WSDL from the classpath, gets the service port, and fills one
 * SecurityToken with decrypted credentials; every later call sends that token. addCustomer
 * registers a customer and returns its internal id, getEbizWebFormURL turns a form DTO into a
 * hosted form URL, and searchEbizWebFormReceivedPayments fetches the payments that match a lookup
 * key. Each method's failures are rethrown as CreditCardTransactionUSAEPayWebProcessException,
 * with message text taken from a resource bundle.
 */
package obvatia.ws.usaepay.web;

import obvatia.bl.customer.Customer;
import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;
import obvatia.util.ABSCripto;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSServerUtils;
import obvatia.ws.usaepay.web.adapter.CustomerAdapter;
import obvatia.ws.usaepay.web.adapter.EbizWebFormAdapter;
import obvatia.ws.usaepay.web.adapter.PaymentAdapter;
import obvatia.ws.usaepay.web.domain.EbizWebFormDto;
import obvatia.ws.usaepay.web.domain.PaymentDto;

import java.net.URL;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import soap.servicemodel.ebizcharge.ArrayOfPayment;
import soap.servicemodel.ebizcharge.ArrayOfSearchFilter;
import soap.servicemodel.ebizcharge.CustomerResponse;
import soap.servicemodel.ebizcharge.EBizService;
import soap.servicemodel.ebizcharge.EbizWebForm;
import soap.servicemodel.ebizcharge.IeBizService;
import soap.servicemodel.ebizcharge.Payment;
import soap.servicemodel.ebizcharge.SearchFilter;
import soap.servicemodel.ebizcharge.SecurityToken;

public class USAEPayWebClient {
	
	/**
	 * addCustomer treats this service error code as "customer already exists" and looks up the
	 * existing record instead of failing.
	 */
	public static final int ERROR_CODE_CUSTOMER_EXISTS = 2;

	private IeBizService eBizService;
	/**
	 * Built once in the constructor and shared by every service call, so credentials are decrypted
	 * only at construction.
	 */
	private SecurityToken securityToken;

	private ABSResourceBundle res;
	
	protected Logger logger = Logger.getLogger(this.getClass());

	public USAEPayWebClient(PlantCreditCardEBC plantCreditCardEBC) throws Exception {
		// The WSDL is read from the classpath through the class loader of the generated service
		// class.
		final URL wsdlLocation = EBizService.class.getClassLoader().getResource("eBizService.wsdl");
		final EBizService service = new EBizService(wsdlLocation);
		eBizService = service.getEBizService();
		securityToken = new SecurityToken();
		// Environment 1 uses the production credentials, anything else the test ones
		if(plantCreditCardEBC.getEnvironment() == 1) {
			securityToken.setSecurityId(
					ABSCripto.decryptPassword(
							plantCreditCardEBC.getSecurityID()));
			securityToken.setUserId(
					ABSCripto.decryptPassword(
							plantCreditCardEBC.getUserID()));
			securityToken.setPassword(
					ABSCripto.decryptPassword(
							plantCreditCardEBC.getPassword()));
		}
		else {
			securityToken.setSecurityId(
					ABSCripto.decryptPassword(
							plantCreditCardEBC.getTestSecurityID()));
			securityToken.setUserId(
					ABSCripto.decryptPassword(
							plantCreditCardEBC.getTestUserID()));
			securityToken.setPassword(
					ABSCripto.decryptPassword(
							plantCreditCardEBC.getTestPassword()));
		}
		// Supplies the localized exception messages used by the methods below.
		res = ABSResourceBundle.getBundle("CreditCardTransaction_Res");
	}

	/**
	 * Returns the service's internal id for the customer, whether newly added or already present.
	 */
	public String addCustomer(final Customer customer) throws CreditCardTransactionUSAEPayWebProcessException {
		final CustomerAdapter customerAdapter = new CustomerAdapter();
		String customerInternalId = null;
		final soap.servicemodel.ebizcharge.Customer webCustomer = customerAdapter.convert(customer);
		try {
			final CustomerResponse response = eBizService.addCustomer(securityToken, webCustomer);
			
			// Success is judged by the error text being null or empty, not by the error code.
			if(response.getError() != null && !response.getError().isEmpty()) {
				if(response.getErrorCode() != ERROR_CODE_CUSTOMER_EXISTS) {
					throw new CreditCardTransactionUSAEPayWebProcessException(
							res.getString("msgExceptionOccurredWhileTryingToAddCustomer"),
							response.getErrorCode() + " / " + response.getError());
				}
				else {
					// Looks the customer up by its number as text, for example number 1234 is sent
					// as "1234", and passes null as the third argument.
					final soap.servicemodel.ebizcharge.Customer ebizCustomer = eBizService.getCustomer(
							securityToken, 
							String.valueOf(customer.getNumber()), 
							null);
					customerInternalId = ebizCustomer.getCustomerInternalId();
				}
			}
			else {
				customerInternalId = response.getCustomerInternalId();
			}
		} catch (final Exception exc) {
			// Every exception thrown inside the try is rewrapped here with only its message,
			// including the one built above for other error codes.
			throw new CreditCardTransactionUSAEPayWebProcessException(exc.getMessage());
		}
		return customerInternalId;
	}

	public String getEbizWebFormURL(final EbizWebFormDto ebizWebFormDto) 
			throws CreditCardTransactionUSAEPayWebProcessException {
		final EbizWebFormAdapter ebizWebFormAdapter = new EbizWebFormAdapter();
		final EbizWebForm ebizWebForm = ebizWebFormAdapter.convert(ebizWebFormDto);
		try {
			return eBizService.getEbizWebFormURL(securityToken, ebizWebForm);
		} catch (final Exception exc) {
			throw new CreditCardTransactionUSAEPayWebProcessException(
					res.getString("msgExceptionOccurredWhileTryingToGetEbizWebFormURL"),
					exc.getMessage());
		}
	}

	/**
	 * Returns an empty list when no payment matches.
	 */
	public List<PaymentDto> searchEbizWebFormReceivedPayments(final long customerNumber, 
			final Timestamp fromPaymentRequestDateTime, final long transactionLookupKey)
			throws CreditCardTransactionUSAEPayWebProcessException {
		final List<PaymentDto> paymentList = new ArrayList<>();
		try {
			// Filter the received payments by the transaction lookup key
			final ArrayOfSearchFilter searchFilters = new ArrayOfSearchFilter();
			final SearchFilter searchFilter = new SearchFilter();
			searchFilter.setFieldName("TransactionLookupKey");
			searchFilter.setComparisonOperator("eq");
			searchFilter.setFieldValue(String.valueOf(transactionLookupKey));
			searchFilters.getSearchFilter().add(searchFilter);
			// The window ends one minute past the current local time, so a call at 10:00:00
			// searches up to 10:01:00.
			final Timestamp toPaymentRequestTime = Timestamp.valueOf(LocalDateTime.now().plusMinutes(1));
			logger.debug("searchEbizWebFormReceivedPayments "+customerNumber+" at "+fromPaymentRequestDateTime+" using toPaymentRequestTime = "+toPaymentRequestTime+" xml gregorian "+ABSServerUtils.fromTimestampToXMLGregorianCalendar(toPaymentRequestTime));
			// The request starts at record 0 and asks for at most 1000 payments, so any matches
			// beyond that are not returned.
			final ArrayOfPayment payments = eBizService.searchEbizWebFormReceivedPayments(securityToken, 
					String.valueOf(customerNumber), 
					ABSServerUtils.fromTimestampToXMLGregorianCalendar(fromPaymentRequestDateTime), 
					ABSServerUtils.fromTimestampToXMLGregorianCalendar(toPaymentRequestTime), 
					searchFilters, 
					0, 
					1000, 
					null);
			final PaymentAdapter paymentAdapter = new PaymentAdapter();
			for(final Payment payment: payments.getPayment()) {
				// The paid amount is parsed only for this log line. A non-numeric amount throws
				// NumberFormatException, which the catch turns into the process exception, and the
				// partly built list is discarded.
				logger.debug("searchEbizWebFormReceivedPayments received payment amount "+Double.parseDouble(payment.getPaidAmount()));
				paymentList.add(paymentAdapter.convert(payment));
			}
		} catch (final Exception exc) {
			// Unlike the other methods, this one appends the cause's message directly to the
			// bundle text instead of passing it as a separate argument.
			throw new CreditCardTransactionUSAEPayWebProcessException(
					res.getString("msgExceptionOccurredWhileTryingToSearchEbizWebFormReceivedPayments")+exc.getMessage());
		}
		return paymentList;
	}

}
