package com.galderel.kkw.sdk.h5;

/**
 * 客服JS接口
 */
public interface CustomerServiceJsInterface {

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
}
