/*
 * Finds, at run time, the Spring bean that implements IPersistenceDelegate for an entity class and
 * forwards load or create to it. One service therefore serves every PersistentObject subclass that
 * has a matching delegate bean.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.ResolvableType;
import org.springframework.stereotype.Service;

/**
 * Generic loads and creates: each is handed on to the persistence delegate of the object's class.
 */
@Service
public class BillingService {
	@Autowired
	private ApplicationContext applicationContext;

	@SuppressWarnings("unchecked")
	private <T extends PersistentObject> IPersistenceDelegate<T> getPersistenceDelegate(Class<T> objectClass) {
		return (IPersistenceDelegate<T>) applicationContext
				.getBeanProvider(ResolvableType.forClassWithGenerics(IPersistenceDelegate.class, objectClass))
				.getObject();
	}

	public <T extends PersistentObject> T genericLoad(long id, Class<T> objectClass) throws ServerArchipelException {
		return getPersistenceDelegate(objectClass).load(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends PersistentObject> long genericCreate(T object) throws ServerArchipelException {
		// Uses the object's runtime class, so a subclass instance goes to the subclass's delegate;
		// a null object throws NullPointerException.
		return getPersistenceDelegate((Class<T>) object.getClass()).create(object);
	}
}
