// Stand-in for the uCrop library's crop screen: shows no UI. In onCreate it decodes the source
// picture, keeps the centred part at the asked aspect ratio, writes it as PNG to the destination,
// and finishes with RESULT_OK and the output Uri, or RESULT_CANCELED on any failure.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows no crop screen in this stub, unlike uCrop, where the user adjusts the frame; the centred
 * crop is taken at once.
 */
public class UCropActivity extends Activity {
    private static final String TAG = "UCropActivity";

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
            Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            float aspectX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
            float aspectY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
            if (source == null || destination == null) {
                throw new IOException("Missing source or destination");
            }
            Bitmap picture = decode(source);
            Bitmap cropped = centreCrop(picture, aspectX, aspectY);
            write(cropped, destination);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            Log.e(TAG, "Crop failed: " + e);
            // A failure gives RESULT_CANCELED with no error extra in this stub, whereas uCrop
            // returns UCrop.RESULT_ERROR carrying the Throwable.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        return bitmap;
    }

    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new FileInputStream(uri.getPath() != null ? uri.getPath() : uri.toString());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    // Largest centred rectangle with the asked ratio; without a ratio the picture is kept whole.
    private static Bitmap centreCrop(Bitmap picture, float aspectX, float aspectY) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (aspectX <= 0f || aspectY <= 0f || width <= 0 || height <= 0) {
            return picture;
        }
        float ratio = aspectX / aspectY;
        int cropWidth = width;
        int cropHeight = height;
        if ((float) width / height > ratio) {
            cropWidth = Math.max(1, Math.min(width, Math.round(height * ratio)));
        } else {
            cropHeight = Math.max(1, Math.min(height, Math.round(width / ratio)));
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return Bitmap.createBitmap(picture, left, top, cropWidth, cropHeight);
    }

    // The destination is a file path, possibly without a scheme.
    private void write(Bitmap bitmap, Uri destination) throws IOException {
        File file = new File(destination.getPath());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Always PNG here, while uCrop compresses to JPEG unless another format is set.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot encode PNG");
            }
        }
    }
}
