/*
 * Declares the calls for the payment page. It reads user, order, role and domain data, exchanges
 * native payment start, result and close, and asks for the float button and tenant module.
 */
package com.galderel.kkw.sdk.h5;

/**
 * 支付JS接口
 */
public interface PayJsInterface {
    /**
     * 获取用户
     */
    String getUserToken();

    String getUserId();

    String getExtInfo();
    /**
     * 获取游戏订单信息
     */
    String getGameOrderData();

    /**
     * 获取区服信息
     */
    String getGameRoleInfo();

    /**
     * 切换游戏内使用【原生】支付
     *
     *  nativePayment 【原生】拉起支付
     *  onNativePaymentResult 【原生】监听支付结果，value:result
     *  closeNativePayment 【原生】关闭
     */

    void nativePayment(String payData, String roleData, String extInfo);

    void onNativePaymentResult(String result);

    void closeNativePayment();

    /**
     * 用于获取获取支付结果回调的根域名
     */
    String getRootDomainOfPayReturn();


    /**
     *发送【openFloat】bridge H5触发游戏悬浮球按钮
     */
    void openFloatByPayment(String url);

    /**
     *发送【getTenantModule】bridge 获取移动端游戏模式
     */
    String getTenantModule();

    /**
     * The same signature is declared on JsInterface, so one class implementing both interfaces
     * satisfies it with a single method.
     */
    String getVersionOfFloatPage();
}
