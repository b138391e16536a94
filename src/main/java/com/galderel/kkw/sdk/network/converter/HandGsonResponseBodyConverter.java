/*
 * Reads the response text once, checks the BaseResponse code, then parses the same text with the
 * typed adapter.
 */
package com.galderel.kkw.sdk.network.converter;

import android.annotation.SuppressLint;
import android.util.Log;

import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.galderel.kkw.sdk.network.errorhandler.ExceptionHandle;
import com.sx.http.gson.Gson;
import com.sx.http.gson.TypeAdapter;
import com.sx.http.okhttp3.ResponseBody;
import com.sx.http.retrofit2.Converter;

public class HandGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public HandGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @SuppressLint("LongLogTag")
    @Override
    public T convert(ResponseBody value) throws java.io.IOException {
        // The body stream can be consumed only once, so the text is kept and parsed twice.
        String response = value.string(); // 返回的字符串
        BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class); // 带有状态的返回体
        // A missing code parses as 0 and fails too; e.g. {"code":401,"msg":"x"} becomes a
        // ServerException with message x, which reaches the request's observable as an error.
        if (baseResponse.code != 200) {
            value.close();
            Log.e("=====", "转换出问题: "+response.toString());
            throw new ExceptionHandle.ServerException(baseResponse.code, baseResponse.msg);
        }
        try {
            return adapter.fromJson(response); // 解析
        } finally {
            value.close();
        }
    }
}
