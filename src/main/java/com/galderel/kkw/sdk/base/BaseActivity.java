package com.galderel.kkw.sdk.base;

import android.support.v4.app.FragmentActivity;

/**
 * SDK 页面基类 (support FragmentActivity, 可添加 Fragment)
 */
public abstract class BaseActivity extends FragmentActivity {
}
