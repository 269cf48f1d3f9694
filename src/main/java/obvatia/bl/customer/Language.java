package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A language of the application.
 */
public class Language extends PersistentObject {
}
