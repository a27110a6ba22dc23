/*
 * Builds and caches an identifier for this install. getUUID looks first in a static in-memory
 * cache, then in the app preferences. If neither has a value, it hashes the MAC address, or a
 * random UUID when no MAC is found, together with the current time and a random number. The result
 * is a lowercase MD5 hex string, which is stored back in preferences. getUniq hashes the same MAC
 * source without salting or caching. A separate path picks a device-id file location from the
 * configured appId and reads that file.
 */
package com.fenlabex.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fenlabex.common.AppCommonConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

import timber.log.Timber;

public class MyDeviceIdUtil {
    /**
     * An empty string means nothing is loaded yet. Once it is set, getUUID returns it for the rest
     * of the process without reading preferences again.
     */
    private static String cachedUuid = "";
    private static String logTag = "MyDeviceIdUtil";

    private static final String uuidKey = "MY_UUID";

    private static final String  devicesDir = "fenlabex/devices";
    private static final String  proDevicesDir = "fenlabex/prodevices";
    private static final String  tvDevicesDir = "fenlabex/tvdevices";
    private static final String  devicesFileName = ".DEVICES";

    //获取设备的存放目录
    private static File getDevicesDir(Context context){
        String appId = getAppId();

        String subDir = "";
        // The equals call is made on the literal, so a null appId falls through to the default
        // devicesDir instead of throwing.
        if ("38".equals(appId)){
            subDir = proDevicesDir;
        }else if ("40".equals(appId)){
            subDir = tvDevicesDir;
        }else{
            subDir = devicesDir;
        }

        File deviceFile = null;

        // The file goes under the external storage root when that storage is mounted, and under
        // the app's private files directory otherwise. The result of mkdirs is ignored, so the
        // returned File can point into a directory that does not exist.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File devicesDirFile = new File(Environment.getExternalStorageDirectory(),subDir);
            if(!devicesDirFile.exists()){
                devicesDirFile.mkdirs();
            }

            deviceFile = new File(devicesDirFile,devicesFileName);
            Timber.i("MEDIA_MOUNTED getDevicesDir  = " + deviceFile.getAbsolutePath());

        }else{
            File devicesDirFile = new File(context.getFilesDir(),subDir);
            if(!devicesDirFile.exists()){
                devicesDirFile.mkdirs();
            }

            deviceFile = new File(devicesDirFile,devicesFileName);

            Timber.i("getDevicesDir = " + deviceFile.getAbsolutePath());
        }

