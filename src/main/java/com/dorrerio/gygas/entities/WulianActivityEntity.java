/*
 * Holds one account record with its list of PaymentsEntity rows, and lets both be passed between
 * Android components as Parcelables. Each class writes its fields in a fixed order in
 * writeToParcel, and its Parcel constructor reads them back in that same order, so the two must
 * always change together. The rwf amount in both classes is kept non-null through its accessors.
 * It crosses the parcel as a decimal string, so a null field arrives as zero on the receiving
 * side. The payments list is written element by element and rebuilt through
 * PaymentsEntity.CREATOR.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

/**
 * A mutable record with no validation: any String field may be null, and Parcel.writeString and
 * readString carry that null across unchanged.
 */
public class WulianActivityEntity implements Parcelable {

    private String gasNum;
    private String qbbh;
    private String code;
    private String mobile;
    private String gasUsername;
    private String address;
    private String gasType;
    private String gasTotal;
    private String nowStep;
    private String buyGasQuantity;
    /**
     * A primitive, so it is 0 when never set, and it is written with writeLong rather than as a
     * string.
     */
    private long objectId;
    private String qblb;
    /**
     * The getter returns and the setter stores this same list object, so a caller's later changes
     * to the list show up here.
     */
    private List<PaymentsEntity> payments;
    /**
     * Stays null until setRwf is called or the Parcel constructor runs; read it through getRwf,
     * which hides the null.
     */
    private BigDecimal rwf;

    public String getQbbh() {
        return qbbh;
    }

    public void setQbbh(String qbbh) {
        this.qbbh = qbbh;
    }

    public BigDecimal getRwf() {
        // A fresh zero is returned without being stored, so the field itself stays null; a new
        // entity gives getRwf() equal to 0 while rwf is still null.
        if (this.rwf == null) {
            return new BigDecimal(0);
        }
        return rwf;
    }

