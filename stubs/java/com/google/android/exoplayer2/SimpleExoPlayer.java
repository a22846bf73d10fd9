// Stand-in for ExoPlayer 2's SimpleExoPlayer: renders nothing. It keeps its media source,
// play/pause flag, position, repeat mode and listeners in public fields, and on prepare reports
// BUFFERING, then READY when the source is an existing local file or an http(s) URL that answers
// below 400; otherwise an error and IDLE. All listener callbacks are
// posted to the main thread; nothing is posted after release.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private static final int PROBE_TIMEOUT_MS = 10000;

    public final Context context;
    public final TrackSelector trackSelector;
    public boolean playWhenReady = false;
    public int repeatMode = 0;
    public int windowIndex = 0;
    public long positionMs = 0L;
    public MediaSource mediaSource;
    public final List<Player.EventListener> listeners = new ArrayList<>();
    public int playbackState = STATE_IDLE;
    public boolean released = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Bumped by prepare, stop and release; results of an older prepare are dropped. Main thread only.
    private int generation = 0;

    public SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        this.context = context;
        this.trackSelector = trackSelector;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        final boolean play = playWhenReady;
        postIfAlive(() -> {
            for (Player.EventListener listener : snapshot()) {
                listener.onPlayerStateChanged(play, playbackState);
            }
        });
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0L;
        }
        final int gen = ++generation;
        postForGeneration(gen, () -> setState(STATE_BUFFERING));

        Uri uri = mediaSource instanceof ExtractorMediaSource ? ((ExtractorMediaSource) mediaSource).uri : null;
        if (uri == null) {
            postForGeneration(gen, () -> fail(new ExoPlaybackException("Media source has no Uri")));
            return;
        }
        String scheme = uri.getScheme() == null ? null : uri.getScheme().toLowerCase();
        if (scheme == null || scheme.equals("file")) {
            // A bare path parses to a Uri whose string is the path itself.
            File file = new File(scheme == null ? uri.toString() : String.valueOf(uri.getPath()));
            if (file.isFile()) {
                postForGeneration(gen, () -> setState(STATE_READY));
            } else {
                postForGeneration(gen, () -> fail(new ExoPlaybackException("File not found: " + file)));
            }
        } else if (scheme.equals("http") || scheme.equals("https")) {
            probeUrl(gen, uri.toString());
        } else {
            postForGeneration(gen, () -> fail(new ExoPlaybackException("Unsupported Uri: " + uri)));
        }
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (released || this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        final int mode = repeatMode;
        postIfAlive(() -> {
            for (Player.EventListener listener : snapshot()) {
                listener.onRepeatModeChanged(mode);
            }
        });
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (released) {
            return;
        }
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        postIfAlive(() -> {
            for (Player.EventListener listener : snapshot()) {
                listener.onSeekProcessed();
            }
        });
    }

    @Override
    public void addListener(Player.EventListener listener) {
        if (!released && listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // Drops any pending prepare result and goes back to IDLE.
    @Override
    public void stop() {
        if (released) {
            return;
        }
        final int gen = ++generation;
        postForGeneration(gen, () -> setState(STATE_IDLE));
    }

    // Drops listeners; nothing is posted to them afterwards.
    @Override
    public void release() {
        released = true;
        generation++;
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    // Checks an http(s) source off the main thread with a HEAD request.
    private void probeUrl(final int gen, final String url) {
        Thread thread = new Thread(() -> {
            ExoPlaybackException error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(PROBE_TIMEOUT_MS);
                connection.setReadTimeout(PROBE_TIMEOUT_MS);
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code >= 400) {
                    error = new ExoPlaybackException("HTTP " + code + " for " + url);
                }
            } catch (IOException e) {
                error = new ExoPlaybackException("Cannot open " + url, e);
            }
            final ExoPlaybackException result = error;
            postForGeneration(gen, () -> finishPrepare(result));
        }, "SimpleExoPlayer-probe");
        thread.setDaemon(true);
        thread.start();
    }

    private void finishPrepare(ExoPlaybackException error) {
        if (error == null) {
            setState(STATE_READY);
        } else {
            fail(error);
        }
    }

    private void fail(ExoPlaybackException error) {
        for (Player.EventListener listener : snapshot()) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    // Runs on the main thread; tells the listeners only when the state really changes.
    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (Player.EventListener listener : snapshot()) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private List<Player.EventListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    private void postIfAlive(final Runnable action) {
        mainHandler.post(() -> {
            if (!released) {
                action.run();
            }
        });
    }

    private void postForGeneration(final int gen, final Runnable action) {
        mainHandler.post(() -> {
            if (!released && gen == generation) {
                action.run();
            }
        });
    }
}
