/*
 * Keeps the application Context in a static field for SDK-wide resource lookups. init must run
 * before any other method, since every lookup dereferences sContext.
 */
package com.galderel.kkw.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 全局 Context 和按名字取资源
 */
public class Utils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getIdentifier(String name, String type) {
        // Returns 0 when no resource with that name and type exists.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static String getString(int id) {
        return sContext.getResources().getString(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(sContext, id);
    }

    public static int getInt(int id) {
        return sContext.getResources().getInteger(id);
    }

    /**
     * 按名字取 dimen，换算成 dp 值（一键登录页面的尺寸都以 dp 设置）
     */
    public static int getDimenDp(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        // getDimension gives pixels, so dividing by density yields dp; e.g. a 48dp dimen on a
        // density 3.0 screen is 144 px, and 144 / 3.0 rounds back to 48.
        return Math.round(context.getResources().getDimension(id) / context.getResources().getDisplayMetrics().density);
    }

    /**
     * 保存图片到 app 的图片目录
     */
    public static void saveBitmapFile(Context context, Bitmap bitmap) {
        // The millisecond timestamp gives each call its own name; a failure is only logged, and no
        // path is returned.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "kkw_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtils.e("保存图片失败: " + e.getMessage());
        }
    }

    /**
     * 输入框只允许字母和数字
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // Returning null accepts the input as typed; otherwise only letters and digits
                // remain, e.g. pasting a-b_1 inserts ab1.
                return text.matches("[a-zA-Z0-9]*") ? null : text.replaceAll("[^a-zA-Z0-9]", "");
            }
        }});
    }
}
