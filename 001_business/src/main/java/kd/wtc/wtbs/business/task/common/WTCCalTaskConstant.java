/*
 * String constants for calculation tasks, layered on WTCTaskConstant so one reference reaches both
 * the shared task keys and the calculation-specific ones.
 */
package kd.wtc.wtbs.business.task.common;

/**
 * Inheriting WTCTaskConstant means a name such as ID resolves here too; redeclaring one would
 * shadow the inherited value.
 */
public interface WTCCalTaskConstant extends WTCTaskConstant  {
    String CAL_STAR_TDATE = "calstartdate";
    String CAL_END_DATE = "calenddate";
    /**
     * Counters come in parallel total, run, succeed, failed and not-run sets, one set for
     * attendance files and one for persons.
     */
    String TOTAL_ATT_FILE = "totalattfile";
    String RUN_ATT_FILE = "runattfile";
    String SUCCEED_ATT_FILE = "succeedattfile";
    String FAILED_ATT_FILE = "failedattfile";
    String NOT_RUN_ATT_FILE = "notrunattfile";
    String TOTAL_ATT_PERSON = "totalattperson";
    String RUN_ATT_PERSON = "runattperson";
    String SUCCEED_ATT_PERSON = "succeedattperson";
    String FAILED_ATT_PERSON = "failedattperson";
    String NOT_RUN_ATT_PERSON = "notrunattperson";
    String ATT_FILE_ID = "attFileId";
    String ATT_FILE_BO_ID = "attFileBoId";
    String ATT_PERSON_ID = "attPersonId";
    String DEP_EMP_JOB_ID = "depEmpJobId";
    String ATT_TAG_ID = "attTagId";
    String SAVE_STEP = "saveStep";
    String PLAN_ID = "planId";


    /**
     * These two values differ from the inherited TASK_STATUS string and from each other, so none
     * can stand in for another.
     */
    String CAL_TASK_STATUS = "calstatus";
    String MATCH_TASK_STATUS = "matchstatus";

    String POSITION = "position";

    String JOB = "job";
    String CMP_EMP = "cmpEmp";

    String MANAGING_SCOPE = "managingScopeId";

    String COMPANY = "company";

    String ADMIN_ORG = "adminorg";

    String AGREED_WORKPLACE = "agreedWorkplace";
    String ORG = "org";
    String AFFILIATE_ADMIN_ORG = "affiliateAdminOrg";

    String EMP_GROUP = "empGroup";

    String DEPENDENCY = "dependency";

    String DEPENDENCY_TYPE = "dependencyType";

    String WORKPLACE = "workplace";
}
