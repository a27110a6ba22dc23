/*
 * Bound service that downloads an APK over HTTP into one fixed file and reports progress to a
 * caller-supplied callback. A client binds, gets the instance from DownloadBinder and calls
 * download. OkHttp runs the request on its own thread, and each outcome becomes a Message for the
 * Handler. The Handler calls the callback on the main thread, where the service creates it, and
 * stops the service after an error or a success. buildInstallIntent then turns the saved file path
 * into an install intent. The listener and progress fields are shared between the network thread
 * and the handler.
 */
package com.belmemex.fenlabex.tv.uprade;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.belmemex.fenlabex.tv.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadService extends Service {

    /**
     * Message codes: 0 start, 1 error with a String obj, 2 progress with an Integer percent obj, 3
     * success with a File obj.
     */
    private final static int MSG_START = 0;

    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;

    private static final String UPDATE_KEY = "update";

    private DownloadBinder binder = new DownloadBinder();
    private DownloadCallback listener;
    String url = "";

    /**
     * Last percent sent to the callback; a progress message goes out only when the new whole
     * percent differs from it.
     */
    private float progress = 0;

    private Handler handler = new Handler(new Handler.Callback() {


        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_START: {
                    listener.onStart();
                    break;
                }
                case 1: {
                    String strMsg = (String) message.obj;
                    listener.onError(strMsg);
                    // Errors end the service after the callback has been told.
                    stopSelf();
                    break;
                }
                case 2: {
                    // The obj is an autoboxed Integer, so the cast unboxes it.
                    int nProgress = (int) message.obj;
                    listener.onProgress(nProgress);
                    break;
                }
                case 3: {
                    File apkFile = (File) message.obj;
                    listener.onSuccess(apkFile);
                    isAppRunning();
                    stopSelf();
                    break;
                }
            }
            return false;
        }
    });


    /**
     * Uses notification id 0, so a new notification replaces the previous one. Assigning flags
     * leaves auto-cancel as the only flag. The service stops even when no builder exists.
     */
    private void showUpdateNotification(String update) {
        if (notificationBuilder != null) {
            notificationBuilder.setContentTitle("新版本").setContentText(update);
            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(0, notification);
        }
        stopSelf();
    }

    /**
     * 创建安装文件目录
     */
    private File createApkFile() {

        // The file name never changes, so each download overwrites the previous APK. An existing
        // file is deleted first so writing starts on an empty file, and null is returned if the
        // file cannot be created.
        String strSavePath = PathUtils.getApkSavePath();
        File apkFile = new File(strSavePath, "fenlabex_tv.apk");
        if (!apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }
        if (apkFile.exists()) {
            apkFile.delete();
        }
        try {
            apkFile.createNewFile();
            return apkFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断应用程序是否在前台运行
     *
     * @return 是否在前台
     */
    private boolean isAppRunning() {
        // Looks for a process whose name equals this package name and whose importance is
        // foreground; a null or empty process list counts as not in the foreground.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(this.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }


    /**
     * 开始下载
     *
     * @param url      下载的连接
     * @param listener 下载过程中的回调
     */
    public void download(String url, DownloadCallback listener) {
        // The listener is stored before the URL check, so an empty URL returns without any
        // callback but still replaces the previous listener.
        this.listener = listener;
        if (TextUtils.isEmpty(url))
            return;
        // onStart is queued to the handler before the request is enqueued.
        handler.sendEmptyMessage(MSG_START);

        Request request = new Request.Builder().url(url).build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = e.getMessage();
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body is reported as an error with a fixed message.
                if (response.body() == null) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = "下载错误";
                    handler.sendMessage(message);
                    return;
                }

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length; no progress is then
                    // reported because of the total > 0 check below.
                    long total = response.body().contentLength();

                    File file = createApkFile();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, 1,048,576 bytes read out of a 4,194,304-byte total gives
                        // 0.25 * 100 = 25.
                        int nCurProgress = (int) ((sum * 1.0f / total) * 100);
                        // Sending only on a change keeps the 2048-byte reads from flooding the
                        // handler with identical percents.
                        if (total > 0 && (nCurProgress - progress) != 0) {
                            Message message=Message.obtain();
                            message.what=2;
                            message.obj=nCurProgress;
                            handler.sendMessage(message);
                            progress=nCurProgress;

                        }
                    }
                    fos.flush();
                    Message message = Message.obtain();
                    message.what = 3;
                    // Success carries the absolute File, which the handler passes to onSuccess
                    // before stopping the service.
                    message.obj = file.getAbsoluteFile();
                    handler.sendMessage(message);

                } catch (Exception e) {
                    // Failures in file creation, reading or writing are reported as errors
                    // carrying the exception message.
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                } finally {
                    // Both streams are closed whether the copy succeeded or not; close failures
                    // are only printed.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取安装apk的Intent
     */
    public Intent buildInstallIntent(String path) {
        try {
            File apkfile = new File(path);

            // The authority must match a FileProvider that covers the APK directory, otherwise
            // getUriForFile throws and null is returned.
            Uri apkFileUri = FileProvider.getUriForFile(getApplicationContext(), "com.belmemex.fenlabex.fileProvider", apkfile);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(
                        apkFileUri,
                        "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(
                        Uri.fromFile(apkfile),
                        "application/vnd.android.package-archive");
            }
            return installIntent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder, which gives clients direct access to this instance.
        return binder;
    }

    @Override
    public void onDestroy() {
        notificationManager = null;
        super.onDestroy();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }


    /**
     * These methods are called from the handler on the main thread, never from the download
     * thread.
     */
    public interface DownloadCallback {
        void onStart();

        void onSuccess(File path);

        void onError(String msg);

        void onProgress(int progress);
    }

}
