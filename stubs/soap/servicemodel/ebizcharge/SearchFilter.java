package soap.servicemodel.ebizcharge;

/**
 * Stand-in for the payment gateway's SOAP type: a plain bean with the members this project calls.
 * One condition of a search: field name, operator ("eq") and value.
 */
public class SearchFilter {
	private String fieldName;
	private String comparisonOperator;
	private String fieldValue;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getComparisonOperator() {
		return comparisonOperator;
	}

	public void setComparisonOperator(String comparisonOperator) {
		this.comparisonOperator = comparisonOperator;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
}
