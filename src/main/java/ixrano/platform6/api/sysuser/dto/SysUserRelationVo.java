/*
 * Carries one relation between two users, pairing each user ID with a display name beside the
 * relation value, a validity flag and an org identity. Fields are only stored and returned,
 * without checks, so keeping each ID consistent with its name is up to whoever fills the object.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * 用户关系（sysUserRelation）：用户1与用户2的关系（如 领导、秘书），带出两个用户的姓名.
 */
public class SysUserRelationVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String user1Id;
    /**
     * A separate field from user1Id; setting an ID never updates the matching name.
     */
    private String user1Name;
    private String user2Id;
    private String user2Name;
    private String relation;
    /**
     * validFlag and orgIdentity are plain strings, and no allowed values are enforced here.
     */
    private String validFlag;
    private String orgIdentity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser1Id() {
        return user1Id;
    }

    public void setUser1Id(String user1Id) {
        this.user1Id = user1Id;
    }

    public String getUser1Name() {
        return user1Name;
    }

    public void setUser1Name(String user1Name) {
        this.user1Name = user1Name;
    }

    public String getUser2Id() {
        return user2Id;
    }

    public void setUser2Id(String user2Id) {
        this.user2Id = user2Id;
    }

    public String getUser2Name() {
        return user2Name;
    }

    public void setUser2Name(String user2Name) {
        this.user2Name = user2Name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }
}
