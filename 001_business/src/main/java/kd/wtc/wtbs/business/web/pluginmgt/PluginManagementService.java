/*
 * Shares HRBaseServiceHelper instances bound to the interface-registration and plugin-registration
 * entities. Callers use the static fields directly, because the class cannot be instantiated.
 */
package kd.wtc.wtbs.business.web.pluginmgt;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 自定义插件管理：接口注册和插件注册的数据服务
 */
public class PluginManagementService {

    /**
     * 接口注册
     */
    public static final HRBaseServiceHelper interfaceRegisterService = new HRBaseServiceHelper("wtbs_interfaceregister");

    /**
     * 插件注册
     */
    public static final HRBaseServiceHelper pluginRegisterService = new HRBaseServiceHelper("wtbs_pluginregister");

    private PluginManagementService() {
    }
}
