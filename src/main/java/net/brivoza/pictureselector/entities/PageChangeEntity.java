package net.brivoza.pictureselector.entities;

import android.os.Bundle;

/**
 * Asks the host to show another page of the selector, with that page's data.
 */
public class PageChangeEntity {
    public enum PageId {
        PictureSelector, Crop, Review
    }

    private PageId pageId;
    private Bundle data;

    public PageChangeEntity(PageId pageId, Bundle data) {
        this.pageId = pageId;
        this.data = data;
    }

    public PageId getPageId() {
        return pageId;
    }

    public Bundle getData() {
        return data;
    }
}
