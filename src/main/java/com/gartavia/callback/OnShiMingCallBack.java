package com.gartavia.callback;

/** 实名认证回调: the containers take it as a parameter and call nothing on it. */
public interface OnShiMingCallBack {
}
