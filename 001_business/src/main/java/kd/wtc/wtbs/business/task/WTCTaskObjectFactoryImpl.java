/*
 * Resolves the collaborators of a task from the category string set on the instance: the
 * dispatcher, the sharding and dispatch services, the sharding config, the repository, the
 * converter, and the status-change and finish callbacks. Callers must call setTaskCategory before
 * any getter. Each getter compares the category against fixed codes, with the constant as the
 * receiver of equals, so a null category matches nothing rather than throwing. Every getter except
 * getShardingConfig returns null when no code matches. Dispatchers, services, configs and
 * callbacks are named-bean lookups through WTCAppContextHelper, while repositories and converters
 * are constructed anew on every call.
 */
package kd.wtc.wtbs.business.task;

import kd.wtc.wtbs.business.caltask.converter.BillApplyConverter;
import kd.wtc.wtbs.business.caltask.converter.TieTaskConverter;
import kd.wtc.wtbs.business.task.callback.WTCTaskStatusChangeCallBack;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverterImpl;
import kd.wtc.wtbs.business.task.converter.std.WTCTaskConverterStd;
import kd.wtc.wtbs.business.task.dispatch.TaskFinishedCallBack;
import kd.wtc.wtbs.business.task.dispatch.TaskStatusChangeCallBack;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchService;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.repository.std.AttpayTaskRepository;
import kd.wtc.wtbs.business.task.repository.std.CardMatchTaskRepository;
import kd.wtc.wtbs.business.task.repository.std.ScheduleTaskRepository;
import kd.wtc.wtbs.business.task.repository.std.SignCardTaskRepository;
import kd.wtc.wtbs.business.task.repository.std.SupSignTaskRepository;
import kd.wtc.wtbs.business.task.repository.std.TieTaskRepository;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingConfig;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingService;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

public class WTCTaskObjectFactoryImpl implements WTCTaskObjectFactory {
    private boolean trial;
    private String taskSource;
    /**
     * Drives every getter below by exact, case-sensitive comparison against the category codes. It
     * is read fresh on each call, so changing it changes what later getters return.
     */
    private String taskCategory;

    /**
     * 获得任务状态变更回调接口
     */
    @Override
    public WTCTaskStatusChangeCallBack getWTCTaskStatusChangeCallBack(){
        // Bean names here end in _STATUS_CALL_BACK, for example CARD_MATCH_STATUS_CALL_BACK for
        // wtpm_match, and are looked up with getBeanOrNull. These are a different callback type
        // and a different set of bean names from getTaskStatusChangeCallBack, which uses
        // _STATUS_CALLBACK names.
        WTCTaskStatusChangeCallBack callBack = null;
        if("wtte_tie".equals(taskCategory)){
            callBack = WTCAppContextHelper.getBeanOrNull("TIE_STATUS_CALL_BACK", WTCTaskStatusChangeCallBack.class);
        }else if ("wtpm_match".equals(taskCategory)){
            callBack = WTCAppContextHelper.getBeanOrNull("CARD_MATCH_STATUS_CALL_BACK", WTCTaskStatusChangeCallBack.class);
        }else if ("wts_roster".equals(taskCategory)){
            callBack = WTCAppContextHelper.getBeanOrNull("SCHEDULE_STATUS_CALL_BACK", WTCTaskStatusChangeCallBack.class);
        }else if ("wtis_attpay".equals(taskCategory)){
            callBack = WTCAppContextHelper.getBeanOrNull("ATTPAY_STATUS_CALL_BACK", WTCTaskStatusChangeCallBack.class);
        }else if ("wtpm_supsign".equals(taskCategory)){
            callBack = WTCAppContextHelper.getBeanOrNull("SUP_SIGN_STATUS_CALL_BACK", WTCTaskStatusChangeCallBack.class);
        }else if ("wtpm_signcard".equals(taskCategory)){
            callBack = WTCAppContextHelper.getBeanOrNull("SIGN_CARD_STATUS_CALL_BACK", WTCTaskStatusChangeCallBack.class);
        }
        return callBack;
    }

