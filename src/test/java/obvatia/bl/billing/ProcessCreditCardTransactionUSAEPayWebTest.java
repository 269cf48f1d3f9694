/*
 * Runs the card payment service against a freshly loaded database, the gateway service and a local
 * SMTP server. The tests cover the payment info, the hosted form request and its refusals, booking
 * a paid form, an unpaid session and a declined payment. Before each test, setUp reloads the
 * schema, inserts the fixture rows, stops and starts the server, and binds a session of user 7 on
 * plant 1. Results are checked with SQL on the tables the service writes and with the mails
 * GreenMail captures.
 */
package obvatia.bl.billing;

import static obvatia.TestDatabase.text;
import static obvatia.TestDatabase.value;
import static org.junit.jupiter.api.Assertions.*;

import obvatia.TestDatabase;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCripto;
import obvatia.util.ABSResourceBundle;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import soap.servicemodel.ebizcharge.EBizService;

/**
 * Customer 1 (number 5001) owes invoice 1001 (ART 100, discount 2) and 1002 (ART 60 with 10
 * applied) and has an open credit of 10; plant 1 works in the gateway's production environment on
 * a "Production" database.
 */
class ProcessCreditCardTransactionUSAEPayWebTest {
	/**
	 * GreenMail listens on the test SMTP port 3025, which setUp writes into DATABASESETTINGS as
	 * MAILPORT, so the mails the service sends end up here.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

	/**
	 * The refusal test looks up the error texts it expects in this bundle by key.
	 */
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("CreditCardTransaction_Res");
	private ProcessCreditCardTransactionUSAEPayWeb service;
	/**
	 * IDs of the debit ARTs for invoices 1001 and 1002; art1 also becomes the lookup key of the
	 * form session.
	 */
	private long art1;
	private long art2;

	@BeforeEach
	void setUp() throws Exception {
		TestDatabase.reset();
		// Fixture: production stage and the local mail server, plant 1's card settings (minimum
		// 10, surcharge 3% capped at 50), the mail template for document type 36, both invoice
		// headers and the open credit of 10.
		for (String sql : new String[] {
				"UPDATE DATABASESETTINGS SET ENVIRONMENTSTAGE = 'Production', SMTPSERVERNAME = '127.0.0.1', MAILPORT = 3025",
				"INSERT INTO BUSINESSUNIT VALUES (1, 'BU1')", "INSERT INTO CURRENCY VALUES (1, 'USD', 2)",
				"INSERT INTO COUNTRY VALUES (1, 'US')", "INSERT INTO CUSTOMER VALUES (1, 5001, 'Acme', NULL, 1, 1, 1)",
				"INSERT INTO CUSTOMERBILLINGINFO (CUSTOMER_ID) VALUES (1)",
				"INSERT INTO CONTACTPERSON (CUSTOMER_ID, EMAIL, INVOICECONTACT_YN) VALUES (1, 'ap@acme.test', 'Y')",
				"INSERT INTO PLANTCREDITCARDEBC (PLANT_ID, ENVIRONMENT, MESSAGE, MINPAYMENTAMOUNT, SURCHARGEPERCENTAGE,"
						+ " MAXSURCHARGEAMOUNT) VALUES (1, 1, 'Thank you', 10, 3, 50)",
				"INSERT INTO EMAILSETTING (PLANT_ID, DOCUMENTTYPE, FROMACCOUNT, SUBJECT, BODY)"
						+ " VALUES (1, 36, 'billing@obvatia.test', 'Card payment', 'Dear customer')",
				"INSERT INTO INVOICEHEADER VALUES (1, 1001, 1, 110, 100, 'inv@acme.test', 'PO-1', 0),"
						+ " (2, 1002, 1, 66, 60, NULL, 'PO-2', 10)",
				"INSERT INTO ARTRANSACTION (DEBITCREDIT, BILLTOCUSTOMERLINK_ID, CURRENCY_ID, ISOPEN_YN, AMOUNT)"
						+ " VALUES ('C', 1, 1, 'Y', 10)" }) {
			// Each statement runs on its own connection in JDBC's default auto-commit mode, so the
			// rows are committed before the server starts.
			value(sql);
		}
		String art = "INSERT INTO ARTRANSACTION (DEBITCREDIT, BUSINESSUNIT_ID, BILLTOCUSTOMERLINK_ID, CURRENCY_ID,"
				+ " INVOICEHEADER_ID, INVOICENUMBER, AMOUNT, TOTALAPPLIEDAMOUNT, DISCOUNTAMOUNT)"
				+ " VALUES ('D', 1, 1, 1, ?, ?, ?, ?, ?) RETURNING ARTRANSACTION_ID";
		// Arguments are header ID, invoice number, amount, applied amount and discount, so invoice
		// 1001 owes 100 with a discount of 2 and invoice 1002 owes 60 - 10 = 50.
		art1 = (Long) value(art, 1, 1001, 100, 0, 2);
		art2 = (Long) value(art, 2, 1002, 60, 10, 0);
		Main.stop();
		Main.start();
		// Every service call below runs as user 7 on plant 1, the same user 7 the request names as
		// web user; clearSession unbinds the session after each test.
		ServerSessionMgr.setCurrentSession(new Session(new SysUserProfile(7, false), new Plant(1), Locale.US));
		service = Main.getBean(ProcessCreditCardTransactionUSAEPayWeb.class);
	}

