/*
 * Callback through which JuHeSdk.post hands back the raw server response text.
 */
package com.gartavia.callback;

/** Answer of a JuHe web request, delivered on the main thread. */
public interface JuHeWebResult {
    void result(String res);
}
