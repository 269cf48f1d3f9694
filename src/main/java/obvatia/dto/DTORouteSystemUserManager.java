package obvatia.dto;

/**
 * The manager of a route.
 */
public class DTORouteSystemUserManager {
}
