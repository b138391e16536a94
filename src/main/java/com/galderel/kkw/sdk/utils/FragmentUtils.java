/*
 * Adds a fragment on top of the container's current content without replacing it, committing even
 * after state was saved.
 */
package com.galderel.kkw.sdk.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    /**
     * 把 fragment 加到 containerId 布局中 (一键登录页面在前台时也可切换, 故允许状态丢失)
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}
