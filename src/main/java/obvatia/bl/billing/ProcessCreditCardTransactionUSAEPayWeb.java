/*
 * Sells card and eCheck payments for open AR transactions through the USAePay EBiz hosted web
 * form, then books each approved payment into receivables. getEbizWebFormURL checks the plant's
 * environment and any pending sessions, makes sure the customer has an EBiz profile, and builds
 * the form data. It then stores a WebPortalPaymentSession with one line per AR transaction and
 * returns the form URL with a lookup key. Later, processEBIZPayment or processingPaymentDeclined
 * reads that session by the same key, books or reports the payment, deletes the session and mails
 * the invoice contact. Because those later calls read the session rows, getEbizWebFormURL must run
 * first for the same key. getPaymentInfo separately supplies the figures shown before paying.
 */
package obvatia.bl.billing;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DTOEmail;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDARTransactionType;
import obvatia.dal.billing.IPDCashApplication;
import obvatia.dal.billing.IPDCreditCardTransaction;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRemitBatch;
import obvatia.dal.billing.IPDWebPortalPaymentSessLine;
import obvatia.dal.billing.IPDWebPortalPaymentSession;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerBillingInfo;
import obvatia.dto.DTODouble;
import obvatia.dto.DTONumber;
import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.mail.MailSender;
import obvatia.server.DatabaseSettingsCache;
import obvatia.util.ABSCripto;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSEmailUtil;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.ws.usaepay.web.USAEPayWebClient;
import obvatia.ws.usaepay.web.domain.EbizWebFormDto;
import obvatia.ws.usaepay.web.domain.PaymentDto;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service that keeps only injected data-access objects and constants, so all per-payment
 * data passes through method parameters and the stored session rows.
 */
@Service
public class ProcessCreditCardTransactionUSAEPayWeb implements MethodObject {
	@Autowired
	private BillingService billingService;
	@Autowired
	private IPDCustomer pdCustomer;
	@Autowired
	private IPDCreditCardTransaction pdCreditCardTransaction;
	@Autowired
	private IPDRemitBatch pdRemitBatch;
	@Autowired
	private IPDARTransaction pdARTransaction;
	@Autowired
	private IPDARTransactionType pdARTransactionType;
	@Autowired
	private IPDCustomerBillingInfo pdCustomerBillingInfo;
	@Autowired
	private IPDCountry pdCountry;
	@Autowired
	private IPDInvoiceHeader pdInvoiceHeader;
	@Autowired
	private IPDCashApplication pdCashApplication;
	/**
	 * Loads the session lines for a lookup key; each line carries its AR transaction and a link
	 * back to its session header.
	 */
	@Autowired
	private IPDWebPortalPaymentSessLine pdWebPortalPaymentSessLine;
	/**
	 * Reads and deletes the per-customer payment sessions that mark a form as in progress.
	 */
	@Autowired
	private IPDWebPortalPaymentSession pdWebPortalPaymentSession;
	@Autowired
	private IPDContactPerson pdContactPerson;
	@Autowired
	private AppServerCache appServerCache;
	/**
	 * Built from getClass(), so a subclass logs under its own class name.
	 */
	protected Logger logger = Logger.getLogger(getClass());
	/**
	 * Supplies the environment stage string that doPreliminaryValidations compares with the
	 * plant's EBiz environment.
	 */
	@Autowired
	private DatabaseSettingsCache databaseSettingsCache;

	/**
	 * Relative pages that the form returns to; the lookup key is appended as the arTransaction
	 * query value so the page can find the session again.
	 */
	private static final String RETURN_PAGE_PAYMENT_ACCEPTED = "/pages/billing/cardpaymentaction.xhtml?arTransaction=";
	/**
	 * Declined and error results both lead to the same error page.
	 */
	private static final String RETURN_PAGE_PAYMENT_ERROR = "/pages/billing/cardpaymenterror.xhtml?arTransaction=";
	private static final String RETURN_PAGE_PAYMENT_CANCEL = "/pages/billing/cardpaymenterror.xhtml?arTransaction=";

	/**
	 * Counted in whole minutes by checkWebPortalSession.
	 */
	private static final long TWO_MINUTES = 2;

	/**
	 * Separators used when the email bodies are built.
	 */
	public static final String SPACE = " ";
	public static final String NEW_LINE = "\n";

	/**
	 * Returns a DTONumber whose name is the hosted form URL and whose number is the lookup key
	 * that the return pages and processEBIZPayment use later. The steps run in a set order:
	 * validate, get or create the EBiz customer, build the form, store the session, then add the
	 * return URLs and ask EBiz for the URL. Any exception is rethrown as
	 * CreditCardTransactionUSAEPayWebProcessException, which carries only the original message.
	 */
	public DTONumber getEbizWebFormURL(DTOCardPaymentRequest dtoCardPaymentRequest)
			throws CreditCardTransactionUSAEPayWebProcessException {
		// Bundle for the user-facing error texts thrown below.
		ABSResourceBundle res = ABSResourceBundle.getBundle("CreditCardTransaction_Res");
		logger.debug("START_getEbizWebFormURL - Payment request to EBIZ: getEbizWebFormURL:"
						+ dtoCardPaymentRequest.getCustomerID() + " amount = " + dtoCardPaymentRequest.getPaidAmount()
						+ " at " + LocalDateTime.now());
		DTONumber result = new DTONumber();
		String urlString = "";

		try {
			// The plant's EBiz settings feed both the environment check and the web service
			// client.
			PlantCreditCardEBC plantCreditCardEBC = this.billingService
					.genericLoad(this.getCurrentPlant().getID(), PlantCreditCardEBC.class);

			// Preliminary validations
			doPreliminaryValidations(dtoCardPaymentRequest.getCustomerID(), dtoCardPaymentRequest.getWebUserID(), res,
					plantCreditCardEBC);

			// Call to usaepay web
			USAEPayWebClient wsClient = new USAEPayWebClient(plantCreditCardEBC);

			// customer and profile number for ebiz
			Customer customer = getCustomerForEBIZ(dtoCardPaymentRequest.getCustomerID(), res, wsClient);

			// EBIZ Form DTO
			EbizWebFormDto ebizFormDTO = prepareEbizFormDTO(dtoCardPaymentRequest, customer);

			// create web payment session
			long transactionLookupKey = createWEBPortalPaymentSession(dtoCardPaymentRequest,
					ebizFormDTO.getTotalAmount(), plantCreditCardEBC);

			// The key is known only after the session is stored, so the return URLs are completed
			// here rather than in prepareEbizFormDTO.
			ebizFormDTO.setTransactionLookupKey(transactionLookupKey);
			// Example: context path "/portal" and key 42 give
			// "/portal/pages/billing/cardpaymentaction.xhtml?arTransaction=42".
			ebizFormDTO.setApprovedURL(dtoCardPaymentRequest.getWebPortalAppContextPath() + RETURN_PAGE_PAYMENT_ACCEPTED
					+ String.valueOf(transactionLookupKey));
			ebizFormDTO.setDeclinedURL(dtoCardPaymentRequest.getWebPortalAppContextPath() + RETURN_PAGE_PAYMENT_ERROR
					+ String.valueOf(transactionLookupKey));
			ebizFormDTO.setErrorURL(dtoCardPaymentRequest.getWebPortalAppContextPath() + RETURN_PAGE_PAYMENT_ERROR
					+ String.valueOf(transactionLookupKey));

			// Get iFrame URL
			urlString = wsClient.getEbizWebFormURL(ebizFormDTO);

			// The caller gets the URL to embed and the key to pass back once the form returns.
			result.setName(urlString);
			result.setNumber(transactionLookupKey);
		} catch (Exception exc) {
			// Validation failures are also wrapped here, so the caller sees a single exception
			// type.
			throw new CreditCardTransactionUSAEPayWebProcessException(exc.getMessage());
		}

		logger.debug("END_getEbizWebFormURL - Return from EBIZ customer = " + dtoCardPaymentRequest.getCustomerID()
				+ " amount = " + dtoCardPaymentRequest.getPaidAmount() + " at " + LocalDateTime.now());
		return result;
	}

