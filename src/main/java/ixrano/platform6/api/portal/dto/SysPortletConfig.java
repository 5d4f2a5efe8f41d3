/*
 * Serializable portal configuration record, as returned by SysPortalAPI. It ties a named
 * configuration to a user, an application and an organization, and stores its index page and
 * layout as strings.
 */
package ixrano.platform6.api.portal.dto;

import java.io.Serializable;

/**
 * SysPortletConfig.
 */
public class SysPortletConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * userid holds the ID and userName the display name. They are set separately, so nothing keeps
     * them in step.
     */
    private String userid;
    private String userName;
    /**
     * indexType and indexUrl are both free text; this class does not check them against each
     * other.
     */
    private String indexType;
    private String indexUrl;
    /**
     * Layout is a single string; this class does not parse it.
     */
    private String layout;
    /**
     * Generic extension column with no meaning given here.
     */
    private String attribute02;
    /**
     * With orgIdentity, records the application and organization this configuration is stored
     * under.
     */
    private String sysApplicationId;
    private String orgIdentity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getAttribute02() {
        return attribute02;
    }

    public void setAttribute02(String attribute02) {
        this.attribute02 = attribute02;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }
}
