/*
 * Runs one selector session. onCreate resets the shared PictureConfig from the Intent extras, with
 * defaults of single mode, no crop, camera shown and at most 9. It turns the preselected paths
 * into selected entities and adds the grid page. Pages then post on EventBus: a PageChangeEntity
 * switches pages by hiding the current fragment and then showing or adding the target, and an
 * ArrayList of ImageEntity ends the session with their paths. currentFragment tracks the visible
 * page; Back goes to it, and camera results go to the grid page.
 */
package net.brivoza.pictureselector.uis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

import net.brivoza.pictureselector.R;
import net.brivoza.pictureselector.c.PictureConfig;
import net.brivoza.pictureselector.entities.ImageEntity;
import net.brivoza.pictureselector.entities.PageChangeEntity;
import net.brivoza.pictureselector.uis.b.BaseFragment;
import net.brivoza.pictureselector.uis.b.CropFragment;
import net.brivoza.pictureselector.uis.b.PictureSelectorFragment;
import net.brivoza.pictureselector.uis.b.ReviewFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Host of the selector's pages (grid, crop, review). The pages talk to it over EventBus; the
 * chosen files go back to the caller as paths under EXTRA_RESULT.
 */
public class PictureSelectorActivity extends FragmentActivity {
    public static final String EXTRA_MULTI_MODE = "ps_multi_mode";
    public static final String EXTRA_CROP = "ps_crop";
    public static final String EXTRA_SHOW_CAMERA = "ps_show_camera";
    public static final String EXTRA_MAX_COUNT = "ps_max_count";
    /** Paths already chosen, shown as selected (ArrayList of String). */
    public static final String EXTRA_SELECTED = "ps_selected";
    /** Paths of the chosen files (ArrayList of String). */
    public static final String EXTRA_RESULT = "select_result";

    private PictureSelectorFragment selectorFragment;
    private CropFragment cropFragment;
    private ReviewFragment reviewFragment;
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved pages are restored: the pages are rebuilt from the extras, as on a first start.
        super.onCreate(null);
        setContentView(R.layout.ps_activity_picture_selector);
        Intent intent = getIntent();
        // PictureConfig is one shared instance, so this also clears the count and folder position
        // left by an earlier session; maxCount becomes 1 unless multi mode is on, e.g. multi false
        // with max 9 gives 1.
        PictureConfig.getInstance().reset(intent.getBooleanExtra(EXTRA_MULTI_MODE, false),
                intent.getBooleanExtra(EXTRA_CROP, false),
                intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true),
                intent.getIntExtra(EXTRA_MAX_COUNT, 9));
        // Registered before the first page is added, so events posted by the pages reach this
        // Activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        ArrayList<ImageEntity> selected = new ArrayList<>();
        ArrayList<String> paths = intent.getStringArrayListExtra(EXTRA_SELECTED);
        if (paths != null) {
            for (String path : paths) {
                // Each preselected path becomes an entity marked selected with time and size 0; it
                // still equals a scanned image with the same path.
                selected.add(new ImageEntity(path, true));
            }
        }
        Bundle args = new Bundle();
        // The list is put even when empty, so the grid page always receives one.
        args.putParcelableArrayList("key2", selected);
        selectorFragment = new PictureSelectorFragment();
        selectorFragment.setArguments(args);
        // Added without hiding anything, since no page exists yet; currentFragment is set so later
        // transactions have a page to hide.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_picture_container, selectorFragment).commit();
        currentFragment = selectorFragment;
    }

    /**
     * MAIN delivers on the main thread whatever thread posted, which the fragment transactions
     * below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageChangeEntity event) {
        Bundle data = event.getData();
        switch (event.getPageId()) {
            // The grid page exists from onCreate on, so it is shown and given the new data
            // directly.
            case PictureSelector:
                showPage(selectorFragment);
                selectorFragment.refreshImages(data);
                break;
            case Crop:
                // The crop page is created on first use with the data as its arguments; later
                // requests reuse it and pass the data through loadImage.
                if (cropFragment == null) {
                    cropFragment = new CropFragment();
                    cropFragment.setArguments(data);
                    addPage(cropFragment);
                } else {
                    showPage(cropFragment);
                    cropFragment.loadImage(data);
                }
                break;
            case Review:
                // ReviewFragment registers itself in loadData, which its first view creation runs;
                // so a new one gets the data as arguments only, a shown one through loadData only.
                if (reviewFragment == null) {
                    reviewFragment = new ReviewFragment();
                    reviewFragment.setArguments(data);
                    addPage(reviewFragment);
                } else {
                    showPage(reviewFragment);
                    reviewFragment.loadData(data);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArrayList<ImageEntity> images) {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageEntity image : images) {
            paths.add(image.getPath());
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    private void addPage(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides the current page and adds the new one in a single transaction; used only for a
        // page's first display.
        transaction.hide(currentFragment).add(R.id.fl_picture_container, fragment).commit();
        currentFragment = fragment;
    }

    private void showPage(BaseFragment fragment) {
        // Skips the transaction when the requested page is already the one on screen.
        if (fragment == currentFragment) return;
        getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
        currentFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera is started from this Activity, so its result has to be handed on.
        selectorFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether Back closes the Activity is decided by the
        // current page's onBack.
        currentFragment.onBack();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The review page may still be registered with EventBus; the isRegistered check covers the
        // case where it never registered or has already unregistered.
        if (reviewFragment != null && EventBus.getDefault().isRegistered(reviewFragment)) {
            EventBus.getDefault().unregister(reviewFragment);
        }
        super.onDestroy();
    }
}
