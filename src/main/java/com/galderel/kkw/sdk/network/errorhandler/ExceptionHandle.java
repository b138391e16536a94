package com.galderel.kkw.sdk.network.errorhandler;

import com.sx.http.gson.JsonParseException;
import com.sx.http.retrofit2.HttpException;

import java.io.IOException;

/**
 * 把网络请求的异常统一成 ServerException（错误码 + 可读的提示）
 */
public class ExceptionHandle {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;

    public static ServerException handleException(Throwable e) {
        if (e instanceof ServerException) {
            return (ServerException) e;
        }
        if (e instanceof HttpException) {
            return new ServerException(((HttpException) e).code(), "网络错误");
        }
        if (e instanceof JsonParseException) {
            return new ServerException(PARSE_ERROR, "解析错误");
        }
        if (e instanceof IOException) {
            return new ServerException(NETWORK_ERROR, "网络连接失败");
        }
        return new ServerException(UNKNOWN, "未知错误");
    }

    /**
     * 服务器返回的错误（code 不是成功值）
     */
    public static class ServerException extends RuntimeException {
        public int code;
        public String message;

        public ServerException(int code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }
    }
}
