package obvatia.example;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.BillingService;
import obvatia.bl.billing.DTOCardPaymentInfo;
import obvatia.bl.billing.DTOCardPaymentRequest;
import obvatia.bl.billing.DTOPaymentInfo;
import obvatia.bl.billing.ProcessCreditCardTransactionUSAEPayWeb;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Does the web portal's part: starts the server, runs one card-payment job for the plant given,
 * prints what came back and stops the server. Commands joined by "+" run one after the other in
 * the same run; the gateway stand-in keeps its forms in this JVM only, so the form and the payment
 * of one card payment are run together.
 * 
 * <pre>
 * info &lt;plantID&gt; &lt;customerID&gt; &lt;artID&gt;...
 * form &lt;plantID&gt; &lt;customerID&gt; &lt;webUserID&gt; &lt;webUserName&gt; &lt;paidAmount&gt; &lt;surcharge&gt; &lt;processOpenCredits 0|1&gt; &lt;payByType&gt; &lt;artID&gt;...
 * pay &lt;plantID&gt; &lt;customerID&gt; &lt;lookupKey&gt; &lt;webUserID&gt;
 * declined &lt;plantID&gt; &lt;customerID&gt; &lt;lookupKey&gt; &lt;transRefNum&gt; &lt;authAmount&gt;
 * </pre>
 */
public class CardPaymentExample {

	public static void main(String[] args) throws Exception {
		int exitCode = 0;
		Main.start();
		try {
			List<String> command = new ArrayList<String>();
			for (int i = 0; i < args.length; i++) {
				if (!"+".equals(args[i])) {
					command.add(args[i]);
				}
				if ("+".equals(args[i]) || i == args.length - 1) {
					String[] commandArgs = command.toArray(new String[0]);
					ServerSessionMgr.setCurrentSession(new Session(new SysUserProfile(0, true),
							new Plant(Long.parseLong(commandArgs[1])), Locale.US));
					run(commandArgs, Main.getBean(ProcessCreditCardTransactionUSAEPayWeb.class));
					command.clear();
				}
			}
		} catch (ServerArchipelException exc) {
			System.out.println(exc.getMessage());
			exitCode = 1;
		} finally {
			Main.stop();
		}
		if (exitCode != 0) {
			System.exit(exitCode);
		}
	}

	private static void run(String[] args, ProcessCreditCardTransactionUSAEPayWeb service)
			throws ServerArchipelException {
		long customerID = Long.parseLong(args[2]);
		switch (args[0]) {
		case "info":
			DTOCardPaymentInfo info = service.getPaymentInfo(request(customerID, args, 3));
			System.out.println("total " + info.getTotalAmount() + ", payment discount " + info.getPaymentDiscount()
					+ ", open credits " + info.getOpenCredits() + ", minimum payment " + info.getMinPayAmount()
					+ ", surcharge " + info.getSurchargePercentage() + "% up to " + info.getMaxSurchargeAmount());
			break;
		case "form":
			DTOCardPaymentRequest request = request(customerID, args, 9);
			request.setWebUserID(Long.parseLong(args[3]));
			request.setWebUserName(args[4]);
			request.setPaidAmount(Double.parseDouble(args[5]));
			request.setSurcharge(Double.parseDouble(args[6]));
			request.setProcessOpenCredits(Byte.parseByte(args[7]));
			request.setPayByType(args[8]);
			request.setWebPortalAppContextPath("http://localhost/portal");
			DTONumber form = service.getEbizWebFormURL(request);
			System.out.println("form " + form.getName() + ", lookup key " + form.getNumber());
			break;
		case "pay":
			print(service.processEBIZPayment(customer(customerID), Long.parseLong(args[3]), Long.parseLong(args[4])));
			break;
		case "declined":
			print(service.processingPaymentDeclined(customer(customerID), Long.parseLong(args[3]),
					Long.parseLong(args[4]), Double.parseDouble(args[5])));
			break;
		default:
			throw new IllegalArgumentException("Unknown command " + args[0]);
		}
	}

	/**
	 * A request for the customer with the ARTs whose IDs are the arguments from firstArtIndex on.
	 */
	private static DTOCardPaymentRequest request(long customerID, String[] args, int firstArtIndex)
			throws ServerArchipelException {
		BillingService billingService = Main.getBean(BillingService.class);
		List<ARTransaction> arTransactions = new ArrayList<ARTransaction>();
		for (int i = firstArtIndex; i < args.length; i++) {
			arTransactions.add(billingService.genericLoad(Long.parseLong(args[i]), ARTransaction.class));
		}
		DTOCardPaymentRequest request = new DTOCardPaymentRequest();
		request.setCustomerID(customerID);
		request.setArTransactions(arTransactions);
		return request;
	}

	private static Customer customer(long customerID) throws ServerArchipelException {
		return Main.getBean(IPDCustomer.class).loadCustInfoForEbizWeb(customerID);
	}

	private static void print(DTOPaymentInfo info) {
		System.out.println(info == null ? "no payment received"
				: "amount " + info.getAmount() + ", surcharge " + info.getSurcharge() + ", total "
						+ info.getTotalPaidAmount() + ", mail to " + info.getEmailAddress() + ", " + info.getMessage());
	}
}
