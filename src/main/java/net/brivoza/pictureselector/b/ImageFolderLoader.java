/*
 * Builds the picture selector's folder list from one MediaStore query. scanFolders runs scan on an
 * RxJava io thread and delivers the result on the main thread. scan walks the cursor once and adds
 * each existing JPEG or PNG both to the all-images list and to its directory's list. Because rows
 * arrive newest first, every list is newest first, and each folder's first image, used as its
 * cover path, is its newest.
 */
package net.brivoza.pictureselector.b;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.brivoza.pictureselector.entities.ImageEntity;
import net.brivoza.pictureselector.entities.ImageFolderEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reads the device's images from MediaStore, newest first. Folder 0 holds all images and is always
 * there, even when nothing is found; then one folder per directory, sharing folder 0's entities.
 */
public class ImageFolderLoader {
    public static final String ALL_IMAGES = "所有图片";

    /**
     * This order fixes the cursor indexes used in scan: 0 is the path, 1 the date added and 2 the
     * size.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.SIZE};

    public static Observable<List<ImageFolderEntity>> scanFolders(Context context) {
        // The background work holds only the application context, not the Context passed in.
        final Context appContext = context.getApplicationContext();
        // fromCallable defers the query until subscription, so nothing runs unless the Observable
        // is subscribed.
        return Observable.fromCallable(new Callable<List<ImageFolderEntity>>() {
            @Override
            public List<ImageFolderEntity> call() {
                return scan(appContext);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static List<ImageFolderEntity> scan(Context context) {
        List<ImageEntity> all = new ArrayList<>();
        Map<String, List<ImageEntity>> byDir = new LinkedHashMap<>();

        // Only JPEG and PNG rows are requested, sorted by DATE_ADDED descending. A null cursor
        // skips the loop and leaves only the empty all-images folder.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with a null path, or whose file no longer exists, are skipped, so the
                    // counts reflect files present on disk.
                    if (path == null) continue;
                    File file = new File(path);
                    if (!file.exists()) continue;

                    // DATE_ADDED is in seconds, so it is multiplied by 1000 into milliseconds:
                    // 1,500,000,000 becomes 1,500,000,000,000.
                    ImageEntity image = new ImageEntity(path, cursor.getLong(1) * 1000L, cursor.getLong(2));
                    all.add(image);
                    // A path with no parent directory is grouped under "/".
                    String dir = file.getParent() == null ? "/" : file.getParent();
                    // The LinkedHashMap keeps directories in the order their newest image
                    // appeared.
                    List<ImageEntity> images = byDir.get(dir);
                    if (images == null) {
                        images = new ArrayList<>();
                        byDir.put(dir, images);
                    }
                    images.add(image);
                }
            } finally {
                cursor.close();
            }
        }

        List<ImageFolderEntity> folders = new ArrayList<>();
        // Folder 0 has a null cover when no image was found.
        folders.add(new ImageFolderEntity(ALL_IMAGES, all.size(), all.isEmpty() ? null : all.get(0).getPath(), all));
        for (Map.Entry<String, List<ImageEntity>> e : byDir.entrySet()) {
            List<ImageEntity> images = e.getValue();
            // A directory list is created only when an image is added, so get(0) always finds one.
            // Folders are named by their last path segment alone, so same-named directories in
            // different places show equal names.
            folders.add(new ImageFolderEntity(new File(e.getKey()).getName(), images.size(), images.get(0).getPath(), images));
        }
        return folders;
    }
}
