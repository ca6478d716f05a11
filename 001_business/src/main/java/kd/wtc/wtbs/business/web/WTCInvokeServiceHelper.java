/*
 * Thin wrappers that call HR platform services through WTCServiceHelper.invokeHRMPService by app,
 * service and method name, then cast each untyped result to the expected type. One resolves the
 * direct superiors for a depemp id. The other three query admin-org data permissions, and two of
 * those pass the current request user's id.
 */
package kd.wtc.wtbs.business.web;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;

public class WTCInvokeServiceHelper {

    /**
     * 根据depemp获取直接上级的人员ID
     */
    public static Map<Long,List<Long>> getSuperiorByAdministrativeReport(long depemp, long personId){

        // The service is called with a one-element list, and its result is read as superior
        // entries keyed by the ids passed.
        Map<Long, List<Map<String, Object>>> dirSuperInfoMap =
                (Map<Long, List<Map<String, Object>>>) WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIWorkRoleService",
                        "getDirectSuperiorByDepempId", Collections.singletonList(depemp));
        // A null or empty result yields an empty, mutable map.
        if(CollectionUtils.isEmpty(dirSuperInfoMap)){
            return Maps.newHashMapWithExpectedSize(2);
        }
        List<Map<String, Object>> list = dirSuperInfoMap.get(depemp);
        // Each superior entry contributes its "person.id" value in service order, under the single
        // key depemp. For example, depemp 7 with two entries gives {7: [first id, second id]}.
        List<Long> collect = list.stream().map(e -> (Long) e.get("person.id")).collect(Collectors.toList());
        Map<Long, List<Long>> superiorMap = new HashMap<>();
        superiorMap.put(depemp, collect);
        return superiorMap;
    }



    @Deprecated
    public static AuthorizedOrgResult getAuthorizedAdminOrgs(String appId, String entityId, String permItemId,
                                                             boolean isAdminOrgFilterEnable) {
        // The current user's id goes first, ahead of the caller's arguments.
        long uesrId = RequestContext.get().getCurrUserId();
        return (AuthorizedOrgResult)WTCServiceHelper.invokeHRMPService("hrcs",
                "IHRCSBizDataPermissionService",
                "getAuthorizedAdminOrgs",
                uesrId,appId,entityId,permItemId,isAdminOrgFilterEnable);
    }

    public static AuthorizedOrgResult getAuthorizedAdminOrgSet(String appId, String entityNumber, String permItemId,
                                                               String propertyKey) {
        // The current user's id goes first. The property key replaces the boolean filter flag used
        // by the deprecated variant.
        long uesrId = RequestContext.get().getCurrUserId();
        return (AuthorizedOrgResult)WTCServiceHelper.invokeHRMPService("hrcs",
                "IHRCSBizDataPermissionService",
                "getAuthorizedAdminOrgSet",
                uesrId,appId,entityNumber,permItemId,propertyKey);
    }

    /**
     * Unlike the two methods above, no user id is passed; only the filter flag is sent.
     */
    public static List<Long> getAllAdminOrgIds(boolean isAdminOrgFilterEnable) {
        return (List<Long>)WTCServiceHelper.invokeHRMPService("hrcs",
                "IHRCSBizDataPermissionService",
                "getAllAdminOrgs",
                isAdminOrgFilterEnable);
    }

}
