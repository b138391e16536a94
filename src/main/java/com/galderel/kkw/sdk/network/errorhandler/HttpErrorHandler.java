package com.galderel.kkw.sdk.network.errorhandler;

import com.sx.rxjava.Observable;
import com.sx.rxjava.functions.Function;

/**
 * 请求出错时换成 ExceptionHandle 处理过的异常
 */
public class HttpErrorHandler<T> implements Function<Throwable, Observable<T>> {
    @Override
    public Observable<T> apply(Throwable throwable) {
        return Observable.error(ExceptionHandle.handleException(throwable));
    }
}
