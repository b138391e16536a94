/*
 * Read-only update-check fields. is_update defaults to 0, so an object that was never filled reads
 * as "no update", and version, download_url and content stay null.
 */
package com.galderel.kkw.sdk.bean.entity;

/**
 * 版本更新检查结果：is_update 0 不更新，1 可选更新，2 强制更新
 */
public class VersionUpdateEntity {
    private int is_update;
    private String version;
    private String download_url;
    private String content;

    public int getIs_update() {
        return is_update;
    }

    public String getVersion() {
        return version;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getContent() {
        return content;
    }
}
