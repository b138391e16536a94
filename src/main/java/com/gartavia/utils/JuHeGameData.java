/*
 * Mutable role snapshot the game fills and passes to doJuHeSubmitGameData. The container receives
 * the whole object. JuHeSdk reads only the role id, name and level and the server id and name, for
 * ad reports.
 */
package com.gartavia.utils;

/** Role data the game submits with one of the JuHeConstants.JUHE_DATA_* types. */
public class JuHeGameData {
    /**
     * The create time, VIP, power, party, balance, reincarnation and extend-info fields have
     * setters but no getters in this class.
     */
    private String roleCreateTime;
    private String roleId;
    /**
     * Passed on as text, unchanged, with level-up reports.
     */
    private String roleLevel;
    /**
     * Used only by the role-login report.
     */
    private String roleName;
    /**
     * Used by both the role-login and level-up reports.
     */
    private String serverId;
    private String serverName;
    private String roleVip;
    private String rolePower;
    private String roleParty;
    private String roleBalance;
    private String roleReincarnation;
    private String extendInfo;

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleReincarnation(String roleReincarnation) {
        this.roleReincarnation = roleReincarnation;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
