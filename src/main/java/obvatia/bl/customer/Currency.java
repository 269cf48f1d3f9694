package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A currency and the number of decimals its invoice amounts have.
 */
public class Currency extends PersistentObject {
	private String code;
	private int invoiceAmountDecimals;

	public Currency(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getInvoiceAmountDecimals() {
		return invoiceAmountDecimals;
	}

	public void setInvoiceAmountDecimals(int invoiceAmountDecimals) {
		this.invoiceAmountDecimals = invoiceAmountDecimals;
	}
}
