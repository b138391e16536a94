/*
 * Supplies the SDK's concrete network configuration. It is a lazily created singleton that uses
 * the same base URL for both environments, adds no custom interceptor, and rejects BaseResponse
 * bodies whose code is not 1. Callers use getService to get a Retrofit service proxy, built
 * through the shared Retrofit cache in NetworkApi.
 */
package com.galderel.kkw.sdk.network;

import android.util.Log;

import com.galderel.kkw.sdk.network.base.NetworkApi;
import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.galderel.kkw.sdk.network.errorhandler.ExceptionHandle;
import com.sx.http.okhttp3.Interceptor;
import com.sx.rxjava.functions.Function;

public class CommonNetworkApi extends NetworkApi {

    private static volatile CommonNetworkApi sInstance = null;

    /**
     * Double-checked locking on the volatile field creates at most one instance. The constructor
     * reads the debug flag, so NetworkApi.init must have run before the first call.
     */
    public static CommonNetworkApi getInstance() {
        if (sInstance == null) {
            synchronized (CommonNetworkApi.class) {
                if (sInstance == null) {
                    sInstance = new CommonNetworkApi();
                }
            }
        }
        return sInstance;
    }

    public static <T> T getService(Class<T> service) {
        return CommonNetworkApi.getInstance().getRetrofit(service).create(service);
    }
    /**
     * baseUrl overrides the current URL for this service only; an empty string falls back to the
     * instance's current base URL.
     */
    public static <T> T getService(Class<T> service, String baseUrl) {
        return CommonNetworkApi.getInstance().getRetrofit(service, baseUrl).create(service);
    }

    @Override
    public Interceptor getInterceptor() {
        return null;
    }

    @Override
    public <T> Function<T, T> getAppErrorHandler() {
        return new Function<T, T>() {
            @Override
            public T apply(T response) {
                // Values that are not BaseResponse pass through unchanged. A code other than 1 is
                // logged and turned into a ServerException carrying the server's code and msg; for
                // example, code 0 throws ServerException(0, msg).
                if (response instanceof BaseResponse) {
                    BaseResponse baseResponse = (BaseResponse) response;
                    if (baseResponse.code != 1) {
                        Log.e("KKW_LOG====", "state码不为1: "+response.toString());
                        throw new ExceptionHandle.ServerException(baseResponse.code, baseResponse.msg);
                    }
                }
                return response;
            }
        };
    }

    @Override
    public String getTest() {
        return "https://sdk-api.example/";
    }

    @Override
    public String getFormal() {
        return "https://sdk-api.example/";
    }
}
