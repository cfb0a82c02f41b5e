/*
 * Holds one payment record as plain fields with getters and setters, and carries it across Android
 * components through Parcel. The amounts money, payingMoney, gasMoney and penalty are floats,
 * while readings, dates and totals stay as strings that callers parse or format themselves.
 * writeToParcel and the Parcel constructor must visit the eighteen fields in the same order with
 * the same value type, because Parcel stores values by position with no field names. The static
 * CREATOR is how the framework reaches that constructor.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentRecordEntity  implements Parcelable{
    private String month;
    private String gasTotal;
    private String gasNum;
    private String name;
    /**
     * A float keeps roughly seven significant digits, so a value such as 26.22 is stored as the
     * nearest binary float, and sums of several amounts can drift by a small fraction before any
     * display rounding.
     */
    private float money;
    private float payingMoney;
    private String meterReadingDate;
    private float gasMoney;
    private float penalty;
    /**
     * Kept as text rather than numbers; nothing in this class parses or checks the format, and
     * null is allowed.
     */
    private String surfaceStart;
    private String surfaceEnd;
    private String addSubtractQuantity;
    private String firstGears;
    private String secondGears;
    private String thirdGears;
    private String yearGasCount;
    private String currentMoney;
    private String lastDateTime;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getGasTotal() {
        return gasTotal;
    }

    public void setGasTotal(String gasTotal) {
        this.gasTotal = gasTotal;
    }

    public String getYearGasCount() {
        return yearGasCount;
    }

    public void setYearGasCount(String yearGasCount) {
        this.yearGasCount = yearGasCount;
    }

    public String getCurrentMoney() {
        return currentMoney;
    }

    public void setCurrentMoney(String currentMoney) {
        this.currentMoney = currentMoney;
    }

    public String getLastDateTime() {
        return lastDateTime;
    }

    public void setLastDateTime(String lastDateTime) {
        this.lastDateTime = lastDateTime;
    }

    public String getGasNum() {
        return gasNum;
    }

    public void setGasNum(String gasNum) {
        this.gasNum = gasNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getPayingMoney() {
        return payingMoney;
    }

    public void setPayingMoney(float payingMoney) {
        this.payingMoney = payingMoney;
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

    public float getPenalty() {
        return penalty;
    }

    public void setPenalty(float penalty) {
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

    /**
     * Returns 0 because no field is a file descriptor, which is the only content the Parcelable
     * contract asks to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a fixed sequence: four strings, two floats, one string, two floats, then nine
     * strings. yearGasCount, currentMoney and lastDateTime go last even though they are declared
     * earlier. A new field must be appended here and in the Parcel constructor at the same
     * position, or every later read shifts. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.month);
        dest.writeString(this.gasTotal);
        dest.writeString(this.gasNum);
        dest.writeString(this.name);
        dest.writeFloat(this.money);
        dest.writeFloat(this.payingMoney);
        dest.writeString(this.meterReadingDate);
        dest.writeFloat(this.gasMoney);
        dest.writeFloat(this.penalty);
        dest.writeString(this.surfaceStart);
        dest.writeString(this.surfaceEnd);
        dest.writeString(this.addSubtractQuantity);
        dest.writeString(this.firstGears);
        dest.writeString(this.secondGears);
        dest.writeString(this.thirdGears);
        dest.writeString(this.yearGasCount);
        dest.writeString(this.currentMoney);
        dest.writeString(this.lastDateTime);
    }
    /**
     * Leaves strings null and floats at 0, for code that fills the record through setters.
     */
    public PaymentRecordEntity() {
    }

    /**
     * Reads values back in the order writeToParcel wrote them, and a null written by writeString
     * comes back as null from readString. Reading a float where a string was written would
     * misalign every field after it.
     */
    protected PaymentRecordEntity(Parcel in) {
        this.month = in.readString();
        this.gasTotal = in.readString();
        this.gasNum = in.readString();
        this.name = in.readString();
        this.money = in.readFloat();
        this.payingMoney = in.readFloat();
        this.meterReadingDate = in.readString();
        this.gasMoney = in.readFloat();
        this.penalty = in.readFloat();
        this.surfaceStart = in.readString();
        this.surfaceEnd = in.readString();
        this.addSubtractQuantity = in.readString();
        this.firstGears = in.readString();
        this.secondGears = in.readString();
        this.thirdGears = in.readString();
        this.yearGasCount = in.readString();
        this.currentMoney = in.readString();
        this.lastDateTime = in.readString();
    }

    /**
     * The framework finds this public static final field by name to rebuild instances; newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<PaymentRecordEntity> CREATOR = new Creator<PaymentRecordEntity>() {
        @Override
        public PaymentRecordEntity createFromParcel(Parcel source) {
            return new PaymentRecordEntity(source);
        }

        @Override
        public PaymentRecordEntity[] newArray(int size) {
            return new PaymentRecordEntity[size];
        }
    };
}
