/*
 * Loads the customer data the web payment code uses and shares currency mapping with other
 * delegates. CURRENCY_COLUMNS lists the currency columns of a CURRENCY table joined as C, and
 * mapCurrency turns them into a Currency, so any query that selects those columns can call it.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for customers.
 */
@Service
public class PDCustomer extends PersistenceDelegate<Customer> implements IPDCustomer {
	/**
	 * The columns mapCurrency reads, of CURRENCY joined as C.
	 */
	public static final String CURRENCY_COLUMNS = "C.CURRENCY_ID, C.CODE AS CURRENCY_CODE, C.INVOICEAMOUNTDECIMALS";

	/**
	 * Columns are read by label, so the query must use the aliases in CURRENCY_COLUMNS; when a
	 * LEFT JOIN finds no currency, JDBC's getLong and getInt give 0 and getString null, so the
	 * Currency gets ID 0.
	 */
	public static Currency mapCurrency(ResultSet rs) throws SQLException {
		Currency currency = new Currency(rs.getLong("CURRENCY_ID"));
		currency.setCode(rs.getString("CURRENCY_CODE"));
		currency.setInvoiceAmountDecimals(rs.getInt("INVOICEAMOUNTDECIMALS"));
		return currency;
	}

	public Customer loadCustInfoForEbizWeb(long customerID) throws ServerArchipelException {
		// COALESCE makes the customer its own debtor when DEBTOR_ID is null, e.g. customer 42
		// without a debtor gets debtor 42.
		return first("loadCustInfoForEbizWeb", "SELECT CU.CUSTOMER_ID, CU.NUMBER, CU.LEGALNAME,"
				+ " COALESCE(CU.DEBTOR_ID, CU.CUSTOMER_ID) AS DEBTOR_ID, CU.DEFAULTINVOICEBU_ID,"
				+ " B.CUSTOMERBILLINGINFO_ID, B.PROFILENUMBER, " + CURRENCY_COLUMNS + " FROM CUSTOMER CU"
				+ " LEFT JOIN CUSTOMERBILLINGINFO B ON B.CUSTOMER_ID = CU.CUSTOMER_ID"
				+ " LEFT JOIN CURRENCY C ON C.CURRENCY_ID = CU.CURRENCY_ID WHERE CU.CUSTOMER_ID = ?", rs -> {
					Customer customer = new Customer(rs.getLong("CUSTOMER_ID"));
					customer.setNumber(rs.getLong("NUMBER"));
					customer.setLegalName(rs.getString("LEGALNAME"));
					customer.setDebtor(new Customer(rs.getLong("DEBTOR_ID")));
					// A null DEFAULTINVOICEBU_ID reads as 0, giving a BusinessUnit with ID 0.
					customer.setDefaultInvoiceBU(new BusinessUnit(rs.getLong("DEFAULTINVOICEBU_ID")));
					customer.setCurrency(mapCurrency(rs));
					// The billing info ID is tested with getObject because getLong would turn the
					// LEFT JOIN's null into 0; with no billing row the customer's billing info
					// stays unset.
					if (rs.getObject("CUSTOMERBILLINGINFO_ID") != null) {
						CustomerBillingInfo billingInfo = new CustomerBillingInfo();
						billingInfo.setProfileNumber(rs.getString("PROFILENUMBER"));
						customer.setCustomerBillingInfo(billingInfo);
					}
					return customer;
				}, customerID);
	}
}
