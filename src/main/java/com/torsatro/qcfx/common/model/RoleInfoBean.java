/*
 * Immutable role data from the game, with an UploadType naming the occasion of the report.
 * GameSdkFrameEntrance.reportRoleInfo maps some fields to channel keys under other names:
 * ptbBalance to cp_role_balance, rolePower to cp_fighting_capacity and isBoy to cp_sex.
 */
package com.torsatro.qcfx.common.model;

/**
 * 接入方交给框架的角色信息；区服在角色之前。
 */
public class RoleInfoBean {
    /**
     * Sent as the constant's name, so renaming a constant changes the upload_type value channels
     * receive.
     */
    public enum UploadType {CREATE_ROLE, JOIN_SERVER, UPGRADE}

    /**
     * requestTime must parse as a long, as for orders, or reportRoleInfo reports failure.
     */
    public final String appId, serverId, serverName, roleId, roleName, roleLevel, ptbBalance, glodBalance,
            xianyuBalance, bindBalance, rolePower, roleCreateTime, isBoy, requestTime, sign;
    /**
     * Must not be null, because reportRoleInfo calls name() on it.
     */
    public final UploadType uploadType;

    public RoleInfoBean(String appId, String serverId, String serverName, String roleId, String roleName,
                        String roleLevel, String ptbBalance, String glodBalance, String xianyuBalance,
                        String bindBalance, String rolePower, String roleCreateTime, String isBoy,
                        String requestTime, UploadType uploadType, String sign) {
        this.appId = appId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.ptbBalance = ptbBalance;
        this.glodBalance = glodBalance;
        this.xianyuBalance = xianyuBalance;
        this.bindBalance = bindBalance;
        this.rolePower = rolePower;
        this.roleCreateTime = roleCreateTime;
        this.isBoy = isBoy;
        this.requestTime = requestTime;
        this.uploadType = uploadType;
        this.sign = sign;
    }
}
