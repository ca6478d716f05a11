// Stand-in for the host platform: the tree part of a tree list view; a node click filters the list.
package kd.bos.list;

import java.util.Collections;
import java.util.function.Function;

import kd.bos.form.control.TreeView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.mvc.HostLog;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

public class TreeListView {

    private final TreeListModel treeModel;

    private final TreeView treeView;

    public TreeListView(IListView listView, String rootId, Function<BuildTreeListFilterEvent, QFilter> nodeFilter) {
        this.treeModel = new TreeListModel(rootId);
        this.treeView = new TreeView() {
            @Override
            public void treeNodeClick(String parentId, String nodeId) {
                treeModel.setCurrentNodeId(nodeId);
                QFilter filter = nodeFilter.apply(new BuildTreeListFilterEvent(this, nodeId));
                HostLog.add(((ListView) listView).logName(), "tree node " + nodeId + " filter", String.valueOf(filter));
                ((ListView) listView).setTreeFilter(filter);
                listView.refresh();
            }
        };
        treeView.setKey("treeview");
        listView.createControlIndex(Collections.singletonList(treeView));
    }

    public TreeListModel getTreeModel() {
        return treeModel;
    }

    public TreeView getTreeView() {
        return treeView;
    }
}
