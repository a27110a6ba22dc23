/*
 * Stores the user's privacy-policy consent in private SharedPreferences and decides whether to ask
 * for it. showPrivacyDialog writes consent directly when no prompt is needed. Otherwise it shows a
 * dialog whose buttons write the answer through PrivacyAgreeListener or PrivacyDeclineListener.
 * getPrivacyAgree reads the answer back and defaults to false.
 */
package com.tallano.location.toolkit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class PrivacyUtil {

    private static boolean isPolicyUpdated;
    private static boolean isPrivacyRequired;

    public static boolean getIsAgree(Context context) {
        return getPrivacyAgree(context);
    }

    public static boolean getPrivacyAgree(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; the flag reads false until something writes it.
        SharedPreferences prefs = context.getSharedPreferences("com.tallano.location.appkey", 0);
        return prefs.getBoolean("SP_KEY_PRIVACY_AGREE", false);
    }

    public static void setPrivacyAgree(Context context, boolean agree) {
        SharedPreferences.Editor edit
                = context.getSharedPreferences("com.tallano.location.appkey", 0).edit();
        edit.putBoolean("SP_KEY_PRIVACY_AGREE", agree);
        // apply writes asynchronously, so the caller is not blocked on disk.
        edit.apply();
    }

    public static void showPrivacyDialog(
            Context context,
            boolean isRequired,
            boolean policyUpdated) {

        isPrivacyRequired = isRequired;
        isPolicyUpdated = policyUpdated;

        // Order matters: an unrequired prompt records refusal, a required one with an unchanged
        // policy records agreement without asking, and only a changed policy shows the dialog.
        if (!isRequired) {
            // 不需要隐私协议弹窗
            updatePrivacyAgree(context, false);
            return;
        }
        if (!policyUpdated) {
            // 隐私协议内容未更新
            updatePrivacyAgree(context, true);
            return;
        }

        String noShowTitle = "温馨提示";
        String noShowMsg = "感谢您对星河一直以来的信任！我们依据最新的监管要求更新了星河《隐私权政策》，特向您说明如下\n" +
                "1.为向您提供定位相关基本功能，我们会收集、使用必要的信息；\n" +
                "2.基于您的明示授权，我们可能会获取您的位置信息，您有权拒绝或取消授权；\n" +
                "3.我们会采取业界先进的安全措施保护您的信息安全；\n" +
                "4.未经您同意，我们不会从第三方处获取、共享或向提供您的信息；\n";

        SpannableStringBuilder ssb = new SpannableStringBuilder(noShowMsg);
        // Colors characters 30 to 36 of the message blue, the end index being exclusive.
        ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 30, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The stored flag changes only when a button is pressed; closing the dialog any other way
        // leaves it as it was.
        new AlertDialog.Builder(context)
                .setTitle(noShowTitle).setMessage(ssb)
                .setPositiveButton("同意",
                        new PrivacyAgreeListener(context))
                .setNegativeButton("不同意",
                        new PrivacyDeclineListener(context)).show();
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
        setPrivacyAgree(context, agree);
    }

}
