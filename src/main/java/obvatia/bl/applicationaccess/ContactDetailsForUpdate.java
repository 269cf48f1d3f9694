package obvatia.bl.applicationaccess;

/**
 * The details of a contact that an automatic update changes.
 */
public class ContactDetailsForUpdate {
}
