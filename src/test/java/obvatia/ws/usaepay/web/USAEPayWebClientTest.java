/*
 * Calls the gateway client for plant 1 to add a customer twice and to request a hosted form, then
 * searches the received payments by customer number, start time and lookup key.
 */
package obvatia.ws.usaepay.web;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.customer.Customer;
import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.ws.usaepay.web.domain.EbizWebFormDto;
import obvatia.ws.usaepay.web.domain.PaymentDto;

import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;

class USAEPayWebClientTest {
	private final Customer customer = new Customer(1);

	/**
	 * Each call builds a new client; customer 1 gets number 990001 before use.
	 */
	private USAEPayWebClient client() throws Exception {
		customer.setNumber(990001);
		return new USAEPayWebClient(new PlantCreditCardEBC(1));
	}

	@Test
	void knownCustomerKeepsItsInternalId() throws Exception {
		String internalId = client().addCustomer(customer);
		assertNotNull(internalId);
		// Adding the same customer again returns the same internal ID.
		assertEquals(internalId, client().addCustomer(customer));
	}

	@Test
	void requestedFormIsFoundByItsLookupKey() throws Exception {
		// The search starts one second back so the payment made just after counts.
		Timestamp from = new Timestamp(System.currentTimeMillis() - 1000);
		EbizWebFormDto form = new EbizWebFormDto();
		form.setCustomerId(990001);
		form.setTotalAmount(103.5);
		form.setInvoiceNumber("1001,1002");
		form.setPayByType("eC");
		form.setTransactionLookupKey(4711);
		assertTrue(client().getEbizWebFormURL(form).startsWith("http"));

		List<PaymentDto> payments = client().searchEbizWebFormReceivedPayments(990001, from, 4711);
		assertEquals(1, payments.size());
		assertEquals(103.5, payments.get(0).getPaidAmount());
		assertEquals(1001, payments.get(0).getInvoiceNumber());
		assertEquals("eC", payments.get(0).getPaymentMethod());
		// A different lookup key finds no payment.
		assertTrue(client().searchEbizWebFormReceivedPayments(990001, from, 4712).isEmpty());
	}
}
