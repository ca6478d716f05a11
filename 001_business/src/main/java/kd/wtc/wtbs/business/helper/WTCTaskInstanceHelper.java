/*
 * Gives out the task object factory, and the converter, repository, dispatch service and sharding
 * service taken from it, chosen by task category. Every lookup goes through
 * getObjectFactory(String), which gets the factory from WTCAppContextHelper by the interface's
 * simple name with WTCTaskObjectFactoryImpl::new as supplier, then sets the category. The request
 * overloads for repository, dispatch and sharding also set source and trial; getConverter(request)
 * uses the category alone.
 */
package kd.wtc.wtbs.business.helper;

import kd.wtc.wtbs.business.task.WTCTaskObjectFactory;
import kd.wtc.wtbs.business.task.WTCTaskObjectFactoryImpl;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchService;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingService;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

public class WTCTaskInstanceHelper {

    /**
     * 根据request获取转换器，不设置任何参数
     */
    public static WTCTaskConverter getConverter(WTCTaskRequest request) {
        return getConverter(request.getCategory());
    }

    /**
     * 根据后台任务类型获取转换器，不设置任何参数
     */
    public static WTCTaskConverter getConverter(String category) {
        return getObjectFactory(category).getConverter();
    }

    /**
     * 根据request获取仓库
     *
     * @return 仓库
     */
    public static WTCTaskRepository getRepository(WTCTaskRequest request) {
        WTCTaskObjectFactory objectFactory = getObjectFactory(request);
        return objectFactory.getRepository();
    }

    /**
     * 根据后台任务类型获取仓库
     *
     * @param category 后台任务类型
     * @return 仓库
     */
    public static WTCTaskRepository getRepository(String category) {
        WTCTaskObjectFactory objectFactory = getObjectFactory(category);
        return objectFactory.getRepository();
    }

    /**
     * 根据request获取分发服务
     *
     * @return 分发服务
     */
    public static WTCTaskDispatchService getDispatchService(WTCTaskRequest request) {
        return getObjectFactory(request).getDispatchService();
    }

    /**
     * 根据后台任务类型获取分发服务
     *
     * @return 分发服务
     */
    public static WTCTaskDispatchService getDispatchService(String category) {
        return getObjectFactory(category).getDispatchService();
    }

    /**
     * 根据request获取拆分服务
     *
     * @return 拆分服务
     */
    public static WTCTaskShardingService getShardingService(WTCTaskRequest request) {
        return getObjectFactory(request).getShardingService();
    }

    /**
     * 根据后台任务类型获取拆分服务
     *
     * @return 拆分服务
     */
    public static WTCTaskShardingService getShardingService(String category) {
        return getObjectFactory(category).getShardingService();
    }

    /**
     * 根据request获取后台任务对象工厂
     */
    public static WTCTaskObjectFactory getObjectFactory(WTCTaskRequest request) {
        // Category is set first through the String overload, then source and trial, so components
        // must be taken from the factory only after this returns.
        WTCTaskObjectFactory wtcTaskObjectFactory = getObjectFactory(request.getCategory());
        wtcTaskObjectFactory.setTaskSource(request.getSource());
        wtcTaskObjectFactory.setTrial(request.isTrial());
        return wtcTaskObjectFactory;
    }

    /**
     * 根据后台任务类型获取后台任务对象工厂
     */
    public static WTCTaskObjectFactory getObjectFactory(String category) {
        // The category is set on the returned instance, so each call overwrites whatever category
        // that instance held.
        WTCTaskObjectFactory wtcTaskObjectFactory = (WTCTaskObjectFactory) WTCAppContextHelper.getBean(WTCTaskObjectFactory.class.getSimpleName(), WTCTaskObjectFactoryImpl::new);
        wtcTaskObjectFactory.setTaskCategory(category);
        return wtcTaskObjectFactory;
    }
}
