package obvatia.bl;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;

import java.util.Locale;

/**
 * A business method object; its work runs for the session of the current thread.
 */
public interface MethodObject {

	default Plant getCurrentPlant() {
		return ServerSessionMgr.getCurrentSession().getPlant();
	}

	default Locale getCurrentLocale() {
		return ServerSessionMgr.getCurrentSession().getLocale();
	}
}
