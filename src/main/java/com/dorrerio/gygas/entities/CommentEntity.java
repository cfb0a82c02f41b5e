/*
 * Parcelable with no fields, so its write and read steps are empty and a parcelled copy comes back
 * as a new empty instance.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:评论
 */
public class CommentEntity implements Parcelable {

    public CommentEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected CommentEntity(Parcel in) {
    }

    /**
     * The static CREATOR field is what Android uses to rebuild a CommentEntity or an array of them
     * from a parcel.
     */
    public static final Parcelable.Creator<CommentEntity> CREATOR = new Parcelable.Creator<CommentEntity>() {
        @Override
        public CommentEntity createFromParcel(Parcel source) {
            return new CommentEntity(source);
        }

        @Override
        public CommentEntity[] newArray(int size) {
            return new CommentEntity[size];
        }
    };
}
