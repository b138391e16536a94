/*
 * Callback for the deduction result. JuHeSDKTouFang always passes NO_DEDUCTION before returning.
 */
package com.gartavia.toufang;

/** Result of an ad platform's filter step; the result is sent as deduction_code. */
public interface FilterCallBack {
    void filterResult(int result);
}
