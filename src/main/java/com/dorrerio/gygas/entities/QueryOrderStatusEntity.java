package com.dorrerio.gygas.entities;

/**
 * Description:订单支付状态
 */
public class QueryOrderStatusEntity {

    private String trxstatus;//交易状态
    private String errmsg;//错误信息
    private String trxid;//交易单号
    private String outTradeNo;//商户订单号
    private String gasNum;//用户编号

    public QueryOrderStatusEntity() {
    }

    public String getTrxstatus() {
        return trxstatus;
    }

    public void setTrxstatus(String trxstatus) {
        this.trxstatus = trxstatus;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getTrxid() {
        return trxid;
    }

    public void setTrxid(String trxid) {
        this.trxid = trxid;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getGasNum() {
        return gasNum;
    }

    public void setGasNum(String gasNum) {
        this.gasNum = gasNum;
    }

}
