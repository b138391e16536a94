/*
 * Wraps a response body so that reads go through DownloadProgressSource, while length and media
 * type come straight from the wrapped body. The wrapped body and the listener are kept in public
 * fields.
 */
package com.galderel.kkw.sdk.download.interceptor;

import kkw.sdk.download.interceptor.progress.source.DownloadProgressSource;

import com.galderel.kkw.sdk.download.SaasDownloadUtils;
import com.sx.http.okhttp3.MediaType;
import com.sx.http.okhttp3.ResponseBody;
import com.sx.http.okio.BufferedSource;
import com.sx.http.okio.Okio;

public class DownloadResponseBody extends ResponseBody {
    public ResponseBody upstream;
    public SaasDownloadUtils.UpdateListener listener;
    public BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody upstream,SaasDownloadUtils.UpdateListener listener) {
        this.upstream = upstream;
        this.listener=listener;
    }


    /**
     * Returns -1 when the upstream length is unknown.
     */
    @Override
    public long contentLength() {
        return upstream.contentLength();
    }

    @Override
    public MediaType contentType() {
        return upstream.contentType();
    }

    /**
     * The wrapping source is built once and cached, so repeated calls share one buffer and one
     * DownloadProgressSource over the upstream source.
     */
    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource= Okio.buffer(new DownloadProgressSource(this,upstream.source()));
        }
        return bufferedSource;
    }
}
