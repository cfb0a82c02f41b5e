/*
 * Prepares images for cropping and stores the cropped result. decodeBitmap reads a file in two
 * passes: bounds only, then pixels at a power-of-two sample size. getRotation and rotateBitmap
 * turn the EXIF orientation into an upright bitmap. saveClipImage writes the layout's crop as a
 * PNG through an RxJava Observable. The decode helpers return null rather than throw on unreadable
 * files.
 */
package net.brivoza.pictureselector.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import net.brivoza.pictureselector.views.ClipImageLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Decoding, rotating and saving of images for the crop page.
 */
public class BitmapUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the file down-sampled so neither side is much above MAX_SIDE; null if it cannot be
     * decoded.
     */
    public static Bitmap decodeBitmap(String path) {
        // A null path, a directory or a missing file gives null before any decoding.
        if (path == null || !new File(path).isFile()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels; non-positive
        // sizes mean BitmapFactory could not read the file as an image.
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        // The sample doubles while halving once more still leaves the long side at MAX_SIDE or
        // above. For a 4000 px side, 4000/2 = 2000 gives sample 2, then 4000/4 = 1000 stops, so
        // the bitmap decodes at 2000 px.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        // The options object is reused, so the bounds-only flag must be cleared or the second pass
        // would also return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            // Each pass opens its own stream, because the first pass consumes the one it reads.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // An open or read failure gives null; the stream is still closed in finally.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The rotation in degrees the file's EXIF orientation asks for.
     */
    public static int getRotation(String path) {
        try {
            // A missing orientation tag reads as normal. Any value other than the three plain
            // rotations, including the mirrored ones, gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also reached when the EXIF data cannot be read, so the fallback is no rotation.
        return 0;
    }

    /**
     * Returns the same bitmap for 0 degrees, else a rotated copy.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        // A null bitmap is handed straight back.
        if (degrees == 0 || bitmap == null) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Produces a new bitmap whose width and height swap for 90 and 270 degrees, with filtering
        // on; the source is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Takes the frame's part of the image now, writes it as PNG off the main thread and emits the
     * file's path on the main thread.
     */
    public static Observable<String> saveClipImage(ClipImageLayout layout) {
        // clip runs on the calling thread as soon as saveClipImage is called, before any
        // subscription; only the file write is deferred.
        final Bitmap bitmap = layout.clip();
        Context context = layout.getContext();
        // The app's external pictures folder is preferred; when it is unavailable (null), the
        // internal cache directory is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // A millisecond timestamp gives each save its own file name.
        final File file = new File(dir, "clip_" + System.currentTimeMillis() + ".png");
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Creates the folder if it is missing before the stream is opened.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    // The stream is closed in finally even when compress throws; a thrown
                    // exception reaches subscribers as onError.
                    out.close();
                }
                // Emitted to the subscriber on the main thread.
                return file.getAbsolutePath();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
