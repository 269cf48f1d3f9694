/*
 * Reads and writes ARTRANSACTION rows through the base class's one-transaction-per-call helpers.
 * Loads and the open-credit list share one SELECT with currency columns and one row mapper, while
 * the sums and the applied-amount update are done in SQL, each as a single statement.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.customer.PDCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for AR transactions.
 */
@Service
public class PDARTransaction extends PersistenceDelegate<ARTransaction> implements IPDARTransaction {
	/**
	 * The columns mapARTransaction reads, of ARTRANSACTION joined as A and CURRENCY as C.
	 */
	static final String ART_COLUMNS = "A.ARTRANSACTION_ID, A.AMOUNT AS ART_AMOUNT, A.TOTALAPPLIEDAMOUNT,"
			+ " A.AMOUNT - A.TOTALAPPLIEDAMOUNT AS OPENDIFFERENCE, A.ISOPEN_YN, A.INVOICENUMBER, A.INVOICEHEADER_ID, "
			+ PDCustomer.CURRENCY_COLUMNS;
	/**
	 * LEFT JOIN keeps ARTs without a currency; their currency columns come back null.
	 */
	private static final String SELECT_ART = "SELECT " + ART_COLUMNS
			+ " FROM ARTRANSACTION A LEFT JOIN CURRENCY C ON C.CURRENCY_ID = A.CURRENCY_ID";
	/**
	 * Unqualified columns, so the same clause serves the plain ARTRANSACTION sum and SELECT_ART.
	 */
	private static final String OPEN_CREDITS = " WHERE BILLTOCUSTOMERLINK_ID = ? AND DEBITCREDIT = 'C' AND ISOPEN_YN = 'Y'";

	static ARTransaction mapARTransaction(ResultSet rs) throws SQLException {
		ARTransaction art = new ARTransaction(rs.getLong("ARTRANSACTION_ID"));
		art.setAmount(rs.getDouble("ART_AMOUNT"));
		art.setTotalAppliedAmount(rs.getDouble("TOTALAPPLIEDAMOUNT"));
		art.setAmountOpenDifference(rs.getDouble("OPENDIFFERENCE"));
		// Only an exact Y counts as open; null reads as not open.
		art.setIsOpen_YN("Y".equals(rs.getString("ISOPEN_YN")));
		art.setInvoiceNumber(rs.getLong("INVOICENUMBER"));
		// A null INVOICEHEADER_ID reads as 0 through getLong, giving an InvoiceHeader with ID 0.
		art.setInvoiceHeader(new InvoiceHeader(rs.getLong("INVOICEHEADER_ID")));
		art.setCurrency(PDCustomer.mapCurrency(rs));
		return art;
	}

	@Override
	public ARTransaction load(long id) throws ServerArchipelException {
		return first("load", SELECT_ART + " WHERE A.ARTRANSACTION_ID = ?", PDARTransaction::mapARTransaction, id);
	}

	@Override
	public long create(ARTransaction art) throws ServerArchipelException {
		// A missing reference goes in as NULL through id(), the open flag as Y or N, and the new
		// key comes back from RETURNING.
		return insert("create", "INSERT INTO ARTRANSACTION (ARTRANSACTIONTYPE_ID, DEBITCREDIT, BUSINESSUNIT_ID,"
				+ " BILLTOCUSTOMERLINK_ID, CURRENCY_ID, REMITBATCH_ID, INVOICEHEADER_ID, ORIGINALTRANSACTION_ID, ORIGIN,"
				+ " ISOPEN_YN, ARTRANSACTIONDATE, AMOUNT, TOTALAPPLIEDAMOUNT, PAYMENTTYPE, REMITIDENTIFICATION,"
				+ " INVOICENUMBER, REMARK) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING ARTRANSACTION_ID",
				id(art.getARTransactionType()), art.getDebitCredit(), id(art.getBusinessUnit()),
				id(art.getBillToCustomerLink()), id(art.getCurrency()), id(art.getRemitBatch()),
				id(art.getInvoiceHeader()), art.getOriginalArtransaction(), art.getOrigin(),
				art.isIsOpen_YN() ? "Y" : "N", art.getArtransactionDate(), art.getAmount(),
				art.getTotalAppliedAmount(), art.getPaymenttype(), art.getRemitIdentification(),
				art.getInvoiceNumber(), art.getRemark());
	}

	public double getOpenCreditAmount(long customerID) throws ServerArchipelException {
		// An aggregate always yields one row and COALESCE turns an empty sum into 0, so first
		// never returns null; credits of 100 with 30 applied and 40 with none applied give 110.
		return first("getOpenCreditAmount", "SELECT COALESCE(SUM(AMOUNT - TOTALAPPLIEDAMOUNT), 0) FROM ARTRANSACTION"
				+ OPEN_CREDITS, rs -> rs.getDouble(1), customerID);
	}

	public List<ARTransaction> getOpenCreditARTransactionList(long customerID) throws ServerArchipelException {
		// The ID breaks ties, so ARTs of the same date come in a fixed order.
		return list("getOpenCreditARTransactionList", SELECT_ART + OPEN_CREDITS
				+ " ORDER BY A.ARTRANSACTIONDATE, A.ARTRANSACTION_ID", PDARTransaction::mapARTransaction, customerID);
	}

	public double getDiscountAmountART(long arTransactionID) throws ServerArchipelException {
		return getDiscountAmount(List.of(arTransactionID));
	}

	public double getDiscountAmount(List<Long> arTransactionIDs) throws ServerArchipelException {
		// The cast passes the Long[] as one parameter instead of spreading it over the varargs; an
		// empty list sums to 0, and an ID listed twice counts once, since ANY matches each row
		// once.
		return first("getDiscountAmount", "SELECT COALESCE(SUM(DISCOUNTAMOUNT), 0) FROM ARTRANSACTION"
				+ " WHERE ARTRANSACTION_ID = ANY(?)", rs -> rs.getDouble(1), (Object) arTransactionIDs.toArray(new Long[0]));
	}

	public void updateARTransactionTotalAmount(long arTransactionID, double amount) throws ServerArchipelException {
		// Every right-hand side reads the old row, so the CASE subtracts amount again and amount
		// is bound twice: with amount 100 and 30 applied, adding 70 leaves 0 and closes the ART,
		// adding 50 leaves 20 and keeps it open.
		update("updateARTransactionTotalAmount", "UPDATE ARTRANSACTION SET TOTALAPPLIEDAMOUNT = TOTALAPPLIEDAMOUNT + ?,"
				+ " ISOPEN_YN = CASE WHEN AMOUNT - TOTALAPPLIEDAMOUNT - ? > 0 THEN 'Y' ELSE 'N' END"
				+ " WHERE ARTRANSACTION_ID = ?", amount, amount, arTransactionID);
	}
}