    @Override
    public WTCTaskDispatcher getTaskDispatcher() {
        // All six categories have a dispatcher bean name, looked up with getBeanOrNull. An
        // unmatched category leaves the result null, and WTCTaskServiceImpl.dispatch calls setTask
        // on it straight away.
        WTCTaskDispatcher dispatcher = null;
        if("wtte_tie".equals(taskCategory)){
            dispatcher = WTCAppContextHelper.getBeanOrNull("TIE_TASK_DISPATCHER", WTCTaskDispatcher.class);
        }else if ("wtpm_match".equals(taskCategory)){
            dispatcher = WTCAppContextHelper.getBeanOrNull("CARD_MATCH_TASK_DISPATCHER", WTCTaskDispatcher.class);
        }else if ("wts_roster".equals(taskCategory)){
            dispatcher = WTCAppContextHelper.getBeanOrNull("SCHEDULE_TASK_DISPATCHER", WTCTaskDispatcher.class);
        }else if ("wtis_attpay".equals(taskCategory)){
            dispatcher = WTCAppContextHelper.getBeanOrNull("ATTPAY_TASK_DISPATCHER", WTCTaskDispatcher.class);
        }else if ("wtpm_supsign".equals(taskCategory)){
            dispatcher = WTCAppContextHelper.getBeanOrNull("SUP_SIGN_TASK_DISPATCHER", WTCTaskDispatcher.class);
        }else if ("wtpm_signcard".equals(taskCategory)){
            dispatcher = WTCAppContextHelper.getBeanOrNull("SIGN_CARD_TASK_DISPATCHER", WTCTaskDispatcher.class);
        }
        return dispatcher;
    }

    @Override
    public WTCTaskShardingService getShardingService() {
        // These lookups use getBean instead of getBeanOrNull. An unmatched category still returns
        // null, because no lookup is made at all.
        WTCTaskShardingService wtcTaskShardingService = null;
        if("wtte_tie".equals(taskCategory)){
            wtcTaskShardingService = WTCAppContextHelper.getBean("TIE_SHARDING_SERVICE", WTCTaskShardingService.class);
        }else if ("wtpm_match".equals(taskCategory)){
            wtcTaskShardingService = WTCAppContextHelper.getBean("CARD_MATCH_SHARDING_SERVICE", WTCTaskShardingService.class);
        }else if ("wts_roster".equals(taskCategory)){
            wtcTaskShardingService = WTCAppContextHelper.getBean("SCHEDULE_SHARDING_SERVICE", WTCTaskShardingService.class);
        }else if ("wtis_attpay".equals(taskCategory)){
            wtcTaskShardingService = WTCAppContextHelper.getBean("ATTPAY_SHARDING_SERVICE", WTCTaskShardingService.class);
        }else if ("wtpm_supsign".equals(taskCategory)){
            wtcTaskShardingService = WTCAppContextHelper.getBean("SUP_SIGN_SHARDING_SERVICE", WTCTaskShardingService.class);
        }else if ("wtpm_signcard".equals(taskCategory)){
            wtcTaskShardingService = WTCAppContextHelper.getBean("SIGN_CARD_SHARDING_SERVICE", WTCTaskShardingService.class);
        }
        return wtcTaskShardingService;
    }

    @Override
    public WTCTaskDispatchService getDispatchService() {
        // Uses the same six-way mapping and getBean lookups as getShardingService, with bean names
        // ending in _DISPATCH_SERVICE.
        WTCTaskDispatchService wtcTaskDispatchService = null;
        if("wtte_tie".equals(taskCategory)){
            wtcTaskDispatchService = WTCAppContextHelper.getBean("TIE_DISPATCH_SERVICE", WTCTaskDispatchService.class);
        }else if ("wtpm_match".equals(taskCategory)){
            wtcTaskDispatchService= WTCAppContextHelper.getBean("CARD_MATCH_DISPATCH_SERVICE", WTCTaskDispatchService.class);
        }else if ("wts_roster".equals(taskCategory)){
            wtcTaskDispatchService = WTCAppContextHelper.getBean("SCHEDULE_DISPATCH_SERVICE", WTCTaskDispatchService.class);
        }else if ("wtis_attpay".equals(taskCategory)){
            wtcTaskDispatchService = WTCAppContextHelper.getBean("ATTPAY_DISPATCH_SERVICE", WTCTaskDispatchService.class);
        }else if ("wtpm_supsign".equals(taskCategory)){
            wtcTaskDispatchService = WTCAppContextHelper.getBean("SUP_SIGN_DISPATCH_SERVICE", WTCTaskDispatchService.class);
        }else if ("wtpm_signcard".equals(taskCategory)){
            wtcTaskDispatchService = WTCAppContextHelper.getBean("SIGN_CARD_DISPATCH_SERVICE", WTCTaskDispatchService.class);
        }
        return wtcTaskDispatchService;
    }

