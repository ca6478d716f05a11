// Stand-in for the host platform: remote service entry of an application (ServiceLookup gives one).
package kd.bos.service;

public interface DispatchService {

    /**
     * Calls the method of the application's service; factory names the service factory (unused here).
     */
    Object invoke(String factory, String serviceName, String methodName, Object... args);
}
