// Stand-in for the host platform: HR list with an admin-org tree on the left. Clicking a node
// (treeListView.getTreeView().treeNodeClick) asks buildNodeClickFilter for the rows' filter and reloads the list.
// The tree's entity (getEntityName) is the custom param "treeEntity", else the list's bill form.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.TreeListModel;
import kd.bos.list.TreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;

public class HRAdminOrgTreeList extends HRDataBaseList {

    protected TreeListView treeListView;

    @Override
    public void initialize() {
        Object rootId = getView().getFormShowParameter().getCustomParam("rootId");
        treeListView = new TreeListView((IListView) getView(), rootId == null ? "0" : rootId.toString(), this::nodeClick);
    }

    private QFilter nodeClick(BuildTreeListFilterEvent event) {
        return buildNodeClickFilter(event);
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent event) {
        return null;
    }

    public TreeListModel getTreeModel() {
        return treeListView.getTreeModel();
    }

    public String getEntityName() {
        Object treeEntity = getView().getFormShowParameter().getCustomParam("treeEntity");
        return treeEntity == null ? ((IListView) getView()).getBillFormId() : treeEntity.toString();
    }
}