	/**
	 * Public so callers can run the same checks before showing the form. It throws when the
	 * plant's EBiz environment does not suit the stage, then clears or blocks existing sessions
	 * for the customer.
	 */
	public void doPreliminaryValidations(long customerID, long currentWebUserID, ABSResourceBundle res,
			PlantCreditCardEBC plantCreditCardEBC) throws ServerArchipelException {
		// the EBiz environment must match the application stage
		String envStage = this.databaseSettingsCache.getEnvironmentStage();
		// Environment 0 is refused when the stage is "Production", and environment 1 is refused
		// when the stage is "Test". Any other pairing, including a stage of any other text,
		// passes.
		if (plantCreditCardEBC.getEnvironment() == 0
				&& "Production".equals(envStage)) {
			throw new CreditCardTransactionUSAEPayWebProcessException(res.getString("msgEbizTestEnvProduction"));
		}
		if (plantCreditCardEBC.getEnvironment() == 1
				&& "Test".equals(envStage)) {
			throw new CreditCardTransactionUSAEPayWebProcessException(res.getString("msgEbizProductionEnvTest"));
		}

		// check pending payment
		checkWebPortalSession(customerID, currentWebUserID, res);
	}

	/**
	 * Runs once for each stored session of the customer. A session of the current user is deleted
	 * so a fresh attempt can start. Another user's session blocks the payment while it is recent
	 * and is deleted once it is older.
	 */
	private void checkWebPortalSession(long customerID, long currentWebUserID, ABSResourceBundle res)
			throws ServerArchipelException {
		List<WebPortalPaymentSession> webPaymentList = this.pdWebPortalPaymentSession.getInfoForCustomer(customerID);
		for (WebPortalPaymentSession webPortalPaymentSession : webPaymentList) {
			if (webPortalPaymentSession.getWebUser().getID() == currentWebUserID) {
				logger.debug("2.a. Check web portal session for:" + customerID + " crt. user = " + currentWebUserID);
				// Cleanup anything left from the previous transaction
				this.pdWebPortalPaymentSession.deleteWebPortalSession(currentWebUserID, customerID);
			} else {
				// There is a transaction started by another user for this customer
				long duration = ChronoUnit.MINUTES.between(webPortalPaymentSession.getStartTimestamp().toLocalDateTime(),
						LocalDateTime.now());
				// MINUTES.between counts whole minutes only. With a start at 10:00:00, a check at
				// 10:02:59 gives 2 and is blocked, while one at 10:03:00 gives 3 and deletes the
				// other user's session, so the block lasts just under three minutes.
				if (duration <= ProcessCreditCardTransactionUSAEPayWeb.TWO_MINUTES) {
					throw new CreditCardTransactionUSAEPayWebProcessException(
							res.getString("msgPendingPaymentExists"));
				} else {
					logger.debug("2.b. Check web portal session for:" + customerID + " crt. user = " + currentWebUserID);
					// Deleted by the other user's ID, since the session belongs to them.
					this.pdWebPortalPaymentSession.deleteWebPortalSession(
							webPortalPaymentSession.getWebUser().getID(), customerID);
				}
			}
		}
	}

	/**
	 * Uses the ID of the first AR transaction in the request as the lookup key. An empty list
	 * makes get(0) throw IndexOutOfBoundsException. The header and one line per AR transaction are
	 * built, the lines are attached, and genericCreate is called. The key is returned for the URLs
	 * and later lookups.
	 */
	protected long createWEBPortalPaymentSession(DTOCardPaymentRequest dtoCardPaymentRequest, double amount,
			PlantCreditCardEBC plantCreditCardEBC) throws ServerArchipelException {

		// Create sessions - objects
		long transactionLookupKey = dtoCardPaymentRequest.getArTransactions().get(0).getID();
		WebPortalPaymentSession webPortalPaymentSession = buildWebPortalPaymentSession(dtoCardPaymentRequest, amount,
				transactionLookupKey, plantCreditCardEBC);

		// Lines keep the request's order of AR transactions, and later allocation steps walk them
		// in that order.
		ArrayList<WebPortalPaymentSessLine> lines = new ArrayList<>(dtoCardPaymentRequest.getArTransactions().size());
		for (ARTransaction art : dtoCardPaymentRequest.getArTransactions()) {
			lines.add(buildWebPortalPaymentSessionLine(art));
		}
		webPortalPaymentSession.setLines(lines);

		// Lines are attached before genericCreate is called.
		this.billingService.genericCreate(webPortalPaymentSession);
		return transactionLookupKey;
	}

	/**
	 * Fills the session header. The stored amount is the form total less the customer's open
	 * credits when processOpenCredits is 1.
	 */
	protected WebPortalPaymentSession buildWebPortalPaymentSession(DTOCardPaymentRequest dtoCardPaymentRequest,
			double amount, long transactionLookupKey, PlantCreditCardEBC plantCreditCardEBC)
			throws ServerArchipelException {
		WebPortalPaymentSession webPortalPaymentSession = new WebPortalPaymentSession();
		webPortalPaymentSession.setTransactionLookupKey(transactionLookupKey);
		// set web user
		webPortalPaymentSession.setWebUser(new WEBUser(dtoCardPaymentRequest.getWebUserID()));
		webPortalPaymentSession.setCustomer(new Customer(dtoCardPaymentRequest.getCustomerID()));
		webPortalPaymentSession.setReference(dtoCardPaymentRequest.getRemark());

		// Get the open credit amount
		webPortalPaymentSession.setOpenCreditAmount(
				this.pdARTransaction.getOpenCreditAmount(dtoCardPaymentRequest.getCustomerID()));
		// Example: a form total of 500 with open credits of 120 stores 380 when the flag is 1, and
		// 500 for any other flag value.
		webPortalPaymentSession.setAmount(amount - (dtoCardPaymentRequest.getProcessOpenCredits() == 1
				? webPortalPaymentSession.getOpenCreditAmount()
				: 0));
		// The environment is stored narrowed to a byte.
		webPortalPaymentSession.setEnvironment((byte) plantCreditCardEBC.getEnvironment());
		webPortalPaymentSession.setProcessOpenCredits(dtoCardPaymentRequest.getProcessOpenCredits());
		webPortalPaymentSession.setPaymentSurcharge(dtoCardPaymentRequest.getSurcharge());

		logger.debug("3. buildWebPortalPaymentSession:" + dtoCardPaymentRequest.getCustomerID() + " amount = "
				+ webPortalPaymentSession.getAmount() + " transactionLookupKey = " + transactionLookupKey);

		return webPortalPaymentSession;
	}

	/**
	 * The line amount is the AR transaction's remaining amount, rounded to the currency's invoice
	 * decimals. For example, amount 250 with 100 already applied gives 150.
	 */
	protected WebPortalPaymentSessLine buildWebPortalPaymentSessionLine(ARTransaction art)
			throws ServerArchipelException {
		WebPortalPaymentSessLine line = new WebPortalPaymentSessLine();
		line.setDbFlag('I');
		line.setArTransation(art);
		line.setAmount(ABSNumberUtils.round((art.getAmount() - art.getTotalAppliedAmount()),
				art.getCurrency().getInvoiceAmountDecimals()));
		// if there is an open difference we don't have payment discount
		if (art.getTotalAppliedAmount() == 0) {
			// Only an untouched transaction gets its payment discount loaded. A partly paid one
			// keeps the line's default discount, so it never takes part in
			// processEarlyPaymentDiscount.
			line.setPaymentDiscountAmount(this.pdARTransaction.getDiscountAmountART(art.getID()));
		}
		return line;
	}

