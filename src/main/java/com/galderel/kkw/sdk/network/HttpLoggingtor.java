package com.galderel.kkw.sdk.network;

import android.util.Log;

import com.sx.http.okhttp3.Interceptor;
import com.sx.http.okhttp3.Request;
import com.sx.http.okhttp3.Response;
import com.sx.http.okio.Buffer;

import java.io.IOException;

/**
 * 网络日志拦截器：打印请求和返回的内容（BODY）
 */
public class HttpLoggingtor implements Interceptor {

    public enum Level { BODY }

    // 只有 BODY 一级，总是打印
    public void setLevel(Level level) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        Log.e("====", "--> " + request.method() + " " + request.url() + " " + body);
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Log.e("====", "<-- " + response.code() + " " + request.url() + " ("
                + (System.currentTimeMillis() - start) + "ms) " + response.peekBody(1024 * 1024).string());
        return response;
    }
}
