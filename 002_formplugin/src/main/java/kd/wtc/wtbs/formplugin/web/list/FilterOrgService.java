/*
 * List plugin that, unless the user holds permission for all organizations, limits the list to
 * records whose createorg is a permitted organization.
 */
package kd.wtc.wtbs.formplugin.web.list;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.wtc.wtbs.business.util.WTCPermUtils;

public class FilterOrgService extends AbstractListPlugin {

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        String billFormId = ((ListView) getView()).getBillFormId();
        super.setFilter(setFilterEvent);
        // 无全部组织权限时，按有权限的组织过滤创建组织
        HasPermOrgResult hasPermOrgResult = WTCPermUtils.getAllPermOrgs(billFormId.split("_")[0], billFormId);
        if (hasPermOrgResult != null && !hasPermOrgResult.hasAllOrgPerm()) {
            setFilterEvent.getQFilters().add(
                    new QFilter("createorg", "in", hasPermOrgResult.getHasPermOrgs()));
        }
    }
}
