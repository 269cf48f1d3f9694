/*
 * Holds a card payment record: the business unit, the invoice header and AR transaction it books
 * against, the web user who paid, the gateway profile number and merchant id, a status code, the
 * reference number, the card brand and a retry trace. Only a no-argument constructor exists, so ID
 * stays 0 and each field keeps its default until it is set.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * A card transaction booked for a received payment.
 */
public class CreditCardTransaction extends PersistentObject {
	private BusinessUnit businessUnit;
	private Date creationDate;
	/**
	 * An int here, while CashApplication keeps its origin as a byte, so a value copied across must
	 * fit in a byte.
	 */
	private int origin;
	private InvoiceHeader invoiceHeader;
	private ARTransaction artransaction;
	/**
	 * A plain String; no encryption or decryption happens in this class.
	 */
	private String profileNumber;
	private String merchantID;
	/**
	 * A bare int status code; this class defines none of its values.
	 */
	private int status;
	private String txRefNum;
	private String cardBrand;
	private WEBUser webUser;
	private long retryTrace;

	public CreditCardTransaction() {
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public ARTransaction getArtransaction() {
		return artransaction;
	}

	public void setArtransaction(ARTransaction artransaction) {
		this.artransaction = artransaction;
	}

	public String getProfileNumber() {
		return profileNumber;
	}

	public void setProfileNumber(String profileNumber) {
		this.profileNumber = profileNumber;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTxRefNum() {
		return txRefNum;
	}

	public void setTxRefNum(String txRefNum) {
		this.txRefNum = txRefNum;
	}

	public String getCardBrand() {
		return cardBrand;
	}

	public void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	public WEBUser getWebUser() {
		return webUser;
	}

	public void setWebUser(WEBUser webUser) {
		this.webUser = webUser;
	}

	public long getRetryTrace() {
		return retryTrace;
	}

	public void setRetryTrace(long retryTrace) {
		this.retryTrace = retryTrace;
	}
}
