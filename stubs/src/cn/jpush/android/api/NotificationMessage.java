// Stand-in for the JPush Android SDK (not served here): the notification message type handed to
// JPushMessageReceiver's notification callbacks.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
}
