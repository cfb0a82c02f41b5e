/*
 * Stand-in for the unserved payment library com.product.paylibrary (not the real library):
 * only the members the app calls. No payment is ever made by these classes.
 */
package com.product.paylibrary;

public enum PayWay {
    ALI_PAY("A01"),
    WECHAT_PAY("W06"),
    UNION_PAY("U01");

    private final String tongLianPayType;

    PayWay(String tongLianPayType) {
        this.tongLianPayType = tongLianPayType;
    }

    /** The Allinpay (通联) paytype sent to the server as payType. */
    public String getTongLianPayType() {
        return tongLianPayType;
    }
}
