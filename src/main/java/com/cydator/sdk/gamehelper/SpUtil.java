/*
 * Persists the speed helper's on/off flag and step in one private preferences file, which is
 * looked up afresh on every get and set. Writes go through apply(), so the new value is readable
 * at once while the disk write finishes in the background.
 */
package com.cydator.sdk.gamehelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The speed helper's saved settings: whether speed is on and the chosen step (SpeedViewDailog's
 * 0..10, where 1 is normal speed and the default, as AppConfig.gear). The callers pass no Context,
 * so the preferences are those of the running application (ActivityThread.currentApplication()).
 */
public class SpUtil {
    private static SharedPreferences sp() {
        try {
            // Reflection reaches the hidden currentApplication() call. Any lookup or invoke
            // failure is rethrown unchecked, so every getter and setter throws rather than falling
            // back to a default.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("gamehelper_speed", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean getIsEnableSpeed() {
        return sp().getBoolean("IsEnableSpeed", false);
    }

    public static void setIsEnableSpeed(boolean enable) {
        sp().edit().putBoolean("IsEnableSpeed", enable).apply();
    }

    public static int getIntSpeed() {
        return sp().getInt("IntSpeed", 1);
    }

    public static void setIntSpeed(int speed) {
        sp().edit().putInt("IntSpeed", speed).apply();
    }
}
