// Stand-in for the downloader library's download request and its builder.
package d.c.a;

import java.util.concurrent.TimeUnit;

public class f_2 {
    public final String url;
    public final int retryCount;
    // 0 keeps the client's own timeouts.
    public final long readTimeoutMs;
    public final long connectTimeoutMs;
    public final m priority;
    public final int tag;
    public final String destinationPath;
    public final a_2 listener;

    private f_2(b_2 builder) {
        this.url = builder.url;
        this.retryCount = builder.retryCount;
        this.readTimeoutMs = builder.readTimeoutMs;
        this.connectTimeoutMs = builder.connectTimeoutMs;
        this.priority = builder.priority;
        this.tag = builder.tag;
        this.destinationPath = builder.destinationPath;
        this.listener = builder.listener;
    }

    public static class b_2 {
        private String url;
        private int retryCount;
        private long readTimeoutMs;
        private long connectTimeoutMs;
        private m priority;
        private int tag;
        private String destinationPath;
        private a_2 listener;

        // url
        public b_2 b(String url) {
            this.url = url;
            return this;
        }

        // retry count
        public b_2 b(int retryCount) {
            this.retryCount = Math.max(0, retryCount);
            return this;
        }

        // read timeout
        public b_2 b(long timeout, TimeUnit unit) {
            this.readTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        // connect timeout
        public b_2 a(long timeout, TimeUnit unit) {
            this.connectTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        // priority
        public b_2 a(m priority) {
            this.priority = priority;
            return this;
        }

        // tag
        public b_2 a(int tag) {
            this.tag = tag;
            return this;
        }

        // destination file path
        public b_2 a(String destinationPath) {
            this.destinationPath = destinationPath;
            return this;
        }

        // status listener
        public b_2 a(a_2 listener) {
            this.listener = listener;
            return this;
        }

        // build
        public f_2 a() {
            return new f_2(this);
        }
    }
}
