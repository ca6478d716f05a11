// Stand-in for the host platform: replacement of the HR business data-permission service (hrcs
// IHRCSBizDataPermissionService): the admin organisations a user may work on. The organisations are the
// rows of "haos_adminorghr" (enable "0" is disabled); which of them the user holds comes from the
// functional permissions (PermissionServiceHelper.getAllPermOrgs: super user, "perm_userorg").
package kd.bos.service.stub;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class HRCSBizDataPermissionService {

    public AuthorizedOrgResult getAuthorizedAdminOrgs(Long userId, String appId, String entityNumber, String permItemId,
            Boolean isAdminOrgFilterEnable) {
        return authorized(userId, appId, entityNumber, permItemId, Boolean.TRUE.equals(isAdminOrgFilterEnable));
    }

    public AuthorizedOrgResult getAuthorizedAdminOrgSet(Long userId, String appId, String entityNumber, String permItemId,
            String propertyKey) {
        return authorized(userId, appId, entityNumber, permItemId, true);
    }

    /**
     * Every admin organisation; only the enabled ones when isAdminOrgFilterEnable.
     */
    public List<Long> getAllAdminOrgs(Boolean isAdminOrgFilterEnable) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject org : StubRows.load("haos_adminorghr", new QFilter[0])) {
            if (Boolean.TRUE.equals(isAdminOrgFilterEnable) && "0".equals(org.getString("enable"))) {
                continue;
            }
            Long id = StubRows.idOf(org.get("boid") == null ? org.getPkValue() : org.get("boid"));
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private AuthorizedOrgResult authorized(Long userId, String appId, String entityNumber, String permItemId, boolean enabledOnly) {
        HasPermOrgResult perm = PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNumber, permItemId);
        if (perm.hasAllOrgPerm()) {
            return new AuthorizedOrgResult(true, getAllAdminOrgs(enabledOnly));
        }
        return new AuthorizedOrgResult(false, new ArrayList<>(perm.getHasPermOrgs()));
    }
}
