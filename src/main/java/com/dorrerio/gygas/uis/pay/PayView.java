package com.dorrerio.gygas.uis.pay;

import android.support.annotation.Nullable;

/**
 * Payment screen callbacks; showError may receive a null message.
 */
public interface PayView {

    void showProgress();

    void hideProgress();

    void onPayComplete();

    void showError(@Nullable String message);
}
