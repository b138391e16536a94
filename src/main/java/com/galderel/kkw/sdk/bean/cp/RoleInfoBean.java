/*
 * Holds one role report from the game, filled field by field through setters and then handed to
 * SmHandler.submitRoleInfo, which also keeps the last bean it was given. Only the server id and
 * role id can be read back through getters. The other values are write-only from outside this
 * class.
 */
package com.galderel.kkw.sdk.bean.cp;

/**
 * 游戏上报的角色信息
 */
public class RoleInfoBean {
    /** 上报类型 */
    public enum UploadType { CREATE_ROLE, JOIN_SERVER, UNDEFINED, UPGRADE, FACTION, EXIT, OTHER }

    private String appId;
    private String user_id;
    private String cpServerId;
    private String cpServerName;
    private String cpRoleId;
    private String cpRoleName;
    /**
     * Level, balance, VIP and similar numeric-looking values are all strings, so whatever format
     * the game passes is kept as is, with no parsing or range check here.
     */
    private String cpRoleLevel;
    private String cpRoleBalance;
    private String cpRoleVip;
    private String cpRoleParty;
    private String cpReincarnation;
    private String cpFightingCapacity;
    private String cpProfession;
    private String cpSex;
    /**
     * The only long field; this class fixes no unit for it and sets no value of its own, so it
     * stays 0 until set.
     */
    private long requestTime;
    /**
     * Null until setUploadType is called; UNDEFINED is not applied as a default.
     */
    private UploadType uploadType;
    /**
     * Stored exactly as the caller gives it; nothing in this class computes or checks the sign.
     */
    private String cpSign;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCpServerId() {
        return cpServerId;
    }

    public void setCpServerId(String cpServerId) {
        this.cpServerId = cpServerId;
    }

    public void setCpServerName(String cpServerName) {
        this.cpServerName = cpServerName;
    }

    public String getCpRoleId() {
        return cpRoleId;
    }

    public void setCpRoleId(String cpRoleId) {
        this.cpRoleId = cpRoleId;
    }

    public void setCpRoleName(String cpRoleName) {
        this.cpRoleName = cpRoleName;
    }

    public void setCpRoleLevel(String cpRoleLevel) {
        this.cpRoleLevel = cpRoleLevel;
    }

    public void setCpRoleBalance(String cpRoleBalance) {
        this.cpRoleBalance = cpRoleBalance;
    }

    public void setCpRoleVip(String cpRoleVip) {
        this.cpRoleVip = cpRoleVip;
    }

    public void setCpRoleParty(String cpRoleParty) {
        this.cpRoleParty = cpRoleParty;
    }

    public void setCpReincarnation(String cpReincarnation) {
        this.cpReincarnation = cpReincarnation;
    }

    public void setCpFightingCapacity(String cpFightingCapacity) {
        this.cpFightingCapacity = cpFightingCapacity;
    }

    public void setCpProfession(String cpProfession) {
        this.cpProfession = cpProfession;
    }

    public void setCpSex(String cpSex) {
        this.cpSex = cpSex;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setUploadType(UploadType uploadType) {
        this.uploadType = uploadType;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }
}
