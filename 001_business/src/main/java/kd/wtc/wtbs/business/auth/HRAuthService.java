/*
 * Turns attendance files into authorization DTOs and wraps the remote data-permission calls made
 * through the "hrcs" dispatch service. Files are queried by id with a select list that aliases
 * related fields to flat names. Each row is serialized to a map and bound into AuthFieldDTO by
 * fastjson. setAuthField then copies those values onto any DynamicObject property with the same
 * key. The data-rule methods call IHRCSDataPermissionService by method name and log inputs and
 * result; getDataRule also ANDs in an org "in" filter built from the user's permitted orgs. The
 * shared instance comes from WTCAppContextHelper, with the constructor passed as the supplier.
 */
package kd.wtc.wtbs.business.auth;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;
import kd.bos.entity.AppMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.service.DispatchService;
import kd.bos.service.lookup.ServiceLookup;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 * @Description HR授权服务
 */
public class HRAuthService {

    private static final Log LOGGER = LogFactory.getLog(HRAuthService.class);
    /**
     * A single dispatcher bound to "hrcs", held per instance; getDataRule, matchDataRule and
     * getDataRuleForBdProp all invoke the remote service through it.
     */
    private final DispatchService service = ServiceLookup.lookup(DispatchService.class, "hrcs");

    /**
     * HRAuthService 单例实例
     */
    private static final HRAuthService INSTANCE = WTCAppContextHelper.getBean(HRAuthService.class, HRAuthService::new);

    /**
     * 获取HRAuthService的实例
     * @return HRAuthService的实例
     */
    public static HRAuthService getInstance() {
        return INSTANCE;
    }

    /**
     * Serializes every property, not only DB-backed ones, and includes default values, so unset
     * fields still produce keys. These keys must match AuthFieldDTO field names for the binding in
     * getAuthField to fill them.
     */
    private Map<String, Object> convertDynamicObjectToMap(DynamicObject dataEntity) {
        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(dataEntity.getDynamicObjectType());
        binder.setOnlyDbProperty(false);
        binder.setSerializeDefaultValue(true);
        DcJsonSerializer jser = new DcJsonSerializer(binder);
        return jser.serializeToMap(dataEntity, null);
    }

    /**
     * The "as" aliases flatten related paths so the serialized keys are plain names. The stream
     * yields "empposorgrel.position as position,empposorgrel.job as job,empposorgrel.company as
     * company,empposorgrel.adminorg as adminorg", placed between the file fields and the person
     * field.
     */
    private List<DynamicObject> getAttFile(List attfileIds) {
        String fileField = "id,org,affiliateadminorg,empgroup,dependency,dependencytype,workplace," +
                "cmpemp.managingscope as managingscope";

        String empField =
                Stream.of("position", "job", "company", "adminorg")
                        .map(s -> "empposorgrel."+s + " as " + s)
                        .collect(Collectors.joining(","));
        String personField = "attperson.agreedlocation as agreedlocation";
        String selects = String.join(",", fileField, empField, personField);

        AttFileQueryServiceImpl query = AttFileQueryServiceImpl.getInstance();
        return query.queryAttFileByIds(selects, attfileIds);
    }

    /**
     * Delegates to the batch form with a one-element list and returns the first DTO, or null when
     * no file was found for the id.
     */
    public AuthFieldDTO getAuthField(long attfileId) {
        List<AuthFieldDTO> authFields = getAuthField(Collections.singletonList(attfileId));
        if (CollectionUtils.isEmpty(authFields)) {
            return null;
        }
        return authFields.get(0);
    }

    public List<AuthFieldDTO> getAuthField(List<Long> attfileIds) {
        List<DynamicObject> attFiles = getAttFile(attfileIds);
        // Capacity is sized from the requested ids, but the list gets one DTO per row the query
        // returns, in query order. It can be shorter than attfileIds, so positions do not line up
        // with the input ids.
        List<AuthFieldDTO> list = new ArrayList<>(attfileIds.size());
        for (DynamicObject attFile : attFiles) {
            Map<String, Object> map = convertDynamicObjectToMap(attFile);
            // fastjson binds each map key to the AuthFieldDTO field of the same name, so the
            // aliases chosen in getAttFile decide which fields get filled.
            AuthFieldDTO dto = new JSONObject(map).toJavaObject(AuthFieldDTO.class);
            list.add(dto);
        }
        return list;
    }

    public Map<Long, AuthFieldDTO> getAuthFieldMap(List<Long> attFileIds) {
        // Ids with no matching file are simply absent from the resulting map.
        List<AuthFieldDTO> authFieldDTOList = getAuthField(attFileIds);
        // 转换流为Map，并处理键冲突
        return authFieldDTOList.stream().collect(Collectors.toMap(
                        AuthFieldDTO::getId,// 键提取器
                        Function.identity(),       // 值提取器
                        (oldValue, newValue) ->
                                oldValue // 合并函数：发生键冲突时保留第一个值
                ));
    }

