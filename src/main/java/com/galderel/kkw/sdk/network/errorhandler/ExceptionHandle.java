/*
 * Holds network error types; ServerException is unchecked so converters can throw it from convert.
 */
package com.galderel.kkw.sdk.network.errorhandler;

/**
 * 网络请求的异常
 */
public class ExceptionHandle {

    /**
     * 服务器返回的错误（code 不是成功值）
     */
    public static class ServerException extends RuntimeException {
        public ServerException(int code, String message) {
            super(message);
        }
    }
}
