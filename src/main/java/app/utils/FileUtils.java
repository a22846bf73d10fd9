package app.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The app's folders on external storage, each returned with a trailing separator and created
 * when missing: templates unzip under effects/, rendered videos go to output/, saved copies to
 * saved/.
 */
public class FileUtils {

    public static String getStorageDir(Context context) {
        return folder(new File(Environment.getExternalStorageDirectory(), "MyPicVideo"));
    }

    public static String getEffectsDir(Context context) {
        return folder(new File(getStorageDir(context), "effects"));
    }

    public static String getDownloadDir(Context context) {
        return folder(new File(getStorageDir(context), "downloads"));
    }

    public static String getCropDir(Context context) {
        return folder(new File(getStorageDir(context), "crop"));
    }

    public static String getSavedDir(Context context) {
        return folder(new File(getStorageDir(context), "saved"));
    }

    /** A new path for ffmpeg's render. */
    public static String getOutputPath(Context context) {
        return folder(new File(getStorageDir(context), "output")) + "video_" + System.currentTimeMillis() + ".mp4";
    }

    /** A new path in the saved-videos folder. */
    public static String createOutputPath(Context context) {
        return getSavedDir(context) + "MyPicVideo_" + System.currentTimeMillis() + ".mp4";
    }

    private static String folder(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Template names become folder names: anything but letters, digits, '-' and '_' turns into '_'. */
    public static String getFolderName(String name) {
        return name.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    public static void copyFile(String from, String to) throws IOException {
        Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The video's width in pixels, or 0 when it can't be read. */
    public static int getVideoWidth(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            return width == null ? 0 : Integer.parseInt(width);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