	/**
	 * Maps the customer and the invoices behind the requested AR transactions into the EBiz form:
	 * identity, country, clerk, currency, invoice list, emails, purchase orders, tax and amounts.
	 */
	protected EbizWebFormDto prepareEbizFormDTO(DTOCardPaymentRequest dtoCardPaymentRequest, Customer customer)
			throws ServerArchipelException {
		//
		// building ebiz request dto
		//
		EbizWebFormDto ebizFormDTO = new EbizWebFormDto();

		// processEBIZPayment later searches EBiz payments by this same customer number.
		ebizFormDTO.setCustomerId(customer.getNumber());
		// customer legal name
		ebizFormDTO.setCustFullName(customer.getLegalName());

		// country code
		Country country = this.pdCountry.getCountryOfCustomer(customer.getDebtor().getID());
		// When no country is found, the country code is left unset.
		if (country != null) {
			ebizFormDTO.setCountryCode(country.getCode());
		}

		// operator user name
		ebizFormDTO.setClerk(dtoCardPaymentRequest.getWebUserName());
		// Remark
		ebizFormDTO.setDescription(dtoCardPaymentRequest.getRemark());

		// 3 - get InvoiceHeader for the art list.
		double taxAmount = 0.0;
		// distinct keeps the first-seen order, so several AR transactions on one invoice give one
		// invoice number.
		List<Long> invoiceNumberList = dtoCardPaymentRequest.getArTransactions().stream()
				.map(ARTransaction::getInvoiceNumber).distinct().collect(Collectors.toList());
		Map<Long, InvoiceHeader> invoices = this.pdInvoiceHeader.loadInvoicesForEBiz(invoiceNumberList);
		// The currency comes from the invoice of the first AR transaction, so that invoice must be
		// among the loaded headers.
		ebizFormDTO.setCurrencyCode(
				invoices.get(dtoCardPaymentRequest.getArTransactions().get(0).getInvoiceNumber()).getCurrency().getCode());
		// Example: invoices 1001 and 1002 give "1001,1002".
		ebizFormDTO.setInvoiceNumber(
				invoiceNumberList.stream().map(String::valueOf).collect(Collectors.joining(",")));
		
		logger.debug("4. prepareEbizFormDTO: customer = " + dtoCardPaymentRequest.getCustomerID() + " invoices = "
				+ ebizFormDTO.getInvoiceNumber());

		// LinkedHashSet drops duplicates but keeps the order of first appearance in the joined
		// strings.
		Set<String> emailList = new LinkedHashSet<String>();
		Set<String> poList = new LinkedHashSet<String>();

		// 4 - process each art
		for (ARTransaction arTransaction : dtoCardPaymentRequest.getArTransactions()) {
			// Each header is removed from the map after its first use, so an invoice shared by
			// several AR transactions adds its tax, email and PO only once. With two transactions
			// on invoice 1001 where payThisAmount is 110 and the amount excluding VAT is 100, the
			// tax is 10, not 20.
			InvoiceHeader ih = invoices.get(arTransaction.getInvoiceNumber());
			if (ih != null) {
				// 5.a.For each invoice process the amount
				taxAmount += ih.getPayThisAmount() - ih.getTotalAmountExclVAT();
				if (ih.getEmailAddress() != null) {
					emailList.add(ih.getEmailAddress());
				}
				poList.add(ih.getPurchaseOrder());
				// 5.c. Remove the loaded invoice header from the Map
				invoices.remove(arTransaction.getInvoiceNumber());
			}
		}
		// 6 - Set email list, purchase order list and amounts - prepareEbizFormDTO
		ebizFormDTO.setEmailAddress(emailList.stream().collect(Collectors.joining(";")));

		// Purchase orders are joined with commas, while email addresses are joined with
		// semicolons.
		ebizFormDTO.setPoNum(poList.stream().collect(Collectors.joining(",")));

		// The form charges the paid amount plus the surcharge; for example 380 + 11.40 = 391.40.
		// The amount due is set to the same total.
		ebizFormDTO
				.setTotalAmount(dtoCardPaymentRequest.getPaidAmount() + dtoCardPaymentRequest.getSurcharge());
		ebizFormDTO.setAmountDue(ebizFormDTO.getTotalAmount());
		ebizFormDTO.setTaxAmount(taxAmount);
		ebizFormDTO.setPayByType(dtoCardPaymentRequest.getPayByType());
		return ebizFormDTO;
	}

	/**
	 * Loads the customer data EBiz needs and throws when there is no billing info. When the
	 * profile number is null or empty, the customer is added at EBiz and the number returned is
	 * written, encrypted, to CUSTOMERBILLINGINFO.PROFILENUMBER for this customer.
	 */
	protected Customer getCustomerForEBIZ(long customerID, ABSResourceBundle res, USAEPayWebClient wsClient)
			throws ServerArchipelException {
		// customer profile number at ebiz
		String profileNumber = null;
		Customer customer = this.pdCustomer.loadCustInfoForEbizWeb(customerID);
		if (customer.getCustomerBillingInfo() == null) {
			logger.debug("1. No customer billing info:" + customerID);
			throw new CreditCardTransactionUSAEPayWebProcessException(
					res.getString("msgCustomerDoesNotHaveACorrespondingCustomerBillingInfo"));
		}
		profileNumber = customer.getCustomerBillingInfo().getProfileNumber();
		if (profileNumber == null || profileNumber.isEmpty()) {
			// no profile so create a new one
			profileNumber = wsClient.addCustomer(customer);
			// 2 - Update profile number encrypted for customer
			try {
				// The encryption happens inside the try, so an encryption failure and a failed
				// update both produce the same message plus the cause's text.
				this.pdCustomerBillingInfo.updateColumn("CUSTOMERBILLINGINFO",
						"CUSTOMER_ID", customerID,
						"PROFILENUMBER", ABSCripto.encryptPassword(profileNumber), 1);
			} catch (Exception exc) {
				throw new CreditCardTransactionUSAEPayWebProcessException(res
						.getString("msgExceptionOccurredWhileTryingToUpdateCustomerProfileNumber") + exc.getMessage());
			}
		}
		logger.debug("1. Retrieved customer:" + customerID);
		return customer;
	}

	/**
	 * process ebiz payment request
	 */
	public DTOPaymentInfo processEBIZPayment(Customer customer, long transactionLookupKey, long webUserId)
			throws ServerArchipelException {
		// Books a payment EBiz reports for the session key. When EBiz has no payment yet, the
		// method returns null and leaves the session in place, so the caller can ask again.
		logger.debug("START_processEBIZPayment " + customer.getID() + " crt. user = " + webUserId
				+ " transactionLookupKey = " + transactionLookupKey + " at " + LocalDateTime.now());
		DTOPaymentInfo paymentInfo = null;
		ABSResourceBundle res = ABSResourceBundle.getBundle("CreditCardTransaction_Res");
		// Loaded before the try, so a failure here is not wrapped into
		// CreditCardTransactionUSAEPayWebProcessException.
		PlantCreditCardEBC plantCreditCardEBC = this.billingService
				.genericLoad(this.getCurrentPlant().getID(), PlantCreditCardEBC.class);

		try {
			// prepare ebiz
			USAEPayWebClient wsClient = new USAEPayWebClient(plantCreditCardEBC);

			// load payment request
			Timestamp fromPaymentRequestDateTime = (Timestamp) HelperService.getObjectByCode(
					"WEBPORTALPAYMENTSESSION", "STARTTIMESTAMP", 1,
					new String[] { "TRANSACTIONLOOKUPKEY" },
					new Object[] { transactionLookupKey });

			PaymentDto payment = null;

			// The stored flag is read as an object and parsed from its text; only the value 1
			// turns open-credit processing on.
			byte processOpenCredits = Byte.parseByte(HelperService.getObjectByCode("WEBPORTALPAYMENTSESSION",
					"PROCESSOPENCREDITS", 1,
					new String[] { "TRANSACTIONLOOKUPKEY" },
					new Object[] { transactionLookupKey }).toString());

			boolean shouldProcessOpenCredits = processOpenCredits == 1;
			// Search transaction
			logger.debug("5. Before searchEbizWebFormReceivedPayments" + customer.getID() + " crt. user = " + webUserId
					+ " transactionLookupKey = " + transactionLookupKey + " starting from"
					+ fromPaymentRequestDateTime);
			// Searched by customer number, session start and lookup key, matching what
			// getEbizWebFormURL put into the form.
			List<PaymentDto> paymentList = wsClient.searchEbizWebFormReceivedPayments(customer.getNumber(),
					fromPaymentRequestDateTime, transactionLookupKey);

			// A null result and an empty result are both treated as no payment yet.
			if (paymentList != null) {
				if (paymentList.isEmpty() == false) {
					logger.debug("5.a. After searchEbizWebFormReceivedPayments" + customer.getID() + " crt. user = "
							+ webUserId + " transactionLookupKey = " + transactionLookupKey + " starting from"
							+ fromPaymentRequestDateTime);
					// Only the first payment found is booked.
					payment = paymentList.get(0);
					// The lines are loaded before the session is removed, because they carry the
					// session header with its surcharge, open credits and reference.
					List<WebPortalPaymentSessLine> webPortalPaymentSessLines = this.pdWebPortalPaymentSessLine
							.loadAllForProcessPayments(transactionLookupKey);

					// Booking comes before removing the session. If booking throws, the session
					// stays and the exception is wrapped below.
					processPayment(payment, webPortalPaymentSessLines, customer, webUserId, shouldProcessOpenCredits);

					// remove payment session
					this.pdWebPortalPaymentSession.remove(transactionLookupKey);

					// processSurcharge reduces the payment's paid amount in place, so this amount
					// is net of the surcharge. Example: EBiz paid 391.40 with a surcharge of 11.40
					// gives amount 380, and the total shown is 391.40 again.
					paymentInfo = getPaymentInfoAfterPayment(payment.getPaidAmount(),
							webPortalPaymentSessLines.get(0).getWebPortalPaymentSession().getPaymentSurcharge(),
							customer, plantCreditCardEBC);

					// A reference of -1 is passed for approved mails; the approved body takes the
					// reference from the payment itself.
					sendMail(paymentInfo, -1, payment, true, webPortalPaymentSessLines, res);
				} else {
					logger.debug("5.b. After searchEbizWebFormReceivedPayments - no payment" + customer.getID()
							+ " crt. user = " + webUserId + " transactionLookupKey = " + transactionLookupKey);
				}
			}
		} catch (Exception exc) {
			throw new CreditCardTransactionUSAEPayWebProcessException(exc.getMessage());
		}

		logger.debug("END_processEBIZPayment " + customer.getID() + " crt. user = " + webUserId
				+ " transactionLookupKey = " + transactionLookupKey + " at " + LocalDateTime.now());
		return paymentInfo;
	}

