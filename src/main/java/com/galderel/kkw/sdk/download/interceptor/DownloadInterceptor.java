/*
 * Wraps every response from the chain in a DownloadResponseBody that is given the update listener,
 * keeping the response's status and headers.
 */
package com.galderel.kkw.sdk.download.interceptor;

import com.galderel.kkw.sdk.download.SaasDownloadUtils;
import com.sx.http.okhttp3.Interceptor;
import com.sx.http.okhttp3.Response;

import java.io.IOException;

/**
 * 下载拦截器：把响应体换成能报进度的 DownloadResponseBody
 */
public class DownloadInterceptor implements Interceptor {
    private final SaasDownloadUtils.UpdateListener listener;

    public DownloadInterceptor(SaasDownloadUtils.UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request goes on unchanged; only the response that comes back is rebuilt.
        Response response = chain.proceed(chain.request());
        return response.newBuilder().body(new DownloadResponseBody(response.body(), listener)).build();
    }
}
