/*
 * Result callback: success carries typed data, failure carries only a message.
 */
package com.galderel.kkw.sdk.callback;

/**
 * SDK 结果回调
 */
public interface SmCallBack<T> {
    void onSuccess(T data);

    void onFail(String msg);
}