	/**
	 * 
	 * @param cust
	 * @param transactionLookupKey - art ID
	 * @param transRefNum          - transaction reference number
	 * @param authAmount           - amount authorized
	 * @throws ServerArchipelException
	 */
	public DTOPaymentInfo processingPaymentDeclined(Customer cust, long transactionLookupKey, long transRefNum,
			double authAmount) throws ServerArchipelException {
		// Handles a declined form result. It reads the session lines, deletes the session and
		// mails the decline without booking anything. The lines must not be empty, because get(0)
		// is used.
		ABSResourceBundle res = ABSResourceBundle.getBundle("CreditCardTransaction_Res");
		logger.debug("PROCESSING PAYMENT DECLINED:  " + cust.getID() + " transactionLookupKey = "
				+ transactionLookupKey + " authAmount " + authAmount + " at " + LocalDateTime.now());
		// The plant settings provide the message appended to the email.
		PlantCreditCardEBC plantCreditCardEBC = this.billingService
				.genericLoad(this.getCurrentPlant().getID(), PlantCreditCardEBC.class);

		// load session data
		List<WebPortalPaymentSessLine> webPortalPaymentSessLines = this.pdWebPortalPaymentSessLine
				.loadAllForProcessPayments(transactionLookupKey);

		// remove web session
		this.pdWebPortalPaymentSession.remove(transactionLookupKey);

		// Example: authorized 391.40 with a session surcharge of 11.40 gives 380;
		// getPaymentInfoAfterPayment adds the surcharge back for the declined total.
		double paidAmount = authAmount
				- webPortalPaymentSessLines.get(0).getWebPortalPaymentSession().getPaymentSurcharge();
		// Info for payment
		DTOPaymentInfo paymentInfo = getPaymentInfoAfterPayment(paidAmount,
				webPortalPaymentSessLines.get(0).getWebPortalPaymentSession().getPaymentSurcharge(), cust,
				plantCreditCardEBC);

		// A decline mail has no PaymentDto, so the reference number is passed separately.
		sendMail(paymentInfo, transRefNum, null, false, webPortalPaymentSessLines, res);
		return paymentInfo;
	}

	/**
	 * Builds the summary that is returned to the caller and used for the mail. The total is amount
	 * plus surcharge, the address is that of the customer's invoice contact person, and the
	 * decimals come from the customer's currency.
	 */
	private DTOPaymentInfo getPaymentInfoAfterPayment(double amount, double surcharge, Customer customer,
			PlantCreditCardEBC plantCreditCardEBC) throws ServerArchipelException {
		DTOPaymentInfo dtoPaymentInfo = new DTOPaymentInfo();

		dtoPaymentInfo.setSurcharge(surcharge);
		dtoPaymentInfo.setAmount(amount);
		dtoPaymentInfo.setTotalPaidAmount(amount + surcharge);
		dtoPaymentInfo.setMessage(plantCreditCardEBC.getMessage());
		String emailAddress = this.pdContactPerson.getEmailForInvoiceContactPerson(customer.getID());
		dtoPaymentInfo.setEmailAddress(emailAddress);
		dtoPaymentInfo.setInvoiceAmountDecimals(customer.getCurrency().getInvoiceAmountDecimals());
		return dtoPaymentInfo;
	}

	/**
	 * Books one approved payment in this order: find or create the remit batch and add the payment
	 * to it, create the payment credit AR transaction and the card record, book the surcharge,
	 * apply early-payment discounts, apply open credits when requested, then apply the rest to the
	 * invoices. The lines' AR transactions are changed in memory as each step runs, so the next
	 * step sees the open amounts and flags left by the one before.
	 */
	protected void processPayment(PaymentDto payment, List<WebPortalPaymentSessLine> webPortalPaymentSessLineList,
			Customer customer, long webUserId, boolean processOpenCredits) throws ServerArchipelException {
		// DTODouble carries the batch ID and the batch's current total in number2.
		DTODouble remitBatchIdAndAmount = getRemitBatch(payment, customer);
		logger.debug("8. processPayment" + customer.getID() + " crt. user = " + webUserId
				+ " WebPortalPaymentSessLine size = " + webPortalPaymentSessLineList.size());
		// update remit batch amount
		updateRemitBatchAmount(payment, remitBatchIdAndAmount);

		// create ART, CashApplication, CCTransaction - (6+,7+,8-)
		long arTransactionTypeID = this.pdARTransactionType.getARTransactionTypeID("C", 5);

		// Sums the open differences of the lines' AR transactions as loaded, before this payment
		// changes them.
		double amountToPay = webPortalPaymentSessLineList.stream()
				.mapToDouble(line -> line.getArTransation().getAmountOpenDifference()).sum();
		// Open credits count only when the session flag was 1.
		double openCreditAmount = processOpenCredits
				? webPortalPaymentSessLineList.get(0).getWebPortalPaymentSession().getOpenCreditAmount()
				: 0.0;
		// Discounts are summed from the amounts stored on the lines when the session was created.
		double discounts = webPortalPaymentSessLineList.stream()
				.mapToDouble(WebPortalPaymentSessLine::getPaymentDiscountAmount).sum();
		// we are going to apply the paid amount to the ART transaction once all other
		// deductions
		double toBeAppliedAmount = Math
				.min(amountToPay
						+ webPortalPaymentSessLineList.get(0).getWebPortalPaymentSession().getPaymentSurcharge()
						- openCreditAmount - discounts, payment.getPaidAmount());
		// Rounded to the invoice decimals so the comparison below is not thrown off by tiny
		// floating-point differences.
		double amountToPayIncludingSurcharge = ABSNumberUtils.round(
				amountToPay + webPortalPaymentSessLineList.get(0).getWebPortalPaymentSession().getPaymentSurcharge(),
				customer.getCurrency().getInvoiceAmountDecimals());
		// The new credit stays open only when more was paid than the open total plus surcharge.
		// Example: 500 open, no surcharge and 520 paid leaves it open. Open credits are not
		// subtracted in this test.
		boolean isPaymentOpen = ABSNumberUtils.compareDoubles(amountToPayIncludingSurcharge,
				payment.getPaidAmount()) < 0;

		// create ART transaction - 6+
		long arTransactionId = createARTransaction(arTransactionTypeID, remitBatchIdAndAmount.getID(), payment,
				customer, webPortalPaymentSessLineList.get(0).getWebPortalPaymentSession().getReference(), isPaymentOpen,
				toBeAppliedAmount);

		// The remit batch total and the new credit use the gross paid amount because they run
		// before processSurcharge lowers it. Discounts and the invoice application run after it
		// and see only the net amount.
		logger.debug("8.1 amountToPay = " + amountToPay + " openCreditAmount = " + openCreditAmount + " discounts "
				+ discounts + " toBeAppliedAmount = " + toBeAppliedAmount + " isPaymentOpen = " + isPaymentOpen
				+ " arTransactionId = " + arTransactionId);

		// CC transaction - 7+
		List<Long> invoiceHeaderIDList = webPortalPaymentSessLineList.stream()
				.map(wpsl -> wpsl.getArTransation().getInvoiceHeader().getID()).distinct().collect(Collectors.toList());
		// The card record is linked to an invoice only when all lines share one invoice header;
		// otherwise -1 is passed and the header is left null.
		createCreditCardTransaction(payment, customer, arTransactionId, webUserId,
				invoiceHeaderIDList.size() == 1 ? invoiceHeaderIDList.get(0) : -1);

		// 8-. Debit for surcharge
		if (webPortalPaymentSessLineList.get(0).getWebPortalPaymentSession().getPaymentSurcharge() > 0) {
			// A surcharge of zero or less books nothing and leaves the paid amount unchanged.
			processSurcharge(customer, remitBatchIdAndAmount.getID(), payment,
					webPortalPaymentSessLineList.get(0).getWebPortalPaymentSession().getPaymentSurcharge(),
					arTransactionId);
		}

		// 9. Early payment discounts
		processEarlyPaymentDiscount(webPortalPaymentSessLineList, payment, remitBatchIdAndAmount.getID(), customer,
				processOpenCredits);

		// 10. Apply debit to credit
		// Cash application for open credits
		if (processOpenCredits) {
			// Open credits are applied before the payment, so the payment goes only to what the
			// credits do not cover.
			applyOpenCreditsWithPaymentTransactions(webPortalPaymentSessLineList, customer.getID());
		}

		// Process amount for invoices
		applyInvoicesWithPaymentTransactions(webPortalPaymentSessLineList, payment, arTransactionId);
	}

