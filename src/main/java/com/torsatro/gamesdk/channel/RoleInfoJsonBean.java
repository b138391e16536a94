/*
 * Carries the role fields a channel reads from the JSON that GameSdkFrameEntrance.reportRoleInfo
 * builds. Gson matches each private field name to a JSON key exactly. reportRoleInfo writes no
 * cp_role_vip, cp_role_party, cp_reincarnation or cp_profession key, so those fields read null
 * from its JSON. request_time reads 0 when absent.
 */
package com.torsatro.gamesdk.channel;

/**
 * 渠道上报角色时从角色 JSON 读出的字段（Gson）。
 */
public class RoleInfoJsonBean {
    /**
     * Holds the name of a RoleInfoBean.UploadType constant as a string, such as "CREATE_ROLE".
     */
    private String upload_type;
    private String app_id;
    private String user_id;
    private String cp_server_id;
    private String cp_server_name;
    private String cp_role_id;
    private String cp_role_name;
    private String cp_role_level;
    /**
     * Filled from RoleInfoBean.ptbBalance.
     */
    private String cp_role_balance;
    private String cp_role_vip;
    private String cp_role_party;
    private String cp_reincarnation;
    /**
     * Filled from RoleInfoBean.rolePower.
     */
    private String cp_fighting_capacity;
    private String cp_profession;
    /**
     * Filled from RoleInfoBean.isBoy, passed on as the string it was given.
     */
    private String cp_sex;
    /**
     * Numeric, because reportRoleInfo parses the bean's requestTime string into a long before
     * writing it.
     */
    private long request_time;
    private String cp_sign;

    public String getUpload_type() {
        return upload_type;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getCp_server_id() {
        return cp_server_id;
    }

    public String getCp_server_name() {
        return cp_server_name;
    }

    public String getCp_role_id() {
        return cp_role_id;
    }

    public String getCp_role_name() {
        return cp_role_name;
    }

    public String getCp_role_level() {
        return cp_role_level;
    }

    public String getCp_role_balance() {
        return cp_role_balance;
    }

    public String getCp_role_vip() {
        return cp_role_vip;
    }

    public String getCp_role_party() {
        return cp_role_party;
    }

    public String getCp_reincarnation() {
        return cp_reincarnation;
    }

    public String getCp_fighting_capacity() {
        return cp_fighting_capacity;
    }

    public String getCp_profession() {
        return cp_profession;
    }

    public String getCp_sex() {
        return cp_sex;
    }

    public long getRequest_time() {
        return request_time;
    }

    public String getCp_sign() {
        return cp_sign;
    }
}
