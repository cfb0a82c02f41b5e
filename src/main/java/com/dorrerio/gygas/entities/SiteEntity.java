package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:便民网点
 */
public class SiteEntity implements Parcelable {

    private String businessHall;//营业厅名称
    private String telphone;//电话
    private String address;//地址
    private String service;//服务内容
    private String businessHours;//营业时间
    private double lat;//纬度
    private double lng;//经度
    private float distance;//距离(米)

    public SiteEntity() {
    }

    public String getBusinessHall() {
        return businessHall;
    }

    public void setBusinessHall(String businessHall) {
        this.businessHall = businessHall;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.businessHall);
        dest.writeString(this.telphone);
        dest.writeString(this.address);
        dest.writeString(this.service);
        dest.writeString(this.businessHours);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeFloat(this.distance);
    }

    protected SiteEntity(Parcel in) {
        this.businessHall = in.readString();
        this.telphone = in.readString();
        this.address = in.readString();
        this.service = in.readString();
        this.businessHours = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.distance = in.readFloat();
    }

    public static final Parcelable.Creator<SiteEntity> CREATOR = new Parcelable.Creator<SiteEntity>() {
        @Override
        public SiteEntity createFromParcel(Parcel source) {
            return new SiteEntity(source);
        }

        @Override
        public SiteEntity[] newArray(int size) {
            return new SiteEntity[size];
        }
    };
}
