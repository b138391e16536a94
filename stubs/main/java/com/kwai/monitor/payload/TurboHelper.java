// Stand-in for Kuaishou's ad channel reader TurboHelper (Kwai monitor SDK), which has no served
// package: the APK carries no Kuaishou channel here, so getChannel answers null.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
