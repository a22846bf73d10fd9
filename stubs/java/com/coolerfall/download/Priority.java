// Stand-in for the downloader library's request priority; the stand-in keeps it on the request
// but runs requests in arrival order.
package com.coolerfall.download;

public enum Priority {
    HIGH
}
