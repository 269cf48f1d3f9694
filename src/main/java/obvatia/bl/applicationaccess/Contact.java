package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A contact with a customer or person.
 */
public class Contact extends PersistentObject {
}