	@AfterEach
	void clearSession() {
		ServerSessionMgr.setCurrentSession(null);
	}

	/**
	 * Pays 138 plus a surcharge of 3 over both ARTs and also uses the open credits; 138 is the
	 * open 150 less the discount of 2 and the credit of 10.
	 */
	private DTOCardPaymentRequest request() throws ServerArchipelException {
		BillingService billingService = Main.getBean(BillingService.class);
		DTOCardPaymentRequest request = new DTOCardPaymentRequest();
		request.setCustomerID(1);
		request.setWebUserID(7);
		request.setWebUserName("web7");
		request.setPaidAmount(138);
		request.setSurcharge(3);
		request.setProcessOpenCredits((byte) 1);
		request.setPayByType("CC");
		request.setWebPortalAppContextPath("/portal");
		request.setArTransactions(List.of(billingService.genericLoad(art1, ARTransaction.class),
				billingService.genericLoad(art2, ARTransaction.class)));
		return request;
	}

	private Customer customer() throws ServerArchipelException {
		return Main.getBean(IPDCustomer.class).loadCustInfoForEbizWeb(1);
	}

	/**
	 * Fails unless exactly one mail arrived, then returns that mail's body.
	 */
	private String onlyMail() {
		assertEquals(1, greenMail.getReceivedMessages().length);
		return GreenMailUtil.getBody(greenMail.getReceivedMessages()[0]);
	}

	@Test
	void paymentInfoSumsTheOpenAmounts() throws Exception {
		// 150 is the 100 open on invoice 1001 plus 1002's 60 less the 10 already applied; only
		// 1001 carries a discount.
		DTOCardPaymentInfo info = service.getPaymentInfo(request());
		assertEquals(150, info.getTotalAmount());
		assertEquals(2, info.getPaymentDiscount());
		assertEquals(10, info.getOpenCredits());
		assertEquals(10, info.getMinPayAmount());
		assertEquals(3, info.getSurchargePercentage());
		assertEquals(50, info.getMaxSurchargeAmount());
	}

	@Test
	void formStoresTheSessionAndTheEncryptedProfileNumber() throws Exception {
		// The form's number is the lookup key, which is the first ART's ID.
		DTONumber form = service.getEbizWebFormURL(request());
		assertTrue(form.getName().startsWith("http"));
		assertEquals(art1, form.getNumber());
		// paid 138 + surcharge 3, less the open credits of 10
		assertEquals("131.00", text("SELECT AMOUNT FROM WEBPORTALPAYMENTSESSION"));
		// Both ARTs become lines of the session found by that key.
		assertEquals("2", text("SELECT COUNT(*) FROM WEBPORTALPAYMENTSESSLINE L JOIN WEBPORTALPAYMENTSESSION S"
				+ " USING (WEBPORTALPAYMENTSESSION_ID) WHERE TRANSACTIONLOOKUPKEY = ?", art1));
		// Each line keeps its ART's open amount and discount, ordered by ART ID.
		assertEquals("100.00 2.00|50.00 0.00", text("SELECT string_agg(AMOUNT || ' ' || PAYMENTDISCOUNTAMOUNT, '|'"
				+ " ORDER BY ARTRANSACTION_ID) FROM WEBPORTALPAYMENTSESSLINE"));
		// The gateway customer is registered under number 5001, and its internal ID is stored
		// encrypted as the profile number.
		String internalId = new EBizService(null).getEBizService().getCustomer(null, "5001", null).getCustomerInternalId();
		assertEquals(internalId, ABSCripto.decryptPassword(text("SELECT PROFILENUMBER FROM CUSTOMERBILLINGINFO")));
	}

	@Test
	void formIsRefused() throws Exception {
		// Environment 0 on a database whose stage is Production is refused.
		value("UPDATE PLANTCREDITCARDEBC SET ENVIRONMENT = 0");
		assertEquals(res.getString("msgEbizTestEnvProduction"),
				assertThrows(ServerArchipelException.class, () -> service.getEbizWebFormURL(request())).getMessage());
		value("UPDATE PLANTCREDITCARDEBC SET ENVIRONMENT = 1");

		// A session of web user 8 started one minute ago blocks the form. Once it is five minutes
		// old it no longer does, and the request replaces it with a session of user 7.
		String otherUser = "INSERT INTO WEBPORTALPAYMENTSESSION (TRANSACTIONLOOKUPKEY, WEBUSER_ID, CUSTOMER_ID,"
				+ " STARTTIMESTAMP) VALUES (99, 8, 1, now() - CAST(? AS interval))";
		value(otherUser, "1 minute");
		assertEquals(res.getString("msgPendingPaymentExists"),
				assertThrows(ServerArchipelException.class, () -> service.getEbizWebFormURL(request())).getMessage());
		value("UPDATE WEBPORTALPAYMENTSESSION SET STARTTIMESTAMP = now() - interval '5 minutes'");
		service.getEbizWebFormURL(request());
		assertEquals("7", text("SELECT string_agg(WEBUSER_ID::text, ',') FROM WEBPORTALPAYMENTSESSION"));

		// With the billing info gone, the form is refused with its own message.
		value("DELETE FROM CUSTOMERBILLINGINFO");
		assertEquals(res.getString("msgCustomerDoesNotHaveACorrespondingCustomerBillingInfo"),
				assertThrows(ServerArchipelException.class, () -> service.getEbizWebFormURL(request())).getMessage());
	}

