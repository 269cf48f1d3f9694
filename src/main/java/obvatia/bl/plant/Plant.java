/*
 * A plant known only by its row id, which the constructor sets.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A plant.
 */
public class Plant extends PersistentObject {
	public Plant(long id) {
		super(id);
	}
}
