/*
 * Maps any error to an observable failing with that same throwable, so subscribers receive it
 * unchanged.
 */
package com.galderel.kkw.sdk.network.errorhandler;

import com.sx.rxjava.Observable;
import com.sx.rxjava.functions.Function;

/**
 * 请求出错时把异常原样交给订阅者
 */
public class HttpErrorHandler<T> implements Function<Throwable, Observable<T>> {
    @Override
    public Observable<T> apply(Throwable throwable) {
        return Observable.error(throwable);
    }
}
