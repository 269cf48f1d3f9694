/*
 * Copies a form DTO field by field onto a new gateway form. The two long ids become decimal
 * strings, and the other fifteen values pass through unchanged and unchecked.
 */
package obvatia.ws.usaepay.web.adapter;

import obvatia.ws.usaepay.web.domain.EbizWebFormDto;

import soap.servicemodel.ebizcharge.EbizWebForm;

/**
 * Makes the gateway's hosted form of the form DTO.
 */
public class EbizWebFormAdapter {

	public EbizWebForm convert(EbizWebFormDto dto) {
		EbizWebForm form = new EbizWebForm();
		// A long becomes its decimal text, e.g. 990001 gives "990001"; a DTO whose id was never
		// set gives "0", the primitive default.
		form.setCustomerId(String.valueOf(dto.getCustomerId()));
		form.setCustFullName(dto.getCustFullName());
		form.setCountryCode(dto.getCountryCode());
		form.setClerk(dto.getClerk());
		form.setDescription(dto.getDescription());
		form.setCurrencyCode(dto.getCurrencyCode());
		form.setInvoiceNumber(dto.getInvoiceNumber());
		form.setEmailAddress(dto.getEmailAddress());
		form.setPoNum(dto.getPoNum());
		form.setTotalAmount(dto.getTotalAmount());
		form.setAmountDue(dto.getAmountDue());
		form.setTaxAmount(dto.getTaxAmount());
		form.setPayByType(dto.getPayByType());
		// The lookup key is sent as text too; received payments are later searched by this same
		// number.
		form.setTransactionLookupKey(String.valueOf(dto.getTransactionLookupKey()));
		form.setApprovedURL(dto.getApprovedURL());
		form.setDeclinedURL(dto.getDeclinedURL());
		form.setErrorURL(dto.getErrorURL());
		return form;
	}
}
