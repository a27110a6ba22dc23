/*
 * Turns an uncaught throwable into its printed stack trace, logs it through LogUtil.e under the
 * tag "WzException", and, when external storage is mounted, saves it in a new file in the crash
 * directory at the storage root. uncaughtHandler only forwards the throwable to this path and does
 * nothing else with the thread.
 */
package com.tallano.location.toolkit.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * handle crash exception
 */
public final class ExceptionHandler {

  public static final Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
      ExceptionHandler.handleUncaughtException(ex);
    }
  };

  public static void handleUncaughtException(Throwable ex) {
    writeException2File(ex);
  }

  public static void writeException2File(Throwable ex) {

    FileOutputStream fos = null;
    try {
      StringBuilder stringBuilder = new StringBuilder();
      final StringWriter result = new StringWriter();
      final PrintWriter printWriter = new PrintWriter(result);
      // Printing into a StringWriter captures the full trace, including causes, as one string.
      ex.printStackTrace(printWriter);
      printWriter.close();
      stringBuilder.append(result.toString());

      String logTag = "WzException";
      LogUtil.e(logTag, "unCaughtException: " + stringBuilder.toString());

      // Adding the current milliseconds to the formatted date keeps two crashes within the same
      // formatted period from sharing a file name.
      String fileName =
          "crash-" + DateUtil.getFormattedEpoch(new Date()) + "-" + System.currentTimeMillis()
              + ".txt";
      // When storage is not mounted, the trace is only logged and no file is written.
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        String path = Environment.getExternalStorageDirectory() + "/crash/";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
          fileDir.mkdirs();
        }
        fos = new FileOutputStream(path + fileName);
        fos.write(stringBuilder.toString().getBytes(Charset.defaultCharset()));
        fos.close();
      }
    } catch (Throwable t) {
      //do nothing
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
        }
      }
    }
  }
}
