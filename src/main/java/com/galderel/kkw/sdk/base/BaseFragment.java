package com.galderel.kkw.sdk.base;

import android.support.v4.app.Fragment;

/**
 * SDK Fragment 基类
 */
public abstract class BaseFragment extends Fragment {
}
