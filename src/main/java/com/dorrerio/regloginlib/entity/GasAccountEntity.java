/*
 * Holds one gas account as returned by findMyGasUsers and carries it between Android components as
 * a Parcelable. It extends ItemAddEntity, so each instance also carries the inherited add-item
 * flag. The parcel layout is the parent's flag byte followed by this class's fields, and
 * writeToParcel and the Parcel constructor must walk that layout in the same order.
 */
package com.dorrerio.regloginlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GasAccountEntity extends ItemAddEntity {

    /**
     * The flag goes to the parent, and all account fields start at Java defaults: zero for
     * objectId, false for isSelect, null for strings.
     */
    public GasAccountEntity(boolean addItem) {
        super(addItem);
    }

    private int objectId;
    private String gasNum;
    private String mobile;
    private String gasUsername;
    private String address;
    private boolean isSelect;
    private String gasType;
    private String code;
    private String qblb;

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getGasNum() {
        return gasNum;
    }

    public void setGasNum(String gasNum) {
        this.gasNum = gasNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGasUsername() {
        return gasUsername;
    }

    public void setGasUsername(String gasUsername) {
        this.gasUsername = gasUsername;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getGasType() {
        return gasType;
    }

    public void setGasType(String gasType) {
        this.gasType = gasType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getQblb() {
        return qblb;
    }

    public void setQblb(String qblb) {
        this.qblb = qblb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its flag byte first, so the subclass fields start after it, matching
        // super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.objectId);
        dest.writeString(this.gasNum);
        dest.writeString(this.mobile);
        dest.writeString(this.gasUsername);
        dest.writeString(this.address);
        // The boolean is stored as one byte, 1 or 0, because it is read back with readByte and a
        // nonzero test.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.gasType);
        dest.writeString(this.code);
        dest.writeString(this.qblb);
    }

    /**
     * Reads must mirror writeToParcel exactly: most fields are strings, so swapping, say, mobile
     * and gasUsername here would not fail but would silently exchange their values.
     */
    protected GasAccountEntity(Parcel in) {
        super(in);
        this.objectId = in.readInt();
        this.gasNum = in.readString();
        this.mobile = in.readString();
        this.gasUsername = in.readString();
        this.address = in.readString();
        this.isSelect = in.readByte() != 0;
        this.gasType = in.readString();
        this.code = in.readString();
        this.qblb = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Parcelable.Creator<GasAccountEntity> CREATOR = new Parcelable.Creator<GasAccountEntity>() {
        @Override
        public GasAccountEntity createFromParcel(Parcel source) {
            return new GasAccountEntity(source);
        }

        @Override
        public GasAccountEntity[] newArray(int size) {
            return new GasAccountEntity[size];
        }
    };
}
