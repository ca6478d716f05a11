// Stand-in for the host platform: organisation views, read from the store.
// - "bos_org_viewschema": the views; treetype holds the view type ("26" is the HR view);
// - "bos_org_structure": the organisations of a view: view (view id), org (organisation id) and
//   enable ("0" for a disabled organisation).
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OrgUnitServiceHelper {

    private OrgUnitServiceHelper() {
    }

    /**
     * The id of the first view of this type, 0 when there is none.
     */
    public static long getViewIdByType(String viewType) {
        DynamicObject[] views = BusinessDataServiceHelper.load("bos_org_viewschema", "id,treetype",
                new QFilter[]{new QFilter("treetype", "=", viewType)});
        return views.length == 0 ? 0L : views[0].getLong("id");
    }

    /**
     * The organisations of the view; disabled ones only when includeDisabled.
     */
    public static List<Long> getAllOrgByViewId(long viewId, boolean includeDisabled) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("bos_org_structure", "id,view,org,enable",
                new QFilter[]{new QFilter("view.id", "=", viewId)});
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject row : rows) {
            if (!includeDisabled && "0".equals(row.getString("enable"))) {
                continue;
            }
            long org = row.getLong("org.id");
            if (!orgs.contains(org)) {
                orgs.add(org);
            }
        }
        return orgs;
    }
}
