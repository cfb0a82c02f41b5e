/*
 * Holds the result of a payment order: order and platform serial numbers, return code, transaction
 * status, error text, signature, merchant and app ids, a random string and per-channel payment
 * data held as strings and a map. Unlike the Parcelable entities nearby, it is a plain class with
 * getters and setters only. Two fields, payWay and gasNum, are transient and are kept separately
 * from the rest.
 */
package com.dorrerio.gygas.entities;

import com.product.paylibrary.PayWay;

import java.util.HashMap;

public class PayOrderInfoEntity {
    /**
     * transient leaves payWay out of Java serialization and out of JSON libraries that skip
     * transient fields, so after parsing it stays null until setPayWay is called; gasNum follows
     * the same rule.
     */
    private transient PayWay payWay;//支付方式
    private String errmsg;//失败信息描述
    private String reqsn;//订单号
    private String retcode;//SUCCESS 表示成功
    private String sign;//MD5签名计算后结果
    private String payinfo;//支付信息
    private String trxid;//平台流水号
    private String trxstatus;//交易状态
    private String unionPayTn;//银联支付需要
    private String randomstr;//随机字符串
    private String cusid;//商户号
    private String appid;//应用id
    private String aliPaySign;

    /**
     * The map is stored and returned by reference, so every caller sees and changes the same
     * key-value pairs.
     */
    private HashMap<String, String> wxPayInfo;//微信支付

    private String path;
    private transient String gasNum;

    public PayWay getPayWay() {
        return payWay;
    }

    public void setPayWay(PayWay payWay) {
        this.payWay = payWay;
    }

    public String getGasNum() {
        return gasNum;
    }

    public void setGasNum(String gasNum) {
        this.gasNum = gasNum;
    }

    public String getRandomstr() {
        return randomstr;
    }

    public void setRandomstr(String randomstr) {
        this.randomstr = randomstr;
    }

    public String getCusid() {
        return cusid;
    }

    public void setCusid(String cusid) {
        this.cusid = cusid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPayinfo() {
        return payinfo;
    }

    public void setPayinfo(String payinfo) {
        this.payinfo = payinfo;
    }

    public String getTrxid() {
        return trxid;
    }

    public void setTrxid(String trxid) {
        this.trxid = trxid;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getTrxstatus() {
        return trxstatus;
    }

    public void setTrxstatus(String trxstatus) {
        this.trxstatus = trxstatus;
    }

    public String getReqsn() {
        return reqsn;
    }

    public void setReqsn(String reqsn) {
        this.reqsn = reqsn;
    }

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getUnionPayTn() {
        return unionPayTn;
    }

    public void setUnionPayTn(String unionPayTn) {
        this.unionPayTn = unionPayTn;
    }

    public HashMap<String, String> getWxPayInfo() {
        return wxPayInfo;
    }

    public void setWxPayInfo(HashMap<String, String> wxPayInfo) {
        this.wxPayInfo = wxPayInfo;
    }

    public String getAliPaySign() {
        return aliPaySign;
    }

    public void setAliPaySign(String aliPaySign) {
        this.aliPaySign = aliPaySign;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
