package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:最新动态
 */
public class RecentNewEntity implements Parcelable {

    private long id;
    private String mainImageUrl;//主图
    private String title;//标题
    private String content;//正文(富文本)
    private long createtime;//发布时间
    private int viewCount;//浏览数

    public RecentNewEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.mainImageUrl);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.createtime);
        dest.writeInt(this.viewCount);
    }

    protected RecentNewEntity(Parcel in) {
        this.id = in.readLong();
        this.mainImageUrl = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.createtime = in.readLong();
        this.viewCount = in.readInt();
    }

    public static final Parcelable.Creator<RecentNewEntity> CREATOR = new Parcelable.Creator<RecentNewEntity>() {
        @Override
        public RecentNewEntity createFromParcel(Parcel source) {
            return new RecentNewEntity(source);
        }

        @Override
        public RecentNewEntity[] newArray(int size) {
            return new RecentNewEntity[size];
        }
    };
}
