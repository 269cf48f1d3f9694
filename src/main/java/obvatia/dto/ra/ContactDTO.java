package obvatia.dto.ra;

/**
 * A contact for the route application.
 */
public class ContactDTO {
}
