package obvatia.dto.billing;

/**
 * The dates of the notes of a contact.
 */
public class DTOContactNotesDates {
}
