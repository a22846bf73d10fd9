// Stand-in for the downloader library's download manager: runs each request on a small thread
// pool with the OkHttp client it was given, writes the body to the destination file, retries up
// to the request's retry time after its retry interval, and reports start, progress (at most once
// per progress interval, and at the end), retry, success or failure on the main thread. Cancelling an id stops its callbacks and removes its partial file.
package com.coolerfall.download;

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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    private static final int ERROR_IO = -1;

    public final Context context;
    private final OkHttpClient client;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    // Requests that have not delivered their last callback and were not cancelled.
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    private DownloadManager(Builder builder) {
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

    // Queues the request and returns its id.
    public int add(DownloadRequest request) {
        int id = nextId.getAndIncrement();
        Task task = new Task(id, request);
        tasks.put(id, task);
        executor.execute(task);
        return id;
    }

    // No callbacks for this id afterwards; a partial file is removed.
    public void cancel(int id) {
        Task task = tasks.remove(id);
        if (task != null) {
            task.cancel();
        }
    }

    public void cancelAll() {
        for (Integer id : new ArrayList<>(tasks.keySet())) {
            cancel(id);
        }
    }

    public static class Builder {
        private Context context;
        private OkHttpDownloader downloader;
        private int threadPoolSize = 3;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = Math.max(1, threadPoolSize);
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }

    // Posts a listener call unless the task was cancelled by then; the last call of a task also
    // forgets it.
    private void post(final Task task, final boolean last, final Consumer<DownloadCallback> call) {
        mainHandler.post(() -> {
            if (task.cancelled) {
                return;
            }
            if (last) {
                tasks.remove(task.id, task);
            }
            if (task.request.downloadCallback != null) {
                call.accept(task.request.downloadCallback);
            }
        });
    }

    private final class Task implements Runnable {
        final int id;
        final DownloadRequest request;
        final File file;
        volatile boolean cancelled;
        volatile Call call;
        // Set once the whole body is on disk. Guarded by this.
        boolean completed;
        boolean startSent;

        Task(int id, DownloadRequest request) {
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
                post(this, true, l -> l.onFailure(id, ERROR_IO, "Missing url or destination path"));
                return;
            }
            for (int attempt = 0; ; attempt++) {
                if (cancelled) {
                    return;
                }
                if (attempt > 0) {
                    try {
                        Thread.sleep(request.retryIntervalMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (cancelled) {
                        return;
                    }
                    post(this, false, l -> l.onRetry(id));
                }
                Object[] failure = download();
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
                    post(this, true, l -> l.onSuccess(id, path));
                    return;
                }
                file.delete();
                if (attempt >= request.retryTime) {
                    final int code = (Integer) failure[0];
                    final String message = (String) failure[1];
                    post(this, true, l -> l.onFailure(id, code, message));
                    return;
                }
            }
        }

        // One attempt. Returns null on success, else {Integer errorCode, String message}.
        private Object[] download() {
            Call current;
            try {
                current = client.newCall(new Request.Builder().url(request.url).build());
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
                    post(this, false, l -> l.onStart(id, total));
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    return new Object[]{ERROR_IO, "Cannot create " + parent};
                }
                long done = 0;
                int lastPercent = -1;
                long lastReport = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (cancelled) {
                            return null;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        // Progress only with a known length, at most once per percent and per
                        // progress interval; the last chunk is always reported.
                        if (total > 0) {
                            int percent = (int) (done * 100 / total);
                            long now = System.currentTimeMillis();
                            if (percent != lastPercent && (done == total || now - lastReport >= request.progressIntervalMs)) {
                                lastPercent = percent;
                                lastReport = now;
                                final long downloaded = done;
                                post(this, false, l -> l.onProgress(id, downloaded, total));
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
}
