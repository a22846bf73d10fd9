// Stand-in for the FFmpeg-for-Android library's load-binary response handler: no-op callbacks.
package d.f.a.a;

public class l {
    // An ffmpeg binary is available.
    public void b() {
    }

    // No ffmpeg binary is available.
    public void c() {
    }
}