    @Override
    public WTCTaskRepository getRepository() {
        // A new repository object is built on every call, so separate calls never share one
        // repository instance.
        WTCTaskRepository wtcTaskRepository = null;
        if("wtte_tie".equals(taskCategory)){
            wtcTaskRepository = new TieTaskRepository();
        }else if ("wtpm_match".equals(taskCategory)){
            wtcTaskRepository= new CardMatchTaskRepository();
        }else if ("wts_roster".equals(taskCategory)){
            wtcTaskRepository = new ScheduleTaskRepository();
        }else if ("wtis_attpay".equals(taskCategory)){
            wtcTaskRepository = new AttpayTaskRepository();
        }else if ("wtpm_supsign".equals(taskCategory)){
            wtcTaskRepository = new SupSignTaskRepository();
        }else if ("wtpm_signcard".equals(taskCategory)){
            wtcTaskRepository = new SignCardTaskRepository();
        }
        // Only a matched category receives a converter. It comes from its own getConverter call,
        // so it is a different instance from any converter a caller fetches separately. For
        // example, wtpm_supsign yields a new SupSignTaskRepository holding a new
        // BillApplyConverter.
        if (wtcTaskRepository!=null){
            wtcTaskRepository.setWTCTaskConverter(getConverter());
        }
        return wtcTaskRepository;
    }

    @Override
    public WTCTaskConverter getConverter() {
        // Converter types are shared across categories: roster and attpay both get
        // WTCTaskConverterImpl, supsign and signcard both get BillApplyConverter, match gets
        // WTCTaskConverterStd and tie gets TieTaskConverter. Each call constructs a fresh object,
        // and an unmatched category returns null.
        WTCTaskConverter converter = null;
        if("wtte_tie".equals(taskCategory)){
            converter = new TieTaskConverter();
        }else if ("wtpm_match".equals(taskCategory)){
            converter = new WTCTaskConverterStd();
        }else if ("wts_roster".equals(taskCategory)){
            converter = new WTCTaskConverterImpl();
        }else if ("wtis_attpay".equals(taskCategory)){
            converter = new WTCTaskConverterImpl();
        }else if ("wtpm_supsign".equals(taskCategory)){
            converter = new BillApplyConverter();
        }else if ("wtpm_signcard".equals(taskCategory)){
            converter = new BillApplyConverter();
        }
        return converter;
    }

    @Override
    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    @Override
    public void setTaskSource(String taskSource) {
        this.taskSource = taskSource;
    }

    public String getTaskSource() {
        return taskSource;
    }

    public String getTaskCategory() {
        return taskCategory;
    }

    public boolean isTrial() {
        return trial;
    }

    @Override
    public void setTaskCategory(String taskCategory) {
        // Set this before any getter is used. The factory caches no components, so nothing built
        // earlier is tied to the old value.
        this.taskCategory = taskCategory;
    }

