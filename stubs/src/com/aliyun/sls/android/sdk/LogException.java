// Stand-in for Aliyun's log service Android SDK (not served here): the error a post reports.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    private final String errorCode;

    public LogException(String code, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = code;
    }

    @Override
    public String toString() {
        return "LogException{code=" + errorCode + ", message=" + getMessage() + "}";
    }
}