    public void setRwf(BigDecimal rwf) {
        // A null argument is replaced by zero, so after any setRwf call the field is never null.
        if (rwf == null) {
            rwf = new BigDecimal(0);
        }
        this.rwf = rwf;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQblb() {
        return qblb;
    }

    public void setQblb(String qblb) {
        this.qblb = qblb;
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

    public String getGasType() {
        return gasType;
    }

    public void setGasType(String gasType) {
        this.gasType = gasType;
    }

    public String getGasTotal() {
        return gasTotal;
    }

    public void setGasTotal(String gasTotal) {
        this.gasTotal = gasTotal;
    }

    public String getNowStep() {
        return nowStep;
    }

    public void setNowStep(String nowStep) {
        this.nowStep = nowStep;
    }

    public String getBuyGasQuantity() {
        return buyGasQuantity;
    }

    public void setBuyGasQuantity(String buyGasQuantity) {
        this.buyGasQuantity = buyGasQuantity;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public List<PaymentsEntity> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentsEntity> payments) {
        this.payments = payments;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor; adding, removing
        // or moving a field in only one of them shifts every later value.
        dest.writeString(this.gasNum);
        dest.writeString(this.qbbh);
        dest.writeString(this.code);
        dest.writeString(this.mobile);
        dest.writeString(this.gasUsername);
        dest.writeString(this.address);
        dest.writeString(this.gasType);
        dest.writeString(this.gasTotal);
        dest.writeString(this.nowStep);
        dest.writeString(this.buyGasQuantity);
        dest.writeLong(this.objectId);
        dest.writeString(this.qblb);
        // Each element is written through PaymentsEntity.writeToParcel.
        dest.writeTypedList(this.payments);
        // getRwf is used rather than the field so that a null amount is written as "0"; a value
        // such as 12.50 is written as "12.50" and read back with the same scale.
        dest.writeString(getRwf().toString());
    }

    /**
     * The empty constructor lets callers build the entity through setters, leaving every field
     * unset and rwf null.
     */
    public WulianActivityEntity() {
    }

    protected WulianActivityEntity(Parcel in) {
        // Reads the fields in exactly the order writeToParcel wrote them.
        this.gasNum = in.readString();
        this.qbbh = in.readString();
        this.code = in.readString();
        this.mobile = in.readString();
        this.gasUsername = in.readString();
        this.address = in.readString();
        this.gasType = in.readString();
        this.gasTotal = in.readString();
        this.nowStep = in.readString();
        this.buyGasQuantity = in.readString();
        this.objectId = in.readLong();
        this.qblb = in.readString();
        // Rebuilds the nested list through PaymentsEntity.CREATOR, matching writeTypedList on the
        // writing side.
        this.payments = in.createTypedArrayList(PaymentsEntity.CREATOR);
        // The writing side always produces this string from getRwf().toString(), so it parses as a
        // decimal and the field is non-null after unparceling.
        this.rwf = new BigDecimal(in.readString());
    }

    /**
     * Android uses this creator to rebuild instances; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<WulianActivityEntity> CREATOR = new Parcelable.Creator<WulianActivityEntity>() {
        @Override
        public WulianActivityEntity createFromParcel(Parcel source) {
            return new WulianActivityEntity(source);
        }

        @Override
        public WulianActivityEntity[] newArray(int size) {
            return new WulianActivityEntity[size];
        }
    };

    /**
     * One row of the payments list, with the same parcel and rwf rules as the outer class plus a
     * selection flag.
     */
    public static class PaymentsEntity implements Parcelable {

        private String month;
        private String money;
        private String meterReadingDate;
        private String gasMoney;
        private String penalty;
        private String surfaceStart;
        private String surfaceEnd;
        private String addSubtractQuantity;
        private String firstGears;
        private String secondGears;
        private String thirdGears;
        private BigDecimal rwf;
        /**
         * The selection state travels with the parcel, so a row that was selected before being
         * passed is still selected after.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getMonth() {
            return month;
        }

        public BigDecimal getRwf() {
            // As in the outer class, a zero is returned without being stored, so the field can
            // stay null.
            if (this.rwf == null) {
                return new BigDecimal(0);
            }
            return rwf;
        }

        public void setRwf(BigDecimal rwf) {
            // After any call the field is non-null, because a null argument becomes zero.
            if (rwf == null) {
                rwf = new BigDecimal(0);
            }
            this.rwf = rwf;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMeterReadingDate() {
            return meterReadingDate;
        }

        public void setMeterReadingDate(String meterReadingDate) {
            this.meterReadingDate = meterReadingDate;
        }

        public String getGasMoney() {
            return gasMoney;
        }

        public void setGasMoney(String gasMoney) {
            this.gasMoney = gasMoney;
        }

        public String getPenalty() {
            return penalty;
        }

        public void setPenalty(String penalty) {
            this.penalty = penalty;
        }

        public String getSurfaceStart() {
            return surfaceStart;
        }

        public void setSurfaceStart(String surfaceStart) {
            this.surfaceStart = surfaceStart;
        }

        public String getSurfaceEnd() {
            return surfaceEnd;
        }

        public void setSurfaceEnd(String surfaceEnd) {
            this.surfaceEnd = surfaceEnd;
        }

        public String getAddSubtractQuantity() {
            return addSubtractQuantity;
        }

        public void setAddSubtractQuantity(String addSubtractQuantity) {
            this.addSubtractQuantity = addSubtractQuantity;
        }

        public String getFirstGears() {
            return firstGears;
        }

        public void setFirstGears(String firstGears) {
            this.firstGears = firstGears;
        }

        public String getSecondGears() {
            return secondGears;
        }

        public void setSecondGears(String secondGears) {
            this.secondGears = secondGears;
        }

        public String getThirdGears() {
            return thirdGears;
        }

        public void setThirdGears(String thirdGears) {
            this.thirdGears = thirdGears;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flag is written first as one byte, 1 for true and 0 for false, so the
            // constructor must also read it first.
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
            dest.writeString(this.month);
            dest.writeString(this.money);
            dest.writeString(this.meterReadingDate);
            dest.writeString(this.gasMoney);
            dest.writeString(this.penalty);
            dest.writeString(this.surfaceStart);
            dest.writeString(this.surfaceEnd);
            dest.writeString(this.addSubtractQuantity);
            dest.writeString(this.firstGears);
            dest.writeString(this.secondGears);
            dest.writeString(this.thirdGears);
            // Same rwf handling as the outer class: a null amount is written as "0".
            dest.writeString(getRwf().toString());
        }

        public PaymentsEntity() {
        }

        protected PaymentsEntity(Parcel in) {
            // Any non-zero byte reads as true, which matches the 1 written for a selected row.
            this.isSelected = in.readByte() != 0;
            this.month = in.readString();
            this.money = in.readString();
            this.meterReadingDate = in.readString();
            this.gasMoney = in.readString();
            this.penalty = in.readString();
            this.surfaceStart = in.readString();
            this.surfaceEnd = in.readString();
            this.addSubtractQuantity = in.readString();
            this.firstGears = in.readString();
            this.secondGears = in.readString();
            this.thirdGears = in.readString();
            // Parses the string written from getRwf, so the field is non-null after unparceling.
            this.rwf = new BigDecimal(in.readString());
        }

        /**
         * Serves single instances and also the outer class's createTypedArrayList when it rebuilds
         * the payments list.
         */
        public static final Parcelable.Creator<PaymentsEntity> CREATOR = new Parcelable.Creator<PaymentsEntity>() {
            @Override
            public PaymentsEntity createFromParcel(Parcel source) {
                return new PaymentsEntity(source);
            }

            @Override
            public PaymentsEntity[] newArray(int size) {
                return new PaymentsEntity[size];
            }
        };
    }
}
