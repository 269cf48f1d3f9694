package obvatia.bl;

import obvatia.dal.TransactionManager;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * The server's start: builds the Spring context, which creates the concrete TransactionManager
 * and every service and persistence delegate. Settings come from server.properties; a system
 * property of the same name overrides one.
 */
@Configuration
@ComponentScan("obvatia")
@PropertySource("classpath:server.properties")
public class Main {
	private static AnnotationConfigApplicationContext context;

	/**
	 * Starts the server once; a second call while it runs does nothing.
	 */
	public static synchronized void start() {
		if (context == null) {
			context = new AnnotationConfigApplicationContext(Main.class);
		}
	}

	/**
	 * Marks the server shut down, closes the database connections and the context.
	 */
	public static synchronized void stop() throws Exception {
		if (context != null) {
			try {
				TransactionManager transactionManager = context.getBean(TransactionManager.class);
				transactionManager.setServerShutDown(true);
				transactionManager.closeAllConnections();
			} finally {
				context.close();
				context = null;
			}
		}
	}

	public static <T> T getBean(Class<T> beanClass) {
		return context.getBean(beanClass);
	}
}
