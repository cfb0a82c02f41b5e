package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:首页功能图标，也作为未读数事件发送
 */
public class OperateIconInfoEntity implements Parcelable {

    private String name;//名称
    private int icon;//图标资源
    private Class clazz;//打开的页面
    private String url;//打开的网页
    private int unreadCount;//未读数

    public OperateIconInfoEntity() {
    }

    public OperateIconInfoEntity(String name, int icon, Class clazz) {
        this.name = name;
        this.icon = icon;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.icon);
        dest.writeSerializable(this.clazz);
        dest.writeString(this.url);
        dest.writeInt(this.unreadCount);
    }

    protected OperateIconInfoEntity(Parcel in) {
        this.name = in.readString();
        this.icon = in.readInt();
        this.clazz = (Class) in.readSerializable();
        this.url = in.readString();
        this.unreadCount = in.readInt();
    }

    public static final Parcelable.Creator<OperateIconInfoEntity> CREATOR = new Parcelable.Creator<OperateIconInfoEntity>() {
        @Override
        public OperateIconInfoEntity createFromParcel(Parcel source) {
            return new OperateIconInfoEntity(source);
        }

        @Override
        public OperateIconInfoEntity[] newArray(int size) {
            return new OperateIconInfoEntity[size];
        }
    };
}
