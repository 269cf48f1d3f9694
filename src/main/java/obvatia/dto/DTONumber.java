/*
 * Holds a settable name and long number; the card payment example prints the form from
 * getEbizWebFormURL as the name and its lookup key as the number.
 */
package obvatia.dto;

/**
 * A name with a number.
 */
public class DTONumber {
	private String name;
	private long number;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}
}
