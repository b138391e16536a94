// Stand-in for ByteDance's (Ocean Engine) ad channel reader HumeSDK, which has no served package:
// the APK carries no Hume channel here, so getChannel answers null.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
