/*
 * Works out which organisations the current user may act on for a page and permission item,
 * limited to the organisations of one organisation view. getIntHROrgStrucViewAndUserPermOrg drives
 * the flow: getHasPermOrgResult asks PermissionServiceHelper for the user's permitted
 * organisations, and queryDefaultHRStructureOrg lists every organisation of the view found by type
 * "26". takeOrgIntersection then joins the two. In the resulting pair the left value is TRUE when
 * the permission covers all organisations, and the right value is then the full view list;
 * otherwise the left value is FALSE and the right value is the filtered list.
 */
package kd.wtc.wtbs.business.mobile;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.HasPermOrgResultImpl;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 权限工具类.
 */
public class WtcPermHelper {

    private static final Log logger = LogFactory.getLog(WtcPermHelper.class);

    private WtcPermHelper() {
    }

    /**
     * 得到所有权限汇总
     * @param appNumber 应用标识
     * @param pageNumber 页面标识,非实体标识
     * @param  permissionItem 权限点标识
     * @return getIntHROrgStrucViewAndUserPermOrg
     */
    public static Pair<Boolean, List<Long>> getAllPermOrg(String appNumber, String pageNumber, String permissionItem) {
        // Plain alias of getIntHROrgStrucViewAndUserPermOrg; it shares its name with the
        // four-argument getAllPermOrg below, which returns the raw permission result instead.
        return getIntHROrgStrucViewAndUserPermOrg(appNumber, pageNumber, permissionItem);
    }

    /**
     * 获取交集
     * @param appNumber 应用标识
     * @param pageNumber 页面标识,非实体标识
     * @param  permissionItem 权限点标识
     * @return getIntHROrgStrucViewAndUserPermOrg
     */
    public static Pair<Boolean, List<Long>> getIntHROrgStrucViewAndUserPermOrg(String appNumber, String pageNumber,
                                                                               String permissionItem) {
        logger.info("appNumber:{},pageNumber:{},permissionItem:{}", appNumber, pageNumber, permissionItem);
        // The permission lookup and the view lookup do not depend on each other and are only
        // joined in takeOrgIntersection.
        HasPermOrgResult hasPermOrgResult = getHasPermOrgResult(appNumber, pageNumber, permissionItem);
        List<Long> orgList = queryHRStructureOrgByAppID();
        return takeOrgIntersection(hasPermOrgResult, orgList);
    }

    /**
     * 权限组织与HR组织取交集
     * @param hasPermOrgResult 权限组织结果
     * @param orgList 组织ID列表
     * @return  takeOrgIntersection
     */
    public static Pair<Boolean, List<Long>> takeOrgIntersection(HasPermOrgResult hasPermOrgResult,
                                                                List<Long> orgList) {
        // Starts as all-organisation access with the view list unchanged, which is the answer
        // whenever the permission result reports all organisations.
        MutablePair<Boolean, List<Long>> pair = new MutablePair<>(Boolean.TRUE, orgList);
        //界面有某个实体的指定权限不是全部
        if (!hasPermOrgResult.hasAllOrgPerm()) {
            //取指定权限的所有组织，在hr组织视图中的组织，认为是用户可用组织
            List<Long> result = orgList.stream().filter(item -> hasPermOrgResult.getHasPermOrgs().contains(item))
                    .collect(Collectors.toList());
            // Example: view orgs [1,2,3] and permitted orgs [2,3,5] give [2,3] in view order; 5 is
            // dropped because it is outside the view. An empty overlap yields FALSE with an empty
            // list rather than an error.
            pair.setLeft(Boolean.FALSE);
            pair.setRight(result);
        }
        logger.info("HRStructureTreeOrgHelper.takeOrgIntersection.Pair : {}", SerializationUtils.toJsonString(pair));

        return pair;
    }


    /**
     *
     * @return 查询HR组织视图
     */
    public static List<Long> queryHRStructureOrgByAppID() {
        return queryDefaultHRStructureOrg();
    }


    /**
     * 通过当前视图 id 获取组织
     *
     * @return  通过当前视图 id 获取组织
     */
    public static List<Long> queryDefaultHRStructureOrg() {
        DynamicObject dynamicObject = queryDefaultHRStructureDynamicObject();
        // The view's id is read from the loaded schema row before its organisations are listed.
        return queryHRStructureOrg(dynamicObject.getLong("id"));
    }

    /**
     * 查询默认组织
     * @param viewId 组织视图id
     * @return  查询所有组织
     */
    public static List<Long> queryHRStructureOrg(long viewId) {
        return OrgUnitServiceHelper.getAllOrgByViewId(viewId, false);
    }

