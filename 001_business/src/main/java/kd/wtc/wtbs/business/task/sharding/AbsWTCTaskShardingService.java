/*
 * Base for task sharding services: a subclass supplies the sharding config, and this class turns a
 * task-detail map into a group key and into a typed sharding detail. getShardingKeys reads the
 * configured key names and joins the matching values from one detail map, so rows with equal
 * values end up with equal keys. shardingDetail copies a fixed set of map entries into a
 * WTCTaskCalShardingDetail, converting each to a long.
 */
package kd.wtc.wtbs.business.task.sharding;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.task.sharding.std.WTCTaskCalShardingDetail;
import kd.wtc.wtbs.common.lang.WTCException;

public abstract class AbsWTCTaskShardingService implements WTCTaskShardingService {

    /**
     * 获取分片配置
     */
    protected abstract WTCTaskShardingConfig getCalTaskSharingConfig();

    /**
     * Each value goes through stringToLong, so a missing or empty entry becomes 0 and non-numeric
     * text throws NumberFormatException; several map keys ("position", "job", "company" and so on)
     * differ from the setter names.
     */
    protected WTCTaskCalShardingDetail shardingDetail(Map<String, Object> taskDetails) {
        WTCTaskCalShardingDetail shardingDetail = new WTCTaskCalShardingDetail();
        shardingDetail.setAttFileBoId(stringToLong(taskDetails.get("attFileBoId")));
        shardingDetail.setAttPersonId(stringToLong(taskDetails.get("attPersonId")));
        shardingDetail.setAttFileId(stringToLong(taskDetails.get("attFileId")));
        shardingDetail.setDepEmpJobId(stringToLong(taskDetails.get("depEmpJobId")));
        shardingDetail.setAttTagId(stringToLong(taskDetails.get("attTagId")));
        shardingDetail.setPositionId(stringToLong(taskDetails.get("position")));
        shardingDetail.setJobId(stringToLong(taskDetails.get("job")));
        shardingDetail.setManagingScopeId(stringToLong(taskDetails.get("managingScopeId")));
        shardingDetail.setCompanyId(stringToLong(taskDetails.get("company")));
        shardingDetail.setAdminOrgId(stringToLong(taskDetails.get("adminorg")));
        shardingDetail.setAgreedWorkplaceId(stringToLong(taskDetails.get("agreedWorkplace")));
        shardingDetail.setOrgId(stringToLong(taskDetails.get("org")));
        shardingDetail.setAffiliateAdminOrgId(stringToLong(taskDetails.get("affiliateAdminOrg")));
        shardingDetail.setEmpGroupId(stringToLong(taskDetails.get("empGroup")));
        shardingDetail.setDependencyId(stringToLong(taskDetails.get("dependency")));
        shardingDetail.setDependencyTypeId(stringToLong(taskDetails.get("dependencyType")));
        shardingDetail.setWorkplaceId(stringToLong(taskDetails.get("workplace")));
        return shardingDetail;
    }

    /**
     * 获取分片keys
     */
    public Object getShardingKeys(Map<String, Object> shareParam) {
        // The config is resolved again on every call, which means once per detail row when this
        // method is used as a grouping function.
        WTCTaskShardingConfig sharingConfig = getCalTaskSharingConfig();
        List<String> shardingKeys = sharingConfig.getShardingKeys();
        // A null or empty key list is rejected before any value is read.
        if (CollectionUtils.isEmpty(shardingKeys)) {
            throw new WTCException(ResManager.loadKDString("未配置分片的key", "AbsWTCTaskShardingService_0", "wtc-wtbs-business", new Object[0]));
        }
        // Values are appended in configured key order; with the default list ["attPersonId"] the
        // key is just that person id as text.
        StringBuilder sb = new StringBuilder();
        for (String shardingKey : shardingKeys) {
            sb.append(shareParam.get(shardingKey));
        }
        // This check fires only when every configured value renders as empty text.
        if (HRStringUtils.isEmpty(sb.toString())) {
            throw new WTCException(ResManager.loadKDString("分配的key和传入参数不匹配", "AbsWTCTaskShardingService_1", "wtc-wtbs-business", new Object[0]));
        }
        return sb.toString();
    }

    /**
     * Accepts any object by its toString form: Long 42 and "42" both give 42, and null or empty
     * text gives 0.
     */
    private long stringToLong(Object param) {
        if (null == param || StringUtils.isEmpty(param.toString())) {
            return 0;
        }
        return Long.parseLong(param.toString());
    }
}
