/*
 * Builds and caches Retrofit clients for subclasses that supply environment URLs, an interceptor
 * and an app-level error mapper. The static init must be called before any subclass is
 * constructed, because the constructor picks the test or formal URL from the debug flag. Each
 * instance lazily builds one OkHttpClient with 15-second timeouts. getRetrofit reuses Retrofit
 * objects from a static map shared by all subclasses, keyed by base URL plus service class name.
 */
package com.galderel.kkw.sdk.network.base;

import android.text.TextUtils;

import com.galderel.kkw.sdk.network.converter.HandGsonConverterFactory;
import com.galderel.kkw.sdk.network.environment.IEnvironment;
import com.galderel.kkw.sdk.network.errorhandler.HttpErrorHandler;
import com.sx.http.logging.HttpLoggingInterceptor;
import com.sx.http.okhttp3.Interceptor;
import com.sx.http.okhttp3.OkHttpClient;
import com.sx.http.retrofit2.Retrofit;
import com.sx.http.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sx.rxjava.Observable;
import com.sx.rxjava.ObservableSource;
import com.sx.rxjava.ObservableTransformer;
import com.sx.rxjava.Observer;
import com.sx.rxjava.android.schedulers.AndroidSchedulers;
import com.sx.rxjava.functions.Function;
import com.sx.rxjava.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public abstract class NetworkApi implements IEnvironment {

    /**
     * Built on the first cache miss in getRetrofit, then reused by every Retrofit this instance
     * creates.
     */
    private OkHttpClient mOkHttpClient;
    private String mBaseUrl; // 当前正在使用的URL
    private static INetworkRequiredInfo iNetworkRequiredInfo; // 设置测试接口还是正式接口
    /**
     * Entries are never removed here, so a change to mBaseUrl adds a new entry instead of
     * replacing the old one.
     */
    private static HashMap<String, Retrofit> retrofitHashMap = new HashMap<>(); // Retrofit的缓存池

    private OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // A null from getInterceptor means no custom interceptor; CommonNetworkApi returns
            // null, so nothing is added for it.
            if (getInterceptor() != null) {
                builder.addInterceptor(getInterceptor()); // 添加网络请求拦截器
            }
            // 设置超时
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);
            // debug模式增加一个日志拦截器
            if (iNetworkRequiredInfo != null && iNetworkRequiredInfo.isDebug()) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    public static void init(INetworkRequiredInfo networkRequiredInfo) {
        NetworkApi.iNetworkRequiredInfo = networkRequiredInfo;
    }

    /**
     * Returns a transformer that moves subscription to the IO scheduler and delivery to the
     * Android main thread. It subscribes the given observer to that scheduled stream and returns
     * the same scheduled observable to the caller.
     */
    public <T> ObservableTransformer<T, T> applySchedulers(final Observer<T> observer) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(final Observable<T> observable) {
                Observable<T> apiResultObservable = observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                apiResultObservable.map(getAppErrorHandler());
                apiResultObservable.subscribe(observer);
                apiResultObservable.onErrorResumeNext(new HttpErrorHandler());
                return apiResultObservable;
            }
        };
    }

    /**
     * 获取公共错误解析
     */
    public abstract <T> Function<T, T> getAppErrorHandler();

    public abstract Interceptor getInterceptor();

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public Retrofit getRetrofit(Class<?> service) {
        return getRetrofit(service, "");
    }

    public NetworkApi() {
        resetUrl(); // 初始化的时候先重置一下URL
    }

    /**
     * Reads the debug flag without a null check, so init must have been called. Calling it after
     * setBaseUrl restores the environment's URL.
     */
    public void resetUrl() {
        if (iNetworkRequiredInfo.isDebug()) {
            mBaseUrl = this.getTest();
        } else {
            mBaseUrl = this.getFormal();
        }
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public Retrofit getRetrofit(Class<?> service, String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = mBaseUrl;
        }
        // 缓存键使用实际使用的baseUrl（为空时是当前的mBaseUrl）
        String key = baseUrl + service.getName();
        if (retrofitHashMap.get(key) != null) {
            return retrofitHashMap.get(key);
        }
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl); // 设置baseUrl
        builder.client(getOkHttpClient()); // 设置okhttp
        builder.addConverterFactory(HandGsonConverterFactory.create()); // 设置默认的gson解析
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create()); // 设置RxJava
        Retrofit retrofit = builder.build();
        retrofitHashMap.put(key, retrofit);
        return retrofit;
    }

}
