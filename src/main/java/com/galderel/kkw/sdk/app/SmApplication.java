/*
 * Application subclass that, on process start, keeps the application Context in a static field and
 * runs the SDK setup in a fixed order: utilities, then properties, then network configuration with
 * a new NetworkInfo.
 */
package com.galderel.kkw.sdk.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.galderel.kkw.sdk.init.NetworkInfo;
import com.galderel.kkw.sdk.network.base.NetworkApi;
import com.galderel.kkw.sdk.utils.PropertiesUtils;
import com.galderel.kkw.sdk.utils.Utils;

public class SmApplication extends Application {
    public static SmApplication instance;
    public static Context appContext;

    /**
     * Returns null until smOnCreate has run.
     */
    public static Context getContext() {
        return appContext;
    }
    // get Application Instance
    public static SmApplication getInstance() {
        if (null == instance) {
            synchronized (SmApplication.class) {
                if (null == instance) {

                    instance = new SmApplication();
                }
            }
        }
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        smOnCreate(getApplicationContext());
    }

    /**
     * Public and takes any Context, so it can also be called directly. appContext is assigned
     * first because readProperties is handed that field.
     */
    public void smOnCreate(Context context){
        appContext = context;
        Utils.init(context);
        PropertiesUtils.readProperties(appContext);
        NetworkApi.init(new NetworkInfo());
        Log.d("KKW_LOG","Application:1.0.7_20241008");
    }
}
