/*
 * Groups a gas account's details with a list of per-month payment rows and passes the whole tree
 * through Parcel. The outer object writes eight strings and a long objectId, then hands the
 * payments list to writeTypedList, which calls each PaymentsEntity's own writeToParcel. Reading
 * rebuilds the list with createTypedArrayList and the nested CREATOR. Each row also carries an
 * isSelected flag that is parcelled with its data, so a selection made before the transfer arrives
 * unchanged. Reads and writes in both classes must stay in matching order because Parcel values
 * are positional.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * //操作记录页面实体类
 */
public class RechargeActivityEntity  implements Parcelable{

    private String gasNum;
    private String mobile;
    private String gasUsername;
    private String address;
    private String gasType;
    private String gasTotal;
    private String nowStep;
    private String buyGasQuantity;
    /**
     * Stored as a long, so it is written with writeLong and read with readLong; switching either
     * side to int would misread every field after it.
     */
    private long objectId;
    /**
     * May be null or empty. writeTypedList records a null list with a marker that
     * createTypedArrayList turns back into null, and an empty list comes back as an empty list, so
     * readers should handle both cases.
     */
    private List<PaymentsEntity> payments;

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

    /**
     * One payment row. Unlike PaymentRecordEntity, money and penalty are strings here while
     * gasMoney is a float, so values must be converted when moving between the two classes.
     */
    public static class PaymentsEntity implements Parcelable{
        /**
         * isSelected : false
         * month : 201611
         * money : 6.1
         * meterReadingDate : 2016-11-30
         * gasMoney : 26.22
         * penalty : 0.8
         * surfaceStart : 25.04
         * surfaceEnd : 25.41
         * addSubtractQuantity : 0.37
         * firstGears : 0.37
         * secondGears : 0
         * thirdGears : 0
         */

        private boolean isSelected;
        private String month;
        private String money;
        private String meterReadingDate;
        /**
         * The only numeric amount in the row. In the sample above, 26.22 is stored as the nearest
         * float, while money 6.1 and penalty 0.8 keep their exact text.
         */
        private float gasMoney;
        private String penalty;
        private String surfaceStart;
        private String surfaceEnd;
        private String addSubtractQuantity;
        private String firstGears;
        private String secondGears;
        private String thirdGears;

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * The setter name drops the "is" prefix while the getter keeps it, which follows the usual
         * JavaBean pattern for booleans.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getMonth() {
            return month;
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

        public float getGasMoney() {
            return gasMoney;
        }

        public void setGasMoney(float gasMoney) {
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

        /**
         * The boolean goes first as a single byte, 1 or 0, then the strings and the one float in
         * the same order the constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
            dest.writeString(this.month);
            dest.writeString(this.money);
            dest.writeString(this.meterReadingDate);
            dest.writeFloat(this.gasMoney);
            dest.writeString(this.penalty);
            dest.writeString(this.surfaceStart);
            dest.writeString(this.surfaceEnd);
            dest.writeString(this.addSubtractQuantity);
            dest.writeString(this.firstGears);
            dest.writeString(this.secondGears);
            dest.writeString(this.thirdGears);
        }

        public PaymentsEntity() {
        }

        protected PaymentsEntity(Parcel in) {
            // Any nonzero byte reads as true, so only 0 restores an unselected row.
            this.isSelected = in.readByte() != 0;
            this.month = in.readString();
            this.money = in.readString();
            this.meterReadingDate = in.readString();
            this.gasMoney = in.readFloat();
            this.penalty = in.readString();
            this.surfaceStart = in.readString();
            this.surfaceEnd = in.readString();
            this.addSubtractQuantity = in.readString();
            this.firstGears = in.readString();
            this.secondGears = in.readString();
            this.thirdGears = in.readString();
        }

        /**
         * Passed to createTypedArrayList in the outer constructor; without it the list elements
         * could not be rebuilt.
         */
        public static final Creator<PaymentsEntity> CREATOR = new Creator<PaymentsEntity>() {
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
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * payments must be written last because the outer constructor reads it last; writeTypedList
     * writes the element count before the elements.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gasNum);
        dest.writeString(this.mobile);
        dest.writeString(this.gasUsername);
        dest.writeString(this.address);
        dest.writeString(this.gasType);
        dest.writeString(this.gasTotal);
        dest.writeString(this.nowStep);
        dest.writeString(this.buyGasQuantity);
        dest.writeLong(this.objectId);
        dest.writeTypedList(this.payments);
    }

    public RechargeActivityEntity() {
    }

    /**
     * Reads the scalar fields first, then rebuilds the list from the element count and each
     * element's own constructor.
     */
    protected RechargeActivityEntity(Parcel in) {
        this.gasNum = in.readString();
        this.mobile = in.readString();
        this.gasUsername = in.readString();
        this.address = in.readString();
        this.gasType = in.readString();
        this.gasTotal = in.readString();
        this.nowStep = in.readString();
        this.buyGasQuantity = in.readString();
        this.objectId = in.readLong();
        this.payments = in.createTypedArrayList(PaymentsEntity.CREATOR);
    }

    /**
     * Outer creator the framework uses when this object is read back from a Parcel, for example
     * out of a Bundle or Intent.
     */
    public static final Parcelable.Creator<RechargeActivityEntity> CREATOR = new Parcelable.Creator<RechargeActivityEntity>() {
        @Override
        public RechargeActivityEntity createFromParcel(Parcel source) {
            return new RechargeActivityEntity(source);
        }

        @Override
        public RechargeActivityEntity[] newArray(int size) {
            return new RechargeActivityEntity[size];
        }
    };
}
