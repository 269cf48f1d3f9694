package obvatia.bl.session;

import obvatia.bl.HelperService;
import obvatia.exceptions.ServerArchipelException;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * Reference data that the server reads once and keeps.
 */
@Service
public class AppServerCache {
	private final Map<String, Long> statusIDs = new ConcurrentHashMap<String, Long>();

	/**
	 * The STATUS_ID of the status with the given entity and code; 0 when there is none. The
	 * locale does not change the ID.
	 */
	public long getStatusID(String entity, String code, Locale locale) throws ServerArchipelException {
		String key = entity + "/" + code;
		Long statusID = statusIDs.get(key);
		if (statusID == null) {
			Object value = HelperService.getObjectByCode("STATUS", "STATUS_ID", 1,
					new String[] { "ENTITY", "CODE" }, new Object[] { entity, code });
			if (value == null) {
				return 0;
			}
			statusID = ((Number) value).longValue();
			statusIDs.put(key, statusID);
		}
		return statusID;
	}
}
