/*
 * Each node is compared with every other node in the list, so the work grows with the square of
 * the list size. Every node and its id must be non-null, because getId().equals is called on each.
 */
package ixrano.platform6.commons.utils.web;

import java.util.List;

/**
 * 树工具：把按 _parentId 关联的节点列表组装为树.
 */
public final class TreeUtils {
    private TreeUtils() {
    }

    /**
     * 组装树：每个节点收下 _parentId 为其ID的节点作为子节点.
     *
     * @param nodes 节点列表
     * @param open 有子节点的节点是否展开
     * @param rootParentId 根节点的 _parentId
     * @return 根节点（第一个 _parentId 为 rootParentId 的节点）；没有时为null
     */
    public static TreeNode parseToTree(List<TreeNode> nodes, boolean open, String rootParentId) {
        TreeNode root = null;
        for (TreeNode node : nodes) {
            // Only the first match becomes the root. Later nodes with the same parent ID are still
            // linked under their own parents but are not returned. rootParentId must be non-null.
            if (root == null && rootParentId.equals(node.get_parentId())) {
                root = node;
            }
            for (TreeNode child : nodes) {
                // hasChild stops the same child being added twice when the method runs again on
                // nodes that are already linked.
                if (child != node && node.getId().equals(child.get_parentId()) && !hasChild(node, child.getId())) {
                    node.getChildren().add(child);
                }
            }
            if (open && !node.getChildren().isEmpty()) {
                node.setState("open");
            }
        }
        return root;
    }

    /**
     * 组装树，根节点的 _parentId 为 -1.
     */
    public static TreeNode parseToTree(List<TreeNode> nodes, boolean open) {
        return parseToTree(nodes, open, "-1");
    }

    private static boolean hasChild(TreeNode node, String id) {
        for (TreeNode child : node.getChildren()) {
            if (id.equals(child.getId())) {
                return true;
            }
        }
        return false;
    }
}
