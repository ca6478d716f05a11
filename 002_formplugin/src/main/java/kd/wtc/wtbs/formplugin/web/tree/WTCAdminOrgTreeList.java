/*
 * Narrows a tree list to the rows of the clicked admin org node and, unless the containssub
 * checkbox is off, all its descendants. On a node click, the filter builder reads the node's
 * structlongnumber, collects the matching adminorg ids and restricts the configured filter
 * property to them, then adds any subclass filter. Toggling containssub replays a click on the
 * current node, so the list is rebuilt with the new setting.
 */
package kd.wtc.wtbs.formplugin.web.tree;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.dao.factory.HRBaseDaoFactory;
import kd.hr.hbp.formplugin.web.HRAdminOrgTreeList;

public class WTCAdminOrgTreeList extends HRAdminOrgTreeList {
    public static final String CONTAINS_SUB = "containssub";
    /**
     * The collected adminorg ids are matched against this field; setFilterPropertyName lets a
     * caller point it elsewhere.
     */
    private String filterPropertyName = "adminorg.id";

    public WTCAdminOrgTreeList() {
    }

    public void setFilterPropertyName(String propertyName) {
        this.filterPropertyName = propertyName;
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent event) {
        String focusNodeId = event.getNodeId().toString();
        // Matches every row with a nonzero id, so clicking the root leaves the list unfiltered
        // apart from the custom filter.
        QFilter nodeClicFilter = new QFilter("id", "!=", 0);
        boolean includeGrand = this.isIncludeGrand();
        if (!this.getTreeModel().getRoot().getId().equals(focusNodeId)) {
            QFilter focusNodeFilter = new QFilter("adminorg.id", "=", Long.valueOf(focusNodeId));
            DynamicObject focusNodeDy = HRBaseDaoFactory.getInstance(this.getEntityName()).queryOne("structlongnumber", focusNodeFilter);
            String focusNodeLongNumber = (String)focusNodeDy.get("structlongnumber");
            // all descendants share the focus node's long number as prefix
            QFilter filter = new QFilter("structlongnumber", "like", focusNodeLongNumber + "!%");
            if (!includeGrand) {
                // With containssub off, only direct children of the node are kept.
                filter = new QFilter("parent", "=", Long.valueOf(focusNodeId));
            }

            // OR in the node itself so that its own rows appear alongside its children.
            filter.or(focusNodeFilter);
            QFilter[] filters = new QFilter[]{filter};
            DynamicObjectCollection dyColl = HRBaseDaoFactory.getInstance(this.getEntityName()).queryColl("adminorg.id adminorg", filters, (String)null);
            List<Long> ids = Lists.newArrayListWithExpectedSize(dyColl.size());
            int i = 0;

            for(int size = dyColl.size(); i < size; ++i) {
                ids.add(dyColl.get(i).getLong("adminorg"));
            }

            nodeClicFilter.and(new QFilter(this.filterPropertyName, "in", ids));
        }

        // Subclasses supply extra conditions through getCustomQFilter; null adds nothing.
        if (null != this.getCustomQFilter()) {
            nodeClicFilter.and(this.getCustomQFilter());
        }

        return nodeClicFilter;
    }

    public QFilter getCustomQFilter() {
        return null;
    }

    public void propertyChanged(PropertyChangedArgs args) {
        if ("containssub".equals(args.getProperty().getName())) {
            Object currentNodeId = this.getTreeModel().getCurrentNodeId();
            if (StringUtils.isNotBlank(currentNodeId)) {
                // Replaying the click reruns buildNodeClickFilter with the new checkbox value.
                this.treeListView.getTreeView().treeNodeClick("", currentNodeId.toString());
            }
        }

    }

    private boolean isIncludeGrand() {
        // Defaults to true, so descendants are included when the form has no containssub control
        // or its value is null.
        boolean isIncludeGrand = true;
        Control control = this.getView().getControl("containssub");
        if (control == null) {
            return isIncludeGrand;
        } else {
            Object includeChild = this.getModel().getValue("containssub");
            if (includeChild != null) {
                isIncludeGrand = Boolean.parseBoolean(includeChild.toString());
            }

            return isIncludeGrand;
        }
    }
}
