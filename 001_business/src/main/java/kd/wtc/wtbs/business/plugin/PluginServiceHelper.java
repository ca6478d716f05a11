/*
 * Loads plugin implementations by reflection from a class path that is looked up by plugin ID.
 * getPluginObject asks getPluginPathById for the class path, then hands it to getObject to
 * instantiate and type-check it. Class paths are kept in a shared distributed cache under the key
 * interface name + "_" + plugin ID, so only a cache miss reaches the plugin registration query.
 * The methods are static; the single instance from getInstance holds no state.
 */
package kd.wtc.wtbs.business.plugin;

import dm.jdbc.util.StringUtil;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.web.pluginmgt.PluginManagementService;

/**
 * 功能介绍: 插件获取类
 */

public class PluginServiceHelper {
    private PluginServiceHelper() {
    }

    private static PluginServiceHelper pluginServiceHelper = new PluginServiceHelper();

    public static PluginServiceHelper getInstance() {
        return pluginServiceHelper;
    }


    private static final Log logger = LogFactory.getLog(PluginServiceHelper.class);
    /**
     * 缓存结果，缓存插件类名与插件ID对应的类路径
     */
    private static final DistributeSessionlessCache CACHE = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();

    /**
     * Calls the no-arg constructor of classPath and returns it only if it is an instance of
     * classType. A type mismatch, a missing class, an inaccessible class or a failed instantiation
     * each return null after logging. Exceptions thrown by the constructor itself are not caught
     * here.
     */
    public static <T> T getObject(Class<T> classType, String classPath) {
        try {
            Class newClass = Class.forName(classPath);
            Object obj = newClass.newInstance();
            if (classType.isInstance(obj)) {
                return (T) obj;
            }
            logger.info("{} is not implements {}", classPath, classType.getName());
        } catch (ClassNotFoundException e) {
            logger.error("ClassNotFound : {}", classPath);
        } catch (IllegalAccessException e) {
            logger.error("ClassNotPublic : {}", classPath);
        } catch (InstantiationException e) {
            logger.error("Class Can't newInstance : {}", classPath);
        }
        return null;
    }

    /**
     * The interface name forms part of the cache key, so the same plugin ID looked up for two
     * different interfaces is cached as two entries.
     */
    public static <T> T getPluginObject(Class<T> classType, Long pluginId) {
        String classPath = PluginServiceHelper.getPluginPathById(classType.getName(), pluginId);
        return getObject(classType, classPath);
    }

    public static String getPluginPathById(String className, Long pluginId) {
        // Example: classType com.a.IFoo with pluginId 42 uses the key "com.a.IFoo_42".
        String classPath = (String) CACHE.get(className + "_" + pluginId);
        if (StringUtil.isEmpty(classPath)) {
            QFilter qf = new QFilter("id", "=", pluginId);
            DynamicObject pluginObj = PluginManagementService.pluginRegisterService.queryOne(qf);
            classPath = pluginObj.getString("classpath");
            // Only non-empty paths are cached, so a plugin with an empty classpath is queried
            // again on every call and the empty value is returned.
            if (StringUtil.isNotEmpty(classPath)) {
                PluginServiceHelper.CACHE.put(className + "_" + pluginId, classPath);
            }
        }
        return classPath;
    }


}
