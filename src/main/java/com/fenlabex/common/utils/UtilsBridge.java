/*
 * Package-private helpers that forward file, intent and blank-string checks to FileUtils,
 * IntentUtils and StringUtils. They also provide a launcher-activity lookup that queries the
 * package manager through the shared AppCommonConfig context.
 */
package com.fenlabex.common.utils;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.blankj.utilcode.utils.StringUtils;
import com.fenlabex.common.AppCommonConfig;

import java.io.File;
import java.util.List;

class UtilsBridge {

    static boolean isFileExists(final File file) {
        return FileUtils.isFileExists(file);
    }

    static Intent getInstallIntent(final Uri uriFile) {
        return IntentUtils.getInstallAppIntent(uriFile);
    }

    public static String getLauncherActivity(@NonNull final String pkg) {
        // The method returns "" when the package name is blank by StringUtils.isSpace, or when no
        // MAIN/LAUNCHER activity resolves for that package.
        if (isBlankString(pkg)) return "";
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkg);
        List<ResolveInfo> info = AppCommonConfig.INSTANCE.getContext().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (info == null || info.size() == 0) return "";
        // When several launcher activities match, the first one in the package manager's result
        // order wins, and only its class name is returned.
        return info.get(0).activityInfo.name;
    }

    static Intent getInstallIntent(final File file) {
        return IntentUtils.getInstallAppIntent(file);
    }

    static File getFileByPath(final String filePath) {
        return FileUtils.getFileByPath(filePath);
    }

    static void doNothing() {
        // do nothing
    }

    static boolean isIntentAvailable(final Intent intent) {
        return IntentUtils.isIntentAvailable(intent);
    }

    static boolean isBlankString(final String s) {
        return StringUtils.isSpace(s);
    }

    static Intent getLaunchAppIntent(final String packageName) {
        return IntentUtils.getLaunchAppIntent(packageName);
    }

    static Intent getUninstallAppIntent(final String packageName) {
        return IntentUtils.getUninstallAppIntent(packageName);
    }
}
