// Stand-in for Aliyun's log service Android producer (not served here): the outcome of each log
// handed to LogProducerClient.addLog.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
