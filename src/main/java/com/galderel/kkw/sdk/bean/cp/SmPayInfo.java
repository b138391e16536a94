/*
 * Carries a game's order request into SmHandler.pay, where ParamsUtils.createOrder turns it into
 * the create-order call. Every field, the amount included, is a string, and the class has setters
 * only, so its values are read solely by code outside it.
 */
package com.galderel.kkw.sdk.bean.cp;

/**
 * 游戏下单的支付信息
 */
public class SmPayInfo {
    private String cp_server_id;
    private String app_id;
    private String user_id;
    private String cp_server_name;
    private String cp_role_id;
    private String cp_role_name;
    /**
     * A string, so the amount goes on in whatever format the game supplies; no parsing, rounding
     * or range check happens here.
     */
    private String order_money;
    private String cp_goods_id;
    private String cp_goods_name;
    private String cp_goods_desc;
    private String cp_ext_info;
    /**
     * The game's own order number; nothing here checks it for duplicates or emptiness.
     */
    private String cp_order_number;
    /**
     * A string too, unlike the long requestTime of RoleInfoBean.
     */
    private String timeDate;
    private String cp_sign;

    public void setCp_server_id(String cp_server_id) {
        this.cp_server_id = cp_server_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCp_server_name(String cp_server_name) {
        this.cp_server_name = cp_server_name;
    }

    public void setCp_role_id(String cp_role_id) {
        this.cp_role_id = cp_role_id;
    }

    public void setCp_role_name(String cp_role_name) {
        this.cp_role_name = cp_role_name;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public void setCp_goods_id(String cp_goods_id) {
        this.cp_goods_id = cp_goods_id;
    }

    public void setCp_goods_name(String cp_goods_name) {
        this.cp_goods_name = cp_goods_name;
    }

    public void setCp_goods_desc(String cp_goods_desc) {
        this.cp_goods_desc = cp_goods_desc;
    }

    public void setCp_ext_info(String cp_ext_info) {
        this.cp_ext_info = cp_ext_info;
    }

    public void setCp_order_number(String cp_order_number) {
        this.cp_order_number = cp_order_number;
    }

    public void setTimeDate(String timeDate) {
        this.timeDate = timeDate;
    }

    public void setCp_sign(String cp_sign) {
        this.cp_sign = cp_sign;
    }
}
