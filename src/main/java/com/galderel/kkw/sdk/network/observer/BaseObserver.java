/*
 * Adapts Observer callbacks to two abstract hooks. Each emitted item goes to onSuccess; an error
 * goes to onFailure and then shows a long toast with the error message, using the context held by
 * SmHandler. Subscription and completion events are ignored.
 */
package com.galderel.kkw.sdk.network.observer;

import android.widget.Toast;

import com.galderel.kkw.sdk.comm.SmHandler;
import com.sx.rxjava.Observer;
import com.sx.rxjava.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {
    public abstract void onSuccess(T result);
    public abstract void onFailure(Throwable throwable);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T result) {
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
        Toast.makeText(SmHandler.getInstance().mcontext ,"onFail:" + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {
    }
}
