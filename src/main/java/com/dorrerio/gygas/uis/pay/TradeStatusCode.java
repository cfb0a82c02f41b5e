/*
 * Maps the trade status code in a query response to a PAY_* status and a message. The presenter's
 * poll uses these to decide whether to stop or query again.
 */
package com.dorrerio.gygas.uis.pay;

import android.text.TextUtils;

import com.dorrerio.gygas.entities.QueryOrderStatusEntity;

public enum TradeStatusCode {

    CODE_0000("0000", "PAY_SUCCESS", "交易成功"),
    CODE_1001("1001", "PAY_FAILURE", "交易不存在"),
    CODE_2000("2000", "PAY_ON_CONFIRM", "交易处理中,请查询交易"),
    CODE_2008("2008", "PAY_ON_CONFIRM", "交易处理中,请查询交易"),
    CODE_3888("3888", "PAY_FAILURE", "流水号重复"),
    CODE_3889("3889", "PAY_FAILURE", null),
    CODE_3099("3099", "PAY_FAILURE", "渠道商户错误"),
    CODE_3014("3014", "PAY_FAILURE", "交易金额小于应收手续费"),
    CODE_3031("3031", "PAY_FAILURE", "校验实名信息失败"),
    CODE_3088("3088", "PAY_FAILURE", "交易未支付"),
    CODE_3089("3089", "PAY_FAILURE", "撤销异常"),
    CODE_3045("3045", "PAY_FAILURE", null),
    CODE_3050("3050", "PAY_CANCEL", "交易已被撤销"),
    CODE_3999("3999", "PAY_FAILURE", null);

    TradeStatusCode(String code, String status, String description) {
        this.code = code;
        this.status = status;
        this.description = description;
    }

    private final String code, status, description;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public static PayResult resolve(QueryOrderStatusEntity entity) {
        String code = entity.getTrxstatus();
        // An empty code counts as still waiting, so polling continues.
        if (TextUtils.isEmpty(code)) {
            /* 返回空，继续刷新 */
            return new PayResult(entity, "PAY_WAIT_RESULT", entity.getErrmsg());
        }
        // These four codes return their own fixed description directly.
        for (TradeStatusCode statusCode : new TradeStatusCode[]{CODE_0000, CODE_2000, CODE_2008, CODE_3050}) {
            if (statusCode.getCode().equals(code)) {
                return new PayResult(entity, statusCode.getStatus(), statusCode.getDescription());
            }
        }
        for (TradeStatusCode statusCode : TradeStatusCode.values()) {
            if (statusCode.getCode().equals(code)) {
                // A null description falls back to the server's error message. Example: "3889"
                // gives PAY_FAILURE with errmsg.
                return new PayResult(entity, statusCode.getStatus(), !TextUtils.isEmpty(statusCode.getDescription()) ? statusCode.getDescription() : entity.getErrmsg());
            }
        }
        // An unknown code starting with "3", such as "3777", counts as a failure.
        if (code.startsWith("3")) {
            return new PayResult(entity, "PAY_FAILURE", entity.getErrmsg());
        }
        // Any other unknown code, such as "4001", stays pending, so polling continues.
        return new PayResult(entity, "PAY_ON_CONFIRM", entity.getErrmsg());
    }
}
