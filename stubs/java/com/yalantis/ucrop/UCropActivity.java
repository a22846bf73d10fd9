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

public class UCropActivity extends Activity {
    private static final String TAG = "UCropActivity";
    // Larger pictures are decoded subsampled so the crop stays within memory.
    private static final int MAX_DECODE_SIZE = 4096;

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
        } catch (Exception | OutOfMemoryError e) {
            Log.e(TAG, "Crop failed: " + e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_DECODE_SIZE || bounds.outHeight / (sample * 2) >= MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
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

    // The destination may be a bare path without a scheme; content Uris go through the resolver.
    private void write(Bitmap bitmap, Uri destination) throws IOException {
        OutputStream out;
        if ("content".equals(destination.getScheme())) {
            out = getContentResolver().openOutputStream(destination);
            if (out == null) {
                throw new IOException("Cannot open " + destination);
            }
        } else {
            String path = destination.getPath();
            if (path == null) {
                throw new IOException("No path in " + destination);
            }
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            out = new FileOutputStream(file);
        }
        try (OutputStream stream = out) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                throw new IOException("Cannot encode PNG");
            }
        }
    }
}