	/**
	 * Walks the lines in order and spends the net paid amount on each line's open difference until
	 * the paid amount is used up. Each portion creates a cash application from the new payment
	 * credit to the line's transaction, adds the portion to that transaction's total applied
	 * amount and to its invoice's PAIDAMOUNT, and refreshes its open flag. Example: 300 paid with
	 * lines open 200 and 150 applies 200 and then 100, and returns 300.
	 */
	private double applyInvoicesWithPaymentTransactions(List<WebPortalPaymentSessLine> webPortalPaymentSessLineList,
			PaymentDto payment, long arTransactionId) throws ServerArchipelException {
		double appliedAmount = 0;
		for (WebPortalPaymentSessLine webPortalPaymentSessLine : webPortalPaymentSessLineList) {
			// Once the applied amount reaches the paid amount, the loop runs on but applies
			// nothing more.
			if (ABSNumberUtils.compareDoubles(appliedAmount, payment.getPaidAmount()) < 0) {
				// we are going to compare the invoiceheader open amount with the difference
				// between the payment amount and what we already applied
				double openAmount = webPortalPaymentSessLine.getArTransation().getAmountOpenDifference();
				// This is the part of the payment still unspent.
				double diffAmount = payment.getPaidAmount() - appliedAmount;
				// A line is capped at what is left of the payment; otherwise it takes its whole
				// open difference.
				if (ABSNumberUtils.compareDoubles(openAmount, diffAmount) > 0) {
					openAmount = diffAmount;
				}
				logger.debug("9. applyInvoicesWithPaymentTransactions arTransactionId = " + arTransactionId
						+ " openAmount = " + openAmount + " diffAmount = " + diffAmount);
				// Lines already closed by credits or discounts have an open difference of zero or
				// less and are skipped.
				if (openAmount > 0) {
					// The new payment transaction is the credit side, and the line's invoice
					// transaction is the debit side.
					createCashApplication(new ARTransaction(arTransactionId),
							webPortalPaymentSessLine.getArTransation(), openAmount, payment.getDatePaid());
					// update totalAppliedAmount for debit
					this.pdARTransaction.updateARTransactionTotalAmount(
							webPortalPaymentSessLine.getArTransation().getID(), openAmount);
					// set the open difference after the payment
					webPortalPaymentSessLine.getArTransation().setAmountOpenDifference(
							webPortalPaymentSessLine.getArTransation().getAmountOpenDifference() - openAmount);
					// The open flag is read back from the ARTRANSACTION row after the update
					// instead of being worked out here.
					String artIsOpen = (String) HelperService.getObjectByCode(
							"ARTRANSACTION",
							"ISOPEN_YN", 1,
							new String[] { "ARTRANSACTION_ID" },
							new Object[] { webPortalPaymentSessLine.getArTransation().getID() });
					webPortalPaymentSessLine.getArTransation().setIsOpen_YN("Y".equals(artIsOpen));
					logger.debug("9.a. applyInvoicesWithPaymentTransactions arTransactionId = " + arTransactionId
							+ " isOpenYN = " + webPortalPaymentSessLine.getArTransation().isIsOpen_YN());

					// update paid amount for IH
					this.pdInvoiceHeader.updateByAddingToColumn("INVOICEHEADER",
							"INVOICEHEADER_ID",
							webPortalPaymentSessLine.getArTransation().getInvoiceHeader().getID(),
							"PAIDAMOUNT", openAmount);
					// Only amounts actually booked count toward the paid limit.
					appliedAmount += openAmount;
				} else {
					logger.debug("9.b. applyInvoicesWithPaymentTransactions arTransactionId = " + arTransactionId
							+ " openAmount <= 0");
				}
			}
		}
		return appliedAmount;
	}

	/**
	 * Records the card or eCheck result against the new payment AR transaction. It sets a fixed
	 * origin and status, the customer's default invoice business unit and the profile number from
	 * the customer's billing info.
	 */
	private void createCreditCardTransaction(PaymentDto payment, Customer customer, long arTransactionId, long webUserId,
			long invoiceHeaderId) throws ServerArchipelException {
		CreditCardTransaction creditCardTransaction = new CreditCardTransaction();
		creditCardTransaction.setBusinessUnit(customer.getDefaultInvoiceBU()); // customer's default invoice BU
		creditCardTransaction.setCreationDate(java.sql.Date.valueOf(LocalDate.now()));
		creditCardTransaction.setOrigin(7);
		// Any header ID of zero or less means no single invoice, and the header is left null.
		creditCardTransaction.setInvoiceHeader(invoiceHeaderId > 0 ? new InvoiceHeader(invoiceHeaderId) : null);
		creditCardTransaction.setArtransaction(new ARTransaction(arTransactionId));
		creditCardTransaction.setProfileNumber(customer.getCustomerBillingInfo().getProfileNumber());
		creditCardTransaction.setMerchantID(payment.getMerchantId());
		creditCardTransaction.setStatus(2);
		creditCardTransaction.setTxRefNum(payment.getRefNum());
		creditCardTransaction.setCardBrand(payment.getPaymentMethod());
		creditCardTransaction.setWebUser(new WEBUser(webUserId));
		// save transaction
		long creditCardTransactionId = this.pdCreditCardTransaction.create(creditCardTransaction);
		// retryTrace=ID
		creditCardTransaction.setRetryTrace(creditCardTransactionId);
		// After create returns the new ID, that ID is also written into the record's RETRYTRACE
		// column, so a new record traces to itself.
		this.pdCreditCardTransaction.updateColumn("CREDITCARDTRANSACTION",
				"RETRYTRACE", creditCardTransactionId, creditCardTransactionId);
		logger.debug("8.2. created credit card transaction for customer = " + customer.getID() + " arTransactionId = "
				+ arTransactionId + " creditCardTransactionId = " + creditCardTransactionId);
	}

	/**
	 * Creates the credit for the whole gross paid amount. It starts from buildARTransaction's
	 * defaults and overrides the date, amount, payment type, last four digits, remark, applied
	 * amount and open flag.
	 */
	private long createARTransaction(long artTypeID, long remitBatchId, PaymentDto payment, Customer customer,
			String remark, boolean open, double appliedAmount) throws ServerArchipelException {
		ARTransaction arTransaction = buildARTransaction(artTypeID, remitBatchId, customer);
		arTransaction.setArtransactionDate(payment.getDatePaid());
		arTransaction.setAmount(payment.getPaidAmount());
		// amount open is not set and will be the same as the totalamount
		arTransaction.setPaymenttype("eC".equals(payment.getPaymentMethod()) ? 13
				: 2);
		// The last four digits of the account identify the remittance.
		arTransaction.setRemitIdentification(payment.getLast4());
		arTransaction.setInvoiceNumber(0);
		arTransaction.setRemark(remark);
		// This applied amount comes from processPayment's capped calculation, not from the cash
		// applications created later.
		arTransaction.setTotalAppliedAmount(appliedAmount);
		// This replaces the closed default from buildARTransaction with the overpayment test.
		arTransaction.setIsOpen_YN(open);
		return this.pdARTransaction.create(arTransaction);
	}

	/**
	 * Adds the gross paid amount to the batch total last read. Example: 1000 + 391.40 = 1391.40. A
	 * newly created batch starts from 0.
	 */
	private void updateRemitBatchAmount(PaymentDto payment, DTODouble remitBatchIdAndAmount)
			throws ServerArchipelException {
		double totalAmount = remitBatchIdAndAmount.getNumber2() + payment.getPaidAmount();
		this.pdRemitBatch.updateRBTotalAmount(remitBatchIdAndAmount.getID(), totalAmount);
	}

