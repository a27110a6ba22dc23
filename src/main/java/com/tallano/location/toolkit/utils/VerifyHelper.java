/*
 * Decides whether device verification must be redone. It compares the current custom id and device
 * id from DeviceIdUtil with the last stored ones. It also checks how long ago the stored record
 * was modified.
 */
package com.tallano.location.toolkit.utils;

import android.content.Context;

import com.tallano.location.toolkit.model.LocalInfo;
import com.tallano.location.toolkit.model.Verify;

public class VerifyHelper {

    private boolean forceVerify = false;
    private Context context;
    private boolean verifyPending;

    public VerifyHelper(Context context) {
        this.context = context;
    }

    //检查鉴权
    private boolean needsVerify() {

        // Verification is needed when either id changed, when there is no stored modification time
        // (0, logged as first install), when the record is expired, or when forceVerify is set.
        boolean needVerify = false;
        long lastUpdateTimeInMills = DeviceIdUtil.getLastModify(context);

        LogUtil.e("CONTROL_SERVICE", new StringBuilder().append("checkVerify")
                .append("\n").append("CustomId").append(":").append(DeviceIdUtil.getCustomId())
                .append("\n").append("LastCustomId").append(":").append(DeviceIdUtil.getLastCustomId(context))
                .append("\n").append("AssetId").append(":").append(DeviceIdUtil.getDeviceId(context))
                .append("\n").append("LastAssetId").append(":").append(DeviceIdUtil.getLastDeviceId(context))
                .append("\n").append("since lastUpdate").append(" :")
                .append(lastUpdateTimeInMills == 0 ? "first install " : (System.currentTimeMillis() - lastUpdateTimeInMills) / (1000 * 60 * 60 * 24) + " day")
                .toString());

        if (!DeviceIdUtil.getCustomId().equals(DeviceIdUtil.getLastCustomId(context)) ||
                !DeviceIdUtil.getDeviceId(context).equals(DeviceIdUtil.getLastDeviceId(context)) ||
                lastUpdateTimeInMills == 0 || isExpired(lastUpdateTimeInMills) || forceVerify) {
            needVerify = true;
        }

        return needVerify;
    }

    //过期
    private boolean isExpired(long lastUpdateTimeInMills) {
        // A zero time means nothing was stored; needsVerify already treats that case on its own.
        if (lastUpdateTimeInMills != 0) {
            // Integer division truncates to whole days, so 3.9 days gives 3 and is not expired,
            // while 4 days is.
            long days = (System.currentTimeMillis() - lastUpdateTimeInMills) / (1000 * 60 * 60 * 24);
            return days > 3;
        }
        return false;
    }

    //创建鉴权请求
    private Verify createVerify(LocalInfo localInfo) {
        Verify verify = new Verify();

        return verify;
    }

    public void applyLocalInfo(final LocalInfo localInfo) {
    }
}
