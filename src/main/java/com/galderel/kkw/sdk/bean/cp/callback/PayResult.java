/*
 * Immutable message given to the game's pay callback, fixed in the constructor.
 */
package com.galderel.kkw.sdk.bean.cp.callback;

/**
 * 支付结果
 */
public class PayResult {
    private final String msg;

    public PayResult(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
