package obvatia.dal.billing;

import obvatia.bl.billing.CreditCardTransaction;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence delegate for card transactions.
 */
public interface IPDCreditCardTransaction extends IPersistenceDelegate<CreditCardTransaction> {
}
