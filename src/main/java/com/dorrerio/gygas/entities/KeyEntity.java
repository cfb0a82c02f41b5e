package com.dorrerio.gygas.entities;

/**
 * Description:首页广告
 */
public class KeyEntity {

    private String image;//广告图片地址
    private long contentId;//关联的内容id

    public KeyEntity() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

}
