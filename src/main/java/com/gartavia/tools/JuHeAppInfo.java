/*
 * Singleton whose only method returns the given Activity's package name as the bundle id.
 */
package com.gartavia.tools;

import android.app.Activity;

public class JuHeAppInfo {
    private static final JuHeAppInfo instance = new JuHeAppInfo();

    public static JuHeAppInfo instance() {
        return instance;
    }

    /** The app's package name. */
    public String getBundleId(Activity activity) {
        return activity.getPackageName();
    }
}
