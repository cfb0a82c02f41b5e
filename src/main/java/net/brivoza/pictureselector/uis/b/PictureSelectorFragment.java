/*
 * Main grid page: it scans device image folders and shows the current folder's images in a
 * three-column grid through ImageAdapter. Taps go to the camera, the crop page, the review page or
 * immediate confirmation, depending on the PictureConfig modes. Navigation works by posting
 * PageChangeEntity events whose Bundles carry page images under key1, selected images under key2
 * and a start position under key3. onItemSelect and updateConfirmState keep selectedImages and the
 * shared count in PictureConfig in step and refresh the confirm and preview labels. Folder 0
 * serves as the folder of every image: pre-selection, refresh and camera shots all match against
 * it or insert into it.
 */
package net.brivoza.pictureselector.uis.b;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.brivoza.pictureselector.R;
import net.brivoza.pictureselector.a.OnItemClickListener;
import net.brivoza.pictureselector.a.OnItemSelectListener;
import net.brivoza.pictureselector.b.ImageFolderLoader;
import net.brivoza.pictureselector.c.CameraHelper;
import net.brivoza.pictureselector.c.PictureConfig;
import net.brivoza.pictureselector.entities.ImageEntity;
import net.brivoza.pictureselector.entities.ImageFolderEntity;
import net.brivoza.pictureselector.entities.PageChangeEntity;
import net.brivoza.pictureselector.uis.a.ImageAdapter;
import net.brivoza.pictureselector.views.FolderPopupWindow;
import net.brivoza.pictureselector.views.GridSpacingDecoration;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class PictureSelectorFragment extends BaseFragment implements OnItemClickListener,
        OnItemSelectListener, CameraHelper.CameraCallback, FolderPopupWindow.FolderSelectListener {
    private RecyclerView imagesView;
    private TextView previewView;

    private ImageAdapter imageAdapter;
    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<ImageEntity> images;
    /**
     * Null until the asynchronous scan delivers; the methods that index folders rely on the scan
     * having completed.
     */
    private List<ImageFolderEntity> folders;

    private CameraHelper cameraHelper;

    private TextView folderNameView;
    private FolderPopupWindow folderPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.ps_fragment_picture_selector;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This private initViews is separate from BaseFragment's, which has already run; it looks
        // up this layout's extra views.
        initViews();
        initListeners();

        initRecycler();
        loadFolders();
    }

    private void initViews() {
        cameraHelper = new CameraHelper(getActivity(), this);

        previewView = findView(R.id.tv_review);
        folderNameView = findView(R.id.tv_selected_image_folder_name);
        // Single-select mode has no confirm or preview buttons; a tile tap crops or confirms
        // directly instead.
        if (!PictureConfig.getInstance().isMultiMode()) {
            confirmView.setVisibility(View.GONE);
            previewView.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        previewView.setOnClickListener(this);
        folderNameView.setOnClickListener(this);
    }

    private void initRecycler() {
        images = new ArrayList<>();
        selectedImages = new ArrayList<>();

        imagesView = findView(R.id.rl_images);
        // Three columns.
        imagesView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        imagesView.addItemDecoration(new GridSpacingDecoration(getActivity()));
        imageAdapter = new ImageAdapter(getActivity(), images);
        imageAdapter.setOnItemClickListener(this);
        imageAdapter.setOnItemSelectListener(this);
        imagesView.setAdapter(imageAdapter);
    }

    private void loadFolders() {
        // Images the caller had already chosen, passed under key2; may be absent.
        final ArrayList<ImageEntity> selected = getArguments().getParcelableArrayList("key2");
        ImageFolderLoader.scanFolders(getActivity()).subscribe(new Action1<List<ImageFolderEntity>>() {
            @Override
            public void call(List<ImageFolderEntity> result) {
                folders = result;

                if (folders != null && folders.size() > 0) {
                    if (selected != null && selected.size() > 0) {
                        // Pre-selection is restored by matching paths against folder 0. The
                        // matched folder entities, not the passed copies, go into selectedImages,
                        // so later toggles and removals act on the objects the grid shows. break
                        // stops at the first match, so each image is added at most once.
                        for (ImageEntity image : folders.get(0).getImages()) {
                            for (ImageEntity si : selected) {
                                if (image.getPath().equals(si.getPath())) {
                                    image.setSelected(true);
                                    selectedImages.add(image);
                                    break;
                                }
                            }
                        }
                    }

                    // The grid shows the folder at the stored position, which need not be folder
                    // 0.
                    images.addAll(folders.get(PictureConfig.getInstance().getSelectedFolderPosition()).getImages());
                }

                imageAdapter.notifyDataSetChanged();
                // updateConfirmState also writes this count into PictureConfig, so the limit check
                // sees pre-selected images.
                updateConfirmState(selectedImages.size());
            }
        });
    }

    /**
     * Rebuilds selection flags and selectedImages from the list returned under key2 after review;
     * a missing list is treated as empty.
     */
    public void refreshImages(Bundle data) {
        if (data == null) return;

        List<ImageEntity> selected = data.getParcelableArrayList("key2");
        if (selected == null) {
            selected = new ArrayList<>();
        }

        images.clear();
        selectedImages.clear();

        // For each image in folder 0, the returned entries are compared in order: a path match
        // marks it selected, adds it and stops, and each non-matching entry compared before that
        // marks it unselected.
        for (ImageEntity image : folders.get(0).getImages()) {
            //更新全部状态
            for (ImageEntity si : selected) {
                if (image.getPath().equals(si.getPath())) {
                    image.setSelected(true);
                    selectedImages.add(image);
                    break;
                } else {
                    image.setSelected(false);
                }
            }
        }
        //更新状态之后刷新所有图片，因为上面可能更新了选择状态为false
        images.addAll(folders.get(PictureConfig.getInstance().getSelectedFolderPosition()).getImages());
        imageAdapter.notifyDataSetChanged();
        updateConfirmState(selectedImages.size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_review) {
            // The preview button reviews only the selected images, starting at the first.
            openReview(0, true);
        } else if (v.getId() == R.id.tv_selected_image_folder_name) {
            showFolderPopup();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Adapter positions include the camera tile, so it is subtracted here: with the camera
        // shown, position 0 opens the camera and position 4 reads images.get(3).
        int headerCount = PictureConfig.getInstance().isShowCamera() ? 1 : 0;

        if (headerCount != 0 && position == 0) {
            cameraHelper.takePhoto();
            return;
        }

        int p = position - headerCount;

        // Single mode crops the tapped image when crop is on, otherwise confirms it alone; multi
        // mode opens review over the whole current folder at the tapped index.
        if (!PictureConfig.getInstance().isMultiMode()) {
            if (PictureConfig.getInstance().isCrop()) {
                openCrop(images.get(p));
            } else {
                selectedImages.add(images.get(p));
                onConfirm();
            }
        } else {
            openReview(p, false);
        }
    }

    private void openCrop(ImageEntity image) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key1", image);
        PageChangeEntity page = new PageChangeEntity(PageChangeEntity.PageId.Crop, bundle);
        EventBus.getDefault().post(page);
    }

    private void openReview(int position, boolean fromSelected) {
        ArrayList<ImageEntity> pageImages = getSelectedList(fromSelected);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key1", pageImages);
        // Review gets both the page list and the current selection, so it can show each page's
        // state and count against the limit.
        bundle.putParcelableArrayList("key2", selectedImages);
        bundle.putInt("key3", position);
        PageChangeEntity page = new PageChangeEntity(PageChangeEntity.PageId.Review, bundle);
        EventBus.getDefault().post(page);
    }

    private ArrayList<ImageEntity> getSelectedList(boolean isCheckPreview) {
        // true selects the chosen images, false the whole current folder list.
        return !isCheckPreview ? images : selectedImages;
    }

    private void showFolderPopup() {
        // The popup is created once and reused; later opens hand it the current folder list, which
        // may have gained a camera folder.
        if (folderPopup == null) {
            folderPopup = new FolderPopupWindow(getActivity(), folders);
            folderPopup.setOnFolderSelectListener(this);
        } else {
            folderPopup.setFolders(folders);
        }
        folderPopup.show();
    }

    @Override
    public void onFolderSelected(View v, int position) {
        // Choosing the folder already shown does nothing.
        if (position == PictureConfig.getInstance().getSelectedFolderPosition()) {
            return;
        }
        PictureConfig.getInstance().setSelectedFolderPosition(position);
        // The camera tile appears only in folder 0, and only if the caller asked for it. Switching
        // folders shifts adapter positions by one, and the full notify below covers that.
        PictureConfig.getInstance().setShowCamera(position == 0 && PictureConfig.getInstance().isCameraEnabled());
        folderNameView.setText(folders.get(position).getFolderName());
        images.clear();
        // Refilled in place, so the adapter's reference stays valid.
        images.addAll(folders.get(position).getImages());
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelect(View v, int position, boolean isSelected) {
        int selectCount = 0;

        if (isSelected) {
            // changeSelectedCount returns the updated shared count, which updateConfirmState then
            // stores again and shows.
            selectCount = PictureConfig.getInstance().changeSelectedCount(1);
            // position is already a list index, since ImageAdapter removes the camera offset
            // before calling back.
            selectedImages.add(images.get(position));
        } else {
            selectCount = PictureConfig.getInstance().changeSelectedCount(-1);
            selectedImages.remove(images.get(position));
        }

        updateConfirmState(selectCount);
    }

    private void updateConfirmState(int count) {
        // Writes the count back to PictureConfig, then refreshes both labels; both buttons are
        // disabled at zero. Count 2 with max 9 gives 完成(2/9) and 预览(2).
        PictureConfig.getInstance().setSelectedCount(count);
        boolean ok = count > 0;
        confirmView.setText(getConfirmText(count));
        confirmView.setEnabled(ok);
        previewView.setText(getPreviewText(count));
        previewView.setEnabled(ok);
    }

    private String getPreviewText(int count) {
        if (count == 0) {
            return "预览";
        }

        return "预览(" + count + ")";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the CameraHelper started by takePhoto handles its own request; it reports a
        // capture through onPhotoTaken.
        cameraHelper.onActivityResult(requestCode, resultCode, data, getActivity());
    }

    @Override
    public void onPhotoTaken(String cameraPath) {
        File file = new File(cameraPath);
        // A path with no file behind it is ignored.
        if (!file.exists()) return;

        ImageEntity image = new ImageEntity(cameraPath, file.lastModified(), file.length());
        // The new photo goes to the front of the shown list, then is recorded in the folder data.
        images.add(0, image);
        imageAdapter.notifyDataSetChanged();

        addCameraImage(image);
    }

    private void addCameraImage(ImageEntity image) {
        // Folder 0 gets the photo at its front, as its thumbnail and in its count.
        ImageFolderEntity allImageFolder = folders.get(0);
        allImageFolder.getImages().add(0, image);
        allImageFolder.setFirstImagePath(image.getPath());
        allImageFolder.setCount(allImageFolder.getCount() + 1);

        boolean findCameraFolder = false;

        for (ImageFolderEntity folder : folders) {
            //已有"from_camera"文件夹时直接加入
            if (folder.getFolderName().equals("from_camera")) {
                folder.getImages().add(0, image);
                folder.setCount(folder.getCount() + 1);
                findCameraFolder = true;
                break;
            }
        }

        // With no camera folder yet, one is created right after folder 0: folders [all, A, B]
        // become [all, from_camera, A, B].
        if (!findCameraFolder) {
            List<ImageEntity> cameraImages = new ArrayList<>();
            cameraImages.add(image);
            folders.add(1, new ImageFolderEntity("from_camera", 1, image.getPath(), cameraImages));
        }
    }

    @Override
    public void onBack() {
        // Back from the grid closes the hosting activity.
        getActivity().finish();
    }
}