        return deviceFile;
    }

    private static String getAppId(){
        // The cast is unchecked, so a non-String value under "appId" throws ClassCastException. A
        // missing key returns null.
        return (String) AppCommonConfig.INSTANCE.getMParamMap().get("appId");
    }

    private static String md5Hex(String clearString,boolean uper) {
        String returnStr = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Any exception is printed and the empty string is returned in place of a hash.
            messageDigest.update(clearString.getBytes());
            returnStr = toHexString(messageDigest.digest(), uper);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnStr;
    }

    private static String toHexString(byte[] bytes,boolean uper) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255. Values below 16
            // get a leading zero so each byte is always two hex characters. For example, 0x0A
            // gives "0a" and (byte)0xF3 = -13 becomes 243, giving "f3". A 16-byte MD5 digest
            // therefore yields 32 characters.
            int currNum = bytes[i];
            if (currNum < 0) {
                currNum += 256;
            }

            if (currNum < 16) {
                sb.append("0");
            }

            sb.append(Integer.toHexString(currNum));
        }

        if (uper) {
            return sb.toString().toUpperCase();
        } else {
            return sb.toString().toLowerCase();
        }
    }

    private static void saveUuid(String uuid,Context context){
        // The context is not used. The id is persisted only through the app preferences.
        AppCommonConfig.INSTANCE.getAppPreferences().setUuid(uuid);
    }
    public static String getMacAddress() {
        //先取eth1，取不到再取wlan0
        StringBuffer mac = new StringBuffer();

        // 1 获取接口
        // 2 获取接口地址信息
        // 3 遍历数据，拼接字符串
        try {
            // eth1 is tried before wlan0, and if neither exists the result is "" rather than null.
            // Bytes are formatted as uppercase pairs with a colon after each, and the trailing
            // colon is then removed. For example, {0x02, 0x1A} gives "02:1A:" and then "02:1A". A
            // null hardware address also gives "".
            NetworkInterface netWorkeInterface = NetworkInterface.getByName("eth1");
            if (netWorkeInterface == null) {
                netWorkeInterface = NetworkInterface.getByName("wlan0");
            }
            if(netWorkeInterface==null){
                return "";
            }
            byte[] hardwareAddress = netWorkeInterface.getHardwareAddress();
            if (hardwareAddress != null) {
                for (byte b : hardwareAddress) {
                    mac.append(String.format("%02X:", b));
                }
            }
            if (mac.length() > 0) {
                mac.deleteCharAt(mac.length() - 1);
            }
            return mac.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return "";


    }

    //读取设备ID文件
    private static String readDeviceId(Context context) {

        File deviceFile = getDevicesDir(context);
        String readDeviceID = null;

        try {
            // The whole file is read one character at a time. A missing file or any IOException is
            // logged and returns null, not "".
            FileInputStream fin = new FileInputStream(deviceFile);
            InputStreamReader inputStreamReader = new InputStreamReader(fin,"UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);

            StringBuffer stringBuffer = new StringBuffer();

            int ch = 0;
            while((ch = reader.read()) > -1){
                stringBuffer.append((char)ch);
            }

            reader.close();
            readDeviceID = stringBuffer.toString();

        } catch (IOException e) {
            Timber.i("readDeviceID IOException = " + e);
        }

        return readDeviceID;
    }

    public static String getUUID(Context context) {
        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }

        // The cache is overwritten with the stored value. If that value is empty, the generation
        // path below runs.
        cachedUuid = AppCommonConfig.INSTANCE.getAppPreferences().getUuid();

        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }

        //从SP中均取不到，需要生成唯一ID
        StringBuffer uuidBuffer = new StringBuffer();

        //用MAC地址来作为唯一编号
        try {
            // getMacAddress already catches SocketException, and anything else is caught here. The
            // colons are stripped, so "02:1A" becomes "021A".
            cachedUuid = getMacAddress().replace(":", "");
            uuidBuffer.append(cachedUuid);
        } catch (Exception e) {
            e.printStackTrace();
        }



        //如果取到是空的话，则用随机UUID代替
        if (uuidBuffer.length() <= 0) {

            cachedUuid = UUID.randomUUID().toString().replace("-", "");
            uuidBuffer.append(cachedUuid);
        }

        // The time and a random number from 0 to 99999 are appended, so every generation produces
        // a different hash even for the same MAC. The id stays stable only through the saved
        // preference.
        uuidBuffer.append(System.currentTimeMillis());
        uuidBuffer.append(new Random().nextInt(100000));

        String uuidStr =  md5Hex(uuidBuffer.toString(), false);

        // At this point the buffer always holds at least the timestamp, so every generated id is
        // saved.
        if (uuidBuffer.length() > 0) {
            saveUuid(uuidStr, context);
        }

        cachedUuid = uuidStr;
        return cachedUuid;

    }

    /**
     * Nothing here is cached, saved or salted, so a device with a readable MAC gets the same hash
     * on every call. With no MAC, a fresh random UUID is hashed and prefixed with "UUID". That
     * result changes on each call and is 36 characters long instead of 32.
     */
    public static String getUniq() {

        StringBuffer uuidBuffer = new StringBuffer();
        boolean needGenerate = false;

        try {
            uuidBuffer.append(getMacAddress().replace(":", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Timber.i("sa " + uuidBuffer.toString());

        if (uuidBuffer.length() <= 0) {
            uuidBuffer.append(UUID.randomUUID().toString().replace("-", ""));
            needGenerate = true;

        }

        String uuidStr =  md5Hex(uuidBuffer.toString(), false);
        Timber.i("md5 " + uuidStr);

        if (needGenerate){
            uuidStr = "UUID" + uuidStr;
        }

        return uuidStr;
    }

}
