/*
 * String constants naming the pluggable pieces of each task type: status callbacks, sharding and
 * dispatch services, dispatchers, finished callbacks, configs and call parameters. Most values
 * equal their own constant names, so they read as identifiers rather than data; the exceptions are
 * the object-factory and task-service constants and three lowercase type identifiers.
 */
package kd.wtc.wtbs.business.task.common;

/**
 * 任务相关类名常量。
 */
public interface WTCTaskClassConstant {

    /* 回调函数定义 */
    String TIE_STATUS_CALL_BACK = "TIE_STATUS_CALL_BACK";
    String CARD_MATCH_STATUS_CALL_BACK = "CARD_MATCH_STATUS_CALL_BACK";
    String SCHEDULE_STATUS_CALL_BACK = "SCHEDULE_STATUS_CALL_BACK";
    String ATTPAY_STATUS_CALL_BACK = "ATTPAY_STATUS_CALL_BACK";
    /**
     * The CALL_BACK series differs from the CALLBACK series further down, for example
     * SUP_SIGN_STATUS_CALL_BACK versus SUP_SIGN_STATUS_CALLBACK, only by an underscore, yet the
     * values are distinct strings and not interchangeable.
     */
    String SUP_SIGN_STATUS_CALL_BACK = "SUP_SIGN_STATUS_CALL_BACK";
    String SIGN_CARD_STATUS_CALL_BACK = "SIGN_CARD_STATUS_CALL_BACK";
    /* 分片服务定义 */
    String TIE_SHARDING_SERVICE = "TIE_SHARDING_SERVICE";
    /**
     * Sharding services are defined here for four categories; the sup-sign and sign-card ones are
     * declared further down.
     */
    String CARD_MATCH_SHARDING_SERVICE = "CARD_MATCH_SHARDING_SERVICE";
    String SCHEDULE_SHARDING_SERVICE = "SCHEDULE_SHARDING_SERVICE";
    String ATTPAY_SHARDING_SERVICE = "ATTPAY_SHARDING_SERVICE";
    /* 下发服务定义 */
    String TIE_DISPATCH_SERVICE = "TIE_DISPATCH_SERVICE";
    String CARD_MATCH_DISPATCH_SERVICE = "CARD_MATCH_DISPATCH_SERVICE";
    String SCHEDULE_DISPATCH_SERVICE = "SCHEDULE_DISPATCH_SERVICE";
    String ATTPAY_DISPATCH_SERVICE = "ATTPAY_DISPATCH_SERVICE";
    /* repository定义 */
    String TIE_REPOSITORY = "TIE_REPOSITORY";
    //任务请求处理器
    String TIE_TASK_DISPATCHER = "TIE_TASK_DISPATCHER";
    String CARD_MATCH_TASK_DISPATCHER = "CARD_MATCH_TASK_DISPATCHER";
    String SCHEDULE_TASK_DISPATCHER = "SCHEDULE_TASK_DISPATCHER";
    String ATTPAY_TASK_DISPATCHER = "ATTPAY_TASK_DISPATCHER";
    String SUP_SIGN_TASK_DISPATCHER = "SUP_SIGN_TASK_DISPATCHER";
    String SIGN_CARD_TASK_DISPATCHER = "SIGN_CARD_TASK_DISPATCHER";

    //任务标识类型定义
    String WTC_TASK_OBJECT_FACTORY = "WTCTaskObjectFactory";
    /**
     * Unlike the surrounding constants these values are lowercase identifiers; WTPM_CARD_MATCH is
     * "wtpm_card_match", which differs from CARD_MATCH "wtpm_match" in WTCTaskCategoryConst.
     */
    String WTTE_TIE = "wtte_tie";
    String WTPM_CARD_MATCH = "wtpm_card_match";
    String WTS_SCHEDULE = "wts_schedule";
    String WTC_TASK_SERVICE = "wtcTaskService";
    String TIE_SHARDING_CONFIG = "TIE_SHARDING_CONFIG";
    String CARD_MATCH_CONFIG = "CARD_MATCH_CONFIG";
    String SCHEDULE_SHARDING_CONFIG = "SCHEDULE_SHARDING_CONFIG";
    /**
     * App, service and method names for TIE form one triple, mirrored by the MATCH triple below.
     */
    String TIE_APP_ID = "TIE_APP_ID";
    String TIE_SERVICE_NAME = "TIE_SERVICE_NAME";
    String TIE_METHOD_NAME = "TIE_METHOD_NAME";
    String TIE_FINISHED_CALLBACK = "TIE_FINISHED_CALLBACK";

    String SCHEDULE_FINISHED_CALLBACK = "SCHEDULE_FINISHED_CALLBACK";

    String CARD_MATCH_FINISHED_CALLBACK = "CARD_MATCH_FINISHED_CALLBACK";

    /* 排卡匹配-调用参数 */
    String MATCH_APP_ID = "MATCH_APP_ID";
    String MATCH_SERVICE_NAME = "MATCH_SERVICE_NAME";
    String MATCH_METHOD_NAME = "MATCH_METHOD_NAME";

    /**
     * TIE_TASK_STATUS_CALLBACK and TIE_STATUS_CALL_BACK are separate keys with different values.
     */
    String TIE_TASK_STATUS_CALLBACK = "TIE_TASK_STATUS_CALLBACK";
    String SCHEDULE_TASK_STATUS_CALLBACK = "SCHEDULE_TASK_STATUS_CALLBACK";
    String CARD_TASK_STATUS_CALLBACK = "CARD_TASK_STATUS_CALLBACK";

    String SUP_SIGN_SHARDING_SERVICE = "SUP_SIGN_SHARDING_SERVICE";

    String SIGN_CARD_SHARDING_SERVICE = "SIGN_CARD_SHARDING_SERVICE";

    /*超时单*/
    String SUP_SIGN_DISPATCH_SERVICE = "SUP_SIGN_DISPATCH_SERVICE";
    /*缺卡单*/
    String SIGN_CARD_DISPATCH_SERVICE = "SIGN_CARD_DISPATCH_SERVICE";

    /**
     * 超时单单子任务完成状态回调。
     */
    String SUP_SIGN_FINISHED_CALLBACK = "SUP_SIGN_FINISHED_CALLBACK";
    /**
     * 缺卡单子任务完成状态回调。
     */
    String SIGN_CARD_FINISHED_CALLBACK = "SIGN_CARD_FINISHED_CALLBACK";
    /*任务生命周期变化回调*/
    String SUP_SIGN_STATUS_CALLBACK = "SUP_SIGN_STATUS_CALLBACK";
    String SIGN_CARD_STATUS_CALLBACK = "SIGN_CARD_STATUS_CALLBACK";
}
