/*
 * Singleton of read-only device lookups. Each returns an empty string rather than null or an
 * exception. Permission-guarded reads check the permission first and return empty when it is not
 * granted. The MAC and IMEI reads also catch the exceptions their calls may throw.
 */
package com.gartavia.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/** Device facts for the ad reports: Android's own answers, "" where a permission or service is missing. */
public class JuHeDeviceInfo {
    private static final JuHeDeviceInfo instance = new JuHeDeviceInfo();

    public static JuHeDeviceInfo instance() {
        return instance;
    }

    /** Mobile network operator name. */
    public String getNetIsp(Activity activity) {
        // No permission check comes before this read. A missing telephony service or operator name
        // gives an empty string.
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String isp = tm == null ? null : tm.getNetworkOperatorName();
        return isp == null ? "" : isp;
    }

    /** Type of the active network, e.g. "WIFI" or "MOBILE". */
    public String getNetworkStatus(Activity activity) {
        // Without ACCESS_NETWORK_STATE the lookup is skipped rather than left to throw.
        if (!granted(activity, Manifest.permission.ACCESS_NETWORK_STATE)) return "";
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or no connectivity service, gives an empty string.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /** Hardware address of wlan0 as aa:bb:…; "" when there is none. */
    public String getMacAddr(Activity activity) {
        try {
            // Only the interface named wlan0 is read. A device without it gives an empty string.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and printed as two lowercase hex digits separated by
            // colons, so bytes 0x0A and 0xFF give 0a:ff.
            for (byte b : mac) sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xFF));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Device id (IMEI), which needs READ_PHONE_STATE and is refused to ordinary apps on newer Android. */
    public String getImei(Activity activity) {
        if (!granted(activity, Manifest.permission.READ_PHONE_STATE)) return "";
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // The SecurityException catch covers platforms that refuse this call even when the
            // permission check passes.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static boolean granted(Context context, String permission) {
        // Compares the current grant state of this process, or of its IPC caller, and never
        // prompts the user.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
