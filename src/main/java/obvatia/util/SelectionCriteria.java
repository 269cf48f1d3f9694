package obvatia.util;

/**
 * The criteria a list is selected by.
 */
public class SelectionCriteria {
}
