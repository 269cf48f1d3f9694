package obvatia.rest.entities;

/**
 * A system user as the REST applications see it.
 */
public class SystemUserResource {
}
