package obvatia.ws.usaepay.web.adapter;

import obvatia.ws.usaepay.web.domain.PaymentDto;

import java.sql.Date;

import soap.servicemodel.ebizcharge.Payment;

/**
 * Makes a payment DTO of the gateway's payment. The reference number is the transaction's
 * reference too. Of a comma-separated invoice number list the first is the invoice number, and
 * the whole list is kept as multiple invoices.
 */
public class PaymentAdapter {

	public PaymentDto convert(Payment payment) {
		PaymentDto dto = new PaymentDto();
		dto.setPaidAmount(Double.parseDouble(payment.getPaidAmount()));
		dto.setDatePaid(Date.valueOf(payment.getDatePaid()));
		dto.setMerchantId(payment.getMerchantId());
		dto.setRefNum(payment.getRefNum());
		dto.setTransRefNumber(payment.getRefNum());
		dto.setPaymentMethod(payment.getPaymentMethod());
		dto.setLast4(payment.getLast4());
		String invoiceNumbers = payment.getInvoiceNumber();
		if (invoiceNumbers != null && !invoiceNumbers.isEmpty()) {
			dto.setInvoiceNumber(Long.parseLong(invoiceNumbers.split(",")[0].trim()));
			dto.setMultipleInvoices(invoiceNumbers);
		}
		return dto;
	}
}
