/*
 * Shared instance whose OAID is always an empty string. The Activity argument is never read.
 */
package com.gartavia.oaid;

import android.app.Activity;

/**
 * OAID for the ad reports. The vendors' identifier service (MSA) is not part of this app, so the
 * id is empty.
 */
public class JuHeSdkOaidImp {
    private static final JuHeSdkOaidImp instance = new JuHeSdkOaidImp();

    public static JuHeSdkOaidImp getInstance(Activity activity) {
        return instance;
    }

    public String getOaid() {
        return "";
    }
}
