package obvatia.bl.contact;

/**
 * A contact as the web portal shows it.
 */
public class ContactWebDTO {
}
