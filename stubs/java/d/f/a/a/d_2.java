// Stand-in for the FFmpeg-for-Android library's execute response handler: every callback is a
// no-op for callers to override. All are called on the main thread.
package d.f.a.a;

public class d_2 {
    // The command has started.
    public void onStart() {
    }

    // One progress/log line from ffmpeg's stderr.
    public void d(String message) {
    }

    // ffmpeg exited with code 0; message is the whole output.
    public void c(String message) {
    }

    // ffmpeg failed (non-zero exit, killed, or could not start); message is the whole output.
    public void b(String message) {
    }

    // Called last, after success or failure.
    public void a() {
    }
}
