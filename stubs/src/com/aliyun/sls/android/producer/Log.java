// Stand-in for Aliyun's log service Android producer (not served here): one log record, key/value
// fields stamped with its creation time in seconds.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    final Map<String, Object> content = new LinkedHashMap<>();

    public Log() {
        content.put("__time__", System.currentTimeMillis() / 1000);
    }

    public void putContent(String key, String value) {
        content.put(key, value);
    }
}
