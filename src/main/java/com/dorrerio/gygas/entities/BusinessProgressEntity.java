/*
 * Carries one business's progress as a Parcelable: eight summary strings plus seven stage objects,
 * from application through survey, contract, dispatch, completion, regulator check and start of
 * operation. The stage getters never return null and hand back a new empty stage object when the
 * field is unset, while the setters store whatever they get, null included. writeToParcel and the
 * Parcel constructor must keep the same field order, because CREATOR rebuilds instances through
 * that constructor.
 */
package com.dorrerio.gygas.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:业务进度
 */
public class BusinessProgressEntity implements Parcelable {

    private String gasType;//燃气类型

    private String payStatus;//支付情况

    private String contractNumber;//合同编号

    private String designFlow;//设计流量

    private String designFamilyNum;//设计户数

    private String applayFamilyNum;//申请户数

    private String name;//负责人

    private String number;//负责人电话

    private GasSelectEntity application;//申请

    private PerambulationEntity perambulation;//沿墙寻访调查

    private SignContractEntity signContract;//签订合同

    private FinishInfoEntity finishInfo;//完成信息

    private DispatchingInfoEntity dispatchingInfo;//派工信息

    private CheckInfoEntity checkInfo;//检查调压器安装

    private OkInfoEntity okInfo;//投入运营

    public String getGasType() {
        return gasType;
    }

    public void setGasType(String gasType) {
        this.gasType = gasType;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getDesignFlow() {
        return designFlow;
    }

    public void setDesignFlow(String designFlow) {
        this.designFlow = designFlow;
    }

    public String getDesignFamilyNum() {
        return designFamilyNum;
    }

    public void setDesignFamilyNum(String designFamilyNum) {
        this.designFamilyNum = designFamilyNum;
    }

    public String getApplayFamilyNum() {
        return applayFamilyNum;
    }

    public void setApplayFamilyNum(String applayFamilyNum) {
        this.applayFamilyNum = applayFamilyNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The empty GasSelectEntity made for a null field is not stored, so edits to it are lost and
     * each call returns a different object; call setApplication first if changes must stick. For
     * example, calling getApplication() twice on a new instance gives two distinct objects, and
     * the field stays null.
     */
    public GasSelectEntity getApplication() {
        return application == null ? new GasSelectEntity() : application;
    }

    public void setApplication(GasSelectEntity application) {
        this.application = application;
    }

    /**
     * Same rule as getApplication: a null field yields a fresh, unstored empty object on every
     * call.
     */
    public PerambulationEntity getPerambulation() {
        return perambulation == null ? new PerambulationEntity() : perambulation;
    }

    public void setPerambulation(PerambulationEntity perambulation) {
        this.perambulation = perambulation;
    }

    public SignContractEntity getSignContract() {
        return signContract == null ? new SignContractEntity() : signContract;
    }

    public void setSignContract(SignContractEntity signContract) {
        this.signContract = signContract;
    }

    public FinishInfoEntity getFinishInfo() {
        return finishInfo == null ? new FinishInfoEntity() : finishInfo;
    }

    public void setFinishInfo(FinishInfoEntity finishInfo) {
        this.finishInfo = finishInfo;
    }

    public DispatchingInfoEntity getDispatchingInfo() {
        return dispatchingInfo == null ? new DispatchingInfoEntity() : dispatchingInfo;
    }

    public void setDispatchingInfo(DispatchingInfoEntity dispatchingInfo) {
        this.dispatchingInfo = dispatchingInfo;
    }

    public CheckInfoEntity getCheckInfo() {
        return checkInfo == null ? new CheckInfoEntity() : checkInfo;
    }

    public void setCheckInfo(CheckInfoEntity checkInfo) {
        this.checkInfo = checkInfo;
    }

    public OkInfoEntity getOkInfo() {
        return okInfo == null ? new OkInfoEntity() : okInfo;
    }

    public void setOkInfo(OkInfoEntity okInfo) {
        this.okInfo = okInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is gasType, applayFamilyNum, designFamilyNum, designFlow,
        // contractNumber, payStatus, name, number, then the seven stages. This differs from
        // declaration order, and the Parcel constructor must read in exactly this sequence or
        // strings land in the wrong fields.
        dest.writeString(this.gasType);
        dest.writeString(this.applayFamilyNum);
        dest.writeString(this.designFamilyNum);
        dest.writeString(this.designFlow);
        dest.writeString(this.contractNumber);
        dest.writeString(this.payStatus);
        dest.writeString(this.name);
        dest.writeString(this.number);
        // writeParcelable records each stage's class name, or a null marker for an unset stage, so
        // a null stage comes back null and the getters then supply empty objects.
        dest.writeParcelable(this.application, flags);
        dest.writeParcelable(this.perambulation, flags);
        dest.writeParcelable(this.signContract, flags);
        dest.writeParcelable(this.finishInfo, flags);
        dest.writeParcelable(this.dispatchingInfo, flags);
        dest.writeParcelable(this.checkInfo, flags);
        dest.writeParcelable(this.okInfo, flags);
    }

    /**
     * Leaves every field null; the stage getters still return non-null objects.
     */
    public BusinessProgressEntity() {
    }

    protected BusinessProgressEntity(Parcel in) {
        this.gasType = in.readString();
        this.applayFamilyNum = in.readString();
        this.designFamilyNum = in.readString();
        this.designFlow = in.readString();
        this.contractNumber = in.readString();
        this.payStatus = in.readString();
        this.name = in.readString();
        this.number = in.readString();
        // Each class loader lets readParcelable find the stage class whose name was written; where
        // a null was written, the field is set back to null.
        this.application = in.readParcelable(GasSelectEntity.class.getClassLoader());
        this.perambulation = in.readParcelable(PerambulationEntity.class.getClassLoader());
        this.signContract = in.readParcelable(SignContractEntity.class.getClassLoader());
        this.finishInfo = in.readParcelable(FinishInfoEntity.class.getClassLoader());
        this.dispatchingInfo = in.readParcelable(DispatchingInfoEntity.class.getClassLoader());
        this.checkInfo = in.readParcelable(CheckInfoEntity.class.getClassLoader());
        this.okInfo = in.readParcelable(OkInfoEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<BusinessProgressEntity> CREATOR = new Parcelable.Creator<BusinessProgressEntity>() {
        @Override
        public BusinessProgressEntity createFromParcel(Parcel source) {
            return new BusinessProgressEntity(source);
        }

        @Override
        public BusinessProgressEntity[] newArray(int size) {
            return new BusinessProgressEntity[size];
        }
    };
}
