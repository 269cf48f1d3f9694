package obvatia.dto.applicationaccess.abswebportal;

/**
 * A language of the web portal.
 */
public class WebLanguagesDTO {
}
