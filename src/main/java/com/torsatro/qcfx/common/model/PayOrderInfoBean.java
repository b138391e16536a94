/*
 * Immutable order from the game: thirteen strings set once by the constructor and read by
 * GameSdkFrameEntrance.payment. No value is checked here, so nulls and malformed values pass
 * through to payment.
 */
package com.torsatro.qcfx.common.model;

/**
 * 接入方交给框架的支付订单。
 */
public class PayOrderInfoBean {
    /**
     * requestTime must hold a decimal long, because payment parses it with Long.parseLong and
     * fails the payment otherwise; "12345" passes, "" fails.
     */
    public final String appId, cpServerId, cpServerName, cpRoleId, cpRoleName, cpGoodsName, cpGoodsId,
            cpGoodsDesc, cpOrderNumber, cpExtInfo, requestTime, orderMoney, sign;

    /**
     * The arguments are all strings and bound by position, so swapping two still compiles but
     * sends the wrong fields.
     */
    public PayOrderInfoBean(String appId, String cpServerId, String cpServerName, String cpRoleId, String cpRoleName,
                            String cpGoodsName, String cpGoodsId, String cpGoodsDesc, String cpOrderNumber,
                            String cpExtInfo, String requestTime, String orderMoney, String sign) {
        this.appId = appId;
        this.cpServerId = cpServerId;
        this.cpServerName = cpServerName;
        this.cpRoleId = cpRoleId;
        this.cpRoleName = cpRoleName;
        this.cpGoodsName = cpGoodsName;
        this.cpGoodsId = cpGoodsId;
        this.cpGoodsDesc = cpGoodsDesc;
        this.cpOrderNumber = cpOrderNumber;
        this.cpExtInfo = cpExtInfo;
        this.requestTime = requestTime;
        this.orderMoney = orderMoney;
        this.sign = sign;
    }
}
