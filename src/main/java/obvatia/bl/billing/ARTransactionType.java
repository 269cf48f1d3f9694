package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A type of AR transaction.
 */
public class ARTransactionType extends PersistentObject {
	public ARTransactionType(long id) {
		super(id);
	}
}
