package obvatia.bl;

/**
 * Base of every entity: the row's TABLE_ID.
 */
public class PersistentObject {
	protected long ID;

	public PersistentObject() {
	}

	public PersistentObject(long id) {
		this.ID = id;
	}

	public long getID() {
		return ID;
	}
}