    /**
     *
     * @return 查询HR组织视图元数据
     */
    public static DynamicObject queryDefaultHRStructureDynamicObject() {
        long defaultHRViewSchemaID = getDefaultHRViewSchemaID();
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("bos_org_viewschema");
        // Loads the bos_org_viewschema row for the id found by type, so callers get the full
        // record rather than only the id.
        return hrBaseServiceHelper.queryOne(defaultHRViewSchemaID);
    }
    /**
     *
     * @return 查询HR组织视图id
     */
    public static long getDefaultHRViewSchemaID() {
        return OrgUnitServiceHelper.getViewIdByType("26");//HR
    }
    /**
     * 通过获取指定用户在指定实体下面的指定权限的组织范围。
     *
     * @param appNumber appNumber
     * @param pageNumber pageNumber
     * @param permissionItem permissionItem
     * @return hasPermOrgResult
     */
    public static HasPermOrgResult getHasPermOrgResult(String appNumber, String pageNumber, String permissionItem) {
        logger.info("appNumber:{},pageNumber:{},permissionItem:{}", appNumber, pageNumber, permissionItem);
        // The user always comes from the request context, so the result applies to whoever made
        // the current request.
        long userId = RequestContext.get().getCurrUserId();
        String appId = getAppIdByAppNumber(appNumber);
        String entityNum = getEntityNumber(pageNumber);
        HasPermOrgResult hasPermOrgResult;
        // A null item, or the item 47150e89000000ac itself, takes the else branch and queries only
        // 47150e89000000ac; any other item is queried as given and may then be narrowed.
        if (permissionItem != null && !HRStringUtils.equals(permissionItem, "47150e89000000ac")) {
            Set<String> entityPermSetByNumber = getEntityPermSetByNumber(entityNum);
            hasPermOrgResult = getAllPermOrg(userId, appId, entityNum, permissionItem);
            // The requested item is combined with 47150e89000000ac only when the entity declares
            // that item; otherwise the requested item's result is returned unchanged.
            if (entityPermSetByNumber.contains("47150e89000000ac")) {
                HasPermOrgResult viewPerm = getAllPermOrg(userId, appId, entityNum, "47150e89000000ac");
                // If viewPerm covers all organisations, the requested item's list is used; if
                // instead the requested item covers all, viewPerm's list is used; otherwise the
                // lists are intersected. Example: requested [1,2,4] and viewPerm [2,4,7], neither
                // covering all, give [2,4].
                List<Long> hasPermOrgs = viewPerm.hasAllOrgPerm() ? hasPermOrgResult.getHasPermOrgs()
                        : hasPermOrgResult.hasAllOrgPerm() ? viewPerm.getHasPermOrgs()
                        : hasPermOrgResult.getHasPermOrgs().stream()
                        .filter(org->viewPerm.getHasPermOrgs().contains(org)).collect(Collectors.toList());
                // The all-org flag is true only when both items grant all organisations, so
                // takeOrgIntersection skips the list only in that case.
                hasPermOrgResult = new HasPermOrgResultImpl(
                        viewPerm.hasAllOrgPerm() && hasPermOrgResult.hasAllOrgPerm(), hasPermOrgs);
            }
        } else {
            hasPermOrgResult = getAllPermOrg(userId, appId, entityNum, "47150e89000000ac");
        }
        return hasPermOrgResult;
    }

    /**
     * 通过应用标识拿到appId.
     *
     * @param appNumber appNumber
     * @return AppMetadataCache.getAppInfo(appNumber).getId()
     */
    public static String getAppIdByAppNumber(String appNumber) {
        return AppMetadataCache.getAppInfo(appNumber).getId();
    }

    /**
     * 通过页面号拿到实体号.
     *
     * @param pageNumber pageNumber
     * @return FormMetadataCache.getFormConfig(pageNumber).getEntityTypeId();
     */
    public static String getEntityNumber(String pageNumber) {
        // pageNumber names a form; the permission lookup needs the entity behind that form, which
        // is read here from the form config.
        return FormMetadataCache.getFormConfig(pageNumber).getEntityTypeId();
    }

    /**
     * getEntityPermSetByNumber.
     *
     * @param pageNumber pageNumber
     * @return EntityMetadataCache.getPermissionItems(pageNumber);
     */
    public static Set<String> getEntityPermSetByNumber(String pageNumber) {
        // Despite the parameter name, getHasPermOrgResult passes an entity number here, and the
        // returned set is checked for 47150e89000000ac.
        return EntityMetadataCache.getPermissionItems(pageNumber);
    }

    /**
     * 查询登录用户的所有权限组织.
     *
     * @param userId 用户id
     * @param appId 应用id
     * @param entityNum 实体号
     * @param permissionItem 权限项标识
     * @return hasPermOrgResult
     */
    public static HasPermOrgResult getAllPermOrg(long userId, String appId, String entityNum, String permissionItem) {
        // Thin wrapper, so every permission query in this class goes through this one call.
        return PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNum, permissionItem);
    }
}
