/*
 * Declares the calls grouped under this JS interface. They cover reading the user token, id,
 * extension info, role id, screen orientation and speed gear, and actions for logout, account
 * switching, sharing, native payment, saving images and sign-in state.
 */
package com.galderel.kkw.sdk.h5;

/**
 * JS接口
 */
public interface JsInterface {
    /**
     * 获取userToken
     *
     * @return
     */
    String getUserToken();

    /**
     * 获取userId
     *
     * @return
     */
    String getUserId();

    /**
     * 获取游戏扩展信息
     *
     * @return
     */
    String getExtInfo();

    String getPlatformRoleId();

    String nativeLogout();

    void changeMiniAccount(String userData);

    void openAppByFloat(String appId);

    void shareToWechat();

    String getVersionOfFloatPage();

    /**
     * 获取屏幕方向
     *
     * @return
     */
    String getScreenOrientation();

    /**
     * 切换游戏内使用【原生】支付
     *
     *  nativePayment 【原生】拉起支付
     *  onNativePaymentResult 【原生】监听支付结果，value:result
     *  closeNativePayment 【原生】关闭
     */

    void nativePayment(String payData, String roleData, String extInfo);

    /**
     * Takes only a result string; the interface fixes no format for it.
     */
    void onNativePaymentResult(String result);

    void closeNativePayment();

    /**
     * 保存图片到手机
     *
     * @param imgUrlBase64
     */
    void saveImage(final String imgUrlBase64);

    String getCurrentSpeedGear();

    /**
     * Paired with getCurrentSpeedGear; both exchange the gear as a string.
     */
    void setSpeedGear(String speedGear);

    String getUserEnterGameDate();

    void updateUserSignRedPacketState(String signState);

    void clearLoginInfoByChangeBind();

}
