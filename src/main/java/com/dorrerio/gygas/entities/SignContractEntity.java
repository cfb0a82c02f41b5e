/*
 * Carries a contract-stage record, made of a numeric status, its description, signing, budget and
 * finish times, a department and a mobile value, and passes it through Parcel. The layout is one
 * int followed by six strings. writeToParcel writes them, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class SignContractEntity implements Parcelable {
    /**
     * status : 1
     * signContractTime : 12318298
     * budgetTime : 123
     * finishTime : 123
     * statusDesc : 1
     * department : 4768619638736963288
     * mobile : 1
     */

    private int status;
    /**
     * Kept as a string; nothing here converts or checks the value.
     */
    private String signContractTime;
    private String budgetTime;
    private String finishTime;
    private String statusDesc;
    /**
     * Stored as text, so whatever length or format the source sends is kept unchanged.
     */
    private String department;
    private String mobile;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSignContractTime() {
        return signContractTime;
    }

    public void setSignContractTime(String signContractTime) {
        this.signContractTime = signContractTime;
    }

    public String getBudgetTime() {
        return budgetTime;
    }

    public void setBudgetTime(String budgetTime) {
        this.budgetTime = budgetTime;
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
     * status goes first as an int, then the six strings; changing this order requires the same
     * change in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.signContractTime);
        dest.writeString(this.budgetTime);
        dest.writeString(this.finishTime);
        dest.writeString(this.statusDesc);
        dest.writeString(this.department);
        dest.writeString(this.mobile);
    }

    /**
     * Leaves status at 0 and every string null until setters run.
     */
    public SignContractEntity() {
    }

    protected SignContractEntity(Parcel in) {
        this.status = in.readInt();
        this.signContractTime = in.readString();
        this.budgetTime = in.readString();
        this.finishTime = in.readString();
        this.statusDesc = in.readString();
        this.department = in.readString();
        this.mobile = in.readString();
    }

    /**
     * The framework looks this field up by name; newArray allocates an array of nulls.
     */
    public static final Creator<SignContractEntity> CREATOR = new Creator<SignContractEntity>() {
        @Override
        public SignContractEntity createFromParcel(Parcel source) {
            return new SignContractEntity(source);
        }

        @Override
        public SignContractEntity[] newArray(int size) {
            return new SignContractEntity[size];
        }
    };
}
