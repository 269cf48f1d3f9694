package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;
import java.util.Map;

/**
 * Persistence delegate for invoice headers.
 */
public interface IPDInvoiceHeader extends IPersistenceDelegate<InvoiceHeader> {

	/**
	 * The invoice headers with the given invoice numbers, by number, in a map the caller may change.
	 */
	public Map<Long, InvoiceHeader> loadInvoicesForEBiz(List<Long> invoiceNumbers) throws ServerArchipelException;
}
