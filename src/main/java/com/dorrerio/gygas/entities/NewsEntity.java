/*
 * Holds one news or content item, with its text fields, publish time, author, tags, keywords,
 * images and comments, and passes it between Android components as a Parcelable. Getters and
 * setters store and return values as given: lists are not copied and nulls are not replaced.
 * writeToParcel writes twenty-three values in a fixed order and the Parcel constructor reads them
 * back in that order. CREATOR rebuilds instances through that constructor, so any added field
 * needs matching changes in both.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrerio.regloginlib.entity.User;

import java.util.List;

public class NewsEntity implements Parcelable{

    private AttachmentEntity mainImage;//新闻的主图
    private int categoryId;
    private String title;//新闻标题
    private String summary;//摘要
    private String source;//新闻来源
    /**
     * imagesCount is stored apart from images; nothing here keeps it equal to images.size().
     */
    private int imagesCount;//包含图片数量，0表示无图片
    private ContentStatusEntity status;//内容状态
    private String type;//类型（专栏，文章，新闻）
    private SocialEntity contentSocail;//社交
    /**
     * publishTime and publishDate are set independently; setting one does not update the other.
     */
    private long publishTime;//发布时间
    private String publishDate;//发布时间
    private String displayTemplate;//显示模板
    private User author;//作者
    private String content;//正文
    private String webUrl;//网页地址
    private boolean isPay;
    /**
     * istatus is an int kept apart from the ContentStatusEntity status; neither is derived from
     * the other.
     */
    private int istatus;
    private long objectId;
    private String contentShareUrl;

    private List<String> tags;
    private List<String> keyWords;
    private List<AttachmentEntity> images;
    private List<CommentEntity> beans;

    /**
     * Sets only objectId; every other field keeps its default of null, 0 or false until set.
     */
    public NewsEntity(long objectId){
        this.objectId = objectId;
    }

    public AttachmentEntity getMainImage() {
        return mainImage;
    }

    public void setMainImage(AttachmentEntity mainImage) {
        this.mainImage = mainImage;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(int imagesCount) {
        this.imagesCount = imagesCount;
    }

    public ContentStatusEntity getStatus() {
        return status;
    }

    public void setStatus(ContentStatusEntity status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SocialEntity getContentSocail() {
        return contentSocail;
    }

    public void setContentSocail(SocialEntity contentSocail) {
        this.contentSocail = contentSocail;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getDisplayTemplate() {
        return displayTemplate;
    }

    public void setDisplayTemplate(String displayTemplate) {
        this.displayTemplate = displayTemplate;
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getIstatus() {
        return istatus;
    }

    public void setIstatus(int istatus) {
        this.istatus = istatus;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public String getContentShareUrl() {
        return contentShareUrl;
    }

    public void setContentShareUrl(String contentShareUrl) {
        this.contentShareUrl = contentShareUrl;
    }

    /**
     * The list setters and getters pass lists by reference, so changes made through a returned
     * list show up in this entity.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(List<String> keyWords) {
        this.keyWords = keyWords;
    }

    public List<AttachmentEntity> getImages() {
        return images;
    }

    public void setImages(List<AttachmentEntity> images) {
        this.images = images;
    }

    public List<CommentEntity> getBeans() {
        return beans;
    }

    public void setBeans(List<CommentEntity> beans) {
        this.beans = beans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mainImage, flags);
        dest.writeInt(this.categoryId);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.source);
        dest.writeInt(this.imagesCount);
        dest.writeParcelable(this.status, flags);
        dest.writeString(this.type);
        dest.writeParcelable(this.contentSocail, flags);
        dest.writeLong(this.publishTime);
        dest.writeString(this.publishDate);
        dest.writeString(this.displayTemplate);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.content);
        dest.writeString(this.webUrl);
        dest.writeInt(this.istatus);
        dest.writeLong(this.objectId);
        // The boolean goes out as one byte, 1 or 0, and the constructor reads any nonzero byte as
        // true.
        dest.writeByte(isPay ? (byte) 1 : (byte) 0);
        dest.writeString(this.contentShareUrl);
        // A null list is written as a length of -1, which createStringArrayList and
        // createTypedArrayList turn back into null, not an empty list.
        dest.writeStringList(this.tags);
        dest.writeStringList(this.keyWords);
        // writeTypedList writes element data without class names, so every element is read back
        // through AttachmentEntity.CREATOR or CommentEntity.CREATOR, and a subclass element would
        // return as the base type.
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.beans);
    }

    /**
     * Leaves objectId at 0 and every other field at its default.
     */
    public NewsEntity() {
    }

    /**
     * Reads the twenty-three values in write order; mainImage, status, contentSocail and author
     * come back null wherever null was written.
     */
    protected NewsEntity(Parcel in) {
        this.mainImage = in.readParcelable(AttachmentEntity.class.getClassLoader());
        this.categoryId = in.readInt();
        this.title = in.readString();
        this.summary = in.readString();
        this.source = in.readString();
        this.imagesCount = in.readInt();
        this.status = in.readParcelable(ContentStatusEntity.class.getClassLoader());
        this.type = in.readString();
        this.contentSocail = in.readParcelable(SocialEntity.class.getClassLoader());
        this.publishTime = in.readLong();
        this.publishDate = in.readString();
        this.displayTemplate = in.readString();
        this.author = in.readParcelable(User.class.getClassLoader());
        this.content = in.readString();
        this.webUrl = in.readString();
        this.istatus = in.readInt();
        this.objectId = in.readLong();
        this.isPay = in.readByte() != 0;
        this.contentShareUrl = in.readString();
        this.tags = in.createStringArrayList();
        this.keyWords = in.createStringArrayList();
        this.images = in.createTypedArrayList(AttachmentEntity.CREATOR);
        this.beans = in.createTypedArrayList(CommentEntity.CREATOR);
    }

    public static final Creator<NewsEntity> CREATOR = new Creator<NewsEntity>() {
        @Override
        public NewsEntity createFromParcel(Parcel source) {
            return new NewsEntity(source);
        }

        @Override
        public NewsEntity[] newArray(int size) {
            return new NewsEntity[size];
        }
    };
}