	/**
	 * Finds the remit batch for web payments of the customer's default invoice business unit and
	 * this payment type, creating one when none exists. The batch type here is 13 for "eC" and 10
	 * otherwise, unlike the 13 or 2 set on the AR transaction.
	 */
	private DTODouble getRemitBatch(PaymentDto payment, Customer customer) throws ServerArchipelException {
		DTODouble remitBatchIdAndAmount = null;
		int paymentType = "eC".equals(payment.getPaymentMethod()) ? 13
				: 10;
		// 1.search for existing remit batch
		remitBatchIdAndAmount = this.pdRemitBatch.getRemitBatchForWebPayment(customer.getDefaultInvoiceBU().getID(),
				paymentType);
		if (remitBatchIdAndAmount == null) {
			// The business unit code is loaded onto the customer's business unit object before
			// that same object is handed to the new remit batch.
			String buCode = (String) HelperService.getObjectByCode(
					"BUSINESSUNIT",
					"CODE", 1,
					new String[] { "BUSINESSUNIT_ID" },
					new Object[] { customer.getDefaultInvoiceBU().getID() });
			// load the business unit code
			customer.getDefaultInvoiceBU().setCode(buCode);
			remitBatchIdAndAmount = createRemitBatch(customer, paymentType);
		}
		return remitBatchIdAndAmount;
	}

	/**
	 * Creates a batch dated today with the status the cache gives for "RB" "1" in the current
	 * locale and a total of 0.
	 */
	private DTODouble createRemitBatch(Customer customer, int paymentType) throws ServerArchipelException {
		RemitBatch remitBatch = new RemitBatch();
		remitBatch.setBusinessUnit(customer.getDefaultInvoiceBU());
		remitBatch.setBatchDate(java.sql.Date.valueOf(LocalDate.now()));
		long remitBatchStatusInProgress = this.appServerCache.getStatusID("RB",
				"1", this.getCurrentLocale());
		remitBatch.setStatus(new Status(remitBatchStatusInProgress));
		// payment ebiz card/echeck
		remitBatch.setPaymentType(paymentType);
		remitBatch.setTotalAmount(0);
		long remitBatchId = this.pdRemitBatch.create(remitBatch);
		// number2 is set to 0 to match the stored total, so updateRemitBatchAmount adds from zero.
		DTODouble remitBatchIdAndAmount = new DTODouble(remitBatchId);
		remitBatchIdAndAmount.setNumber2(0);
		return remitBatchIdAndAmount;
	}
	
	/**
	 * Supplies the figures shown before paying; it creates nothing. The total is the sum of each
	 * AR transaction's amount less its applied amount. For example, 250 with 100 applied and 300
	 * with nothing applied give 450. The discount, open credits and the plant's limits are added
	 * beside it.
	 */
	public DTOCardPaymentInfo getPaymentInfo(DTOCardPaymentRequest dtoCardPaymentRequest)
			throws ServerArchipelException {
		// Plant credit card options
		PlantCreditCardEBC plantCreditCardEBC = this.billingService
				.genericLoad(this.getCurrentPlant().getID(), PlantCreditCardEBC.class);
		DTOCardPaymentInfo paymentInfo = new DTOCardPaymentInfo();

		/*
		 * Get payment discount, total amount and open credit amount Discount is found
		 * on ART
		 */
		List<ARTransaction> arTransactionList = dtoCardPaymentRequest.getArTransactions();
		// The discount lookup takes the AR transaction IDs.
		List<Long> artIDList = arTransactionList.stream().map(PersistentObject::getID).collect(Collectors.toList());

		double totalAmount = arTransactionList
				.stream().mapToDouble(art -> art.getAmount() - art.getTotalAppliedAmount()).sum();
		paymentInfo.setTotalAmount(totalAmount);
		paymentInfo.setPaymentDiscount(this.pdARTransaction.getDiscountAmount(artIDList));
		// open credit amount for the customer
		paymentInfo.setOpenCredits(this.pdARTransaction.getOpenCreditAmount(dtoCardPaymentRequest.getCustomerID()));

		// min pay amount and surcharge percentage
		paymentInfo.setMinPayAmount(plantCreditCardEBC.getMinPaymentAmount());
		// Only the percentage and the cap are returned; the surcharge itself is worked out
		// elsewhere and comes back as the request's surcharge.
		paymentInfo.setSurchargePercentage(plantCreditCardEBC.getSurchargePercentage());
		// the maximum fee the customer is charged
		paymentInfo.setMaxSurchargeAmount(plantCreditCardEBC.getMaxSurchargeAmount());

		return paymentInfo;
	}

	/**
	 * Spends the customer's open credit transactions on the lines' still-open invoice transactions
	 * and returns the total applied. The session's open credit amount is only a gate: zero skips
	 * everything. The actual amounts come from the credit transactions loaded here.
	 */
	private double applyOpenCreditsWithPaymentTransactions(List<WebPortalPaymentSessLine> webPortalPaymentSessLineList,
			long customerId) throws ServerArchipelException {
		double totalAppliedAmount = 0;
		double openCreditAmount = webPortalPaymentSessLineList.get(0).getWebPortalPaymentSession()
				.getOpenCreditAmount();
		// Zero stored credit means nothing is done, even when the customer now has credits.
		if (openCreditAmount == 0) {
			return totalAppliedAmount;
		}
		// loadOpenCreditTrans
		List<ARTransaction> openCreditTransactionList = this.pdARTransaction.getOpenCreditARTransactionList(customerId);
		// Lines are served in session order, so earlier invoices use the credits first.
		for (WebPortalPaymentSessLine webPortalPaymentSessLine : webPortalPaymentSessLineList) {
			// there are still open amounts for deduction and there are still open credits
			ARTransaction wpslArtransaction = webPortalPaymentSessLine.getArTransation();
			// The limit check runs once per line, before its loop starts.
			if (wpslArtransaction.isIsOpen_YN()
					&& ABSNumberUtils.compareDoubles(totalAppliedAmount, openCreditAmount) < 0) {
				ARTransaction creditTrans;
				// Each pass uses one credit. The loop moves on to the next credit only when the
				// current one is now closed and the line is still open. Example: a line open 300
				// with credits of 100 and 250 uses 100, then 200 of the second credit, and stops
				// once the database reports the line closed.
				do {
					double wpslARTransactionOpenAmount = wpslArtransaction.getAmountOpenDifference();
					try {
						// take the first open credit transaction; stop when none is left
						Optional<ARTransaction> firstOpenCreditTransaction = openCreditTransactionList.stream()
								.filter(ARTransaction::isIsOpen_YN).findFirst();
						// With no open credit left, the whole method returns at once, including
						// for the remaining lines.
						if (firstOpenCreditTransaction.isPresent() == false) {
							return totalAppliedAmount;
						}
						creditTrans = firstOpenCreditTransaction.get();
					} catch (NoSuchElementException noEx) {
						return totalAppliedAmount;
					}
					// find the minimum amount between the two
					double appliedAmount = Math.min(wpslARTransactionOpenAmount,
							creditTrans.getAmount() - creditTrans.getTotalAppliedAmount());
					
					// A null date leaves the cash application's apply date unset.
					createCashApplication(creditTrans, wpslArtransaction, appliedAmount, null);
					// update totalAppliedAmount for debit
					this.pdARTransaction.updateARTransactionTotalAmount(wpslArtransaction.getID(), appliedAmount);
					// set amount open difference
					wpslArtransaction
							.setAmountOpenDifference(wpslArtransaction.getAmountOpenDifference() - appliedAmount);
					// Both open flags are refreshed from the database after each amount is
					// applied, and these flags drive the filter and the loop condition.
					String artIsOpen = (String) HelperService.getObjectByCode(
							"ARTRANSACTION",
							"ISOPEN_YN", 1,
							new String[] { "ARTRANSACTION_ID" },
							new Object[] { wpslArtransaction.getID() });
					wpslArtransaction.setIsOpen_YN("Y".equals(artIsOpen));
					// update paid amount for IH
					this.pdInvoiceHeader.updateByAddingToColumn(
							"INVOICEHEADER",
							"INVOICEHEADER_ID",
							wpslArtransaction.getInvoiceHeader().getID(),
							"PAIDAMOUNT",
							appliedAmount);

					// update credit transaction totalAppliedAmount data
					this.pdARTransaction.updateARTransactionTotalAmount(creditTrans.getID(), appliedAmount);
					// The in-memory total is kept in step with the database, so the next min()
					// sees what is left of this credit.
					creditTrans.setTotalAppliedAmount(creditTrans.getTotalAppliedAmount() + appliedAmount);
					artIsOpen = (String) HelperService.getObjectByCode(
							"ARTRANSACTION",
							"ISOPEN_YN", 1,
							new String[] { "ARTRANSACTION_ID" }, new Object[] { creditTrans.getID() });
					creditTrans.setIsOpen_YN("Y".equals(artIsOpen));
					// This total is what the method returns.
					totalAppliedAmount += appliedAmount;
					// we need to iterate through open credit transactions only if the ART still has
					// an open difference
				} while (creditTrans.isIsOpen_YN() == false && wpslArtransaction.isIsOpen_YN());
			}

		}
		// All lines have been visited, or returned early above when credits ran out.
		return totalAppliedAmount;
	}

