package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A status of an entity (STATUS).
 */
public class Status extends PersistentObject {
	public Status(long id) {
		super(id);
	}
}
