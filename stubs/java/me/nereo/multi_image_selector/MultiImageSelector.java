// A stand-in for the multi_image_selector library's MultiImageSelector (not served here), not the real
// library: a small builder that opens the project's own picture selector (net.brivoza.pictureselector)
// and lets it return the chosen paths under EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import net.brivoza.pictureselector.uis.PictureSelectorActivity;

public class MultiImageSelector {

    private boolean showCamera = true;
    private boolean crop;
    private boolean multi = true;
    private final int maxCount = 9;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /** Single mode only: the picked image goes through the crop page first. */
    public MultiImageSelector crop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public MultiImageSelector single() {
        multi = false;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_SHOW_CAMERA, showCamera)
                .putExtra(PictureSelectorActivity.EXTRA_CROP, crop)
                .putExtra(PictureSelectorActivity.EXTRA_MULTI_MODE, multi)
                .putExtra(PictureSelectorActivity.EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
