/*
 * Mutable holder for one electronic invoice: when it was issued, the customer number, an image
 * address and its text content. All four are strings, so the time is kept as given and never
 * parsed here.
 */
package com.dorrerio.gygas.entities;

/**
 * Description:电子发票
 */
public class FpEntity {

    private String createTime;//开票时间
    /**
     * Text, so any leading zeros in the number are kept.
     */
    private String gasNum;//用户编号
    private String imageUrl;//发票图片
    private String content;//内容

    public FpEntity() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGasNum() {
        return gasNum;
    }

    public void setGasNum(String gasNum) {
        this.gasNum = gasNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
