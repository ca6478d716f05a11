// Stand-in for the host platform: HR entry to other applications' remote services; the call goes to
// the application's replacement class (kd.bos.service.stub.ServiceRegistry).
package kd.hr.hbp.business.servicehelper;

import kd.bos.service.stub.ServiceRegistry;

public class HRMServiceHelper {

    private HRMServiceHelper() {
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        return ServiceRegistry.invoke(appId, serviceName, methodName, params);
    }
}
