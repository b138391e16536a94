/*
 * Singleton whose register and roleLogin call the filter callback at once, on the caller's thread,
 * with NO_DEDUCTION. Every other argument is ignored.
 */
package com.gartavia.toufang;

import android.app.Activity;

/**
 * Hands register and role-login events to the ad platforms' SDKs and lets them decide the
 * deduction. No ad platform SDK is part of this app, so the filter answers at once with
 * NO_DEDUCTION.
 */
public class JuHeSDKTouFang {
    /**
     * Zero is the only deduction value this class ever reports.
     */
    public static final int NO_DEDUCTION = 0;
    private static final JuHeSDKTouFang instance = new JuHeSDKTouFang();

    public static JuHeSDKTouFang instance() {
        return instance;
    }

    /**
     * The callback fires before register returns, so callers see the result synchronously.
     */
    public void register(Activity activity, String userid, FilterCallBack cb) {
        cb.filterResult(NO_DEDUCTION);
    }

    public void roleLogin(Activity activity, String username, String roleId, String roleName, String serverId,
                          String serverName, String roleSex, FilterCallBack cb) {
        cb.filterResult(NO_DEDUCTION);
    }
}
