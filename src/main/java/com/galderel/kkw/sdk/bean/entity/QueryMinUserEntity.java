/*
 * Mini-account list of SelectTrumpet items; the getter returns the stored list itself, which is
 * null if never filled.
 */
package com.galderel.kkw.sdk.bean.entity;

import com.galderel.kkw.sdk.login.trumpet.SelectTrumpet;

import java.util.List;

/**
 * 小号列表
 */
public class QueryMinUserEntity {
    private List<SelectTrumpet> list;

    public List<SelectTrumpet> getList() {
        return list;
    }
}
