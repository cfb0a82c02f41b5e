/*
 * A Parcelable with no fields. It writes nothing to the Parcel and reads nothing back, so each
 * instance rebuilt through CREATOR is a fresh empty object.
 */
package com.dorrerio.regloginlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RoleEntity implements Parcelable {

    public RoleEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added later must be written here and read back in the same order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected RoleEntity(Parcel in) {
    }

    public static final Parcelable.Creator<RoleEntity> CREATOR = new Parcelable.Creator<RoleEntity>() {
        @Override
        public RoleEntity createFromParcel(Parcel source) {
            return new RoleEntity(source);
        }

        @Override
        public RoleEntity[] newArray(int size) {
            return new RoleEntity[size];
        }
    };
}
