/*
 * Runs one camera capture at a time. takePhoto creates an empty target file, passes its Uri to the
 * camera app and starts it for a result. The host Activity must forward its onActivityResult here,
 * which hands the path to the callback on success and deletes the file otherwise. photoFile links
 * the two calls and is cleared once a result is handled or the launch fails.
 */
package net.brivoza.pictureselector.c;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the system camera into a file of its own and reports the file's path when
 * the host hands the camera's result back.
 */
public class CameraHelper {
    /**
     * onActivityResult matches this request code; results with other codes are ignored.
     */
    public static final int REQUEST_TAKE_PHOTO = 0x0301;

    public interface CameraCallback {
        void onPhotoTaken(String cameraPath);
    }

    private Activity activity;
    private CameraCallback callback;
    /**
     * Set by takePhoto and consumed by onActivityResult; null means no capture is pending. It is
     * held only in this object.
     */
    private File photoFile;

    public CameraHelper(Activity activity, CameraCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The app's external pictures folder is preferred, with a Pictures folder under
            // internal files as the fallback when external storage is unavailable.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
            dir.mkdirs();
            photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            // The file is created up front, so a failure aborts before the camera is launched and
            // leaves nothing pending.
            photoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            photoFile = null;
            return;
        }

        Uri uri;
        // From Android 7 (N) on, file Uris cannot be passed in Intents, so a FileProvider content
        // Uri is used with read and write grants. The authority must match a FileProvider declared
        // for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            // With no camera app, the empty file is deleted and the pending state cleared, so a
            // later result is ignored.
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
            photoFile.delete();
            photoFile = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // A result with another request code, or one with nothing pending, returns without
        // changing state.
        if (requestCode != REQUEST_TAKE_PHOTO || photoFile == null) {
            return;
        }
        File file = photoFile;
        // State is cleared before the callback runs, so a new takePhoto started inside the
        // callback begins fresh.
        photoFile = null;
        // A zero-length file means the camera wrote nothing, even if it reported success.
        if (resultCode == Activity.RESULT_OK && file.length() > 0) {
            callback.onPhotoTaken(file.getAbsolutePath());
        } else {
            // A cancelled shot leaves only the empty file made for it.
            file.delete();
        }
    }
}
