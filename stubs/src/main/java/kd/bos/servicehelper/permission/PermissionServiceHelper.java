// Stand-in for the host platform: functional permissions, answered from the store.
// Entity "perm_userorg" holds what each user may do: user (user id), org (organisation id) and,
// optionally, app, entity and permitem (an empty one matches any). Rules:
// - a super user (kd.bos.permission.cache.SuperUserCache) holds every permission in every organisation;
// - a user with no "perm_userorg" row at all is not restricted (all organisations);
// - otherwise the user holds a permission in the organisations of his matching rows.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.HasPermOrgResultImpl;
import kd.bos.permission.cache.SuperUserCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PermissionServiceHelper {

    static final String USER_ORG = "perm_userorg";

    private PermissionServiceHelper() {
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        if (SuperUserCache.isSuperUser(userId)) {
            return new HasPermOrgResultImpl(true, new ArrayList<>());
        }
        DynamicObject[] rows = userRows(userId);
        if (rows.length == 0) {
            return new HasPermOrgResultImpl(true, new ArrayList<>());
        }
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject row : rows) {
            if (matches(row, appId, entityNum, permItemId)) {
                long org = row.getLong("org.id");
                if (!orgs.contains(org)) {
                    orgs.add(org);
                }
            }
        }
        return new HasPermOrgResultImpl(false, orgs);
    }

    /**
     * True when the user may view the page (entity) of the application.
     */
    public static boolean hasViewPermission(long userId, String appId, String entityNum) {
        if (SuperUserCache.isSuperUser(userId)) {
            return true;
        }
        DynamicObject[] rows = userRows(userId);
        if (rows.length == 0) {
            return true;
        }
        for (DynamicObject row : rows) {
            if (matches(row, appId, entityNum, null)) {
                return true;
            }
        }
        return false;
    }

    static DynamicObject[] userRows(long userId) {
        return BusinessDataServiceHelper.load(USER_ORG, "id,user,org,app,entity,permitem",
                new QFilter[]{new QFilter("user.id", "=", userId)});
    }

    static boolean matches(DynamicObject row, String appId, String entityNum, String permItemId) {
        return matchesOne(row.getString("app"), appId) && matchesOne(row.getString("entity"), entityNum)
                && matchesOne(row.getString("permitem"), permItemId);
    }

    private static boolean matchesOne(String ruleValue, String asked) {
        return ruleValue == null || ruleValue.isEmpty() || asked == null || ruleValue.equals(asked);
    }
}
