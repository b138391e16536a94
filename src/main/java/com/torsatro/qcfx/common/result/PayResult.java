/*
 * Wraps a pay outcome; the error text is derived from the type alone.
 */
package com.torsatro.qcfx.common.result;

/**
 * 支付结果。
 */
public class PayResult {
    public enum Type {SUCCESS, FAILED}

    private final Type type;

    public PayResult(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public String getErrMsg() {
        // "" for SUCCESS and a fixed failure message otherwise.
        return type == Type.SUCCESS ? "" : "支付失败";
    }
}
