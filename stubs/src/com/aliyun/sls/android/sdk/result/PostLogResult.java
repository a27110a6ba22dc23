// Stand-in for Aliyun's log service Android SDK (not served here): the result of a successful
// post.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
