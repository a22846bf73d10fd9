package app.utils;

/**
 * Texts and links for sharing and rating the app, and the intent key of a video's path.
 */
public class AppShareInfo {
    public static final String packageLink = "https://play.google.com/store/apps/details?id=com.ralviria.mypiclyricalvideo.lyrically";
    public static String subject = "My Pic Video";
    public static String text = "Make a video of your pictures with My Pic Video: " + packageLink;
    public static String rateUrl = "market://details?id=com.ralviria.mypiclyricalvideo.lyrically";
    public static String shareMessage = "Made with My Pic Video";
    public static String shareLink = packageLink;
    public static final String videoPathKey = "video_path";
}
