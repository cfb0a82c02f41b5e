/*
 * Holds a user's profile, the type returned by getMyProfile, and passes it between Android
 * components as a Parcelable. Besides strings and numbers it nests an ImageEntity and a
 * RoleEntity, which are parcelled as Parcelables of their own. writeToParcel and the Parcel
 * constructor handle the fields in one fixed order, and that order is the parcel format. Several
 * flags have two setters that write the same field.
 */
package com.dorrerio.regloginlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 用户
 */

public class User implements Parcelable {

    public static void registerJPushId(String jPushId) {
    }

    private String mobile;
    private String nickname;
    private ImageEntity head;
    private String sign;
    private String sex;
    /**
     * birthDate and birthDateLong are separate long fields; each has its own accessors and its own
     * slot in the parcel.
     */
    private long birthDate;
    private long birthDateLong;
    private long objectId;
    private RoleEntity role;
    private String email;
    private String address;
    private String weChat;
    private boolean vipMarking;
    private long expirationDate;
    private boolean isAttention;
    private long currency;
    private int attentionCount;
    private int fansCount;
    private boolean isSubscibe;

    /**
     * setAttention and setIsAttention both assign isAttention, so calling either one has the same
     * effect.
     */
    public void setAttention(boolean attention) {
        isAttention = attention;
    }

    /**
     * setSubscibe and setIsSubscibe both assign isSubscibe.
     */
    public void setSubscibe(boolean subscibe) {
        isSubscibe = subscibe;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public boolean isSubscibe() {
        return isSubscibe;
    }

    public void setIsSubscibe(boolean subscibe) {
        isSubscibe = subscibe;
    }

    public long getCurrency() {
        return currency;
    }

    public void setCurrency(long currency) {
        this.currency = currency;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public ImageEntity getHead() {
        return head;
    }

    public void setHead(ImageEntity head) {
        this.head = head;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getBirthDateLong() {
        return birthDateLong;
    }

    public void setBirthDateLong(long birthDateLong) {
        this.birthDateLong = birthDateLong;
    }

    public RoleEntity getRole() {
        return role;
    }

    public void setRole(RoleEntity role) {
        this.role = role;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public boolean isVipMarking() {
        return vipMarking;
    }

    public void setVipMarking(boolean vipMarking) {
        this.vipMarking = vipMarking;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean attention) {
        isAttention = attention;
    }

    /**
     * Leaves every field at its default: null references, zero numbers and false flags.
     */
    public User() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobile);
        dest.writeString(this.nickname);
        // writeParcelable also records the object's class so it can be read back, and a null head
        // is written as an empty marker that reads back as null.
        dest.writeParcelable(this.head, flags);
        dest.writeString(this.sign);
        dest.writeString(this.sex);
        dest.writeLong(this.birthDate);
        dest.writeLong(this.birthDateLong);
        dest.writeLong(this.objectId);
        dest.writeParcelable(this.role, flags);
        dest.writeString(this.email);
        dest.writeString(this.address);
        dest.writeString(this.weChat);
        // Each boolean goes into a single byte, 1 for true and 0 for false, which the constructor
        // turns back with a nonzero test.
        dest.writeByte(this.vipMarking ? (byte) 1 : (byte) 0);
        dest.writeLong(this.expirationDate);
        dest.writeByte(this.isAttention ? (byte) 1 : (byte) 0);
        dest.writeLong(this.currency);
        dest.writeInt(this.attentionCount);
        dest.writeInt(this.fansCount);
        dest.writeByte(this.isSubscibe ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads follow writeToParcel field by field; adding a field means inserting it at the same
     * position in both methods, or every later value is read from the wrong place.
     */
    protected User(Parcel in) {
        this.mobile = in.readString();
        this.nickname = in.readString();
        // The class loader lets the Parcel load the concrete class that writeParcelable recorded
        // for head; role uses RoleEntity's loader the same way.
        this.head = in.readParcelable(ImageEntity.class.getClassLoader());
        this.sign = in.readString();
        this.sex = in.readString();
        this.birthDate = in.readLong();
        this.birthDateLong = in.readLong();
        this.objectId = in.readLong();
        this.role = in.readParcelable(RoleEntity.class.getClassLoader());
        this.email = in.readString();
        this.address = in.readString();
        this.weChat = in.readString();
        this.vipMarking = in.readByte() != 0;
        this.expirationDate = in.readLong();
        this.isAttention = in.readByte() != 0;
        this.currency = in.readLong();
        this.attentionCount = in.readInt();
        this.fansCount = in.readInt();
        this.isSubscibe = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild a User through the protected constructor; newArray
     * returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
