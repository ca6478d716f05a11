/*
 * Key names for task call parameters; field names are camelCase and mostly equal their values.
 */
package kd.wtc.wtbs.business.task.common;

/**
 * 调用任务时用到的参数key。
 */
public interface WTCTaskParamKeys {

    String justDoDispatch = "justDoDispatch";
    /**
     * Here the value drops the JsonStr suffix, unlike WTCTaskRequestJsonStr whose value equals its
     * name.
     */
    String WTCTaskDispatchRequestJsonStr = "WTCTaskDispatchRequest";
    String WTCTaskRequestJsonStr = "WTCTaskRequestJsonStr";
    String mainTaskId = "mainTaskId";
    String trial = "trial";
    String version = "version";
    String source = "source";
    String creatorId = "creatorId";
    String category = "category";
    String subTaskId = "subTaskId";
    String index = "index";
    String taskShardingDetailListJsonStr = "taskShardingDetailListJsonStr";
    String sharding = "sharding";
    String numOfSharding = "numOfSharding";
    String startDate = "startDate";
    String endDate = "endDate";
    /**
     * Value "wtcTaskId", distinct from mainTaskId and subTaskId.
     */
    String WTC_TASK_ID = "wtcTaskId";
}
