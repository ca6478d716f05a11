/*
 * Flattens attendance-file data into a map of authorization fields with fixed keys. The source is
 * either a DynamicObject loaded with the dotted property paths defined as constants, or an
 * AttFileAuth model. ATT_FILE_SHARD_TASK_PROPERTY joins all 17 paths into one select string, so a
 * query using it returns every property that getAuthFieldByAttFileDyn reads. The batch methods map
 * each element in input order. The DynamicObject variant always writes all 17 keys. The model
 * variant leaves out agreedWorkplace and workplace when those references are null.
 */
package kd.wtc.wtbs.business.auth;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuth;

/**
 * 权限工具类
 *
 */
public class HRAuthUtil {

    /**
     * Expected size for the hash map; 18 covers the 17 keys written without a resize.
     */
    private static final Integer MAP_SIZE = 18;

    // 考勤档案字段：
    public static final String ATT_FILE_ID = "id";

    /**
     * The business-object id, stored under attFileBoId alongside the row id stored under
     * attFileId.
     */
    public static final String ATT_FILE_BO_ID = "boid";

    // 考勤档案关联字段
    public static final String ATT_PERSON_ID = "attperson.id";

    public static final String ATT_TAG_ID = "atttag.id";

    /**
     * The id of the employee assignment record itself; position, job, company and adminorg are
     * read through the same empposorgrel reference.
     */
    public static final String DEP_EMP_JOB_ID = "empposorgrel.id";

    public static final String POSITION = "empposorgrel.position.id";

    public static final String JOB = "empposorgrel.job.id";

    /**
     * Managing scope is reached through cmpemp rather than empposorgrel.
     */
    public static final String MANAGING_SCOPE = "cmpemp.managingscope.id";

    public static final String COMPANY = "empposorgrel.company.id";

    public static final String ADMIN_ORG = "empposorgrel.adminorg.id";

    /**
     * Reached through the attendance person, unlike WORKPLACE, which sits directly on the file.
     */
    public static final String AGREED_WORKPLACE = "attperson.agreedlocation.id";

    // 考勤档案字段

    public static final String ORG = "org.id";

    public static final String AFFILIATE_ADMIN_ORG = "affiliateadminorg.id";

    public static final String EMP_GROUP = "empgroup.id";

    public static final String DEPENDENCY = "dependency.id";

    public static final String DEPENDENCY_TYPE = "dependencytype.id";

    public static final String WORKPLACE = "workplace.id";

    // 考勤档案相关表查询条件，分片任务 属性过滤
    public static final String ATT_FILE_SHARD_TASK_PROPERTY = String.join(",",
            ATT_FILE_ID, ATT_FILE_BO_ID, ATT_PERSON_ID, ATT_TAG_ID, DEP_EMP_JOB_ID, POSITION, JOB, MANAGING_SCOPE, COMPANY,
            ADMIN_ORG, AGREED_WORKPLACE, ORG, AFFILIATE_ADMIN_ORG, EMP_GROUP, DEPENDENCY, DEPENDENCY_TYPE, WORKPLACE);


    /**
     * 批量考勤档案对象获取权限字段（map）
     *
     * @param attFileList 考勤档案对象
     */
    public static List<Map<String, Object>> getAuthFieldByAttFileDynBatch(List<DynamicObject> attFileList) {
        // Produces one map per DynamicObject, in the same order as attFileList.
        return attFileList.stream().map(HRAuthUtil::getAuthFieldByAttFileDyn).collect(Collectors.toList());
    }

