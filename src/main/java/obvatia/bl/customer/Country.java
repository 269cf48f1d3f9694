/*
 * A country row identified by its code string; a new instance has ID 0 and a null code.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A country, by its code.
 */
public class Country extends PersistentObject {
	private String code;

	public Country() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
