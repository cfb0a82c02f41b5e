/*
 * Holds dispatch and construction details for one job: a status code, three time strings, a status
 * description, a department and its phone. The Parcelable methods write the int status first and
 * then six strings, and the Parcel constructor reads them back in the same order. CREATOR calls
 * that constructor to rebuild instances.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:派工信息
 */
public class DispatchingInfoEntity implements Parcelable {
    /**
     * status holds whatever int is set; an instance never given one keeps 0, which is not among
     * the codes listed.
     */
    private int status;//状态(1=已派工，2=正在施工，3=完工，)
    private String dispatchingTime;//派工时间
    private String completeTime;//完工时间
    private String finishTime;//完成时间
    private String statusDesc;//描述
    private String department;//部门
    private String mobile;//部门电话

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDispatchingTime() {
        return dispatchingTime;
    }

    public void setDispatchingTime(String dispatchingTime) {
        this.dispatchingTime = dispatchingTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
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
        // Any change to the order or types here needs the same change in the Parcel constructor,
        // because reading a string where an int was written would shift every later field.
        dest.writeInt(this.status);
        dest.writeString(this.dispatchingTime);
        dest.writeString(this.completeTime);
        dest.writeString(this.finishTime);
        dest.writeString(this.statusDesc);
        dest.writeString(this.department);
        dest.writeString(this.mobile);
    }

    public DispatchingInfoEntity() {
    }

    /**
     * Reads in write order; a string written as null comes back as null.
     */
    protected DispatchingInfoEntity(Parcel in) {
        this.status = in.readInt();
        this.dispatchingTime = in.readString();
        this.completeTime = in.readString();
        this.finishTime = in.readString();
        this.statusDesc = in.readString();
        this.department = in.readString();
        this.mobile = in.readString();
    }

    public static final Parcelable.Creator<DispatchingInfoEntity> CREATOR = new Parcelable.Creator<DispatchingInfoEntity>() {
        @Override
        public DispatchingInfoEntity createFromParcel(Parcel source) {
            return new DispatchingInfoEntity(source);
        }

        @Override
        public DispatchingInfoEntity[] newArray(int size) {
            return new DispatchingInfoEntity[size];
        }
    };
}
