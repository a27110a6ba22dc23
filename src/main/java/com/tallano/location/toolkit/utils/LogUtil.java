/*
 * Gates logging behind the enabled flag and walks a message in consecutive ranges of at most
 * MAX_CHUNK_LENGTH characters, pairing each range with a tag that carries the chunk index and the
 * current thread's name.
 */
package com.tallano.location.toolkit.utils;

public final class LogUtil {

  private static final int MAX_CHUNK_LENGTH = 2000;
  private static final int MAX_CHUNK_COUNT = 200;

  private static String formatLogTag(String tag, int chunkIndex) {
    // For example, tag "net" and chunk 0 on the main thread give "[net-0 on Thread:main]".
    return "[" + tag + "-" + chunkIndex + " on Thread:" + Thread.currentThread().getName() + "]";
  }

  public static void e(String tag, String logContent) {
    if (!enabled) {
      return;
    }
    int len = logContent.length();
    int start = 0;
    int end = MAX_CHUNK_LENGTH;
    int i = 0;
    // At most 200 ranges are visited, so text beyond 400000 characters is never reached; 4500
    // characters give [0,2000), [2000,4000) and [4000,4500). A null message throws.
    while (i < LogUtil.MAX_CHUNK_COUNT) {
      if (len <= end) { // 若剩余长度可以分完，则end=总长度
        end = len;
        formatLogTag(tag, i);
        logContent.substring(start, end);
        break;
      } else { // 剩余长度分不完, 则每段最大为MAX_CHUNK_LENGTH，并截取子串记录

        formatLogTag(tag, i);
        logContent.substring(start, end);

        start = end;
        end += MAX_CHUNK_LENGTH;

      }
      i++;
    }
  }

  public static void e_(String tag, String logContent) {
    if (!enabled) {
      return;
    }
    StringBuilder sb = new StringBuilder();
    sb.append("[").append(formatLogTag(tag, 0)).append("]");

  }

  private static boolean enabled = true;
}
