/*
 * Callback that delivers a task's outcome as a code, message and result string.
 */
package com.tallano.location.toolkit.task;

public interface TaskListener {
    /**
     * 结果回调
     */
    void onResult(int code, String message, String result);
}
