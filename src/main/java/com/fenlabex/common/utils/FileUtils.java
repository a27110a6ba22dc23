/*
 * Static file helpers that locate cache directories and files, check whether a file exists, copy
 * files, hash a file or a directory tree with MD5, and read or write whole text files. A file
 * counts as existing if it is on disk or, from Android 10, if it is a readable content Uri. The
 * existence checks chain: isFileExists(File) falls back to the String form with the absolute path,
 * which tries the plain file and then isUriAccessible. Most helpers report failure by returning
 * null, false or an empty result, and they print or log the exception instead of throwing.
 */
package com.fenlabex.common.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.utils.LogUtils;
import com.fenlabex.common.AppCommonConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class FileUtils {

    /**
     * Name of the subdirectory created under the chosen cache or storage root by getADImage and
     * getDiskCacheDir(Context).
     */
    private final static String cacheDirName = "fenlabex";

    /**
     * 判断Uri对应的文件是否存在，通过判断文件描述符FD是否可用来处理（仅 Android 10 及以上）
     * @param filePath
     * @return  true 表示文件存在
     */
    private static boolean isUriAccessible(String filePath) {
        // Below Android 10 this always answers false, so the plain File check in isFileExists is
        // the only test there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                Uri uri = Uri.parse(filePath);
                // Opening a read descriptor through the content resolver shows that the Uri can be
                // read; a missing target throws FileNotFoundException.
                assetFileDescriptor = AppCommonConfig.INSTANCE.getContext().getContentResolver().openAssetFileDescriptor(uri, "r");
            } catch (FileNotFoundException | SecurityException e) {
                return false;
            }

            if (assetFileDescriptor == null) {
                return false;
            }
            try {
                // The descriptor is opened only as a probe, so it is closed right away, and a
                // failure to close does not change the answer.
                assetFileDescriptor.close();
            } catch (IOException e) {
                // PASS
            }
            return true;
        }
        return false;
    }

    public static void copyFile(String oldfilepath,String newpath){
        File old = new File(oldfilepath);
        // The target keeps the source's file name inside newpath, for example copying /a/b.txt to
        // /c gives /c/b.txt.
        File newDir = new File(newpath+File.separator+old.getName());
        if(old.exists()&&old.isFile()){


            if(!newDir.exists()){
                try {
                    newDir.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                // An existing target is deleted and recreated because the output stream below
                // opens in append mode; otherwise the new bytes would follow the old content.
                newDir.delete();
                try {
                    newDir.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            try (FileInputStream fis=new FileInputStream(old);
                 FileOutputStream fos=new FileOutputStream(newDir,true)) {


                // Copies in 1024-byte chunks and writes only count bytes, so the final partial
                // chunk is not padded.
                byte[] len=new byte[1024];
                try {
                    int count;
                    while((count = fis.read(len))!=-1){
                        fos.write(len, 0, count);
                    }
                    fis.close();
                    fos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取广告图片
     * @param context
     * @param uniqueName
     * @return
     */
    public static File getADImage(Context context, String uniqueName) {
        String cachePath = context.getCacheDir().getPath() + File.separator + cacheDirName;

        LogUtils.d(cachePath);
        File file = new File(cachePath);
        if(!file.exists()) file.mkdirs();
        // Creates the fenlabex directory under the internal cache but not the file itself, so the
        // returned File may not exist yet.
        return new File(file, uniqueName);

    }

    /**
     * 获取目录下文件的md5（文件路径 -> md5）
     *
     * @param path
     * @return
     */
    public static Map<String, String> getDirMD5(File path, boolean is_all_info) {
        Map<String, String> value = null;
        // A non-directory yields null, while a directory always yields a map, possibly an empty
        // one.
        if(!path.isDirectory()){
            return null;
        }else{
            value = new HashMap<>();
        }

        File[] fileArr = path.listFiles();
        if (fileArr == null) {
            return value;
        }
        for(int i=0; i < fileArr.length; i++){
            File sub_path = fileArr[i];

            // With is_all_info set, subdirectories are walked recursively and their entries merged
            // into one flat map; without it, subdirectories reach getFileMD5, return null and are
            // skipped.
            if(sub_path.isDirectory() && is_all_info){
                Map<String, String> sub_value = getDirMD5(sub_path, is_all_info);
                value.putAll(sub_value);
            }else{
                String md5_str = getFileMD5(sub_path);
                if(md5_str == null){
                    continue;
                }
                // Keys are paths built from the starting directory, for example dir/sub/a.txt, and
                // values are the hex digests.
                value.put(sub_path.getPath(), md5_str);
            }

        }

        return value;
    }


    /**
     * 根据传入的uniqueName获取外部缓存目录下的路径
     *
     * @param context
     * @param uniqueName
     * @return
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        return new File(context.getExternalCacheDir() + File.separator + uniqueName);
    }

    /**
     * 获取外部存储根目录
     *
     * @return
     */
    public static File getExternalCacheDir() {
        // Returns the root of shared external storage rather than an app cache directory, whatever
        // the name suggests.
        return new File(Environment.getExternalStorageDirectory().getPath());
    }


    /**
     * 根据文件路径获取文件
     *
     * @param filePath 文件路径
     * @return 文件
     */
    public static File getFileByPath(final String filePath) {
        return UtilsBridge.isBlankString(filePath) ? null : new File(filePath);
    }

    /**
     * 获取文件md5
     *
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        // Directories and missing files give null rather than a hash.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // PASS
                }
            }
        }
        // The digest is read as a positive number and printed in hexadecimal, so leading zero
        // digits are not written and the string can be shorter than 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    public static String getFileName(String path) {
        // Paths that are empty or contain no slash give a single space, not an empty string.
        if (TextUtils.isEmpty(path) || !path.contains("/")) {
            return " ";
        }
        String name = "";
        try {
            // Takes the text after the last slash, for example /a/b.txt gives b.txt and a/ gives
            // an empty string.
            name = path.substring(path.lastIndexOf("/") + 1);
        } catch (Exception e) {
            Timber.w("getFileName error => " + path);
        }finally {
            return name;
        }
    }

    public static boolean isFileExists(final File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        // A File that does not exist is retried through its absolute path, which adds the content
        // Uri check from Android 10.
        return isFileExists(file.getAbsolutePath());
    }
    /**
     * 从文件读取 String 数据
     *
     * @param strFilePath 数据所在路径
     * @return 读取 String 数据
     */
    public static String readFile(String strFilePath) {
        // An empty path or a missing file gives null, whereas a read error gives whatever text was
        // collected so far.
        if (TextUtils.isEmpty(strFilePath)) {
            return null;
        }
        StringBuffer sb = new StringBuffer();

        String content = "";
        File file = new File(strFilePath);
        if (!file.exists()) {
            return null;
        }

        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br =  new BufferedReader(new InputStreamReader(fis));
            try {
                // readLine strips line endings and nothing is added back, so lines are joined
                // directly; for example, the lines a and "b " become ab after the trim.
                while ((content = br.readLine()) != null) {
                    sb.append(content);
                }
            } catch (IOException e) {
                fis.close();
            } finally{
                fis.close();
                br.close();
            }

        } catch (Exception | OutOfMemoryError e) {
        }

        return sb.toString().trim();
    }


    public static boolean writeStringToFile(String str, String filePath, boolean append){

        // A null or empty string returns false without creating or touching the file.
        if(TextUtils.isEmpty(str)){
            return false;
        }
        boolean res = false;
        int len = str.length();
        File file = new File(filePath);
        try {

            if(!file.exists()) file.createNewFile();
            // With append false the file is truncated; with append true the new text goes at its
            // end.
            FileOutputStream fis = new FileOutputStream(file, append);

            byte[] buff = new byte[len];

            try {
                // getBytes encodes the string with the platform default charset.
                fis.write(str.getBytes());
                // In append mode each string is followed by the separator ||, so two appends of x
                // produce x||x||.
                if (append) {
                    fis.write("||".getBytes());
                }

                fis.flush();
                // Becomes true only once the bytes are written and flushed; errors while opening
                // or writing leave it false.
                res = true;
            } catch (IOException e) {
                LogUtils.d("cachePath:" + e.getMessage());
            }finally {
                fis.close();
            }

        } catch (Exception e) {
            LogUtils.d("cachePath:" + e.getMessage());
        } catch (OutOfMemoryError e) {
        }

        return res;
    }
    /**
     * 外部存储已挂载或不可移除时使用外部存储目录，
     * 否则使用内部缓存目录
     *
     * @param context
     * @return
     */
    public static String  getDiskCacheDir(Context context) {

        String cachePath;

        // External storage is chosen when it is mounted or not removable; only a removable,
        // unmounted volume falls back to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = Environment.getExternalStorageDirectory().getPath()+ File.separator + cacheDirName;
        } else {
            cachePath = context.getCacheDir().getPath() + File.separator + cacheDirName;
        }

        LogUtils.d("cachePath:" + cachePath);
        File file = new File(cachePath);
        // The directory is created on each call if it is missing, and the path string is returned
        // whether or not mkdirs succeeded.
        if(!file.exists()) file.mkdirs();
        return cachePath;
    }

    public static boolean isFileExists(final String filePath) {
        File file = getFileByPath(filePath);
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        // Reached when the path is not an existing file, which lets content Uri strings count as
        // existing on Android 10 and above.
        return isUriAccessible(filePath);
    }
}
