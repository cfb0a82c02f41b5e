/*
 * Mutable holder for one full-screen ad: the image to show, the content to open on a tap and how
 * long to show it. Unset fields stay null or 0, as the no-argument constructor sets nothing.
 */
package com.dorrerio.gygas.entities;

/**
 * Description:全屏广告
 */
public class AdsEntity {

    private String image;//全屏广告图片地址
    private long contentId;//点击后打开的内容id
    private int seconds;//显示秒数

    public AdsEntity() {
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

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

}
