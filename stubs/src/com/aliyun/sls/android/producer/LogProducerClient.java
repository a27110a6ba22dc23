// Stand-in for Aliyun's log service Android producer (not served here): this build does not talk
// to the log service; addLog appends each log as one JSON line to
// <files dir>/sls/<project>/<logstore>.log and then calls the callback, with LOG_PRODUCER_OK once
// the line is written or LOG_PRODUCER_WRITE_ERROR if it could not be. The logs are stored as they
// are, so the compressed size given equals the log size.
package com.aliyun.sls.android.producer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {
    // One writer thread for all clients, so lines never interleave.
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) return LogProducerResult.LOG_PRODUCER_INVALID;
        final File file = new File(config.context.getFilesDir(),
                "sls/" + config.project + "/" + config.logstore + ".log");
        final byte[] line = (new JSONObject(log.content) + "\n").getBytes(StandardCharsets.UTF_8);
        WRITER.execute(() -> {
            String reqId = UUID.randomUUID().toString();
            LogProducerResult result = LogProducerResult.LOG_PRODUCER_OK;
            String error = "";
            try {
                File dir = file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                try (OutputStream out = new FileOutputStream(file, true)) {
                    out.write(line);
                }
            } catch (IOException e) {
                result = LogProducerResult.LOG_PRODUCER_WRITE_ERROR;
                error = e.getMessage();
            }
            if (callback != null) {
                callback.onCall(result.toInt(), reqId, error, line.length, line.length);
            }
        });
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