    /**
     * 单个考勤档案对象获取权限字段（map）
     *
     * @param attFileDyn 考勤档案对象
     */
    public static Map<String, Object> getAuthFieldByAttFileDyn(DynamicObject attFileDyn) {
        // Each key reads its value with getLong on the matching dotted path, so the DynamicObject
        // must have been loaded with those paths, for example via ATT_FILE_SHARD_TASK_PROPERTY.
        Map<String, Object> param = Maps.newHashMapWithExpectedSize(MAP_SIZE);
        param.put("attFileId", attFileDyn.getLong(ATT_FILE_ID));
        param.put("attFileBoId", attFileDyn.getLong(ATT_FILE_BO_ID));
        param.put("attPersonId", attFileDyn.getLong(ATT_PERSON_ID));
        param.put("attTagId", attFileDyn.getLong(ATT_TAG_ID));
        param.put("depEmpJobId", attFileDyn.getLong(DEP_EMP_JOB_ID));
        param.put("position", attFileDyn.getLong(POSITION));
        param.put("job", attFileDyn.getLong(JOB));
        param.put("managingScopeId", attFileDyn.getLong(MANAGING_SCOPE));
        param.put("company", attFileDyn.getLong(COMPANY));
        param.put("adminorg", attFileDyn.getLong(ADMIN_ORG));
        param.put("agreedWorkplace", attFileDyn.getLong(AGREED_WORKPLACE));
        param.put("org", attFileDyn.getLong(ORG));
        param.put("affiliateAdminOrg", attFileDyn.getLong(AFFILIATE_ADMIN_ORG));
        param.put("empGroup", attFileDyn.getLong(EMP_GROUP));
        param.put("dependency", attFileDyn.getLong(DEPENDENCY));
        param.put("dependencyType", attFileDyn.getLong(DEPENDENCY_TYPE));
        param.put("workplace", attFileDyn.getLong(WORKPLACE));
        return param;
    }

    /**
     * 单个考勤档案实体获取关键字段（map）
     *
     * @param attFile 考勤档案实体
     */
    public static Map<String, Object> getAuthFieldByAttFile(AttFileAuth attFile) {
        Map<String, Object> param = Maps.newHashMapWithExpectedSize(MAP_SIZE);
        // attFileId is filled from getVid here, where the DynamicObject variant uses the "id"
        // path.
        param.put("attFileId", attFile.getAttFile().getVid());
        param.put("attFileBoId", attFile.getAttFile().getBoid());
        param.put("attPersonId", attFile.getAttPerson().getBoid());
        param.put("attTagId", attFile.getAttFile().getAttTag().getBoid());
        param.put("depEmpJobId", attFile.getAssign().getBoid());
        param.put("position", attFile.getAssign().getPosition().getBoid());
        param.put("job", attFile.getAssign().getJob().getBoid());
        // getManageScope on the cmpEmp part supplies managingScopeId, mirroring the
        // cmpemp.managingscope path.
        param.put("managingScopeId", attFile.getCmpEmp().getManageScope().getBoid());
        param.put("company", attFile.getAssign().getCompany().getBoid());
        param.put("adminorg", attFile.getAssign().getAdminOrg().getBoid());
        // agreedWorkplace takes getId rather than getBoid, and the key is absent when no agreed
        // location is set.
        if (null != attFile.getAttPerson().getAgreedLocation()) {
            param.put("agreedWorkplace", attFile.getAttPerson().getAgreedLocation().getId());
        }
        // The org, affiliate org, group and dependency references are dereferenced directly, so
        // they must be present on the file.
        param.put("org", attFile.getAttFile().getOrg().getBoid());
        param.put("affiliateAdminOrg", attFile.getAttFile().getAffiliateAdminOrg().getBoid());
        param.put("empGroup", attFile.getAttFile().getEmpGroup().getBoid());
        param.put("dependency", attFile.getAttFile().getDependency().getBoid());
        param.put("dependencyType", attFile.getAttFile().getDependencyType().getBoid());
        // workplace is written only when the file has a workplace, so consumers must allow the key
        // to be missing.
        if (null != attFile.getAttFile().getWorkPlace()) {
            param.put("workplace", attFile.getAttFile().getWorkPlace().getBoid());
        }
        return param;
    }

    /**
     * 批量考勤档案实体获取关键字段（map）
     *
     * @param attFileAuthList 实体类集合，DTO转换为map
     * @return map
     */
    @Deprecated
    public static List<Map<String, Object>> getAuthFieldByAttFileBatch(List<AttFileAuth> attFileAuthList) {
        // Applies getAuthFieldByAttFile to each element, keeping the list order.
        return attFileAuthList.stream().map(HRAuthUtil::getAuthFieldByAttFile).collect(Collectors.toList());
    }
}
