/*
 * Loads invoice headers for a set of invoice numbers in one query and returns them keyed by
 * invoice number. The row mapper builds each InvoiceHeader with its amounts, mail address,
 * purchase order and currency, and puts it into the map as it goes, so the map is the result
 * rather than the list that list returns.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.customer.PDCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Persistence delegate for invoice headers.
 */
@Service
public class PDInvoiceHeader extends PersistenceDelegate<InvoiceHeader> implements IPDInvoiceHeader {

	public Map<Long, InvoiceHeader> loadInvoicesForEBiz(List<Long> invoiceNumbers) throws ServerArchipelException {
		Map<Long, InvoiceHeader> invoices = new HashMap<Long, InvoiceHeader>();
		// The numbers are bound as one SQL array for ANY(?); an empty list matches no rows and
		// gives an empty map.
		list("loadInvoicesForEBiz", "SELECT IH.INVOICEHEADER_ID, IH.INVOICENUMBER, IH.PAYTHISAMOUNT,"
				+ " IH.TOTALAMOUNTEXCLVAT, IH.EMAILADDRESS, IH.PURCHASEORDER, " + PDCustomer.CURRENCY_COLUMNS
				+ " FROM INVOICEHEADER IH LEFT JOIN CURRENCY C ON C.CURRENCY_ID = IH.CURRENCY_ID"
				+ " WHERE IH.INVOICENUMBER = ANY(?)", rs -> {
					InvoiceHeader invoice = new InvoiceHeader(rs.getLong("INVOICEHEADER_ID"));
					invoice.setPayThisAmount(rs.getDouble("PAYTHISAMOUNT"));
					invoice.setTotalAmountExclVAT(rs.getDouble("TOTALAMOUNTEXCLVAT"));
					invoice.setEmailAddress(rs.getString("EMAILADDRESS"));
					invoice.setPurchaseOrder(rs.getString("PURCHASEORDER"));
					invoice.setCurrency(PDCustomer.mapCurrency(rs));
					// The invoice number is used only as the map key and is not set on the header;
					// a number read twice keeps the last row.
					invoices.put(rs.getLong("INVOICENUMBER"), invoice);
					return invoice;
				}, (Object) invoiceNumbers.toArray(new Long[0]));
		return invoices;
	}
}
