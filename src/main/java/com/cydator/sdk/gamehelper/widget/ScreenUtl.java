/*
 * Converts dp to whole pixels with the density read once at construction. The +0.5 rounds to
 * nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
 */
package com.cydator.sdk.gamehelper.widget;

import android.content.Context;

/** Screen unit conversion for the speed dialog. */
public class ScreenUtl {
    private final float density;

    private ScreenUtl(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static ScreenUtl getInstance(Context context) {
        return new ScreenUtl(context);
    }

    public int dip2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
