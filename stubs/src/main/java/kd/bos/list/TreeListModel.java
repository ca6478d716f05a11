// Stand-in for the host platform: the tree of a tree list (root and focused node).
package kd.bos.list;

public class TreeListModel {

    private final TreeNode root;

    private Object currentNodeId;

    public TreeListModel(String rootId) {
        this.root = new TreeNode(rootId);
        this.currentNodeId = rootId;
    }

    public TreeNode getRoot() {
        return root;
    }

    public Object getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(Object currentNodeId) {
        this.currentNodeId = currentNodeId;
    }
}