    public void setAuthField(DynamicObject obj, long attfileId) {
        AuthFieldDTO dto = getAuthField(attfileId);

        // When no file exists, dto is null and toJSON yields null, so obj is left unchanged.
        JSONObject json = (JSONObject) JSONObject.toJSON(dto);
        if (json == null) {
            return;
        }

        for (Map.Entry<String, Object> entry : json.entrySet()) {
            String key = entry.getKey();
            // Only DTO fields that obj actually declares as properties are copied; the rest are
            // skipped.
            if (obj.containsProperty(key)) {
                obj.set(key, entry.getValue());
            }
        }
    }

    public QFilter getDataRule(Long userId, String appNumber, String entityNumber, String perm,
                               Map<String, Object> customParam) {
        // Uses "org" as the org property key for the extra permitted-org filter.
        return getDataRule(userId, appNumber, entityNumber, "org", perm, customParam);
    }

    /**
     * 获取所有有权限的组织
     */
    public QFilter getAllPermOrgs(String appNumber, String entityNumber, String orgKey) {
        // appNumber must resolve to registered app metadata, because the returned info is
        // dereferenced without a check.
        String appId = AppMetadataCache.getAppInfo(appNumber).getId();
        QFilter orgFilter = null;
        HasPermOrgResult allPermOrg = WTCPermUtils.getAllPermOrgs(appId, entityNumber);
        // No filter is built when the result is missing or the user has all-org permission. An
        // empty permitted set gives a filter that matches no rows.
        if (allPermOrg != null && !allPermOrg.hasAllOrgPerm()) {
            orgFilter = new QFilter(orgKey, "in", allPermOrg.getHasPermOrgs());
        }
        return orgFilter;
    }

    public QFilter getDataRule(Long userId, String appNumber, String entityNumber, String orgKey, String perm,
                               Map<String, Object> customParam) {
        String appId = AppMetadataCache.getAppInfo(appNumber).getId();
        // A null customParam is sent as an empty map, so the remote side always receives a map.
        QFilter filter = (QFilter) service.invoke(
                "kd.hrmp.hrcs.servicehelper.ServiceFactory"
                , "IHRCSDataPermissionService"
                , "getDataRule"
                , new Object[]{userId, appId, entityNumber, perm, customParam == null ? Collections.emptyMap() : customParam});
        LOGGER.info("getDateRule userId={}, appNumber={}, entityNumber={}, perm={}, orgKey={}, customParams={}, filter={}",
                userId, appNumber, entityNumber, perm, orgKey, customParam, filter);
        // Both filters are combined as follows: both null gives null (no restriction), both
        // present gives filter AND orgFilter, and when only one exists it is returned alone. For
        // example, a null remote rule with a user limited to two orgs returns just the org "in"
        // filter.
        QFilter orgFilter = getAllPermOrgs(appNumber, entityNumber, orgKey);
        if (filter == null && orgFilter == null) {
            return null;
        } else if (filter != null && orgFilter != null) {
            return filter.and(orgFilter);
        } else if (filter != null) {
            return filter;
        } else {
            return orgFilter;
        }
    }

    public Map<Object, Boolean> matchDataRule(Long userId, String appNumber, String entityNumber, String perm,
                                              Long[] ids, Map<String, Object> customParam) {
        // Wraps the id array as an "id in" filter and reuses the filter-based overload.
        QFilter filter = new QFilter("id", "in", ids);
        return matchDataRule(userId, appNumber, entityNumber, perm, filter, customParam);
    }

    public Map<Object, Boolean> matchDataRule(Long userId, String appNumber, String entityNumber, String perm,
                                              QFilter filter, Map<String, Object> customParam) {
        Object ret = service.invoke(
                "kd.hrmp.hrcs.servicehelper.ServiceFactory"
                , "IHRCSDataPermissionService"
                , "matchDataRule"
                , new Object[]{userId, AppMetadataCache.getAppInfo(appNumber).getId(), entityNumber, perm, filter, customParam == null ? Collections.emptyMap() : customParam});
        LOGGER.info("matchDataRule userId={}, appNumber={}, entityNumber={}, perm={}, filter={}, customParam={}, ret={}",
                userId, appNumber, entityNumber, perm, filter, customParam, ret);
        // Unchecked cast of the remote reply; a null reply is returned as null.
        return (Map<Object, Boolean>) ret;
    }

    public QFilter getDataRuleForBdProp(Long userId, String appNumber, String entityNumber, String propKey, String perm,
                                        Map<String, Object> customParam) {
        Object ret = service.invoke("kd.hrmp.hrcs.servicehelper.ServiceFactory"
                , "IHRCSDataPermissionService"
                , "getDataRuleForBdProp"
                , new Object[]{userId, AppMetadataCache.getAppInfo(appNumber).getId(), entityNumber, propKey, perm, customParam == null ? Collections.emptyMap() : customParam});
        LOGGER.info("getDataRuleForBdProp userId={}, appNumber={}, entityNumber={}, propKey={}, perm={}, customParam={}, ret={}",
                userId, appNumber, entityNumber, propKey, perm, customParam, ret);
        // Casts the remote reply directly to QFilter; null passes through unchanged.
        return (QFilter) ret;
    }
}
