/*
 * Listener set through JuHeSdk.setJuHeBoxOpenListener. It fires when an intent's box extra is
 * true.
 */
package com.gartavia.callback;

public interface OnBoxOpenListener {
    /** 本次游戏是从盒子 App 中启动的 */
    void openFromBox();
}