	@Test
	void paidFormIsBooked() throws Exception {
		// The form request stores the session that processEBIZPayment then finds by art1 and
		// books.
		service.getEbizWebFormURL(request());
		DTOPaymentInfo info = service.processEBIZPayment(customer(), art1, 7);
		assertEquals(138, info.getAmount());
		assertEquals(3, info.getSurcharge());
		// The 138 paid plus the surcharge of 3 gives 141.
		assertEquals(141, info.getTotalPaidAmount());

		// payment, surcharge and discount ARTs, all applied in full
		assertEquals("C 141.00 141.00 N|D 3.00 3.00 N|C 2.00 2.00 N", text("SELECT string_agg(A.DEBITCREDIT || ' '"
				+ " || AMOUNT || ' ' || TOTALAPPLIEDAMOUNT || ' ' || ISOPEN_YN, '|' ORDER BY ARTRANSACTION_ID)"
				+ " FROM ARTRANSACTION A JOIN ARTRANSACTIONTYPE USING (ARTRANSACTIONTYPE_ID)"));
		// The only typed debit ART here is the surcharge, which must name itself as its original
		// transaction.
		assertEquals("true", text("SELECT bool_and(ORIGINALTRANSACTION_ID = ARTRANSACTION_ID) FROM ARTRANSACTION"
				+ " WHERE DEBITCREDIT = 'D' AND ARTRANSACTIONTYPE_ID IS NOT NULL"));
		// In order: surcharge 3, discount 2, credit 10, then the payment's 88 to invoice 1001 (100
		// - 2 - 10) and 50 to invoice 1002; 3 + 88 + 50 = 141.
		assertEquals("3.00,2.00,10.00,88.00,50.00",
				text("SELECT string_agg(AMOUNT::text, ',' ORDER BY CASHAPPLICATION_ID) FROM CASHAPPLICATION"));
		// Invoice 1001 reaches 98, its 100 less the discount of 2; invoice 1002 reaches 60.
		assertEquals("98.00,60.00", text("SELECT string_agg(PAIDAMOUNT::text, ',' ORDER BY INVOICENUMBER) FROM INVOICEHEADER"));
		// Every ART, from the fixture and newly booked, ends closed.
		assertEquals("N", text("SELECT string_agg(DISTINCT ISOPEN_YN, ',') FROM ARTRANSACTION"));
		assertEquals("141.00", text("SELECT TOTALAMOUNT FROM REMITBATCH"));
		// One card transaction whose retry trace is its own ID, tied to no single invoice.
		assertEquals("true", text("SELECT RETRYTRACE = CREDITCARDTRANSACTION_ID AND INVOICEHEADER_ID IS NULL"
				+ " FROM CREDITCARDTRANSACTION"));
		// A booked session is deleted.
		assertNull(value("SELECT 1 FROM WEBPORTALPAYMENTSESSION"));
		String mail = onlyMail();
		assertTrue(mail.contains("$138.00") && mail.contains("$3.00") && mail.contains("$141.00"), mail);
		// The mail goes to the customer's invoice contact, not to the address on invoice header
		// 1001.
		assertEquals("ap@acme.test", greenMail.getReceivedMessages()[0].getAllRecipients()[0].toString());
	}

	@Test
	void unpaidSessionStays() throws Exception {
		// A session for which the gateway holds no payment: processing returns null and leaves the
		// session in place.
		value("INSERT INTO WEBPORTALPAYMENTSESSION (TRANSACTIONLOOKUPKEY, WEBUSER_ID, CUSTOMER_ID, STARTTIMESTAMP)"
				+ " VALUES (?, 7, 1, localtimestamp)", art1);
		assertNull(service.processEBIZPayment(customer(), art1, 7));
		assertNotNull(value("SELECT 1 FROM WEBPORTALPAYMENTSESSION"));
	}

	@Test
	void declinedPaymentRemovesTheSession() throws Exception {
		service.getEbizWebFormURL(request());
		// The 777 and 141 passed in appear in the mail, and the amounts come back from the stored
		// session.
		DTOPaymentInfo info = service.processingPaymentDeclined(customer(), art1, 777, 141);
		assertEquals(138, info.getAmount());
		assertEquals(3, info.getSurcharge());
		assertNull(value("SELECT 1 FROM WEBPORTALPAYMENTSESSION"));
		String mail = onlyMail();
		assertTrue(mail.contains("777") && mail.contains("$141.00"), mail);
	}
}
