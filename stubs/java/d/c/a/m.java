// Stand-in for the downloader library's request priority; the stand-in keeps it on the request
// but runs requests in arrival order.
package d.c.a;

public enum m {
    HIGH
}
