// Stand-in for the FFmpeg-for-Android library's exceptions: a_2 when a command is already
// running, b_2 when the device is not supported.
package d.f.a.a;

public final class q {
    private q() {
    }

    public static class a_2 extends Exception {
        public a_2(String message) {
            super(message);
        }
    }

    public static class b_2 extends Exception {
        public b_2(String message) {
            super(message);
        }
    }
}
