/*
 * Tree node in the shape an easyui tree or treegrid reads: id, display text, icon class, open or
 * closed state, free attributes, children and a parent ID. TreeUtils links nodes by matching each
 * node's _parentId against the others' id and appends into the list that getChildren returns, so
 * that list is the live, mutable child list.
 */
package ixrano.platform6.commons.utils.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 树节点（easyui tree）.
 */
public class TreeNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String text;
    private String iconCls;
    private String state;
    private Map<String, Object> attributes;
    /**
     * Starts as an empty list so children can be added without a null check; setChildren can
     * replace it with any list, even null.
     */
    private List<TreeNode> children = new ArrayList<TreeNode>();
    /** 父节点ID（easyui treegrid）. */
    private String _parentId;

    public String get_parentId() {
        return _parentId;
    }

    public void set_parentId(String parentId) {
        this._parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIconCls() {
        return iconCls;
    }

    public void setIconCls(String iconCls) {
        this.iconCls = iconCls;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }
}
