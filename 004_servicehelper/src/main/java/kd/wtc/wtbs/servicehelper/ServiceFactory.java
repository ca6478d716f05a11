/*
 * Turns a service interface into a shared singleton implementation by looking up the interface's
 * simple name in a fixed table of class names and asking TypesContainer for that class's instance.
 */
package kd.wtc.wtbs.servicehelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

public class ServiceFactory {
    /**
     * mservice中的服务：接口简单名到实现类名的映射
     */
    private static Map<String, String> serviceMap = new HashMap<>();

    static {
        serviceMap.put("IHRPIPersonServiceWrapper", "kd.wtc.wtbs.mservice.HRPIPersonServiceWrapper");
        serviceMap.put("IWTCHisSynDataStatusService", "kd.wtc.wtbs.mservice.hismodel.WTCHisSynDataStatusService");
    }

    public static <T> T getService(Class<T> clazz) {
        // Only the simple name is used, so interfaces with the same name in different packages
        // resolve to the same entry.
        return (T) getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // An unregistered name throws with a localized message naming it.
        if (className == null) {
            throw new RuntimeException(String.format(Locale.ROOT,
                    ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "wtc-wtbs-servicehelper", new Object[0]), serviceName));

        }
        // 使用getOrRegisterSingletonInstance获取服务的单例对象
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
