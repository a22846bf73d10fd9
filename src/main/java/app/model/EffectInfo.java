package app.model;

/**
 * One video template as the video API sends it; the Parcelable wrapper reads and writes the
 * fields directly.
 */
public class EffectInfo {
    public int id;
    public String name;
    public String filterName;
    public String path;
    public String title;
    public int level;
    public String category;
    public String description;
    public int duration;
    public int videoWidth;
    public String videoUrl;
    public String imageUrl;
    public String downloadUrl;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
