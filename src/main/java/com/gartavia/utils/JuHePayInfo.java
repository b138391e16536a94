/*
 * Mutable order description the game fills before calling doJuHePay. JuHeSdk sends every field
 * except juHeOrderId to api/order/create, then stores the returned order id here before the
 * container pays. The same object therefore travels from the game to the server and on to the
 * channel.
 */
package com.gartavia.utils;

/**
 * What the game buys. The JuHe order id is filled by JuHeSdk from the JuHe server's order before
 * the container pays.
 */
public class JuHePayInfo {
    private String productName;
    private String productId;
    /**
     * The game's own order id, sent as cp_order_id.
     */
    private String cpOrderId;
    private String productDesc;
    /**
     * Price and count are strings and are sent exactly as written. No numeric check happens in
     * this class.
     */
    private String productPrice;
    private String productNumber;
    /**
     * Free text sent as extra. A null is sent and signed as an empty string.
     */
    private String extra;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Null until order creation succeeds. When the order fails, the container is never called.
     */
    private String juHeOrderId;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getJuHeOrderId() {
        return juHeOrderId;
    }

    /**
     * JuHeSdk calls this with data.order_id from the server's answer, just before doChannelPay.
     */
    public void setJuHeOrderId(String juHeOrderId) {
        this.juHeOrderId = juHeOrderId;
    }
}
