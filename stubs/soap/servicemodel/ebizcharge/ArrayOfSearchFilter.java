package soap.servicemodel.ebizcharge;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment gateway's SOAP type: a plain bean with the members this project calls.
 * A list of search filters.
 */
public class ArrayOfSearchFilter {
	private final List<SearchFilter> searchFilter = new ArrayList<SearchFilter>();

	public List<SearchFilter> getSearchFilter() {
		return searchFilter;
	}
}
