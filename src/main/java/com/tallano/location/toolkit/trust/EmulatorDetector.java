/*
 * Scores how likely the device is an emulator, on a 0 to 100 scale where a lower score means more
 * emulator signs. getScoreForAntiEmulator runs each private check in turn: telephony identifiers,
 * Build fields, paths on the filesystem, /proc contents, missing Bluetooth libraries and x86 ABIs.
 * Each check that hits subtracts one equal step times that check's weight. The telephony checks
 * share one TelephonyManager cached by getTelephonyManager, and they compare values
 * case-insensitively against lists held in Constants. getCPUArch is a separate public helper that
 * reports the ABI string and does not feed the score.
 */
package com.tallano.location.toolkit.trust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tallano.location.toolkit.utils.CommandUtil;
import com.tallano.location.toolkit.utils.Constants;
import com.tallano.location.toolkit.utils.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class EmulatorDetector {

    /**
     * Starting score, and also the numerator of the per-check step.
     */
    private static final int MAX_SCORE = 100;
    /**
     * Each weight multiplies the step when its check hits; for example, FEATURE_FILE_WEIGHT 3 with
     * a step of 8 removes 24 points.
     */
    private static final double CHANNEL_WEIGHT = 1;
    private static final double DRIVER_WEIGHT = 1;
    private static final double FEATURE_FILE_WEIGHT = 3;
    private static final double PHONE_NUMBER_WEIGHT = 1;
    private static final double DEVICE_ID_WEIGHT = 1;
    private static final double BUILD_WEIGHT = 1;
    private static final double IMSI_WEIGHT = 1;
    private static final double OPERATOR_WEIGHT = 1;
    private static final double CPU_INFO_WEIGHT = 1.5;
    private static final double SPARE_WEIGHT = 1;
    private static final double CPU_ARCH_WEIGHT = 2.5;
    private static final double BLUETOOTH_WEIGHT = 1.5;
    /**
     * Shared by all telephony checks; it is filled on the first getTelephonyManager call and then
     * reused for the life of the process.
     */
    private static TelephonyManager cachedTelephonyManager;
    /**
     * Only its length is read: 12 entries give a step of 100 / 12 = 8 with integer division, so
     * adding or removing an entry changes every deduction.
     */
    private static double[] WEIGHTS = {
            CHANNEL_WEIGHT, DRIVER_WEIGHT,
            FEATURE_FILE_WEIGHT, PHONE_NUMBER_WEIGHT,
            DEVICE_ID_WEIGHT, BUILD_WEIGHT,
            IMSI_WEIGHT, OPERATOR_WEIGHT,
            CPU_INFO_WEIGHT, SPARE_WEIGHT,
            CPU_ARCH_WEIGHT, BLUETOOTH_WEIGHT
    };

    /**
     * True only when a non-empty device ID equals an entry of Constants.e3, ignoring case; a
     * missing TelephonyManager or an empty ID counts as no hit.
     */
    @SuppressLint("MissingPermission")
    private static Boolean isDeviceIdEmulator(Context context) {
        String deviceId = null;
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        for (String item : Constants.e3) {
            if (item.equalsIgnoreCase(deviceId)) {
                return true;
            }
        }
        return false;
    }

    // 根据BUILD参数判断
    private static Boolean isBuildEmulator() {
        // A hit needs only one of brand, device, model, product or hardware to match its listed
        // value, and these comparisons are case-sensitive.
        String board = Build.BOARD;
        String bootloader = Build.BOOTLOADER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;

        return (brand.equals("generic") || device.equals("generic")
                || model.equals("sdk") || product.equals("sdk") || hardware
                .equals("goldfish"));
    }

    /**
     * Returns on the first path in Constants.c3 that exists; an empty list yields false.
     */
    private static Boolean hasEmulatorFiles() {
        for (int i = 0; i < Constants.c3.length; i++) {
            String fileName = Constants.c3[i];
            File qemu = new File(fileName);
            if (qemu.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as the device ID check, applied to the subscriber ID and Constants.f3.
     */
    @SuppressLint("MissingPermission")
    private static Boolean isImsiEmulator(Context context) {
        String deviceSerialNumber = null;
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            deviceSerialNumber = telephonyManager.getSubscriberId();
        }
        if (TextUtils.isEmpty(deviceSerialNumber)) {
            return false;
        }

        for (String item : Constants.f3) {
            if (item.equalsIgnoreCase(deviceSerialNumber)) {
                return true;
            }
        }
        return false;
    }

    // 运营商名称会返回android
    private static boolean isAndroidOperator(Context context) {
        // The name is lower-cased before comparing, so any casing of the word counts as a hit; a
        // null or empty name gives false.
        String operatorName = null;
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            operatorName = telephonyManager.getNetworkOperatorName();
        }
        if (!TextUtils.isEmpty(operatorName)) {
            if (!TextUtils.isEmpty(operatorName)) {
                return operatorName.toLowerCase().equals("android");
            }
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private static Boolean isPhoneNumberEmulator(Context context) {
        String phoneNumber = null;
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            phoneNumber = telephonyManager.getLine1Number();
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        for (String item : Constants.d3) {
            if (item.equalsIgnoreCase(phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests existence only, as hasEmulatorFiles does, but over the paths in Constants.Z2.
     */
    private static boolean hasEmulatorChannel() {
        for (int i = 0; i < Constants.Z2.length; i++) {
            String fileName = Constants.Z2[i];
            File qemuChannel = new File(fileName);
            if (qemuChannel.exists()) {
                return true;
            }
        }
        return false;
    }

    private static Boolean hasEmulatorDriver() {
        // Only one read of at most 1024 bytes is done, so driver entries beyond what that read
        // returns are never searched.
        File file = new File("/proc/tty/drivers");
        String content = "";
        if (file.exists() && file.canRead()) {
            byte[] buffer = new byte[1024];
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                inputStream.read(buffer);
            } catch (Exception exception) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            // This runs even when the read failed, because that exception is swallowed; any
            // Constants.a3 item found as a substring counts as a hit.
            content = new String(buffer, Charset.defaultCharset());
            for (String item : Constants.a3) {
                if (content.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isBluetoothModuleMissing() {
        // Starts empty, so an exception while listing leaves the method reporting the module as
        // missing.
        File[] files = new File[0];
        try {
            File file = new File("/system/lib");
            // listFiles gives null when /system/lib is not a readable directory; any file whose
            // lower-cased name contains "blue" passes the filter.
            files = file.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    String fileName = pathname.getName().toLowerCase();
                    return fileName.contains("blue")
                            || fileName.contains("bluez");
                }
            });
        } catch (Throwable e) {
        }
        // Null and empty both mean no Bluetooth library was found, and that counts toward an
        // emulator.
        if (files != null && files.length > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Joins CPU_ABI and CPU_ABI2 with a comma and skips whichever is empty. For example,
     * "arm64-v8a" plus "armeabi" gives "arm64-v8a,armeabi", a lone CPU_ABI2 is returned alone, and
     * two empty values give an empty string.
     */
    public static String getCPUArch() {
        StringBuilder cpuArch = new StringBuilder();
        String cpuAbi = Build.CPU_ABI;
        if (!TextUtils.isEmpty(cpuAbi)) {
            cpuArch.append(cpuAbi);
            String cpuAbi2 = Build.CPU_ABI2;
            if (!TextUtils.isEmpty(cpuAbi2)) {
                cpuArch.append(",");
                cpuArch.append(cpuAbi2);
            }
        } else {
            String cpuAbi2 = Build.CPU_ABI2;
            if (!TextUtils.isEmpty(cpuAbi2)) {
                cpuArch.append(cpuAbi2);
            }
        }
        return cpuArch.toString();
    }

    //当前判断权重
    public static float getScoreForAntiEmulator(Context paramContext) {
        // step is 100 / 12 = 8. Every hit subtracts step times its weight, and the (int) cast
        // truncates after each subtraction.
        int size = WEIGHTS.length;
        int step = MAX_SCORE / size;
        int result = MAX_SCORE;
        try {
            if (hasEmulatorChannel()) {
                // Subtracting from MAX_SCORE here is the same as subtracting from result, because
                // result still equals MAX_SCORE at this point.
                result = (int) (MAX_SCORE - step * CHANNEL_WEIGHT);
                LogUtil.e("TAG_DETECTOR", "通道检测: true");
            } else {
                LogUtil.e("TAG_DETECTOR", "通道检测: false");
            }
            if (hasEmulatorDriver()) {
                result = (int) (result - step * DRIVER_WEIGHT);
                LogUtil.e("TAG_DETECTOR", "驱动检测: true");
            } else {
                LogUtil.e("TAG_DETECTOR", "驱动检测: false");
            }
            if (hasEmulatorFiles()) {
                result = (int) (result - step * FEATURE_FILE_WEIGHT);
                LogUtil.e("TAG_DETECTOR", "特征文件检测: true");
            } else {
                LogUtil.e("TAG_DETECTOR", "特征文件检测: false");
            }
            if (isPhoneNumberEmulator(paramContext)) {
                result = (int) (result - step * PHONE_NUMBER_WEIGHT);
                LogUtil.e("TAG_DETECTOR", "手机号检测: true");
            } else {
                LogUtil.e("TAG_DETECTOR", "手机号检测: false");
            }
            if (isDeviceIdEmulator(paramContext)) {
                result = (int) (result - step * DEVICE_ID_WEIGHT);
                LogUtil.e("TAG_DETECTOR", "设备id检测: true");
            } else {
                LogUtil.e("TAG_DETECTOR", "设备id检测: false");
            }
            if (isBuildEmulator()) {
                result = (int) (result - step * BUILD_WEIGHT);
                LogUtil.e("TAG_DETECTOR", "build检测: true");
            } else {
                LogUtil.e("TAG_DETECTOR", "build检测: false");
            }
            if (isImsiEmulator(paramContext)) {
                result = (int) (result - step * IMSI_WEIGHT);
                LogUtil.e("TAG_DETECTOR", "imsi检测: true");
            } else {
                LogUtil.e("TAG_DETECTOR", "imsi检测: false");
            }
            if (isAndroidOperator(paramContext)) {
                result = (int) (result - step * OPERATOR_WEIGHT);
                LogUtil.e("TAG_DETECTOR", "运营商检测: true");
            } else {
                LogUtil.e("TAG_DETECTOR", "运营商检测: false");
            }
            if (hasEmulatorCpuInfo()) {
                result = (int) (result - step * CPU_INFO_WEIGHT);
                LogUtil.e("TAG_DETECTOR", "cpu信息检测: true");
            } else {
                LogUtil.e("TAG_DETECTOR", "cpu信息检测: false");
            }
            if (isBluetoothModuleMissing()) {
                result = (int) (result - step * BLUETOOTH_WEIGHT);
                LogUtil.e("TAG_DETECTOR", "蓝牙模块检测: true");
            } else {
                LogUtil.e("TAG_DETECTOR", "蓝牙模块检测: false");
            }
            // Example: with only the channel and x86 checks hitting, the score is 100 - 8 = 92,
            // then 92 - 8 * 2.5 = 72.
            if (isX86Cpu()) {
                result = (int) (result - step * CPU_ARCH_WEIGHT);
                LogUtil.e("TAG_DETECTOR", "cpu架构检测: true");
            } else {
                LogUtil.e("TAG_DETECTOR", "cpu架构检测: false");
            }
            // If all eleven checks hit they remove 124 points in total, and this clamp returns 0
            // instead of -24.
            if (result < 0) {
                return 0;
            } else {
                return result;
            }
        } catch (Throwable e) {
        }
        // Reached only when a check throws. Deductions applied before the failing check are kept,
        // and the value is returned without the clamp.
        return result;
    }

    /**
     * Caches the first non-null manager, so the Context passed on that first call is the one used;
     * a null result is looked up again on the next call.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        if (cachedTelephonyManager == null) {
            cachedTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return cachedTelephonyManager;
    }

    /**
     * Any supported ABI containing "x86" matches, so both x86 and x86_64 count.
     */
    private static boolean isX86Cpu() {
        String[] cpu_abis = Build.SUPPORTED_ABIS;
        for (String abi : cpu_abis) {
            if (abi.contains("x86")) {
                return true;
            }
        }
        return false;
    }

    // 根据CpuInfo判断
    private static boolean hasEmulatorCpuInfo() {
        // Each line of the command output is lower-cased but the Constants.b3 items are not, so an
        // item matches only if it is written in lower case.
        for (String item1 : CommandUtil.execute("cat /proc/cpuinfo")) {
            for (String item2 : Constants.b3) {
                if (item1.toLowerCase().contains(item2)) {
                    return true;
                }
            }
        }
        return false;
    }

}
