/*
 * Holds one local image's path, time, size and selected flag, and can travel in a Bundle as a
 * Parcelable. Equality and hash use only the path. So an entity built from a path alone matches
 * one read with time and size, and list lookups such as contains or indexOf find it by path.
 */
package net.brivoza.pictureselector.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local image. The selection state lives on the entity, so every folder shares the same
 * objects; two entities with the same path are equal.
 */
public class ImageEntity implements Parcelable {
    private String path;
    private long time;
    private long size;
    private boolean selected;

    public ImageEntity(String path, long time, long size) {
        this.path = path;
        this.time = time;
        this.size = size;
    }

    /**
     * Leaves time and size at 0; used where only the path is known, such as paths that were
     * already chosen before the selector opened.
     */
    public ImageEntity(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other would mix up the fields.
     */
    protected ImageEntity(Parcel in) {
        path = in.readString();
        time = in.readLong();
        size = in.readLong();
        selected = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageEntity)) return false;
        ImageEntity other = (ImageEntity) o;
        // Two null paths count as equal, which agrees with hashCode returning 0 for a null path.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeLong(size);
        // The boolean goes into the Parcel as one byte, 1 or 0, and the constructor reads any
        // non-zero byte back as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
