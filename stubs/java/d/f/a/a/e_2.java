// Stand-in for the FFmpeg-for-Android library's FFmpeg runner: runs the host's `ffmpeg` found on
// PATH as a child process, one command at a time, and reports start, each stderr line, success or
// failure, and finish to the handler on the main thread, in that order.
package d.f.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class e_2 {
    private static e_2 instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The running ffmpeg process, or null once it ended or was killed. Guarded by this.
    private Process process;

    private e_2(Context context) {
        this.context = context;
    }

    // getInstance: one shared runner.
    public static synchronized e_2 a(Context context) {
        if (instance == null) {
            Context app = context == null ? null : context.getApplicationContext();
            instance = new e_2(app != null ? app : context);
        }
        return instance;
    }

    // loadBinary: success when an ffmpeg executable is on PATH, failure otherwise.
    public void a(l handler) throws q.b_2 {
        if (findFfmpeg() != null) {
            handler.b();
        } else {
            handler.c();
        }
    }

    // execute: throws q.a_2 while an earlier command is still running.
    public void a(String[] args, final d_2 handler) throws q.a_2 {
        final Process started;
        IOException startError = null;
        synchronized (this) {
            if (process != null) {
                throw new q.a_2("FFmpeg command is already running");
            }
            String binary = findFfmpeg();
            List<String> command = new ArrayList<>();
            command.add(binary != null ? binary : "ffmpeg");
            command.add("-y");
            command.add("-nostdin");
            if (args != null) {
                command.addAll(Arrays.asList(args));
            }
            Process p = null;
            try {
                p = new ProcessBuilder(command).start();
            } catch (IOException e) {
                startError = e;
            }
            started = p;
            process = p;
        }
        post(handler::onStart);
        if (started == null) {
            final String message = "Cannot start ffmpeg: " + startError;
            post(() -> handler.b(message));
            post(handler::a);
            return;
        }
        Thread worker = new Thread(() -> runToEnd(started, handler), "ffmpeg-runner");
        worker.setDaemon(true);
        worker.start();
    }

    // killRunningProcesses: true if a running command was killed. Its handler still gets failure
    // and finish.
    public boolean a() {
        synchronized (this) {
            if (process == null) {
                return false;
            }
            process.destroy();
            process = null;
            return true;
        }
    }

    private void runToEnd(Process p, final d_2 handler) {
        drainInBackground(p.getInputStream());
        final StringBuilder output = new StringBuilder();
        try (Reader reader = new InputStreamReader(p.getErrorStream(), StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            int ch;
            while ((ch = reader.read()) != -1) {
                if (ch == '\r' || ch == '\n') {
                    emitLine(line, output, handler);
                } else {
                    line.append((char) ch);
                }
            }
            emitLine(line, output, handler);
        } catch (IOException e) {
            output.append(e).append('\n');
        }
        int exitCode;
        try {
            exitCode = p.waitFor();
        } catch (InterruptedException e) {
            p.destroy();
            Thread.currentThread().interrupt();
            exitCode = -1;
        }
        synchronized (this) {
            if (process == p) {
                process = null;
            }
        }
        final String all = output.toString();
        if (exitCode == 0) {
            post(() -> handler.c(all));
        } else {
            post(() -> handler.b(all));
        }
        post(handler::a);
    }

    private void emitLine(StringBuilder line, StringBuilder output, final d_2 handler) {
        if (line.length() == 0) {
            return;
        }
        final String text = line.toString();
        line.setLength(0);
        output.append(text).append('\n');
        post(() -> handler.d(text));
    }

    // Reads and drops stdout so a chatty ffmpeg never blocks on a full pipe.
    private static void drainInBackground(final InputStream in) {
        Thread drain = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                while (in.read(buffer) != -1) {
                    // discard
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }, "ffmpeg-stdout");
        drain.setDaemon(true);
        drain.start();
    }

    private static String findFfmpeg() {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            if (dir.isEmpty()) {
                continue;
            }
            File candidate = new File(dir, "ffmpeg");
            if (candidate.isFile() && candidate.canExecute()) {
                return candidate.getAbsolutePath();
            }
        }
        return null;
    }

    private void post(Runnable action) {
        mainHandler.post(action);
    }
}
