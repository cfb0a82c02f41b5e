/*
 * Tests the picture selector activity against a MediaStore provider backed by files written to
 * external storage. putImages writes PNGs, fills FakeMediaStore's static file list and registers
 * the provider. openSelector builds the activity and waits, through waitFor, until the selector
 * fragment's folders field is set. The helpers page, grid, row, openFolders and text reach into
 * the selector and review fragments, laying out a list first if needed. The tests cover browsing
 * folders without the camera tile, taking a photo when no image exists, and multi-select with a
 * limit and changes made on the review page. putImages and waitFor are also used by the update
 * test.
 */
package net.brivoza.pictureselector;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.brivoza.pictureselector.uis.PictureSelectorActivity;
import net.brivoza.pictureselector.uis.b.PictureSelectorFragment;
import net.brivoza.pictureselector.uis.b.ReviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture selector's jobs: browse folders, take a photo, multi-select up to the limit and review.
 * Images are put where MediaStore answers (a provider for the "media" authority listing files on disk).
 */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {

    /** MediaStore stand-in for tests: lists FILES (newest first) with the columns asked for. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates and putImages see the same
         * list. Each putImages call replaces its contents.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns asked for, with one row per listed file in list
            // order. Selection, arguments and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : FILES) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String c = projection[i];
                    // The path fills DATA and the byte length fills SIZE. Any other column gets
                    // the last-modified time in seconds, for example 5000 ms gives 5.
                    row[i] = c.equals(MediaStore.Images.Media.DATA) ? f.getAbsolutePath()
                            : c.equals(MediaStore.Images.Media.SIZE) ? f.length() : f.lastModified() / 1000;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes small PNGs at the given paths under external storage and lets MediaStore list them. */
    public static List<File> putImages(String... relativePaths) throws Exception {
        // Cleared first so images from an earlier test are not listed again. Calling it with no
        // paths leaves MediaStore empty.
        FakeMediaStore.FILES.clear();
        for (String p : relativePaths) {
            File f = new File(Environment.getExternalStorageDirectory(), p);
            writePng(f);
            FakeMediaStore.FILES.add(f);
        }
        // Registered under MediaStore.AUTHORITY, so media queries through the content resolver
        // reach this provider. The returned list is the live static list, in the order the paths
        // were given.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        return FakeMediaStore.FILES;
    }

    public static void writePng(File f) throws Exception {
        // Parent folders are created first, because ImageIO does not create them.
        f.getParentFile().mkdirs();
        // A 60 × 40 RGB image with one red pixel is enough to be a valid PNG file.
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ImageIO.write(image, "png", f);
    }

    /** Runs the main looper until cond holds (background work posts its results there). */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        // The deadline is ten seconds of wall-clock time; past it the test fails instead of
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // The main looper's clock is moved on 20 ms each round so delayed posts run. The sleep
            // gives background threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Opens the selector and waits until the scan has filled the grid with gridItems items. */
    public static PictureSelectorActivity openSelector(Intent intent, int gridItems) throws Exception {
        // The target class is set here, so callers pass only the extras.
        intent.setClass(RuntimeEnvironment.getApplication(), PictureSelectorActivity.class);
        final PictureSelectorActivity host = Robolectric.buildActivity(PictureSelectorActivity.class, intent).setup().get();
        // The selector fragment keeps its folders in a private field that is null until the scan
        // finishes, so it is read by reflection as the readiness signal.
        final java.lang.reflect.Field folders = PictureSelectorFragment.class.getDeclaredField("folders");
        folders.setAccessible(true);
        waitFor(() -> folders.get(page(host, PictureSelectorFragment.class)) != null);
        assertEquals(gridItems, grid(host).getAdapter().getItemCount());
        return host;
    }

    /**
     * Returns the first attached fragment of the type, or null if there is none.
     */
    public static <T extends Fragment> T page(Activity host, Class<T> type) {
        for (Fragment f : ((PictureSelectorActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    public static RecyclerView grid(Activity host) {
        return page(host, PictureSelectorFragment.class).getView().findViewById(R.id.rl_images);
    }

    static View pageView(Activity host, Class<? extends Fragment> type, int id) {
        return page(host, type).getView().findViewById(id);
    }

    /** The row at an adapter position, laid out first if the list has not been yet. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView binds holders only for laid-out rows. When the row is missing, the list
        // is measured and laid out at 480 × 2000 px so that rows within that height get holders.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static RecyclerView openFolders(Activity host) {
        // Tapping the folder name opens a popup window; its list is taken from the latest popup
        // the application has shown.
        pageView(host, PictureSelectorFragment.class, R.id.tv_selected_image_folder_name).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.rv_folders);
    }

    static String text(Activity host, Class<? extends Fragment> type, int id) {
        return ((TextView) pageView(host, type, id)).getText().toString();
    }

    @Test
    public void browseFoldersKeepsTheCameraOffAndNamesTheFolder() throws Exception {
        // Three files in two folders, so the folder list has three rows: all images first, then
        // the two folders. Camera is expected at position 1.
        putImages("DCIM/Camera/b.png", "Pictures/Shots/s.png", "DCIM/Camera/a.png");
        // With the camera turned off, the grid holds only the three images.
        Activity host = openSelector(new Intent().putExtra(PictureSelectorActivity.EXTRA_SHOW_CAMERA, false), 3);

        RecyclerView folders = openFolders(host);
        assertEquals(3, folders.getAdapter().getItemCount());
        View cameraRow = row(folders, 1);
        assertEquals("Camera", ((TextView) cameraRow.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals("2张", ((TextView) cameraRow.findViewById(R.id.tv_file_count)).getText().toString());
        cameraRow.performClick();
        assertEquals(2, grid(host).getAdapter().getItemCount());
        assertEquals("Camera", text(host, PictureSelectorFragment.class, R.id.tv_selected_image_folder_name));

        // Row 0 of the folder list is the all-images entry.
        row(openFolders(host), 0).performClick();
        // Back in "all images": still no camera tile, as the caller asked.
        assertEquals(3, grid(host).getAdapter().getItemCount());
        assertEquals("所有图片", text(host, PictureSelectorFragment.class, R.id.tv_selected_image_folder_name));
    }

    @Test
    public void photoTakenWhenNoImageWasFoundIsShownAndPicked() throws Exception {
        // No images at all, so the grid's single item is the camera tile.
        putImages();
        PictureSelectorActivity host = openSelector(new Intent(), 1);

        row(grid(host), 0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The output file already exists in the app's Pictures folder before the camera answers.
        // writePng fills it the way a camera app would.
        File[] made = host.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, made.length);
        writePng(made[0]);
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // After the result, the grid holds the camera tile and the new photo, and a folder named
        // from_camera is added beside all images.
        assertEquals(2, grid(host).getAdapter().getItemCount());
        RecyclerView folders = openFolders(host);
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("from_camera", ((TextView) row(folders, 1).findViewById(R.id.tv_file_name)).getText().toString());
        // The folder popup is dismissed so the grid can be tapped again.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // Without multi mode, tapping the photo finishes at once with its path as the only result.
        row(grid(host), 1).performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(made[0].getAbsolutePath(),
                shadowOf(host).getResultIntent().getStringArrayListExtra("select_result").get(0));
    }

    @Test
    public void multiSelectStopsAtTheLimitAndReviewChangesTheSelection() throws Exception {
        List<File> files = putImages("DCIM/c.png", "DCIM/b.png", "DCIM/a.png");
        // Grid position 0 is the camera tile, so the three images sit at positions 1 to 3 in file
        // order c, b, a, and the grid has 4 items.
        PictureSelectorActivity host = openSelector(new Intent()
                .putExtra(PictureSelectorActivity.EXTRA_MULTI_MODE, true)
                .putExtra(PictureSelectorActivity.EXTRA_MAX_COUNT, 2), 4);
        RecyclerView grid = grid(host);
        row(grid, 1).findViewById(R.id.layout_selector).performClick();
        row(grid, 2).findViewById(R.id.layout_selector).performClick();
        assertEquals("完成(2/2)", text(host, PictureSelectorFragment.class, R.id.tv_ensure));
        assertEquals("预览(2)", text(host, PictureSelectorFragment.class, R.id.tv_review));

        // One more than the limit is refused.
        View third = row(grid, 3).findViewById(R.id.layout_selector);
        // A third pick is refused with a toast, its marker stays unselected, and the counter stays
        // at 2/2.
        third.performClick();
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(third.findViewById(R.id.img_selector).isSelected());
        assertEquals("完成(2/2)", text(host, PictureSelectorFragment.class, R.id.tv_ensure));

        pageView(host, PictureSelectorFragment.class, R.id.tv_review).performClick();
        // Idling the main looper lets the switch to the review page complete before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", text(host, ReviewFragment.class, R.id.tv_title));
        assertTrue(pageView(host, ReviewFragment.class, R.id.img_selector).isSelected());
        // The review page opens on the first selected image, c. Unticking it there leaves 1 of the
        // limit of 2.
        pageView(host, ReviewFragment.class, R.id.layout_selector).performClick();
        assertFalse(pageView(host, ReviewFragment.class, R.id.img_selector).isSelected());
        assertEquals("完成(1/2)", text(host, ReviewFragment.class, R.id.tv_ensure));

        pageView(host, ReviewFragment.class, R.id.img_back).performClick();
        // After going back, idling again lets the selector page redraw its review count before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("预览(1)", text(host, PictureSelectorFragment.class, R.id.tv_review));
        pageView(host, PictureSelectorFragment.class, R.id.tv_ensure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        ArrayList<String> result = shadowOf(host).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(1, result.size());
        // Of the two picked images, c and b, c was unticked in review, so the only result is b,
        // which is files.get(1).
        assertEquals(files.get(1).getAbsolutePath(), result.get(0));
    }
}
