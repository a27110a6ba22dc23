// Stand-in for Aliyun's log service Android SDK (not served here): this build does not talk to
// the log service; asyncPostLog appends each posted log group as one JSON line to
// <files dir>/sls/<project>/<logstore>.log and reports success once the line is written. The
// endpoint and credentials are kept but not used.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LOGClient {
    // One writer thread for all clients, so lines from concurrent posts never interleave.
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final String endpoint;
    private final CredentialProvider credentialProvider;
    private final ClientConfiguration conf;

    public LOGClient(Context context, String endpoint, CredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.context = context;
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf;
    }

    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> callback)
            throws LogException {
        if (isEmpty(request.mProject) || isEmpty(request.mLogStoreName) || request.mlogGroup == null) {
            throw new LogException("InvalidParameter", "project, logstore and log group are required", null);
        }
        final File file = new File(context.getFilesDir(),
                "sls/" + request.mProject + "/" + request.mLogStoreName + ".log");
        final String line = request.mlogGroup.LogGroupToJsonString() + "\n";
        WRITER.execute(() -> {
            try {
                File dir = file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                try (OutputStream out = new FileOutputStream(file, true)) {
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                }
                SLSLog.logD("log group stored in " + file);
                if (callback != null) callback.onSuccess(request, new PostLogResult());
            } catch (IOException e) {
                SLSLog.logE("storing log group failed: " + e);
                if (callback != null) {
                    callback.onFailure(request, new LogException("WriteError", e.getMessage(), e));
                }
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
