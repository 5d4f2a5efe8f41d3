/*
 * Serializable tree node for selection trees. Each node holds its own display data and may carry a
 * list of child nodes, so a whole tree is built by nesting instances. Each node also records its
 * parent's ID in _parentId.
 */
package ixrano.platform6.api.commonselect;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 树节点：ID、显示文本、展开状态、节点类型、附加属性、父节点ID与子节点.
 */
public class ZTreeNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String text;
    /**
     * State is free text; this class assigns it no values.
     */
    private String state;
    private String nodeType;
    /**
     * Extra key-value data carried with the node. It stays null when never set.
     */
    private Map<String, Object> attributes;
    /**
     * The leading underscore is part of the bean property name, so the accessors are
     * get_parentId/set_parentId. Bean-based serializers therefore use "_parentId" as the field
     * name.
     */
    private String _parentId;
    /**
     * A null list and an empty list are distinct here; nothing normalizes one into the other.
     */
    private List<ZTreeNode> children;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public String get_parentId() {
        return _parentId;
    }

    public void set_parentId(String _parentId) {
        this._parentId = _parentId;
    }

    public List<ZTreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<ZTreeNode> children) {
        this.children = children;
    }
}
