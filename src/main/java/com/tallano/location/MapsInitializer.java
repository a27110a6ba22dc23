/*
 * Static entry points that forward privacy consent calls to PrivacyUtil, which holds the consent
 * state. updatePrivacyAgree and updatePrivacyShow are synchronized on the class, so concurrent
 * updates run one at a time. getPrivacyAgree is not synchronized and reads whatever PrivacyUtil
 * currently reports.
 */
package com.tallano.location;

import android.content.Context;

import com.tallano.location.toolkit.utils.PrivacyUtil;

/**
 * 隐私声明设置接口
 */
public class MapsInitializer {

    /**
     * 更新用户隐私同意信息，是否同意accuracy情况如下：
     *
     * 同意使用方式：传入参数为true
     *
     * 不同意使用方式：传入参数为false
     * @param context 传入ApplicationContext
     * @param accuracy 用户是否同意隐私
     */
    public static synchronized void updatePrivacyAgree(Context context, boolean accuracy) {
        PrivacyUtil.updatePrivacyAgree(context, accuracy);
    }

    /**
     * 更新用户已阅读隐私信息，hasShow参数情况如下：
     *
     * hasShow 为true时代表用户已阅读隐私信息，
     *
     * @param context 传入ApplicationContext
     * @param hasContains 是否包含隐私信息
     * @param hasShow 用户是否已阅读隐私信息
     */
    public static synchronized void updatePrivacyShow(Context context, boolean hasContains,
                                                      boolean hasShow) {
        // The hasContains and hasShow flags go to PrivacyUtil.showPrivacyDialog in the same order.
        PrivacyUtil.showPrivacyDialog(context, hasContains, hasShow);
    }

    /**
     * 用户是否同意隐私声明
     * <p>
     * true 同意
     * <p>
     * false 不同意
     *
     * @return true/false 是否同意
     */
    public static boolean getPrivacyAgree(Context context) {
        return PrivacyUtil.getPrivacyAgree(context);
    }
}
