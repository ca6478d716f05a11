// Stand-in for the host platform: a tree control.
package kd.bos.form.control;

public class TreeView extends Control {

    private String focusNodeId;

    public void treeNodeClick(String parentId, String nodeId) {
        focusNodeId = nodeId;
        record("node click", nodeId);
    }

    public String getFocusNodeId() {
        return focusNodeId;
    }
}
