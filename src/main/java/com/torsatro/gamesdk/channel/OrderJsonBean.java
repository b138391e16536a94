/*
 * Carries the order fields a channel reads from the pay JSON that GameSdkFrameEntrance.payment
 * builds. Gson fills the private fields by name, so each field name must match a JSON key exactly.
 * There are only getters, so values come solely from deserialization. A key missing from the JSON
 * leaves its field null, or 0 for request_time.
 */
package com.torsatro.gamesdk.channel;

/**
 * 渠道支付时从订单 JSON 读出的字段（Gson）。
 */
public class OrderJsonBean {
    private String cp_server_id;
    private String app_id;
    private String user_id;
    private String cp_server_name;
    private String cp_role_id;
    private String cp_role_name;
    private String order_money;
    private String cp_goods_id;
    private String cp_goods_name;
    private String cp_goods_desc;
    private String cp_ext_info;
    private String cp_order_number;
    /**
     * A long because payment writes request_time as a number parsed from the order's string, such
     * as "12345" becoming 12345.
     */
    private long request_time;
    /**
     * Carries PayOrderInfoBean.sign unchanged; payment puts it under the key cp_sign.
     */
    private String cp_sign;

    public String getCp_server_id() {
        return cp_server_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getUser_id() {
        return user_id;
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

    public String getOrder_money() {
        return order_money;
    }

    public String getCp_goods_id() {
        return cp_goods_id;
    }

    public String getCp_goods_name() {
        return cp_goods_name;
    }

    public String getCp_goods_desc() {
        return cp_goods_desc;
    }

    public String getCp_ext_info() {
        return cp_ext_info;
    }

    public String getCp_order_number() {
        return cp_order_number;
    }

    public long getRequest_time() {
        return request_time;
    }

    public String getCp_sign() {
        return cp_sign;
    }
}
