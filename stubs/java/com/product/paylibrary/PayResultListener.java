/*
 * Stand-in for the unserved payment library com.product.paylibrary (not the real library).
 */
package com.product.paylibrary;

public interface PayResultListener {

    void onSuccess(PayWay payWay);

    void onError(PayWay payWay, String message);

    void onCancel(PayWay payWay);

    void onFailure(PayWay payWay);
}
