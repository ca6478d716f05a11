// Stand-in for the host platform: calls a remote service of another application by name. Here the
// call goes to the application's replacement class (kd.bos.service.stub.ServiceRegistry).
package kd.bos.servicehelper;

import kd.bos.service.stub.ServiceRegistry;

public class DispatchServiceHelper {

    private DispatchServiceHelper() {
    }

    /**
     * cloudId is ignored in this stub, while the platform uses it, with appId and serviceName, to
     * find the service it calls.
     */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        return ServiceRegistry.invoke(appId, serviceName, methodName, params);
    }
}
