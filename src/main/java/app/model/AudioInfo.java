package app.model;

import android.net.Uri;

/**
 * One song from the device's media store; the Parcelable wrapper reads and writes the fields
 * directly.
 */
public class AudioInfo {
    public int id;
    public String title;
    public Uri uri;
    public String artist;
    public String path;
    public String album;
    public Uri image;
    public long durationMs;

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public Uri getImage() {
        return image;
    }

    public String getPath() {
        return path;
    }
}
