/*
 * Pairs an ID fixed at construction with a settable double; PDRemitBatch fills it with a remit
 * batch ID and total amount.
 */
package obvatia.dto;

/**
 * An ID with a number.
 */
public class DTODouble {
	private long ID;
	private double number2;

	public DTODouble(long id) {
		this.ID = id;
	}

	public long getID() {
		return ID;
	}

	public double getNumber2() {
		return number2;
	}

	public void setNumber2(double number2) {
		this.number2 = number2;
	}
}
