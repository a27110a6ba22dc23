// Stand-in for Aliyun's log service Android producer (io.github.aliyun-sls:aliyun-log-android-sdk,
// not served here): where a LogProducerClient's logs go. The endpoint and credentials are kept but
// not used, since the client stores the logs locally (see LogProducerClient).
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    final Context context;
    final String endpoint;
    final String project;
    final String logstore;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore) {
        this.context = context;
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
