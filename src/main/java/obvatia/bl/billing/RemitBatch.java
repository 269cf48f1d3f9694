/*
 * Holds a batch of received payments: its business unit, batch date, status, payment type and
 * total amount. It has a no-argument constructor and one that takes the row id.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * A batch of received payments.
 */
public class RemitBatch extends PersistentObject {
	private BusinessUnit businessUnit;
	private Date batchDate;
	private Status status;
	/**
	 * An int code, like paymenttype on ARTransaction.
	 */
	private int paymentType;
	/**
	 * Stored rather than summed from the batch's ARTs, so it changes only through setTotalAmount.
	 */
	private double totalAmount;

	public RemitBatch() {
	}

	public RemitBatch(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Date getBatchDate() {
		return batchDate;
	}

	public void setBatchDate(Date batchDate) {
		this.batchDate = batchDate;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
}
