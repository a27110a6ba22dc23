// Stand-in for the JPush Android SDK (not served here): the custom (pass-through) message type
// handed to JPushMessageReceiver.onMessage.
package cn.jpush.android.api;

public class CustomMessage {
}
