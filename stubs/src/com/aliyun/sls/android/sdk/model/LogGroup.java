// Stand-in for Aliyun's log service Android SDK (not served here): logs sent together under one
// topic and source.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    private final String mTopic;
    private final String mSource;
    private final List<Log> mContent = new ArrayList<>();

    public LogGroup(String topic, String source) {
        mTopic = topic;
        mSource = source;
    }

    public void PutLog(Log log) {
        mContent.add(log);
    }

    public String LogGroupToJsonString() {
        try {
            JSONObject group = new JSONObject();
            group.put("__topic__", mTopic);
            group.put("__source__", mSource);
            JSONArray logs = new JSONArray();
            for (Log log : mContent) {
                logs.put(new JSONObject(log.GetContent()));
            }
            group.put("__logs__", logs);
            return group.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
