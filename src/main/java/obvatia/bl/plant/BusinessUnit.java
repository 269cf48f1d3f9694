/*
 * Keeps the row id and a code that can be set after construction.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A business unit.
 */
public class BusinessUnit extends PersistentObject {
	private String code;

	public BusinessUnit(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}
}
