/*
 * Carries a status record, made of a numeric status code, its text description, three time
 * strings, a department and a mobile value, between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor share one positional layout of one int followed by six
 * strings.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * //意向走动
 */
public class PerambulationEntity implements Parcelable {

    /**
     * A numeric code written with writeInt; statusDesc is a separate string, and nothing here
     * keeps the two in agreement.
     */
    private int status;
    /**
     * Times are kept as strings in whatever format the source supplied; no parsing or validation
     * happens here.
     */
    private String reconnaissanceTime;
    private String preliminaryTime;
    private String finishTime;
    private String statusDesc;
    private String department;
    private String mobile;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReconnaissanceTime() {
        return reconnaissanceTime;
    }

    public void setReconnaissanceTime(String reconnaissanceTime) {
        this.reconnaissanceTime = reconnaissanceTime;
    }

    public String getPreliminaryTime() {
        return preliminaryTime;
    }

    public void setPreliminaryTime(String preliminaryTime) {
        this.preliminaryTime = preliminaryTime;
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

    /**
     * The int goes first, then the strings in declaration order; the constructor below must read
     * them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.reconnaissanceTime);
        dest.writeString(this.preliminaryTime);
        dest.writeString(this.finishTime);
        dest.writeString(this.statusDesc);
        dest.writeString(this.department);
        dest.writeString(this.mobile);
    }

    /**
     * Defaults are status 0 and every string null.
     */
    public PerambulationEntity() {
    }

    protected PerambulationEntity(Parcel in) {
        this.status = in.readInt();
        this.reconnaissanceTime = in.readString();
        this.preliminaryTime = in.readString();
        this.finishTime = in.readString();
        this.statusDesc = in.readString();
        this.department = in.readString();
        this.mobile = in.readString();
    }

    /**
     * Used by the framework to call the protected constructor; newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<PerambulationEntity> CREATOR = new Creator<PerambulationEntity>() {
        @Override
        public PerambulationEntity createFromParcel(Parcel source) {
            return new PerambulationEntity(source);
        }

        @Override
        public PerambulationEntity[] newArray(int size) {
            return new PerambulationEntity[size];
        }
    };
}
