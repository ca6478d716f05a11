/*
 * Thin wrappers over the platform's DispatchServiceHelper that route a call to a named method of a
 * named service in a given cloud and app. The two shortcut methods fix the cloud, or the cloud and
 * app, and forward everything to invokeBizService, returning the remote result unchanged as a
 * plain Object for the caller to cast.
 */
package kd.wtc.wtbs.business.servicehelper;

import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 微服务调用
 */
public class WTCServiceHelper {

    /**
     * 调用指定云、应用下的微服务
     */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        return DispatchServiceHelper.invokeBizService(cloudId, appId, serviceName, methodName, params);
    }

    /**
     * 调用HR基础平台（hrmp 云）的微服务
     */
    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object... params) {
        return invokeBizService("hrmp", appId, serviceName, methodName, params);
    }

    /**
     * 调用考勤管理（wtc 云 wtpm 应用）的微服务
     */
    public static Object invokeWtcWtpmBizService(String serviceName, String methodName, Object... params) {
        return invokeBizService("wtc", "wtpm", serviceName, methodName, params);
    }
}
