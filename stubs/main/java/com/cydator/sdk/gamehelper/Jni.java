package com.cydator.sdk.gamehelper;

/**
 * Stand-in for the game helper's native speed engine (a JNI library that is not in this project).
 * It changes no game speed: it keeps the last values it was given so they can be seen.
 */
public class Jni {
    private static final Jni INSTANCE = new Jni();
    /** Whether speed is switched on (setEE). */
    public static boolean enabled;
    /** The speed multiplier (setM). */
    public static float multiplier;

    public static Jni getInstance() {
        return INSTANCE;
    }

    public void setEE(boolean enable) {
        enabled = enable;
    }

    public void setM(float m) {
        multiplier = m;
    }
}
