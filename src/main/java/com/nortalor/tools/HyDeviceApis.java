/*
 * Gathers device, screen, network, locale and identity values through independent static methods
 * that share no state. Most read Build constants or the Activity's resources directly.
 * getNetworkType and getCarrier go through system services, and getIsEmulator reuses getCarrier.
 * Only getDistinctId writes anything, keeping its generated id in a private preferences file.
 */
package com.nortalor.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.TimeZone;
import java.util.UUID;

/**
 * Device values for the preset event fields, read from Android's own APIs. A value whose permission
 * or system service is missing comes back empty.
 */
public class HyDeviceApis
{
	public static String getSystemVersion()
	{
		return Build.VERSION.RELEASE;
	}
	
	public static String getDeviceBrand()
	{
		return Build.BRAND;
	}
	
	public static String getOsType()
	{
		return "Android";
	}
	
	public static String getAndroidID(Activity activity)
	{
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null id becomes "" so callers can concatenate or compare it without a null check.
		return id == null ? "" : id;
	}
	
	public static int getScreenHeight(Activity activity)
	{
		// These pixel sizes come from the current display metrics, so height and width swap when
		// the device rotates.
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
	
	public static int getScreenWidth(Activity activity)
	{
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static String getDeviceModel()
	{
		return Build.MODEL;
	}
	
	/**
	 * "tablet" from the large screen size class up, else "phone".
	 */
	public static String getDeviceType(Activity activity)
	{
		// The mask isolates the size class from screenLayout. The size constants rise with screen
		// size, so large and xlarge both give "tablet", and an undefined size gives "phone".
		int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
	}
	
	/**
	 * "WIFI", "2G" … "5G", another transport's name, or "" without ACCESS_NETWORK_STATE or a network.
	 */
	public static String getNetworkType(Activity activity)
	{
		// Checked first because getActiveNetworkInfo needs this permission. Without it the method
		// returns early instead of throwing.
		if (activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)
			return "";
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return "";
		// Wi-Fi is matched before the cellular check. Other non-mobile transports, such as
		// Ethernet, return their type name as the system reports it.
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "WIFI";
		if (info.getType() != ConnectivityManager.TYPE_MOBILE)
			return info.getTypeName();
		// Only cellular connections reach this switch. Subtypes not listed, including the HSPA
		// family and unknown ones, fall to the default and count as "3G".
		switch (info.getSubtype())
		{
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_LTE:
			// IWLAN is grouped with LTE, so it reports "4G".
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				return "4G";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5G";
			default:
				return "3G";
		}
	}
	
	public static String getCarrier(Activity activity)
	{
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing service or a null name both become "".
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}
	
	/**
	 * Offset of the device zone from UTC now, in hours (8.0, 5.5, -3.0 …).
	 */
	public static double getZoneOffset()
	{
		// getOffset includes daylight saving at the given instant. Dividing by a double keeps
		// half-hour zones: 19800000 ms / 3600000.0 = 5.5.
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
	}
	
	public static boolean getIsEmulator(Activity activity)
	{
		// Any single marker is enough. A carrier named exactly "Android" counts too, while
		// getCarrier's empty fallback never matches it.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| "Android".equals(getCarrier(activity));
	}
	
	/**
	 * Language of the app's configuration, e.g. "zh" or "en".
	 */
	public static String getSystemLanguageType(Activity activity)
	{
		// Reads the locale from the Activity's resources rather than the system default, so a
		// locale set for the app shows up here.
		return activity.getResources().getConfiguration().locale.getLanguage();
	}
	
	/**
	 * A random id made on first use and kept in SharedPreferences, so it stays the same for one install.
	 */
	public static String getDistinctId(Activity activity)
	{
		SharedPreferences sp = activity.getSharedPreferences("NortaLor", Context.MODE_PRIVATE);
		// The null default marks the first call; after that the stored id is returned unchanged.
		String id = sp.getString("distinct_id", null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned.
			sp.edit().putString("distinct_id", id).commit();
		}
		return id;
	}
}
