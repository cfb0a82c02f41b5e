package net.brivoza.pictureselector.c;

/**
 * Settings and running state of one selector session. The host fills it in with reset() when it
 * opens; the pages read and update it.
 */
public class PictureConfig {
    private static PictureConfig instance;

    private boolean multiMode;
    private boolean crop;
    /**
     * cameraEnabled is what the caller asked for; showCamera is whether the folder on screen shows
     * the camera tile.
     */
    private boolean cameraEnabled;
    private boolean showCamera;
    private int maxCount = 1;
    private int selectedCount;
    private int selectedFolderPosition;

    public static synchronized PictureConfig getInstance() {
        if (instance == null) {
            instance = new PictureConfig();
        }
        return instance;
    }

    public void reset(boolean multiMode, boolean crop, boolean showCamera, int maxCount) {
        this.multiMode = multiMode;
        this.crop = crop;
        this.cameraEnabled = showCamera;
        this.showCamera = showCamera;
        this.maxCount = multiMode ? Math.max(1, maxCount) : 1;
        this.selectedCount = 0;
        this.selectedFolderPosition = 0;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * Adds delta to the selected count and returns the new total.
     */
    public int changeSelectedCount(int delta) {
        selectedCount += delta;
        return selectedCount;
    }

    public boolean canSelectMore() {
        return selectedCount < maxCount;
    }

    public int getSelectedFolderPosition() {
        return selectedFolderPosition;
    }

    public void setSelectedFolderPosition(int selectedFolderPosition) {
        this.selectedFolderPosition = selectedFolderPosition;
    }
}
