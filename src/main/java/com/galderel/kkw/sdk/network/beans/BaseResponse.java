/*
 * Envelope parsed raw by HandGsonResponseBodyConverter to check code before typed parsing.
 */
package com.galderel.kkw.sdk.network.beans;

/**
 * 接口统一返回体：code 200 为成功，msg 为提示，data 为各接口自己的数据
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;
}
