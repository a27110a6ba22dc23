/*
 * Collects device and subscriber identifiers, such as IMEI/MEID, IMSI, SIM operator name, line
 * number, Wi-Fi MAC and build fields, through TelephonyManager, WifiManager and reflection. It
 * also keeps a generated persistent id and several SDK settings in the private preferences file
 * "com.tallano.location.appkey". Most lookups swallow their exceptions and return an empty string, or
 * whatever null the platform gave, so callers must check for both. getDeviceId prefers a UUID kept
 * in a file on external storage and otherwise uses a UUID kept in the preferences under
 * SP_KEY_LAST_DEVICEID. The custom id lives in one static field shared by every caller, and its
 * last accepted value is persisted separately.
 */
package com.tallano.location.toolkit.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public final class DeviceIdUtil {
    private static final String FALLBACK_ID = "9774d56d682e549c";
    private static final String EMPTY_TEXT = "";
    private static final String NULL_TEXT = "null";
    /**
     * Sysfs file read as the last resort for the wlan0 MAC in getMac, after the NetworkInterface
     * lookup has come back empty.
     */
    private static final String WLAN0_ADDRESS_PATH = "/sys/class/net/wlan0/address";
    /**
     * Value WifiInfo.getMacAddress reports when the platform withholds the real address; seeing it
     * is what sends getMac to the interface and sysfs lookups.
     */
    private static final String WLAN_MAC_PLACEHOLDER = "02:00:00:00:00:00";
    /**
     * Name of the file, directly under the external storage root, that holds the UUID returned by
     * getOrGenUUIDByFile.
     */
    private static final String UUID_FILE_NAME = "WZUUID";
    /**
     * Process-wide custom id, changed only through setCustomId and checkCustomDeviceId; nothing
     * here writes it to preferences, which is what setLastCustomId is for.
     */
    private static String customDeviceId = "";

    // IMEI

    public static String getImeiNew(Context context) {
        // The three ids are reported in a fixed order, meid first and then slot 0 and slot 1, and
        // any id that was not reached before an exception stays empty.
        String deviceId = EMPTY_TEXT, deviceId1 = EMPTY_TEXT, deviceId2 = EMPTY_TEXT;
        try {
            if (context != null) {
                TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // the first id is only reported when all three lookups succeed
                if (Build.VERSION.SDK_INT >= 26) {
                    String meid = telephonyMgr.getMeid();
                    deviceId1 = telephonyMgr.getImei(0);
                    deviceId2 = telephonyMgr.getImei(1);
                    deviceId = meid;
                } else if (Build.VERSION.SDK_INT < 23) {
                    deviceId = telephonyMgr.getDeviceId();
                } else {
                    // On API 23 to 25 the slotted getDeviceId(int) overloads supply the per-slot ids
                    // and the unslotted getDeviceId supplies the first id.
                    String meid = telephonyMgr.getDeviceId();
                    deviceId1 = telephonyMgr.getDeviceId(0);
                    deviceId2 = telephonyMgr.getDeviceId(1);
                    deviceId = meid;
                }
            }
        } catch (Exception e) {
        }
        // A null returned by the platform is concatenated as the text "null", so "null/x/y" is
        // possible; a null context gives "//".
        return deviceId + "/" + deviceId1 + "/" + deviceId2;
    }

    @SuppressLint("MissingPermission")
    public static String getMTK(Context context) {
        String deviceId1 = null;
        try {
            // Asks the internal PhoneFactory for the service name of phone slot 1 and fetches that
            // service from the Context; it returns that slot's subscriber id, null when no such
            // service exists, and empty on any reflective failure.
            Class<?> phoneFactoryProxy = Class.forName("com.android.internal.telephony.PhoneFactory");
            Method method = phoneFactoryProxy.getMethod("getServiceName", String.class, int.class);
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService((String) method.invoke(phoneFactoryProxy, "phone", 1));
            if (telephonyMgr != null) {
                deviceId1 = telephonyMgr.getSubscriberId();
            }
        } catch (Exception e) {
            deviceId1 = EMPTY_TEXT;
        }
        return deviceId1;
    }

    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        String imsi = EMPTY_TEXT;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Three outcomes are possible: empty when an exception is thrown, null when there is
            // no TelephonyManager, otherwise getSubscriberId's own result, which may itself be
            // null.
            imsi = telephonyManager != null ? telephonyManager.getSubscriberId() : null;
        } catch (Exception e) {
        }
        return imsi;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNum(Context context) {
        String phoneNum = EMPTY_TEXT;
        try {
            TelephonyManager telephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // There is no null check here; a missing service throws inside the try and leaves the
            // empty default.
            phoneNum = telephonyMgr.getLine1Number();
        } catch (Exception e) {
        }
        return phoneNum;
    }

    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        return android.os.Build.SERIAL;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getCarrierName(Context context) {
        String name = EMPTY_TEXT;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            name = telephonyManager != null ? telephonyManager.getSimOperatorName() : null;
        } catch (Exception e) {
        }
        return name;
    }

    public static String getManufacturer() {
        // Returns Build.BRAND, not Build.MANUFACTURER.
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = EMPTY_TEXT;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Catches Throwable rather than Exception, so even an error raised by the platform
            // call yields the empty default.
            imei = telephonyManager != null ? telephonyManager.getDeviceId() : null;
        } catch (Throwable t) {
        }
        return imei;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID
        );
    }

    public static String getDeviceId(Context context) {
        // With external write permission the file-backed UUID is used, and it falls back to
        // preferences on its own; without that permission only the preferences UUID is used.
        if (CommonUtil.permissionWriteSDCheck(context)) {
            return getOrGenUUIDByFile(context);
        }
        return getOrGenUUIDBySharedPreferences(context);
    }

    public static String checkCustomDeviceId(Context context, String deviceId) {
        // Accepts ids of 1 to 72 characters made only of letters, digits, '-' and '_'. Null or
        // empty clears the custom id. An over-long or badly formed id reports error 1011 and
        // restores the last persisted custom id. For example "dev_01" is kept, "dev 01" is
        // rejected, and a 73-character id is rejected even when it matches the pattern.
        if (TextUtils.isEmpty(deviceId)) {
            setCustomId(EMPTY_TEXT);
        } else if (deviceId.length() > 72) {
            MessageHelper.getInstance().sendErrorMessage(1011);
            setCustomId(getLastCustomId(context));
        } else if (deviceId.length() == 0) {
            setCustomId(EMPTY_TEXT);
        } else {
            if (Pattern.matches("^[-A-Za-z0-9_]*$", deviceId)) {
                setCustomId(deviceId);
            } else {
                MessageHelper.getInstance().sendErrorMessage(1011);
                setCustomId(getLastCustomId(context));
            }
        }
        // Returns the static field, so the caller sees the accepted value, or the restored one,
        // exactly as getCustomId will report it later.
        return customDeviceId;
    }

    public static String getCustomId() {
        return customDeviceId;
    }

    public static void setCustomId(String str) {
        customDeviceId = str;
    }

    public static void setLastCustomId(Context context, String customId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate getLastCustomId already sees the new value.
        editor.putString("SP_KEY_LAST_CUSTOMID", customId);
        editor.apply();
    }

    public static String getLastCustomId(Context context) {
        String customId = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        // Returns "" when no custom id has ever been saved, which checkCustomDeviceId then
        // installs as the custom id.
        customId = sharedPreferences.getString("SP_KEY_LAST_CUSTOMID", "");
        return customId;
    }

    public static void setLastDeviceId(Context context, String deviceId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This is the same key getOrGenUUIDBySharedPreferences reads, so a value stored here
        // becomes the preference-based device id on later calls.
        editor.putString("SP_KEY_LAST_DEVICEID", deviceId);
        editor.apply();
    }

    public static String getLastDeviceId(Context context) {
        String deviceId = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        deviceId = sharedPreferences.getString("SP_KEY_LAST_DEVICEID", "");
        return deviceId;
    }

    public static void setLastModify(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the current wall-clock time in milliseconds; getLastModify returns 0 until this
        // has run once.
        editor.putLong("device_id_modify", System.currentTimeMillis());
        editor.apply();
    }

    public static long getLastModify(Context context) {
        long lastModify = 0L;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        lastModify = sharedPreferences.getLong("device_id_modify", 0);
        return lastModify;
    }

    public static long getLastUpdateFail(Context context) {
        long lastUpdate = 0L;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        // Returns 0 when no failure time has been stored; the stored value is whatever
        // setLastUpdateFail was given.
        lastUpdate = sharedPreferences.getLong("SP_KEY_LAST_UPDATE_FAIL", 0);
        return lastUpdate;
    }

    public static void setLastUpdateFail(Context context, long l) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("SP_KEY_LAST_UPDATE_FAIL", l);
        editor.apply();
    }

    public static void setLastUpdate(Context context, long l) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Shares SP_KEY_LAST_UPDATE with getLastCheckUpdate, which reads back this value or 0 when
        // it is unset.
        editor.putLong("SP_KEY_LAST_UPDATE", l);
        editor.apply();
    }

    public static long getLastCheckUpdate(Context context) {
        long lastUpdate = 0L;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        lastUpdate = sharedPreferences.getLong("SP_KEY_LAST_UPDATE", 0);
        return lastUpdate;
    }

    @SuppressLint("MissingPermission")
    public static String getSlaveImsi(Context context) {
        // Tries four sources in turn: reflective getSubscriberId on the default TelephonyManager,
        // the PhoneFactory slot-1 service, MSimTelephonyManager, and the "phone2" service. It
        // stops at the first non-empty result. A result equal to the primary IMSI is taken to mean
        // there is no second card, and it returns "" without trying the later sources.
        String imsi;
        try {
            imsi = getSubscriberIdByReflection(context);
            if (!TextUtils.isEmpty(imsi)) {
                // Only the candidate is lowercased and trimmed before comparing, so "123 " matches
                // a primary IMSI of "123", while a primary value that has spaces never matches.
                if (imsi.toLowerCase().trim().equals(getImsi(context))) {
                    return "";
                } else {
                    return imsi;
                }
            }

            imsi = getMTK(context);
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.toLowerCase().trim().equals(getImsi(context))) {
                    return "";
                } else {
                    return imsi;
                }
            }

            imsi = getHuaweiSalveCard();
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.toLowerCase().trim().equals(getImsi(context))) {
                    return "";
                } else {
                    return imsi;
                }
            }

            imsi = getSamsumgSalveCard(context);
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.toLowerCase().trim().equals(getImsi(context))) {
                    return "";
                } else {
                    return imsi;
                }
            }
        } catch (Throwable t) {
            // Catching Throwable here also covers getSamsumgSalveCard, which has no try of its
            // own.
            return "";
        }
        return "";
    }

    /**
     * 获取华为双卡第二张卡的方法
     */
    public static String getHuaweiSalveCard() {
        Method addSubMethod = null;
        // 获取华为系统管理Manager
        // 这里定义成object类型，因为有可能出现有的手机没有这个,要根据返回结果判断下
        Class<?> msClass = null;
        // When the class or its getDefault is missing, msClass or object stays null, every later
        // reflective step throws, and the method ends in the final catch with "".
        Object object = null;
        try {
            // 反射华为的API
            msClass = Class
                    .forName("android.telephony.MSimTelephonyManager");
            object = msClass.getMethod("getDefault").invoke(null);
        } catch (Exception e) {
        }

        // Prefers getSubscriberId(int) and falls back to the long overload; isIntParameter picks
        // which loop runs below.
        boolean isIntParameter = true;
        try {
            addSubMethod = msClass.getMethod("getSubscriberId", int.class);
        } catch (Exception e) {
            try {
                addSubMethod = msClass.getMethod("getSubscriberId", long.class);
                isIntParameter = false;
            } catch (Exception ee) {
            }
        }
        try {
            Set<String> subIds = new HashSet<String>();
            if (isIntParameter) {
                // Queries indices 0 through 8 and keeps the non-null results in a set, so an id
                // reported for several indices counts once.
                for (int i = 0; i < 9; i++) {
                    Object result = (Object) addSubMethod
                            .invoke(object, i);
                    if (null != result) {
                        String imsi = result.toString();
                        subIds.add(imsi);
                    }
                }
            } else {
                for (long i = 0; i < 9; i++) {
                    Object result = (Object) addSubMethod
                            .invoke(object, i);
                    if (null != result) {
                        String imsi = result.toString();
                        subIds.add(imsi);
                    }
                }
            }
            // HashSet order is unspecified, so with several ids the one returned is not tied to a
            // slot index; an empty set throws NoSuchElementException, which the catch turns into
            // "".
            return ((String) subIds.iterator().next());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取三星双卡第二张卡的方法
     */
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getSamsumgSalveCard(Context context) {
        String imsi = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService("phone2");
        if (telephonyManager != null) {
            imsi = telephonyManager.getSubscriberId();
        }
        return imsi;
    }

    @SuppressLint("MissingPermission")
    public static String getMac(Context context) {
        WifiInfo wifiInfo = null;
        // The WifiManager comes from the application context rather than the given one.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            try {
                wifiInfo = wm.getConnectionInfo();
            } catch (Exception e) {
            }
        }
        // No Wi-Fi manager, or an exception from getConnectionInfo, leaves wifiInfo null and gives
        // "".
        if (wifiInfo == null) {
            return "";
        }
        String wlanMac = wifiInfo.getMacAddress();
        if (WLAN_MAC_PLACEHOLDER.equals(wlanMac)) {
            String sysWlanMac = "";
            try {
                // The interface lookup is tried first; the sysfs file is read only when it gives
                // "". Either result is returned as is, even when both are empty.
                sysWlanMac = readWlanInterfaceMac();
                if (TextUtils.isEmpty(sysWlanMac)) {
                    sysWlanMac = readWlanAddressFile();
                }
            } catch (Exception e) {
                sysWlanMac = "";
            }
            return sysWlanMac;
        } else {
            // A null or empty MAC from WifiInfo falls through to the final "".
            if (!TextUtils.isEmpty(wlanMac)) {
                return wlanMac;
            }
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    private static String readWlanAddressFile() {
        String sysWlanMac = "";
        try {
            File file = new File(WLAN0_ADDRESS_PATH);
            // An unreadable or missing file leaves ""; the content is returned untrimmed, exactly
            // as read.
            if (file.canRead()) {
                FileInputStream is = new FileInputStream(file);
                sysWlanMac = readStream(is);
                is.close();
            }
        } catch (Exception ex) { }
        return sysWlanMac;
    }
    
    
    //deviceid

    public static String getOrGenUUIDByFile(Context context) {
        FileWriter out = null;
        FileReader in = null;

        try {
            // A UUID that already exists on external storage wins over the one in preferences, and
            // the two are independent of each other.
            File sdcard = Environment.getExternalStorageDirectory();
            File externalFile = new File(sdcard + File.separator + UUID_FILE_NAME);
            StringBuilder data = new StringBuilder();

            // The whole content of the file is the id, so an empty file yields "".
            if (externalFile.exists()) {
                in = new FileReader(externalFile);
                int c;
                while ((c = in.read()) != -1) {
                    data.append((char) c);
                }

                return data.toString();
            } else {
                String uuid = UUID.randomUUID().toString();
                // When createNewFile returns false, or any step throws, control reaches the
                // preferences fallback below.
                if (externalFile.createNewFile()) {
                    out = new FileWriter(externalFile);
                    out.write(uuid);

                    data.append(uuid);
                    return data.toString();
                }
            }
        } catch (Throwable t) {
        } finally {
            // The return value is fixed before finally runs; closing the writer here is what
            // flushes the buffered UUID text into the file.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        return getOrGenUUIDBySharedPreferences(context);
    }

    /**
     * Despite the local variable's name, the value is a random UUID string, not
     * Settings.Secure.ANDROID_ID. It is generated once, stored with apply(), and then returned
     * unchanged on every later call until the key is overwritten.
     */
    public static String getOrGenUUIDBySharedPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        String androidId = "";

        androidId = sharedPreferences.getString("SP_KEY_LAST_DEVICEID", "");
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        androidId = UUID.randomUUID().toString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SP_KEY_LAST_DEVICEID", androidId);
        editor.apply();
        return androidId;
    }
    
 //settings  

    public static void setJarMd5(Context context, String jsonObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the given string as is under SP_KEY_JAR_MD5; getJarMd5 returns "" when nothing
        // has been stored.
        editor.putString("SP_KEY_JAR_MD5", jsonObject);
        editor.apply();
    }

    public static String getJarMd5(Context context) {
        String jsonObject = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tallano.location.appkey",
                Context.MODE_PRIVATE);
        jsonObject = sharedPreferences.getString("SP_KEY_JAR_MD5", "");
        return jsonObject;
    }

    public static String getSlaveImei(Context context) {
        String slaveImei = EMPTY_TEXT;
        // Calls getDeviceIdGemini(1) reflectively; the result is "" when the method is missing or
        // fails, and null when the method itself returns null.
        slaveImei = invokeTelephonyMethod(context, "getDeviceIdGemini", 1);
        return slaveImei;
    }

    private static String getSubscriberIdByReflection(Context context) {
        TelephonyManager telephoneyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephoneyManager == null) {
            return EMPTY_TEXT;
        }
        Class clz = telephoneyManager.getClass();
        boolean isIntParameter = true;
        Method getSubIdMethod = null;
        try {
            // getDeclaredMethod only sees methods declared on the runtime class itself, not
            // inherited ones, so a missing overload on that exact class ends in "".
            getSubIdMethod = clz.getDeclaredMethod("getSubscriberId", int.class);
        } catch (NoSuchMethodException e) {
            try {
                getSubIdMethod = clz.getDeclaredMethod("getSubscriberId", long.class);
                isIntParameter = false;
            } catch (NoSuchMethodException ee) {
            }

        }

        if (getSubIdMethod == null) {
            return EMPTY_TEXT;
        }

        String subId = "";
        Set<String> subIds = new HashSet<String>();
        Object obj = null;
        // the int variant is queried when present, otherwise the long variant
        if (isIntParameter) {
            // Indices 0 through 8 are probed; an invocation failure keeps the previous obj, which
            // the set absorbs as a duplicate.
            for (int i = 0; i < 9; i++) {
                try {
                    obj = getSubIdMethod.invoke(telephoneyManager, i);
                } catch (Exception e) {
                }

                if (obj != null) {
                    String imsi = obj.toString();
                    subIds.add(imsi);
                }
            }
        } else {
            for (long i = 0; i < 9; i++) {
                try {
                    obj = getSubIdMethod.invoke(telephoneyManager, i);
                } catch (Exception e) {
                }

                if (obj != null) {
                    String imsi = obj.toString();
                    subIds.add(imsi);
                }
            }
        }
        try {
            // An empty set makes next() throw, which leaves subId as "".
            subId = subIds.iterator().next();
        } catch (Exception e) {
        }
        return subId;
    }

    private static String invokeTelephonyMethod(Context context, String methodName, int parameter) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getMethod finds public methods, including inherited ones, on the runtime
            // TelephonyManager class; the int argument is boxed into the args array.
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object[] sos = {parameter};
            Object result = method != null ? method.invoke(telephonyManager, sos) : null;
            return result != null ? result.toString() : null;
        } catch (Exception e) {
            return EMPTY_TEXT;
        }
    }

    
    //privatemethod
    

    
    private static String readWlanInterfaceMac() {
        String sysWlanMac = "";
        try {
            // Scans every interface for one named wlan0, ignoring case; a null interface list or
            // any exception leaves the result "".
            for (Iterator<NetworkInterface> listIterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); listIterator.hasNext(); ) {
                NetworkInterface networkInterface = listIterator.next();
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder macAddress = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits followed by a colon, and
                        // negative bytes are formatted unsigned, so the bytes {0x0A, (byte) 0xFF}
                        // give "0A:FF:" before the trim below.
                        macAddress.append(String.format("%02X:", b));
                    }
                    // Drops the trailing colon; the length check keeps a zero-length address from
                    // indexing at -1, and such an address yields "".
                    if (macAddress.length() > 0) {
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    sysWlanMac = macAddress.toString();
                    break;
                }
            }
        } catch (Exception e) {
        }
        return sysWlanMac;
    }
    
    private static String appendLuhnCheckDigit(String imei) {
        if (imei.length() != 14 && imei.length() != 16)
            return imei;

        String str14 = "";
        if (imei.length() == 14) {
            str14 = imei + computeLuhnCheckDigit(imei);
        }

        if (imei.length() == 16) {
            str14 = imei + computeLuhnCheckDigit(imei.substring(0, 14));
        }
        return str14;
    }

    // returns only the check digit for a 14-digit input, otherwise the input itself
    private static String computeLuhnCheckDigit(String number) {
        try {
            if (number.length() == 14) {
                char[] numberArray = number.toCharArray();
                int sum = 0;
                for (int i = 0; i < numberArray.length; ) {
                    int k = Integer.parseInt(String.valueOf(numberArray[i++]));

                    int doubled = Integer.parseInt(String.valueOf(numberArray[i++])) * 2;
                    if (doubled >= 10) {
                        doubled -= 9;
                    }

                    sum += k + doubled;
                }

                int result = sum % 10;

                if (result != 0) {
                    result = 10 - result;
                }

                number = "" + result;
            }
        } catch (Exception e) {
        }

        return number;
    }
    
    private static String readStream(final InputStream inputStream) throws IOException {
        // Reads the whole stream as UTF-8 in 2048-character chunks; the finally block closes the
        // input stream even when a read fails, and the IOException still reaches the caller.
        if (inputStream == null) return EMPTY_TEXT;

        Writer writer = new StringWriter();

        char[] buffer = new char[2048];

        try {
            Reader reader =
                    new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            try {
                inputStream.close();
            } catch (Throwable t) {
            }
        }

        return writer.toString();
    }
}
