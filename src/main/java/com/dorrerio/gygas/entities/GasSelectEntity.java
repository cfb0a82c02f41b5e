package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:申请
 */
public class GasSelectEntity implements Parcelable {

    private int status;//状态(1=完成)
    private String startTime;//开始时间
    private String finishTime;//完成时间
    private String statusDesc;//描述
    private String department;//部门
    private String mobile;//部门电话

    public GasSelectEntity() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.startTime);
        dest.writeString(this.finishTime);
        dest.writeString(this.statusDesc);
        dest.writeString(this.department);
        dest.writeString(this.mobile);
    }

    protected GasSelectEntity(Parcel in) {
        this.status = in.readInt();
        this.startTime = in.readString();
        this.finishTime = in.readString();
        this.statusDesc = in.readString();
        this.department = in.readString();
        this.mobile = in.readString();
    }

    public static final Parcelable.Creator<GasSelectEntity> CREATOR = new Parcelable.Creator<GasSelectEntity>() {
        @Override
        public GasSelectEntity createFromParcel(Parcel source) {
            return new GasSelectEntity(source);
        }

        @Override
        public GasSelectEntity[] newArray(int size) {
            return new GasSelectEntity[size];
        }
    };
}
