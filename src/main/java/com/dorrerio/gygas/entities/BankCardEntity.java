/*
 * Lets a bank card row pass between Android components as a Parcelable without adding fields of
 * its own. Writing and reading are both handed to ItemAddEntity, so the parcel layout is whatever
 * that superclass writes and reads.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrerio.regloginlib.entity.ItemAddEntity;

public class BankCardEntity extends ItemAddEntity {

    public BankCardEntity(boolean hasAdd) {
        super(hasAdd);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected BankCardEntity(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel code looks up CREATOR on the concrete class, so this field is what rebuilds a
     * BankCardEntity rather than the superclass type.
     */
    public static final Parcelable.Creator<BankCardEntity> CREATOR = new Parcelable.Creator<BankCardEntity>() {
        @Override
        public BankCardEntity createFromParcel(Parcel source) {
            return new BankCardEntity(source);
        }

        @Override
        public BankCardEntity[] newArray(int size) {
            return new BankCardEntity[size];
        }
    };
}
