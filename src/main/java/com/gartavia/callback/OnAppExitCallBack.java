/*
 * Exit callback passed unchanged by JuHeSdk.doJuHeAppExit to the container's doChannelAppExit.
 */
package com.gartavia.callback;

public interface OnAppExitCallBack {
    /** 游戏自己处理退出（如弹出确认框） */
    void GameExit();

    /** 渠道 SDK 已处理退出 */
    void ChannelSDKExit();
}
