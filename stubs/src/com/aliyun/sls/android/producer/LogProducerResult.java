// Stand-in for Aliyun's log service Android producer (not served here): result codes, with the
// SDK's numbering, of the results this build can give or the app checks. A class of constants
// rather than an enum, so a `when` over a few of them need not list them all.
package com.aliyun.sls.android.producer;

public final class LogProducerResult {
    public static final LogProducerResult LOG_PRODUCER_OK = new LogProducerResult(0, "LOG_PRODUCER_OK");
    public static final LogProducerResult LOG_PRODUCER_INVALID = new LogProducerResult(1, "LOG_PRODUCER_INVALID");
    public static final LogProducerResult LOG_PRODUCER_WRITE_ERROR = new LogProducerResult(2, "LOG_PRODUCER_WRITE_ERROR");
    public static final LogProducerResult LOG_PRODUCER_SEND_UNAUTHORIZED = new LogProducerResult(6, "LOG_PRODUCER_SEND_UNAUTHORIZED");
    public static final LogProducerResult LOG_PRODUCER_PARAMETERS_INVALID = new LogProducerResult(11, "LOG_PRODUCER_PARAMETERS_INVALID");

    private static final LogProducerResult[] ALL = {LOG_PRODUCER_OK, LOG_PRODUCER_INVALID,
            LOG_PRODUCER_WRITE_ERROR, LOG_PRODUCER_SEND_UNAUTHORIZED, LOG_PRODUCER_PARAMETERS_INVALID};

    private final int code;
    private final String name;

    private LogProducerResult(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int toInt() {
        return code;
    }

    /** Unknown codes map to LOG_PRODUCER_INVALID. */
    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult r : ALL) {
            if (r.code == code) return r;
        }
        return LOG_PRODUCER_INVALID;
    }

    @Override
    public String toString() {
        return name;
    }
}
