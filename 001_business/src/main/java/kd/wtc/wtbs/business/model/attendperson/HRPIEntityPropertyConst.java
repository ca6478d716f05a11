/*
 * Lists, for each of several HR entities, the property names that belong to it: assignment,
 * management scope, DEPEMP, person, personal traits, contract work location, trial period, job,
 * employment and labour relation records. Each list is a String array constant, implicitly public
 * static final because it is an interface field. All nine lists start with id and boid. Every list
 * except PERSON_SELECT_FIELDS also names person, bsed and bsled.
 */
package kd.wtc.wtbs.business.model.attendperson;

/**
 * Holds only constants. Code can refer to them as HRPIEntityPropertyConst.NAME without
 * implementing the interface, and implementing classes inherit them.
 */
public interface HRPIEntityPropertyConst {

    /** 任职信息字段*/
    String[] EMPPOSORGREL_FIELDS = new String[]{
            "id",
            "boid",
            "datastatus",
            "person",
            "employee",
            "bsed",
            "bsled",
            "cmpemp",
            "isprimary",
            "company",
            "adminorg",
            "position",
            "job",
            "startdate",
            "enddate",
            "sysenddate",
            "posstatus",
            "postype",
            "depemp",
            "workplace",
            "number",
    };

    /** 管理范围字段*/
    String[] CPMEPM_FIELDS = new String[]{
            "id",
            "boid",
            "datastatus",
            "person",
            "bsed",
            "bsled",
            "employee",
            "managingscope",
            "lastworkdate",
            "isprimaryscope",
            "startdate",
            "enddate",
            "sysenddate",
    };

    /**
     * Has no javadoc. Besides the shared id, boid, person, bsed and bsled entries, it adds
     * startdate, enddate, serialno and assignno.
     */
    String[] DEPEMP_FIELDS = new String[]{
            "id",
            "boid",
            "person",
            "bsed",
            "bsled",
            "startdate",
            "enddate",
            "serialno",
            "assignno",
    };

    /**
     * The only list here without person, bsed and bsled. Instead it carries creator, createtime,
     * modifier, modifytime, number, name, headsculpture and ishrcreate.
     */
    String[] PERSON_SELECT_FIELDS = new String[]{
            "id",
            "boid",
            "creator",
            "createtime",
            "modifier",
            "modifytime",
            "number",
            "name",
            "headsculpture",
            "ishrcreate",
    };

    /** 个人特质属性字段*/
    String[] PERTSPROP_FIELDS = new String[]{
            "id",
            "boid",
            "person",
            "bsed",
            "bsled",
            "marriagestatus",
    };

    /** 合同工作地字段*/
    String[] CONTRWORKLOC_FIELDS = new String[]{
            "id",
            "boid",
            "person",
            "bsed",
            "bsled",
            "agreedlocation",
    };

    /** 试用期转正记录信息字段*/
    String[] TRIALPERIOD_FIELDS = new String[]{
            "id",
            "boid",
            "person",
            "entrydate",
            "bsed",
            "bsled",
            "preregulardate",
            "realregulardate",
    };

    /** 个人工作信息字段*/
    String[] EMPJOBREL_FIELDS = new String[]{
            "id",
            "boid",
            "person",
            "businessstatus",
            "company",
            "position",
            "jobLength",
            "bsed",
            "bsled",
            "job",
            "hrbu",
            "jobClass",
            "jobFamily",
            "jobSeq",
            "adminorg",
            "joblevel",
            "jobgrade",
            "startdate",
            "enddate",
            "sysenddate",
    };

    /** 雇佣信息字段*/
    String[] EMPLOYEE_FIELDS = new String[]{
            "id",
            "boid",
            "person",
            "enterprise",
            "bsed",
            "bsled",
            "startdate",
            "enddate",
            "sysenddate",
            "lastworkdate",
            "laborreltype",
    };

    /** 员工劳动关系*/
    String[] EMPENTREL_FIELDS = new String[]{
            "id",
            "boid",
            "person",
            "bsed",
            "bsled",
            "startdate,firststartdate",
            "laborrelstatus",
            "number",
    };
}
