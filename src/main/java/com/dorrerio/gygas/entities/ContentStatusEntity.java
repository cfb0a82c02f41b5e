/*
 * Parcelable with no fields: nothing is written or read, so an instance passed through a Parcel
 * comes back as a new empty one.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:内容状态
 */
public class ContentStatusEntity implements Parcelable {

    public ContentStatusEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ContentStatusEntity(Parcel in) {
    }

    /**
     * Android finds this static CREATOR by name to build a ContentStatusEntity, or an array of
     * them, from a parcel.
     */
    public static final Parcelable.Creator<ContentStatusEntity> CREATOR = new Parcelable.Creator<ContentStatusEntity>() {
        @Override
        public ContentStatusEntity createFromParcel(Parcel source) {
            return new ContentStatusEntity(source);
        }

        @Override
        public ContentStatusEntity[] newArray(int size) {
            return new ContentStatusEntity[size];
        }
    };
}
