package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The link to the customer an AR transaction is billed to.
 */
public class CustomerLink extends PersistentObject {
	public CustomerLink(long id) {
		super(id);
	}
}
