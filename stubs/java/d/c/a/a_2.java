// Stand-in for the downloader library's status listener. All callbacks come on the main thread.
package d.c.a;

public interface a_2 {
    // onStart: the server answered; totalBytes is -1 when the length is unknown.
    void a(int id, long totalBytes);

    // onSuccess: the whole body is at path (the request's destination).
    void a(int id, String path);

    // onProgress: only sent when the total length is known.
    void a(int id, long downloadedBytes, long totalBytes);

    // onFailure: errorCode is the HTTP status, or -1 for a network or file error.
    void a(int id, int errorCode, String message);

    // onRetry: sent before each new attempt.
    void a(int id);
}
