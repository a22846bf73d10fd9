// Stand-in for the downloader library's download manager: runs each request on a small thread
// pool with the OkHttp client it was given, writes the body to the destination file, retries up
// to the request's retry count, and reports start, progress, retry, success or failure on the
// main thread. Cancelling an id stops its callbacks and removes its partial file.
package d.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class e_2 {
    private static final int ERROR_IO = -1;

    public final Context context;
    private final OkHttpClient client;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    // Requests that have not delivered their last callback and were not cancelled.
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    private e_2(a_2 builder) {
        this.context = builder.context;
        this.client = builder.downloader != null && builder.downloader.client != null
                ? builder.downloader.client : new OkHttpClient();
        final AtomicInteger threadCount = new AtomicInteger(1);
        this.executor = Executors.newFixedThreadPool(builder.threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "download-" + threadCount.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        });
    }

    // add: queues the request and returns its id.
    public int a(f_2 request) {
        int id = nextId.getAndIncrement();
        Task task = new Task(id, request);
        tasks.put(id, task);
        executor.execute(task);
        return id;
    }

    // cancel: no callbacks for this id afterwards; a partial file is removed.
    public void a(int id) {
        Task task = tasks.remove(id);
        if (task != null) {
            task.cancel();
        }
    }

    // cancelAll
    public void a() {
        for (Integer id : new ArrayList<>(tasks.keySet())) {
            a(id);
        }
    }

    // Builder for the manager.
    public static class a_2 {
        private Context context;
        private k downloader;
        private int threadPoolSize = 3;

        public a_2 a(Context context) {
            this.context = context;
            return this;
        }

        public a_2 a(k downloader) {
            this.downloader = downloader;
            return this;
        }

        public a_2 a(int threadPoolSize) {
            this.threadPoolSize = Math.max(1, threadPoolSize);
            return this;
        }

        public e_2 a() {
            return new e_2(this);
        }
    }

    // Posts a listener call unless the task was cancelled by then; the last call of a task also
    // forgets it.
    private void post(final Task task, final boolean last, final Consumer<d.c.a.a_2> call) {
        mainHandler.post(() -> {
            if (task.cancelled) {
                return;
            }
            if (last) {
                tasks.remove(task.id, task);
            }
            if (task.request.listener != null) {
                call.accept(task.request.listener);
            }
        });
    }

    private final class Task implements Runnable {
        final int id;
        final f_2 request;
        final File file;
        volatile boolean cancelled;
        volatile Call call;
        // Set once the whole body is on disk. Guarded by this.
        boolean completed;
        boolean startSent;

        Task(int id, f_2 request) {
            this.id = id;
            this.request = request;
            this.file = request.destinationPath == null ? null : new File(request.destinationPath);
        }

        void cancel() {
            synchronized (this) {
                cancelled = true;
                if (!completed && file != null) {
                    file.delete();
                }
            }
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }

        @Override
        public void run() {
            if (request.url == null || file == null) {
                post(this, true, l -> l.a(id, ERROR_IO, "Missing url or destination path"));
                return;
            }
            OkHttpClient http = clientFor(request);
            for (int attempt = 0; ; attempt++) {
                if (cancelled) {
                    return;
                }
                if (attempt > 0) {
                    post(this, false, l -> l.a(id));
                }
                Object[] failure = download(http);
                if (cancelled) {
                    file.delete();
                    return;
                }
                if (failure == null) {
                    synchronized (this) {
                        if (cancelled) {
                            file.delete();
                            return;
                        }
                        completed = true;
                    }
                    final String path = request.destinationPath;
                    post(this, true, l -> l.a(id, path));
                    return;
                }
                file.delete();
                if (attempt >= request.retryCount) {
                    final int code = (Integer) failure[0];
                    final String message = (String) failure[1];
                    post(this, true, l -> l.a(id, code, message));
                    return;
                }
            }
        }

        // One attempt. Returns null on success, else {Integer errorCode, String message}.
        private Object[] download(OkHttpClient http) {
            Call current;
            try {
                current = http.newCall(new Request.Builder().url(request.url).build());
            } catch (IllegalArgumentException e) {
                return new Object[]{ERROR_IO, "Bad url: " + request.url};
            }
            call = current;
            if (cancelled) {
                current.cancel();
            }
            try (Response response = current.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return new Object[]{response.code(), "HTTP " + response.code() + " " + response.message()};
                }
                final long total = body.contentLength();
                if (!startSent) {
                    startSent = true;
                    post(this, false, l -> l.a(id, total));
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    return new Object[]{ERROR_IO, "Cannot create " + parent};
                }
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (cancelled) {
                            return null;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        // Progress only with a known length, at most once per percent.
                        if (total > 0) {
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                final long downloaded = done;
                                post(this, false, l -> l.a(id, downloaded, total));
                            }
                        }
                    }
                }
                if (total > 0 && done < total) {
                    return new Object[]{ERROR_IO, "Connection closed after " + done + " of " + total + " bytes"};
                }
                return null;
            } catch (IOException e) {
                return new Object[]{ERROR_IO, String.valueOf(e.getMessage() != null ? e.getMessage() : e)};
            }
        }
    }

    private OkHttpClient clientFor(f_2 request) {
        if (request.readTimeoutMs <= 0 && request.connectTimeoutMs <= 0) {
            return client;
        }
        OkHttpClient.Builder builder = client.newBuilder();
        if (request.readTimeoutMs > 0) {
            builder.readTimeout(request.readTimeoutMs, TimeUnit.MILLISECONDS);
        }
        if (request.connectTimeoutMs > 0) {
            builder.connectTimeout(request.connectTimeoutMs, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }
}
