package obvatia.exceptions;

/**
 * An error of a card payment through the payment gateway's hosted form.
 */
public class CreditCardTransactionUSAEPayWebProcessException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public CreditCardTransactionUSAEPayWebProcessException(String message) {
		super(message);
	}

	public CreditCardTransactionUSAEPayWebProcessException(String message, String detail) {
		super(message, detail);
	}
}
