// Stand-in for Aliyun's log service Android SDK (not served here): supplier of the credentials a
// client signs with.
package com.aliyun.sls.android.sdk.core.auth;

public abstract class CredentialProvider {
}
