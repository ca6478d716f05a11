// Stand-in for the host platform: finds an application's remote service entry. The DispatchService it
// gives calls the replacement classes of kd.bos.service.stub.ServiceRegistry for that application.
package kd.bos.service.lookup;

import kd.bos.service.DispatchService;
import kd.bos.service.stub.ServiceRegistry;

public class ServiceLookup {

    private ServiceLookup() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T lookup(Class<T> type, String appId) {
        if (type != DispatchService.class) {
            throw new IllegalArgumentException("no service of type " + type.getName());
        }
        DispatchService service = (factory, serviceName, methodName, args) ->
                ServiceRegistry.invoke(appId, serviceName, methodName, args);
        return (T) service;
    }
}
