/*
 * Finds the installed APK through the Context's ApplicationInfo and reads channel data from that
 * file through ChannelReader. Callers get either a ChannelInfo with its channel, or a key-value
 * map of extra fields. The APK file is read again on every call, and any failure to find its path
 * gives null instead of an exception.
 */
package com.galderel.kkw.sdk.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public final class WalleChannelReader
{
    @Nullable
    public static String getChannel(@NonNull Context context)
    {
        // The default is null, so this returns null whenever no channel info is found.
        return getChannel(context, null);
    }

    @Nullable
    public static String getChannel(@NonNull Context context, @NonNull String defaultChannel)
    {
        ChannelInfo channelInfo = getChannelInfo(context);
        // The default is used only when the channel info itself is null; a ChannelInfo whose
        // channel is null is returned as null.
        return channelInfo != null ? channelInfo.getChannel() : defaultChannel;
    }

    @Nullable
    public static String get(@NonNull Context context, @NonNull String key)
    {
        Map<String, String> channelInfo = getChannelInfoMap(context);
        // Returns null both when the key is absent and when no map could be read.
        return channelInfo == null ? null : channelInfo.get(key);
    }

    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull Context context)
    {
        String apkPath = null;
        try
        {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            apkPath = applicationInfo != null ? applicationInfo.sourceDir : null;
        }
        catch (Throwable ignored)
        {
        }
        return !TextUtils.isEmpty(apkPath) ? ChannelReader.get(new File(apkPath)) : null;
    }

    @Nullable
    public static Map<String, String> getChannelInfoMap(@NonNull Context context)
    {
        String apkPath = null;
        try
        {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            apkPath = applicationInfo != null ? applicationInfo.sourceDir : null;
        }
        catch (Throwable ignored)
        {
        }
        // Same path lookup as getChannelInfo, but returns the raw map from ChannelReader.getMap.
        return !TextUtils.isEmpty(apkPath) ? ChannelReader.getMap(new File(apkPath)) : null;
    }
}
