/*
 * Represents one selectable charge item, with a project label, amount, penalty, time, month, gas
 * number, name and address, and moves it across Android components through Parcel. Its isSelected
 * flag is parcelled first as a byte, so the selection state survives the transfer. The remaining
 * fields follow in a fixed order that the Parcel constructor mirrors exactly.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeEntity implements Parcelable {

    //是否选中
    private boolean isSelected;

    private String project;
    /**
     * Amount and penalty are floats and carry float rounding; the other values are kept as
     * strings.
     */
    private float money;
    private String gTime;
    private String month;
    private String gasNum;
    private float penalty;
    private String name;
    private String address;


    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getPenalty() {
        return penalty;
    }

    public void setPenalty(float penalty) {
        this.penalty = penalty;
    }

    public String getGasNum() {
        return gasNum;
    }

    public void setGasNum(String gasNum) {
        this.gasNum = gasNum;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Accessor names follow the field name gTime exactly, hence getgTime and setgTime.
     */
    public String getgTime() {
        return gTime;
    }

    public void setgTime(String gTime) {
        this.gTime = gTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RechargeEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    /**
     * The selection byte comes first, then strings and floats; name and address are written last
     * and must also be read last in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.project);
        dest.writeFloat(this.money);
        dest.writeString(this.gTime);
        dest.writeString(this.month);
        dest.writeString(this.gasNum);
        dest.writeFloat(this.penalty);
        dest.writeString(this.name);
        dest.writeString(this.address);
    }

    protected RechargeEntity(Parcel in) {
        // Any nonzero byte restores true.
        this.isSelected = in.readByte() != 0;
        this.project = in.readString();
        this.money = in.readFloat();
        this.gTime = in.readString();
        this.month = in.readString();
        this.gasNum = in.readString();
        this.penalty = in.readFloat();
        this.name = in.readString();
        this.address = in.readString();
    }

    /**
     * Framework entry point for rebuilding an instance from a Parcel; newArray returns null-filled
     * slots.
     */
    public static final Creator<RechargeEntity> CREATOR = new Creator<RechargeEntity>() {
        @Override
        public RechargeEntity createFromParcel(Parcel source) {
            return new RechargeEntity(source);
        }

        @Override
        public RechargeEntity[] newArray(int size) {
            return new RechargeEntity[size];
        }


    };

}
