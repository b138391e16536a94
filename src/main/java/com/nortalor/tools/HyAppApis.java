/*
 * Reads app metadata through PackageManager: manifest meta-data for the app id and key, and
 * package info for version and install time. Each lookup catches its own failure and returns null,
 * or an empty string for the install time, instead of throwing. NortaLorImp treats a null app id
 * as switched off.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class HyAppApis {
	
	/**
	 * Returns null when NortaLor_AppID is absent or empty, or when the lookup throws, including when
	 * there is no meta-data bundle. Non-string values are converted, so an integer 12345 becomes
	 * "12345". The activity must be non-null because it is read before the try block.
	 */
	public static String getAppId(Activity activity)
	{
        ApplicationInfo appInfo;
        String packageName;
        String appId = null;
        
		packageName = activity.getPackageName();
        try {
			appInfo = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Object object = appInfo.metaData.get("NortaLor_AppID");
            if (object == null || (String.valueOf(object)).equals(""))
            {
            	
            }
            else
            {
            	appId = String.valueOf(object);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return appId;
	}
	
	/**
	 * Same rules as getAppId, for the NortaLor_AppKey entry.
	 */
	public static String getAppKey(Activity activity)
	{
        ApplicationInfo appInfo;
        String packageName;
        String appKey = null;
        
		packageName = activity.getPackageName();
        try {
			appInfo = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Object object = appInfo.metaData.get("NortaLor_AppKey");
            if (object == null || (String.valueOf(object)).equals(""))
            {
            	
            }
            else
            {
            	appKey = String.valueOf(object);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return appKey;
	}
	
    /**
     * versionCode is turned into a decimal string, so 7 becomes "7"; null when the package lookup
     * fails.
     */
    public static String getAppVersionCode(Context context){
        String code = null;

        try {
            PackageInfo pInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
            code =  pInfo.versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
    
	/**
	 * Returns the manifest version name; null when the lookup fails or no name is declared.
	 */
	public static String getAppVersionName(Context context)
    {
		String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0
            );
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * The package name doubles as the bundle id.
     */
    public static String getBundleId(Context context)
    {
    	return context.getPackageName();
    }
    
    /**
     * Starts as an empty string, so a failed lookup yields "" rather than null.
     */
    public static String getAppInstallTime(Context context)
    {
    	String time = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
            		context.getPackageName(), 0
            );
            // firstInstallTime is epoch milliseconds, formatted with the default yyyy-MM-dd
            // HH:mm:ss pattern in GMT+08:00.
            time = NortaLorUtils.getTimeFormate(packageInfo.firstInstallTime, null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return time;
    }
}
