/*
 * Shows one image for cropping and returns the cropped result. The image arrives as a parcelable
 * under key1 in the arguments and is decoded. It is then rotated by the angle BitmapUtils reports
 * for its path and shown in ClipImageLayout. Confirm saves the clipped region asynchronously and
 * posts a one-element list holding the saved file's path. Back posts a page change to the picture
 * selector.
 */
package net.brivoza.pictureselector.uis.b;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

import net.brivoza.pictureselector.R;
import net.brivoza.pictureselector.c.BitmapUtils;
import net.brivoza.pictureselector.entities.ImageEntity;
import net.brivoza.pictureselector.entities.PageChangeEntity;
import net.brivoza.pictureselector.views.ClipImageLayout;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class CropFragment extends BaseFragment {
    private ClipImageLayout clipLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.ps_fragment_crop;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        clipLayout = findView(R.id.img_clip);

        titleView.setText("裁剪");
        confirmView.setEnabled(true);

        selectedImages = new ArrayList<>();

        // If the arguments carry no image under key1, loadImage leaves the page through onBack.
        loadImage(getArguments());
    }

    public void loadImage(Bundle data) {
        ImageEntity image = data.getParcelable("key1");
        if (image == null) {
            onBack();
            return;
        }

        // Until confirm replaces it, selectedImages holds exactly the one source image.
        selectedImages.clear();
        selectedImages.add(image);

        Bitmap bm = BitmapUtils.decodeBitmap(image.getPath());
        if (bm != null) {
            // The bitmap is rotated by the angle getRotation returns for the same path before it
            // is shown.
            clipLayout.setImageBitmap(BitmapUtils.rotateBitmap(BitmapUtils.getRotation(image.getPath()), bm));
        } else {
            Toast.makeText(getActivity(), "没有找到该图片~", Toast.LENGTH_SHORT).show();
            onBack();
        }

        if (bm != null && bm.isRecycled()) {
            bm.recycle();
        }
    }

    @Override
    protected void onConfirm() {
        // Overrides the base confirm, which would post the source image; here the list is rebuilt
        // and posted only once the save emits the new path.
        BitmapUtils.saveClipImage(clipLayout).subscribe(new Action1<String>() {
            @Override
            public void call(String path) {
                selectedImages.clear();
                selectedImages.add(new ImageEntity(path, true));
                EventBus.getDefault().post(selectedImages);
            }
        });
    }

    @Override
    public void onBack() {
        EventBus.getDefault().post(new PageChangeEntity(PageChangeEntity.PageId.PictureSelector, null));
    }
}
