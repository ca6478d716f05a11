/*
 * Wraps permission lookups for the user taken from RequestContext.get(). Super users short-circuit
 * to every administrative org id, and other users get the orgs their permissions grant. The class
 * also resolves a form's entity number and app id from its view. It fetches data-rule filters from
 * a remote HR permission service as well.
 */
package kd.wtc.wtbs.business.util;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.cache.SuperUserCache;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.web.WTCInvokeServiceHelper;

/**
 * @description: 权限管控的通用工具类
 */
public class WTCPermUtils {

    /**
     * Asks SuperUserCache whether the current request's user id belongs to a super user.
     */
    public static boolean isSuperUser(){
        long userId = RequestContext.get().getCurrUserId();
        return SuperUserCache.isSuperUser(userId);
    }
    /**
     * 获取当前用户在业务下，对业务模型有权限的允许入口组织+行政组织的并集
     * @param appId 当前应用id
     * @param entityId pageid
     * @param permItemId 权限项
     * @param isAdminOrgFilterEnable 最后是否要基于行政组织取权。
     *                               首先是为了兼容行政组织下沉之前的原有逻辑，其次是部分单据或报表跟业务组织有关系，跟行政组织无关系。
     *                               因此，也有一些业务在取权后放开了这个限制，不基于行政组织进行过滤
     * @return 权限组织
     */
    @Deprecated
    public static List<Long> getAllPermAdminOrgs(String appId,String entityId,String permItemId,boolean isAdminOrgFilterEnable){
        // Super users receive every admin org id instead of a permission-checked list, still
        // shaped by isAdminOrgFilterEnable.
        if(isSuperUser()){
            return WTCInvokeServiceHelper.getAllAdminOrgIds(isAdminOrgFilterEnable);
        }else {
            AuthorizedOrgResult authorizedOrgResult = WTCInvokeServiceHelper.getAuthorizedAdminOrgs(appId, entityId, permItemId, isAdminOrgFilterEnable);
            return authorizedOrgResult.getHasPermOrgs();
        }
    }

    /**
     * 一般用于账户表，其权限分配在部分情况下，允许入口组织与行政组织存在跨域的情况。此时，无需对行政组织再次进行过滤，直接使用入口组织作为最后的权限校验。
     * @param appId
     * @param entityId
     * @param permKey
     * @param permItemId
     * @param isAdminOrgFilterEnable 是否基于行政组织进行过滤
     * @return
     */
    public static List<Long> getPermAdminOrgIds(String appId,String entityId,String permKey,String permItemId,boolean isAdminOrgFilterEnable){
        // isAdminOrgFilterEnable only influences this super-user branch; the call below passes
        // permKey instead and never receives the flag.
        if(isSuperUser()){
            return WTCInvokeServiceHelper.getAllAdminOrgIds(isAdminOrgFilterEnable);
        }else {
            AuthorizedOrgResult authorizedOrgResult = WTCInvokeServiceHelper.getAuthorizedAdminOrgSet(appId, entityId, permItemId, permKey);
            return authorizedOrgResult.getHasPermOrgs();
        }
    }

    /**
     * 获取拥有自主查看的行政组织权限结果
     * @return 权限结果
     */
    public static AuthorizedOrgResult getAllPermAdminOrgResult(String appId, String entityId){
        // Uses a fixed permission item id, the same one the two-argument getAllPermOrgs passes,
        // and always enables admin-org filtering; unlike the methods above it has no super-user
        // shortcut.
        return WTCInvokeServiceHelper.getAuthorizedAdminOrgs(appId, entityId, "47150e89000000ac", true);
    }


    /*--------------------权限基础方法封装-----------------------*/

    /**
     * 获取所有有权限的组织
     * @param appId
     * @param entityNum
     * @param permItemId
     * @return
     */
    public static HasPermOrgResult getAllPermOrgs(String appId, String entityNum, String permItemId) {
        // Super users are not special-cased here; the permission service gets the current user id
        // directly.
        Long userId = RequestContext.get().getCurrUserId();
        return PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNum, permItemId);
    }

    /**
     * 获取所有有权限的组织-查看权限
     * @param appId
     * @param entityNum
     * @return
     */
    public static HasPermOrgResult getAllPermOrgs(String appId, String entityNum) {
        return getAllPermOrgs(appId, entityNum, "47150e89000000ac");
    }

    /**
     * 通过IFormView获取业务对象实体标识
     *
     * @param view IFormView
     * @return 实体标识
     */
    public static String getEntityNumber(IFormView view) {
        // The view's entity id is a form id; the form config maps it to the entity type id that
        // metadata lookups expect.
        String s = view.getEntityId();
        s = FormMetadataCache.getFormConfig(s).getEntityTypeId();
        return s;
    }

    /**
     * 通过IFormView获取业务应用ID
     *
     * @param view IFormView
     * @return 业务应用ID
     */
    public static String getAppId(IFormView view) {
        // The entity metadata serves only as the fallback source of the app id.
        MainEntityType met = EntityMetadataCache.getDataEntityType(getEntityNumber(view));
        String appNumber = view.getFormShowParameter().getAppId();
        String appid = null;
        // A blank app number in the show parameter makes the method return null without consulting
        // the metadata.
        if (!StringUtils.isBlank(appNumber)) {
            try {
                appid = AppMetadataCache.getAppInfo(appNumber).getId();
            } catch (Exception e) {
                appid = met.getAppId();
            }
        }
        return appid;
    }


    /**
     * 基于当前用户ID，有效期，实体标识，权限项ID，扩展参数获取对应权限条件。
     * @return 有权限的中间结果以后期望的单据为准。（不将Load单据与行政组织+领域人员取交，在load后需要再次判定逐张判定）
     * @see WTCServiceHelper#invokeBizService 扩展参数customParam 其中的一个场景是指定业务单据的业务组织号码集合
     */
    public static QFilter getDataRule(long userId, String appId, String entityNum, String permItemId, Map<String,Object> customParam){
        // The call is dispatched by service and method name through WTCServiceHelper, and the
        // returned object is cast to QFilter, so a result of another type fails with
        // ClassCastException.
        return (QFilter)WTCServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSDataPermissionService",
                "getDataRule", userId, appId, entityNum, permItemId, customParam);
    }
}
