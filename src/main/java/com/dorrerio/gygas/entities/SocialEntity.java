/*
 * Holds the social state of one object: four counters, three allow flags, four state flags
 * (isFavorite, isPraise, isStep, isCommented) and an int objectId. It is parcelled as four ints,
 * then seven single-byte booleans, then objectId as an int. The Parcel constructor, reached
 * through CREATOR, reads them back in that order.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class SocialEntity implements Parcelable {

    /**
     * Counts are plain ints with no lower bound enforced here. Nothing in this class ties a count
     * to its matching flag, so a caller that changes one must update the other itself.
     */
    private int praisedCount;
    private int stepedCount;
    private int favouratedCount;
    private int commentedCount;
    /**
     * Permission flags, stored and parcelled separately from the state flags below.
     */
    private boolean allowComment;
    private boolean allowPraise;
    private boolean allowStep;
    /**
     * Setters for these four take the form setIsX while the getters are isX, so the setter and
     * getter names do not form a standard JavaBean pair.
     */
    private boolean isFavorite;
    private boolean isPraise;
    private boolean isStep;
    private boolean isCommented;
    /**
     * Unlike the long objectId in RechargeActivityEntity, this one is an int and is parcelled with
     * writeInt.
     */
    private int objectId;

    public int getPraisedCount() {
        return praisedCount;
    }

    public void setPraisedCount(int praisedCount) {
        this.praisedCount = praisedCount;
    }

    public int getStepedCount() {
        return stepedCount;
    }

    public void setStepedCount(int stepedCount) {
        this.stepedCount = stepedCount;
    }

    public int getFavouratedCount() {
        return favouratedCount;
    }

    public void setFavouratedCount(int favouratedCount) {
        this.favouratedCount = favouratedCount;
    }

    public int getCommentedCount() {
        return commentedCount;
    }

    public void setCommentedCount(int commentedCount) {
        this.commentedCount = commentedCount;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public void setAllowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }

    public boolean isAllowPraise() {
        return allowPraise;
    }

    public void setAllowPraise(boolean allowPraise) {
        this.allowPraise = allowPraise;
    }

    public boolean isAllowStep() {
        return allowStep;
    }

    public void setAllowStep(boolean allowStep) {
        this.allowStep = allowStep;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean praise) {
        isPraise = praise;
    }

    public boolean isStep() {
        return isStep;
    }

    public void setIsStep(boolean step) {
        isStep = step;
    }

    public boolean isCommented() {
        return isCommented;
    }

    public void setIsCommented(boolean commented) {
        isCommented = commented;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are packed one byte each, 1 for true and 0 for false. objectId comes last, after
     * all seven bytes, so inserting a field anywhere requires the same insertion in the
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.praisedCount);
        dest.writeInt(this.stepedCount);
        dest.writeInt(this.favouratedCount);
        dest.writeInt(this.commentedCount);
        dest.writeByte(this.allowComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowPraise ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowStep ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPraise ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isStep ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCommented ? (byte) 1 : (byte) 0);
        dest.writeInt(this.objectId);
    }

    /**
     * Counts start at 0, every flag is false and objectId is 0.
     */
    public SocialEntity() {
    }

    /**
     * Mirrors writeToParcel: ints first, then bytes where any nonzero value means true, then
     * objectId.
     */
    protected SocialEntity(Parcel in) {
        this.praisedCount = in.readInt();
        this.stepedCount = in.readInt();
        this.favouratedCount = in.readInt();
        this.commentedCount = in.readInt();
        this.allowComment = in.readByte() != 0;
        this.allowPraise = in.readByte() != 0;
        this.allowStep = in.readByte() != 0;
        this.isFavorite = in.readByte() != 0;
        this.isPraise = in.readByte() != 0;
        this.isStep = in.readByte() != 0;
        this.isCommented = in.readByte() != 0;
        this.objectId = in.readInt();
    }

    /**
     * Framework entry point used to recreate instances; newArray returns null-filled slots.
     */
    public static final Creator<SocialEntity> CREATOR = new Creator<SocialEntity>() {
        @Override
        public SocialEntity createFromParcel(Parcel source) {
            return new SocialEntity(source);
        }

        @Override
        public SocialEntity[] newArray(int size) {
            return new SocialEntity[size];
        }
    };
}