	/**
	 * Links a credit and a debit transaction for the given amount, with system user 0 and a fixed
	 * origin. A null date leaves the apply date at the object's default.
	 */
	protected void createCashApplication(ARTransaction creditTrans, ARTransaction wpslArtransaction,
			double appliedAmount, Date applyDate) throws ServerArchipelException {
		CashApplication cashApplication = new CashApplication(-1);
		cashApplication.setCreditARTransaction(creditTrans);
		cashApplication.setDebitARTransaction(wpslArtransaction);
		cashApplication.setApplySystemUserID(0);
		cashApplication.setAmount(appliedAmount);
		cashApplication.setOrigin((byte) 6);
		if (applyDate != null) {
			cashApplication.setApplyDate(applyDate);
		}

		this.pdCashApplication.createInfo(cashApplication);

	}

	/**
	 * Books the surcharge as its own debit, settles it from the payment credit, and then lowers
	 * the payment's paid amount by the surcharge in place. When the "D" 4 transaction type is not
	 * found, nothing is booked and the paid amount stays gross.
	 */
	public void processSurcharge(Customer customer, long remitBatchID, PaymentDto payment, double surchargeAmount,
			long arTransactionId) throws ServerArchipelException {
		long artTypeId = this.pdARTransactionType.getARTransactionTypeID("D", 4);

		if (artTypeId > 0) {
			long artSurchargeId = createSurchargeARTransaction(customer, remitBatchID, payment, surchargeAmount,
					artTypeId);

			// The payment transaction is the credit side and the surcharge debit is the debit
			// side, so the surcharge is settled in full at once.
			createSurchargeCashApplication(payment, surchargeAmount, arTransactionId, artSurchargeId);

			// we need to subtract the amount of the debit
			payment.setPaidAmount(ABSNumberUtils.round(payment.getPaidAmount() - surchargeAmount,
					customer.getCurrency().getInvoiceAmountDecimals()));
		}
	}

	/**
	 * Builds the cash application that settles the whole surcharge debit from the payment credit,
	 * dated the payment date and marked as not unapplied.
	 */
	private void createSurchargeCashApplication(PaymentDto payment, double surchargeAmount, long arTransactionId,
			long artSurchargeId) throws ServerArchipelException {
		CashApplication cashApplication = new CashApplication(-1);
		cashApplication.setCreditARTransaction(new ARTransaction(arTransactionId));
		cashApplication.setDebitARTransaction(new ARTransaction(artSurchargeId));
		cashApplication.setApplySystemUserID(0);
		cashApplication.setAmount(surchargeAmount);
		cashApplication.setOrigin((byte) 6);
		cashApplication.setApplyDate(payment.getDatePaid());
		cashApplication.setUnapplied_YN(false);
		this.pdCashApplication.createInfo(cashApplication);
	}

	/**
	 * Creates the surcharge transaction as a debit that is fully applied from the start. It
	 * carries the payment's invoice number and its multiple-invoices text as the remark.
	 */
	private long createSurchargeARTransaction(Customer customer, long remitBatchID, PaymentDto payment,
			double surchargeAmount, long artTypeId) throws ServerArchipelException {
		ARTransaction artSurcharge = buildARTransaction(artTypeId, remitBatchID, customer);
		artSurcharge.setPaymenttype(8);
		artSurcharge.setDebitCredit("D");
		artSurcharge.setInvoiceNumber(payment.getInvoiceNumber());
		artSurcharge.setArtransactionDate(payment.getDatePaid());
		artSurcharge.setAmount(surchargeAmount);
		artSurcharge.setTotalAppliedAmount(surchargeAmount);
		artSurcharge.setRemark(payment.getMultipleInvoices());
		// After create, the new ID is written into the row's ORIGINALTRANSACTION_ID, so the
		// surcharge points to itself.
		long artSurchargeId = this.pdARTransaction.create(artSurcharge);
		// originalTransaction ID=ID
		this.pdCreditCardTransaction.updateColumn("ARTRANSACTION",
				"ORIGINALTRANSACTION_ID", artSurchargeId, artSurchargeId);
		return artSurchargeId;
	}

	/**
	 * Grants each line's early-payment discount only while a running pool covers the line. The
	 * pool starts as the net paid amount plus the session's open credits when that flag is set.
	 * Each discount becomes a credit transaction and a cash application against the line's invoice
	 * transaction, and lowers that transaction's open difference.
	 */
	private void processEarlyPaymentDiscount(List<WebPortalPaymentSessLine> webPortalPaymentSessLineList,
			PaymentDto payment, long remitBatchId, Customer customer, boolean processOpenCredits)
			throws ServerArchipelException {
		long artTypeId = this.pdARTransactionType.getARTransactionTypeID("C", 4);

		// When the "C" 4 transaction type is not found, no discount is booked.
		if (artTypeId > 0) {

			// Example: net paid 380 plus credits 120 gives a starting pool of 500.
			double appliedAmount = payment.getPaidAmount()
					+ (processOpenCredits
							? webPortalPaymentSessLineList.get(0).getWebPortalPaymentSession().getOpenCreditAmount()
							: 0);
			for (WebPortalPaymentSessLine webPortalPaymentSessLine : webPortalPaymentSessLineList) {
				// A line qualifies when it has a discount and its full amount is no more than the
				// pool plus the discount. With a pool of 500, a line of 300 with discount 6
				// qualifies because 300 ≤ 506.
				if ((webPortalPaymentSessLine.getPaymentDiscountAmount() > 0)
						&& (ABSNumberUtils.compareDoubles(webPortalPaymentSessLine.getAmount(),
								appliedAmount + webPortalPaymentSessLine.getPaymentDiscountAmount()) <= 0)) {
					// Apply the discount only is the amount is greater or equal with not discounted
					// total
					appliedAmount = ABSNumberUtils.round(appliedAmount - webPortalPaymentSessLine.getAmount(),
							customer.getCurrency().getInvoiceAmountDecimals());
					// The pool is charged the line amount less the discount. 500 − 300 + 6 = 206;
					// then a line of 210 with discount 4 passes (210 ≤ 210) and leaves round(206 −
					// 210) + 4 = 0.
					appliedAmount += webPortalPaymentSessLine.getPaymentDiscountAmount();
					// create art transaction for discount - 6+
					long arTransactionId = createDiscountARTransaction(artTypeId, remitBatchId, payment.getDatePaid(),
							webPortalPaymentSessLine, customer);

					// create cash application - 10.
					createCashApplication(new ARTransaction(arTransactionId), webPortalPaymentSessLine.getArTransation(),
							webPortalPaymentSessLine.getPaymentDiscountAmount(), payment.getDatePaid());

					// update totalAppliedAmount for invoice
					this.pdARTransaction.updateARTransactionTotalAmount(
							webPortalPaymentSessLine.getArTransation().getID(),
							webPortalPaymentSessLine.getPaymentDiscountAmount());

					// reduce the discount amount from the open difference
					webPortalPaymentSessLine.getArTransation().setAmountOpenDifference(
							webPortalPaymentSessLine.getArTransation().getAmountOpenDifference()
									- webPortalPaymentSessLine.getPaymentDiscountAmount());
					// The open flag is re-read from the database after the applied total changes.
					String artIsOpen = (String) HelperService.getObjectByCode(
							"ARTRANSACTION",
							"ISOPEN_YN", 1,
							new String[] { "ARTRANSACTION_ID" },
							new Object[] { webPortalPaymentSessLine.getArTransation().getID() });
					webPortalPaymentSessLine.getArTransation().setIsOpen_YN("Y".equals(artIsOpen));
				}
			}
		}
	}

