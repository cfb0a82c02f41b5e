/*
 * Parcelable base that carries one flag telling an ordinary item apart from an add-item entry,
 * leaving subclasses to provide the CREATOR.
 */
package com.dorrerio.regloginlib.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The lint check is suppressed because this base declares no CREATOR; subclasses such as
 * GasAccountEntity supply their own.
 */
@SuppressLint("ParcelCreator")
public class ItemAddEntity implements Parcelable {
    private boolean isAddItem;

    public ItemAddEntity(boolean addItem) {
        this.isAddItem = addItem;
    }

    public boolean isAddItem() {
        return isAddItem;
    }

    public void setAddItem(boolean addItem) {
        this.isAddItem = addItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exactly one byte is written, so subclass data begins immediately after it.
        dest.writeByte(this.isAddItem ? (byte) 1 : (byte) 0);
    }

    protected ItemAddEntity(Parcel in) {
        this.isAddItem = in.readByte() != 0;
    }

}
