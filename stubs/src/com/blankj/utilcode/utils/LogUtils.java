// Stand-in for the old com.blankj utilcode 1.x (package "utils", not served here): debug logging
// tagged with the calling class's simple name.
package com.blankj.utilcode.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d(callerTag(), msg);
    }

    private static String callerTag() {
        String name = new Throwable().getStackTrace()[2].getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }
}