	/**
	 * The discount transaction is a fully applied credit for the discount amount. The invoice
	 * number of the line's transaction is stored as text in the remit identification, and the
	 * invoice number field is set to 0.
	 */
	private long createDiscountARTransaction(long artTypeID, long remitBatchId, Date paidDate,
			WebPortalPaymentSessLine webPortalPaymentSessLine, Customer customer) throws ServerArchipelException {
		ARTransaction arTransaction = buildARTransaction(artTypeID, remitBatchId, customer);
		arTransaction.setArtransactionDate(paidDate);
		arTransaction.setAmount(webPortalPaymentSessLine.getPaymentDiscountAmount());
		arTransaction.setPaymenttype(9);
		// This text is the only link from the discount back to its invoice.
		arTransaction.setRemitIdentification(String.valueOf(webPortalPaymentSessLine.getArTransation().getInvoiceNumber()));
		arTransaction.setInvoiceNumber(0);
		arTransaction.setTotalAppliedAmount(webPortalPaymentSessLine.getPaymentDiscountAmount());
		return this.pdARTransaction.create(arTransaction);
	}

	/**
	 * Shared defaults for the payment, surcharge and discount transactions: credit side, closed,
	 * customer's default invoice business unit, bill-to link and currency, the given remit batch,
	 * original transaction -1 and a fixed origin. Callers override whatever differs.
	 */
	protected ARTransaction buildARTransaction(long artTypeID, long remitBatchId, Customer customer) {
		ARTransaction arTransaction = new ARTransaction();
		arTransaction.setARTransactionType(new ARTransactionType(artTypeID));
		arTransaction.setDebitCredit("C");
		arTransaction.setBusinessUnit(customer.getDefaultInvoiceBU());
		arTransaction.setBillToCustomerLinK(new CustomerLink(customer.getID()));
		arTransaction.setCurrency(customer.getCurrency());
		// set remit batch
		arTransaction.setRemitBatch(new RemitBatch(remitBatchId));
		arTransaction.setOriginalArtransaction(-1);
		arTransaction.setOrigin(13);
		arTransaction.setIsOpen_YN(false);
		return arTransaction;
	}

	/**
	 * Mails the approved or declined summary to the contact address. Nothing is sent when the
	 * address is null or empty, or when no email setting with a positive ID exists for the plant
	 * and document type 36. Any exception is only logged, so a mail problem never undoes or fails
	 * a payment already booked.
	 */
	private void sendMail(DTOPaymentInfo payment, long refNumber, PaymentDto paymentDto, boolean isTransApproved,
			List<WebPortalPaymentSessLine> webPortalPaymentSessLines, ABSResourceBundle res) {
		if ((payment.getEmailAddress() != null) && (payment.getEmailAddress().isEmpty() == false)) {
			try {

				ABSEmailUtil absEmailUtil = Main.getBean(ABSEmailUtil.class);
				EmailSetting emailSetting = absEmailUtil
						.getEmailSettingsForPlantAndDocType(this.getCurrentPlant().getID(), 36);
				if ((emailSetting != null) && (emailSetting.getID() > 0)) {
					String bodyMessage = "";
					// The symbol comes from the first line's transaction currency and is empty for
					// anything other than USD.
					String currencySymbol = getCurrencySymbol(
							webPortalPaymentSessLines.get(0).getArTransation().getCurrency().getCode());
					// approved or declined body
					if (isTransApproved) {
						// The approved body needs the PaymentDto for the reference and last four
						// digits.
						bodyMessage = buildEmailBodyForApprovedTransaction(payment, emailSetting, paymentDto,
								webPortalPaymentSessLines, currencySymbol, res);
					} else {
						// The declined body uses the reference number passed in, since no
						// PaymentDto exists.
						bodyMessage = buildEmailBodyForDeclinedTransaction(payment, refNumber, emailSetting,
								currencySymbol, res);
					}

					DTOEmail dtoEmail = new DTOEmail();

					// dtoEmail is read only after validateEmailSystemSettings has been called with
					// it, and the mail sender below is taken from it and set up with its server,
					// port, credentials and STARTTLS flag.
					absEmailUtil.validateEmailSystemSettings(ServerSessionMgr.getCurrentSession(), dtoEmail);
					MailSender mailSender = dtoEmail.getMailSender();
					mailSender.setSmtpServer(dtoEmail.getSmtpServerName());
					mailSender.setMailPort(dtoEmail.getMailPort());
					mailSender.setUserName(dtoEmail.getMailUserName());
					mailSender.setPassword(dtoEmail.getMailUserPass());
					mailSender.setUseSTARTTLS(dtoEmail.isEmailViaSecureSMTPs());
					// Recipients are taken from the contact's address string, and the sender and
					// subject from the email setting.
					mailSender.sendEmail(absEmailUtil.getEmailAddresses(payment.getEmailAddress()), null, null,
							emailSetting.getFromAccount(), emailSetting.getSubject(), bodyMessage);

				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
		}
	}

	/**
	 * Declined email
	 */
	private String buildEmailBodyForDeclinedTransaction(DTOPaymentInfo payment, long transRefNumber,
			EmailSetting emailSetting, String currencySymbol, ABSResourceBundle res) {
		// The declined body is the setting's template, the decline notice, the reference and the
		// rounded total formatted with "#.00". For example, 391.4 prints as "391.40" and 0.5 as
		// ".50", because "#" allows no integer digit.
		StringBuilder emailBody = new StringBuilder();
		emailBody.append(emailSetting.getBody() + NEW_LINE);
		emailBody.append(res.getString("msgDeclinedTransaction") + NEW_LINE + NEW_LINE);
		emailBody.append(res.getString("TransactionID") + SPACE + transRefNumber + NEW_LINE);
		emailBody.append(res.getString("TotalDeclinedAmount") + SPACE + currencySymbol
				+ new DecimalFormat("#.00").format(
						ABSNumberUtils.round(payment.getTotalPaidAmount(), payment.getInvoiceAmountDecimals()))
				+ NEW_LINE + NEW_LINE);
		// The plant's message is appended when present.
		emailBody.append(payment.getMessage() != null ? payment.getMessage() : "");

		return emailBody.toString();
	}

	/**
	 * Approved email
	 */
	private String buildEmailBodyForApprovedTransaction(DTOPaymentInfo payment, EmailSetting emailSetting,
			PaymentDto paymentDto, List<WebPortalPaymentSessLine> webPortalPaymentSessLines, String currencySymbol,
			ABSResourceBundle res) {
		// The approved body lists the transaction reference, billed amount, convenience fee,
		// total, last four digits and a date. The date is the session start formatted MM-dd-yyyy
		// in the current locale, so it is when the form was opened, not when EBiz took the
		// payment.
		StringBuilder emailBody = new StringBuilder();
		WebPortalPaymentSessLine webPortalPaymentSessLine = webPortalPaymentSessLines.get(0);
		emailBody.append(emailSetting.getBody() + NEW_LINE + NEW_LINE);
		emailBody.append(res.getString("msgTransactionApproved") + NEW_LINE + NEW_LINE);
		emailBody.append(res.getString("TransactionID") + SPACE + paymentDto.getTransRefNumber() + NEW_LINE);
		emailBody.append(res.getString("BilledAmount") + SPACE + currencySymbol
				+ ABSDateUtils.formatDoubleValue(payment.getAmount(), 6, payment.getInvoiceAmountDecimals()) + NEW_LINE);
		emailBody.append(res.getString("ConvenienceFee") + SPACE + currencySymbol
				+ ABSDateUtils.formatDoubleValue(payment.getSurcharge(), 6, payment.getInvoiceAmountDecimals())
				+ NEW_LINE);
		emailBody.append(res.getString("TotalAuthorizedAmount") + SPACE + currencySymbol
				+ ABSDateUtils.formatDoubleValue(payment.getTotalPaidAmount(), 6, payment.getInvoiceAmountDecimals())
				+ NEW_LINE);
		emailBody.append(res.getString("AccountNumber") + SPACE + paymentDto.getLast4() + NEW_LINE);
		String transactionDateFormatted = ABSStringUtils.getABSDateFormatted(this.getCurrentLocale(), "MM-dd-yyyy",
				ABSDateUtils.fromTimestampToDate(webPortalPaymentSessLine.getWebPortalPaymentSession().getStartTimestamp()));
		emailBody.append(res.getString("TransactionDate") + SPACE + transactionDateFormatted + NEW_LINE + NEW_LINE);
		emailBody.append(payment.getMessage() != null ? payment.getMessage() : "");

		return emailBody.toString();
	}

	/**
	 * Only "USD" maps to a symbol; any other code, or null, gives an empty string, so amounts show
	 * without one.
	 */
	private String getCurrencySymbol(String currencyCode) {
		if ("USD".equals(currencyCode)) {
			return "$";
		}
		return "";
	}
}
