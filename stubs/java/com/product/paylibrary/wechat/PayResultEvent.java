/*
 * Stand-in for com.product.paylibrary.wechat.PayResultEvent (not the real library): the WeChat
 * pay result (BaseResp errCode/errStr) carried over EventBus.
 */
package com.product.paylibrary.wechat;

public class PayResultEvent {
    private final int errCode;
    private final String errStr;

    public PayResultEvent(int errCode, String errStr) {
        this.errCode = errCode;
        this.errStr = errStr;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrStr() {
        return errStr;
    }
}
