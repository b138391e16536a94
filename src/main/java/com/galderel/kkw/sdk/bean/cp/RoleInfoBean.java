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
    private String cpRoleLevel;
    private String cpRoleBalance;
    private String cpRoleVip;
    private String cpRoleParty;
    private String cpReincarnation;
    private String cpFightingCapacity;
    private String cpProfession;
    private String cpSex;
    private long requestTime;
    private UploadType uploadType;
    private String cpSign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUser_id() {
        return user_id;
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

    public String getCpServerName() {
        return cpServerName;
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

    public String getCpRoleName() {
        return cpRoleName;
    }

    public void setCpRoleName(String cpRoleName) {
        this.cpRoleName = cpRoleName;
    }

    public String getCpRoleLevel() {
        return cpRoleLevel;
    }

    public void setCpRoleLevel(String cpRoleLevel) {
        this.cpRoleLevel = cpRoleLevel;
    }

    public String getCpRoleBalance() {
        return cpRoleBalance;
    }

    public void setCpRoleBalance(String cpRoleBalance) {
        this.cpRoleBalance = cpRoleBalance;
    }

    public String getCpRoleVip() {
        return cpRoleVip;
    }

    public void setCpRoleVip(String cpRoleVip) {
        this.cpRoleVip = cpRoleVip;
    }

    public String getCpRoleParty() {
        return cpRoleParty;
    }

    public void setCpRoleParty(String cpRoleParty) {
        this.cpRoleParty = cpRoleParty;
    }

    public String getCpReincarnation() {
        return cpReincarnation;
    }

    public void setCpReincarnation(String cpReincarnation) {
        this.cpReincarnation = cpReincarnation;
    }

    public String getCpFightingCapacity() {
        return cpFightingCapacity;
    }

    public void setCpFightingCapacity(String cpFightingCapacity) {
        this.cpFightingCapacity = cpFightingCapacity;
    }

    public String getCpProfession() {
        return cpProfession;
    }

    public void setCpProfession(String cpProfession) {
        this.cpProfession = cpProfession;
    }

    public String getCpSex() {
        return cpSex;
    }

    public void setCpSex(String cpSex) {
        this.cpSex = cpSex;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public void setUploadType(UploadType uploadType) {
        this.uploadType = uploadType;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }
}
