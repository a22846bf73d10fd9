// Stand-in for the FFmpeg-for-Android library's FFmpeg runner: runs the host's `ffmpeg` found on
// PATH as a child process, one command at a time, and reports start, each stderr line, success or
// failure, and finish to the handler on the main thread, in that order.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The running ffmpeg process, or null once it ended or was killed. Guarded by this.
    private Process process;

    private FFmpeg(Context context) {
        this.context = context;
    }

    // One shared runner.
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            Context app = context == null ? null : context.getApplicationContext();
            instance = new FFmpeg(app != null ? app : context);
        }
        return instance;
    }

    // Success when an ffmpeg executable is on PATH, failure otherwise.
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        if (findFfmpeg() != null) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
    }

    // Throws FFmpegCommandAlreadyRunningException while an earlier command is still running.
    public void execute(String[] args, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        final Process started;
        IOException startError = null;
        synchronized (this) {
            if (process != null) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
            }
            String binary = findFfmpeg();
            List<String> command = new ArrayList<>();
            command.add(binary != null ? binary : "ffmpeg");
            // The library runs the given arguments after its binary as they are; this stub also
            // adds -y, so an existing output file is overwritten without a prompt, and -nostdin,
            // so ffmpeg never waits on console input.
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
            post(() -> handler.onFailure(message));
            post(handler::onFinish);
            return;
        }
        Thread worker = new Thread(() -> runToEnd(started, handler), "ffmpeg-runner");
        worker.setDaemon(true);
        worker.start();
    }

    // True if a running command was killed. Its handler still gets failure
    // and finish.
    public boolean killRunningProcesses() {
        synchronized (this) {
            if (process == null) {
                return false;
            }
            process.destroy();
            process = null;
            return true;
        }
    }

    private void runToEnd(Process p, final ExecuteBinaryResponseHandler handler) {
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
            post(() -> handler.onSuccess(all));
        } else {
            post(() -> handler.onFailure(all));
        }
        post(handler::onFinish);
    }

    private void emitLine(StringBuilder line, StringBuilder output, final ExecuteBinaryResponseHandler handler) {
        if (line.length() == 0) {
            return;
        }
        final String text = line.toString();
        line.setLength(0);
        output.append(text).append('\n');
        post(() -> handler.onProgress(text));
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
