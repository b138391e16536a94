/*
 * Wraps a download source so that each read adds its byte count to a running total. When the body
 * reports a positive content length, it sends the whole-number percentage to the body's listener,
 * but only when that percentage changes.
 */
package kkw.sdk.download.interceptor.progress.source;

import com.galderel.kkw.sdk.download.interceptor.DownloadResponseBody;
import com.sx.http.okio.Buffer;
import com.sx.http.okio.BufferedSource;
import com.sx.http.okio.ForwardingSource;

import java.io.IOException;

/**
 * 统计已读字节，按百分比把下载进度报给 UpdateListener（长度未知时不报）
 */
public class DownloadProgressSource extends ForwardingSource {
    private final DownloadResponseBody body;
    private long readBytes;
    /**
     * Starts at -1 so the first read with a known length always reports, even at 0%.
     */
    private int lastProgress = -1;

    public DownloadProgressSource(DownloadResponseBody body, BufferedSource source) {
        super(source);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        // At end of stream read is -1, which must not shrink the total.
        if (read > 0) {
            readBytes += read;
        }
        long length = body.contentLength();
        if (length > 0) {
            // Integer percent, e.g. 512 of 2048 bytes gives 25; further reads within the same
            // percent are dropped by the check below.
            int progress = (int) (readBytes * 100 / length);
            if (progress != lastProgress) {
                lastProgress = progress;
                body.listener.onProgress(progress);
            }
        }
        return read;
    }
}
