/*
 * Callbacks through which the payment screen receives success, cancel, completion and errors.
 */
package com.dorrerio.gygas.uis.pay;

import android.support.annotation.Nullable;

public interface PayView {

    void onPaySuccess();

    void onPayCancel();

    void onPayComplete();

    void showError(@Nullable String message);
}