    @Override
    public WTCTaskShardingConfig getShardingConfig() {
        // Only tie and match have their own config names. Roster, attpay, supsign and signcard all
        // resolve to TIE_SHARDING_CONFIG. For unknown categories the bean name stays null before
        // getBean is called.
        String shardingConfigBeanName = null;
        if("wtte_tie".equals(taskCategory)){
            shardingConfigBeanName = "TIE_SHARDING_CONFIG";
        }else if ("wtpm_match".equals(taskCategory)){
            shardingConfigBeanName= "CARD_MATCH_CONFIG";
        }else if ("wts_roster".equals(taskCategory)){
            shardingConfigBeanName = "TIE_SHARDING_CONFIG";
        }else if ("wtis_attpay".equals(taskCategory)){
            shardingConfigBeanName = "TIE_SHARDING_CONFIG";
        }else if ("wtpm_supsign".equals(taskCategory)){
            shardingConfigBeanName = "TIE_SHARDING_CONFIG";
        }else if ("wtpm_signcard".equals(taskCategory)){
            shardingConfigBeanName = "TIE_SHARDING_CONFIG";
        }
        // Unlike the other getters, this one always reaches a bean lookup, so its result for an
        // unmatched category depends on how getBean treats the name it is given.
        return WTCAppContextHelper.getBean(shardingConfigBeanName, WTCTaskShardingConfig.class);
    }

    @Override
    public TaskFinishedCallBack getTaskFinishedCallBack() {

        // Only five categories are mapped here. wtis_attpay has no branch, so an attpay task gets
        // null, exactly as an unknown category does.
        TaskFinishedCallBack taskFinishedCallBack = null;
        if("wtte_tie".equals(taskCategory)){
            taskFinishedCallBack = WTCAppContextHelper.getBeanOrNull("TIE_FINISHED_CALLBACK", TaskFinishedCallBack.class);
        }else if ("wtpm_match".equals(taskCategory)){
            taskFinishedCallBack= WTCAppContextHelper.getBeanOrNull("CARD_MATCH_FINISHED_CALLBACK", TaskFinishedCallBack.class);
        }else if ("wts_roster".equals(taskCategory)){
            taskFinishedCallBack = WTCAppContextHelper.getBeanOrNull("SCHEDULE_FINISHED_CALLBACK", TaskFinishedCallBack.class);
        }else if ("wtpm_supsign".equals(taskCategory)){
            taskFinishedCallBack = WTCAppContextHelper.getBeanOrNull("SUP_SIGN_FINISHED_CALLBACK", TaskFinishedCallBack.class);
        }else if ("wtpm_signcard".equals(taskCategory)){
            taskFinishedCallBack = WTCAppContextHelper.getBeanOrNull("SIGN_CARD_FINISHED_CALLBACK", TaskFinishedCallBack.class);
        }
        return taskFinishedCallBack;
    }

    @Override
    public TaskStatusChangeCallBack getTaskStatusChangeCallBack() {
        // Five categories are mapped here, again without wtis_attpay. wtpm_match resolves to
        // CARD_TASK_STATUS_CALLBACK rather than a name with the CARD_MATCH prefix used by its
        // other lookups.
        TaskStatusChangeCallBack taskStatusChangeCallBack = null;
        if("wtte_tie".equals(taskCategory)){
            taskStatusChangeCallBack = WTCAppContextHelper.getBeanOrNull("TIE_TASK_STATUS_CALLBACK", TaskStatusChangeCallBack.class);
        }else if ("wtpm_match".equals(taskCategory)){
            taskStatusChangeCallBack= WTCAppContextHelper.getBeanOrNull("CARD_TASK_STATUS_CALLBACK", TaskStatusChangeCallBack.class);
        }else if ("wts_roster".equals(taskCategory)){
            taskStatusChangeCallBack = WTCAppContextHelper.getBeanOrNull("SCHEDULE_TASK_STATUS_CALLBACK", TaskStatusChangeCallBack.class);
        }else if ("wtpm_supsign".equals(taskCategory)){
            taskStatusChangeCallBack = WTCAppContextHelper.getBeanOrNull("SUP_SIGN_STATUS_CALLBACK", TaskStatusChangeCallBack.class);
        }else if ("wtpm_signcard".equals(taskCategory)){
            taskStatusChangeCallBack = WTCAppContextHelper.getBeanOrNull("SIGN_CARD_STATUS_CALLBACK", TaskStatusChangeCallBack.class);
        }
        return taskStatusChangeCallBack;
    }
}
