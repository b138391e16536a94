/*
 * Holds the order data returned by createOrderDiscount as six string fields with plain getters and
 * setters.
 */
package com.galderel.kkw.sdk.bean.entity;

import java.io.Serializable;

/**
 * Serializable, so an instance can be written into a Bundle or an Intent extra.
 */
public class CreateGameOrderEntity implements Serializable {
    /**
     * No annotations rename fields, so a reflection-based JSON mapper matches keys to these exact
     * snake_case names; renaming a field changes which key fills it.
     */
    private String game_name;
    private String goods_name;
    private String order_id;
    /**
     * The amount and the ratio are kept as strings, so any arithmetic needs parsing by the caller,
     * and nothing here checks their format.
     */
    private String order_money;
    private String order_number;
    private String ratio;

    public String getGame_name() {
        return game_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_money() {
        return order_money;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getRatio() {
        return ratio;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
