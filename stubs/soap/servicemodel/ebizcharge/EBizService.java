package soap.servicemodel.ebizcharge;

import java.net.URL;

/**
 * Stand-in for the payment gateway's SOAP service class. There is no gateway to reach: every port
 * it hands out is the one in-memory gateway of this JVM, and the WSDL location is not read.
 */
public class EBizService {

	public EBizService(URL wsdlLocation) {
	}

	public IeBizService getEBizService() {
		return InMemoryEBizService.INSTANCE;
	}
}
