/*
 * Groups a folder's images with the data its list row shows: a name, a count and a thumbnail path.
 * The list is kept as passed in, not copied. The count and the thumbnail path are stored apart
 * from it, so code that changes the list has to update them itself.
 */
package net.brivoza.pictureselector.entities;

import java.util.List;

/**
 * A folder of images: name, image count, thumbnail (the newest image) and the images themselves.
 */
public class ImageFolderEntity {
    private String folderName;
    private int count;
    private String firstImagePath;
    private List<ImageEntity> images;

    public ImageFolderEntity(String folderName, int count, String firstImagePath, List<ImageEntity> images) {
        this.folderName = folderName;
        this.count = count;
        this.firstImagePath = firstImagePath;
        this.images = images;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getCount() {
        return count;
    }

    /**
     * Not derived from images.size(); callers keep the two in step.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
