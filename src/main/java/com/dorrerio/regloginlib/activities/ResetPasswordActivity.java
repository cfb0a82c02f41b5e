/*
 * Resets an account's password from a mobile number, an SMS code and a new password, with the same
 * flow as registration but without the agreement step. requestSmsCode asks the reset-code API and,
 * on success, starts a 60-second countdown that onMessage advances through delayed messages on
 * timerHandler. The submit button runs validateInput before calling resetPassword on an io thread,
 * with callbacks on the main thread. On success it posts a ResetPasswordEvent on the default
 * EventBus, opens LoginActivity and finishes itself.
 */
package com.dorrerio.regloginlib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.baseuilib.callback.MessageListener;
import com.dorrerio.baseuilib.util.WeakHandler;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.regloginlib.R;
import com.dorrerio.regloginlib.api.AccountApiManager;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPasswordActivity extends BaseSwipeBackActivity implements View.OnClickListener, MessageListener {

    private EditText mobileInput;
    private EditText securityCodeInput;
    private TextView getCodeButton;
    private EditText passwordInput;
    private EditText confirmPasswordInput;

    /**
     * Seconds left before a new code may be requested. It is set to 60 by each successful request
     * and decremented by onMessage.
     */
    private int countdown = 60;
    private WeakHandler timerHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Created before any click can start the countdown that posts messages to it.
        timerHandler = new WeakHandler(this);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        this.mobileInput = (EditText) findView(R.id.mobile);
        this.securityCodeInput = (EditText) findView(R.id.security_code);
        // The code and submit buttons use the get_register_code and btn_register ids, which
        // onClick dispatches on.
        this.getCodeButton = (TextView) findView(R.id.get_register_code);
        this.passwordInput = (EditText) findView(R.id.password);
        this.confirmPasswordInput = (EditText) findView(R.id.comfirm_password);
    }

    private void setListeners() {
        getCodeButton.setOnClickListener(this);
        findView(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.get_register_code) {
            // Disabled first so repeated taps don't send several requests. requestSmsCode
            // re-enables it if the number is too short or the request fails.
            getCodeButton.setEnabled(false);
            requestSmsCode();
        } else if (id == R.id.btn_register) {
            register();
        }
    }

    public void register() {
        // Submission happens only when validateInput passes; otherwise no dialog appears and
        // nothing is sent.
        if (validateInput()) {
            showProgressDialog("重置密码,请稍后......");
            // The request runs on an io thread and its callbacks on the main thread, where the
            // toasts, dialog and navigation below must run.
            AccountApiManager.getInstance().getApi().resetPassword(mobileInput.getText().toString(),
                    securityCodeInput.getText().toString(), passwordInput.getText().toString())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<String>() {

                @Override
                public void onNext(String response) {
                    onSuccess(response);
                }

                @Override
                protected void handleError(ApiException ex) {
                    showToast(ex.getErrorMessage());
                    // Dismissing the dialog on failure leaves the form usable for another try.
                    dismissDialogs();
                }

                public void onSuccess(String response) {
                    dismissDialogs();
                    showToast("重置密码成功");
                    // Posted before this screen finishes, so any subscriber on the default
                    // EventBus learns that a reset succeeded. The event carries no data.
                    EventBus.getDefault().post(new ResetPasswordEvent());
                    // Opens the login screen and then finishes this one, so going back from login
                    // does not return to the reset form.
                    startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
                    finish();
                }
            });
        }
    }

    /**
     * Ordered checks that stop at the first failure, like registration's but with no agreement
     * check. A password and confirmation that differ are reported on the confirmation field.
     */
    private boolean validateInput() {
        if (mobileInput.getText().length() < 6) {
            mobileInput.setError("手机号码输入有误");
            return false;
        } else if (securityCodeInput.getText().toString().trim().length() < 1) {
            securityCodeInput.setError("输入验证码");
            return false;
        } else if (TextUtils.isEmpty(passwordInput.getText())) {
            passwordInput.setError("请输入密码");
            return false;
        } else if (passwordInput.getText().length() < 6) {
            passwordInput.setError("密码至少需要6位");
            return false;
        } else if (!TextUtils.equals(passwordInput.getText().toString(), confirmPasswordInput.getText().toString())) {
            confirmPasswordInput.setError("两次输入密码不一致");
            return false;
        }
        return true;
    }

    public void requestSmsCode() {
        // More than 10 characters are required, which is stricter than validateInput's check, so
        // an 11-digit number is sent and a shorter one gets the toast below.
        if (mobileInput.getText().length() > 10) {
            AccountApiManager.getInstance().getApi().sendResetPasswordSecurityCode(mobileInput.getText().toString())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<Object>() {
                @Override
                protected void dispatchError(ApiException error) {
                    // Both overridden error hooks re-enable the button, so the user can request a
                    // code again.
                    super.dispatchError(error);
                    getCodeButton.setEnabled(true);
                }

                @Override
                protected void handleError(ApiException error) {
                    showToast(error.getErrorMessage());
                    getCodeButton.setEnabled(true);
                }

                @Override
                public void onNext(Object o) {
                    getCodeButton.setEnabled(false);
                    // Traced: 60 is shown at once, and the ticks then show 59 down to 0. The tick
                    // that takes countdown to -1 restores the button, about 61 seconds after the
                    // success.
                    countdown = 60;
                    getCodeButton.setText(countdown + "秒后重试");
                    timerHandler.sendEmptyMessageDelayed(1, 1000);
                }
            });
        } else {
            getCodeButton.setEnabled(true);
            showToast("请输入正确的手机号");
        }

    }

    // Ticks the resend countdown once per second until it runs out.
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                countdown--;
                // Below zero rather than at zero, so 0 is shown for a full second. This branch
                // posts no new message, which stops the loop.
                if (countdown < 0) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                } else {
                    getCodeButton.setText(countdown + "秒后重试");
                    timerHandler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean useImmersiveWindow() {
        return true;
    }

    @Override
    protected String getHeaderTitle() {
        return "重置密码";
    }

    /**
     * An inner non-static class, so each instance keeps a reference to the activity that created
     * it. It has no fields and only signals a successful reset.
     */
    public class ResetPasswordEvent {
    }
}
