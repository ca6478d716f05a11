/*
 * Base set of task field-name strings, inherited by WTCCalTaskConstant; values are mostly
 * lowercase, while the sharding-related ones at the end use camelCase.
 */
package kd.wtc.wtbs.business.task.common;

public interface WTCTaskConstant {
    String ID = "id";
    String NAME = "name";
    String NUMBER = "number";
    /* 上级任务 */
    String TASK_ID = "taskid";
    String VERSION = "version";
    String SOURCE = "source";
    String CATEGORY = "category";
    String  HAS_SUB_TASK = "hassubtask";
    String START_DATE = "startdate";
    String END_DATE = "enddate";
    String TASK_STATUS = "taskstatus";
    String TIME_COST = "timecost";
    String TASK_DESC = "taskdesc";
    String TOTAL_SUB_TASK = "totalsubtask";
    String FINISHED_SUB_TASK = "finishedsubtask";
    String REFRESH_TIME = "refreshtime";
    String PROGRESS = "progress";
    String CREATOR = "creator";
    /**
     * CREATOR with ".id" appended; keep the two in step if CREATOR's value changes.
     */
    String CREATOR_DOT_ID = "creator.id";
    String CREATE_TIME = "createtime";

    String SHARDING_KEYS = "shardingKeys";
    String SHARDING_LIMIT = "shardingLimit";
    /*排卡匹配分片数*/
    String MATCH_SHARDING_LIMIT = "matchShardingLimit";

    String ENABLE_SHARDING_THREADHOLD = "enableShardingThreadHold";

}
