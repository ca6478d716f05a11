/*
 * Field-name strings for task detail rows; ID and TASK_ID repeat the values of the same names in
 * WTCTaskConstant.
 */
package kd.wtc.wtbs.business.task.common;

public interface WTCTaskDetailConstant {
    String ID = "id";
    /* 上级任务 */
    String TASK_ID = "taskid";
    String SUB_TASK_ID = "subtaskid";
    String ATT_PERSON = "attperson";
    /**
     * Each *_DOT_ID constant is its base value with ".id" appended, so changing a base value means
     * changing its pair too.
     */
    String ATT_PERSON_DOT_ID = "attperson.id";
    String ATT_FILE = "attfile";
    String ATT_FILE_DOT_ID = "attfile.id";
    String ATT_FILE_BO_ID = "attfileboid";
    String ATT_PERSON_JOB = "attpersonjob";
    String ATT_PERSON_JOB_DOT_ID = "attpersonjob.id";
    String ATT_TAG = "atttag";
    String ATT_TAG_DOT_ID = "atttag.id";
    String REAL_CAL_START_DATE = "realcalstartdate";
    String REAL_CAL_END_DATE = "realcalenddate";
    String TASK_DETAIL_STATE = "taskdetailstate";
    String EX_CODE = "excode";
    String EX_INFO = "exinfo";

    String KEY_AGREEDLOCATION = "agreedlocation";
    String KEY_POSITION_ID = "position.id";
    String KEY_JOB_ID = "job.id";
    String KEY_MANAGINGSCOPE_ID = "managingscope.id";
    String KEY_COMPANY_ID = "company.id";
    String KEY_ADMINORG_ID = "adminorg.id";
    /**
     * KEY_AGREEDWORKPLACE_ID is built on "agreedlocation", the KEY_AGREEDLOCATION value, not on
     * "workplace".
     */
    String KEY_AGREEDWORKPLACE_ID = "agreedlocation.id";
    String KEY_STR_WORKPLACE_ID = "workplace.id";
}
