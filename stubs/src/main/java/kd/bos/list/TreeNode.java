// Stand-in for the host platform: a node of a tree.
package kd.bos.list;

public class TreeNode {

    private final String id;

    public TreeNode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
