/*
 * Registers a new account from a mobile number, an SMS code and a password. A code request goes
 * through requestSmsCode. On success it starts a 60-second countdown on the code button, and
 * onMessage advances that countdown from delayed messages. The register button runs validateInput
 * and, only when every check passes, calls the registry API on an io thread, with results
 * delivered on the main thread. The countdown field and the code button's enabled state are shared
 * between the request callbacks and onMessage. Tapping the agreement row flips a toggle that must
 * be chosen before registering, and the two link texts open the agreement and privacy pages.
 */
package com.dorrerio.regloginlib.activities;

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
import com.dorrerio.regloginlib.agreement.Agreements;
import com.dorrerio.regloginlib.widgets.ToggleChooseView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseSwipeBackActivity implements View.OnClickListener, MessageListener {

    private EditText mobileInput;
    private EditText securityCodeInput;
    private TextView getCodeButton;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    ToggleChooseView agreeToggle;
    View agreementLayout;
    TextView agreementText, privacyText;

    /**
     * Seconds left before another code may be requested. It is reset to 60 on each successful
     * request and counted down by onMessage.
     */
    private int countdown = 60;
    /**
     * Built in initContent with this activity as its listener, so the what=1 messages posted
     * through it are handled by onMessage.
     */
    private WeakHandler timerHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Created before views are bound and before any click can start a countdown that posts to
        // it.
        timerHandler = new WeakHandler(this);
        // Views must be bound first, because setListeners attaches listeners to the fields that
        // bindViews fills.
        bindViews();
        setListeners();
    }

    private void bindViews() {
        this.mobileInput = (EditText) findView(R.id.mobile);
        this.securityCodeInput = (EditText) findView(R.id.security_code);
        this.getCodeButton = (TextView) findView(R.id.get_register_code);
        this.passwordInput = (EditText) findView(R.id.password);
        this.confirmPasswordInput = (EditText) findView(R.id.comfirm_password);
        this.agreementLayout = findView(R.id.ll_agreement);
        this.agreeToggle = (ToggleChooseView) findView(R.id.tv_agree);
        this.agreementText = (TextView) findView(R.id.tv_agreement);
        this.privacyText = (TextView) findView(R.id.tv_privacy);
    }

    private void setListeners() {
        getCodeButton.setOnClickListener(this);
        findView(R.id.btn_register).setOnClickListener(this);
        // Tapping anywhere in the agreement row flips the toggle that validateInput checks last.
        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeToggle.toggle();
            }
        });
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementActivity.start(RegisterActivity.this, Agreements.AgreementType.AGREEMENT);
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementActivity.start(RegisterActivity.this, Agreements.AgreementType.PRIVACY);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.get_register_code) {
            // Disabled at once so repeated taps don't start several requests. requestSmsCode
            // re-enables it when the number is too short or the request fails.
            getCodeButton.setEnabled(false);
            requestSmsCode();
        } else if (id == R.id.btn_register) {
            register();
        }
    }

    public void register() {
        // Nothing is sent and no progress dialog is shown unless every check passes.
        if (validateInput()) {
            showProgressDialog("注册中,请稍后......");
            String mobile = mobileInput.getText().toString();
            // The network call runs on an io thread and its callbacks on the main thread, so the
            // toasts, dialog and result calls below touch the UI from the UI thread.
            AccountApiManager.getInstance().getApi().registry(mobile, securityCodeInput.getText().toString(), passwordInput.getText().toString())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<String>() {

                @Override
                public void onNext(String response) {
                    onSuccess(response);
                }

                @Override
                protected void handleError(ApiException ex) {
                    // The progress dialog is dismissed on failure too, which leaves the form
                    // usable for another attempt.
                    showToast(ex.getErrorMessage());
                    dismissDialogs();
                }

                public void onSuccess(String response) {
                    showToast("注册成功");
                    dismissDialogs();
                    // The OK result is set before leaving, so a caller that started this screen
                    // for a result receives it when onBackPressed closes the screen.
                    setResult(RESULT_OK);
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one problem is reported at a
     * time. For example, a 5-character mobile fails here even when every other field is filled.
     * Field problems are set as EditText errors, while the agreement failure, having no field,
     * becomes a toast.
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
        } else if (!agreeToggle.isChose()) {
            showToast(getString(R.string.need_agreement_privacy_tip));
            return false;
        }

        return true;
    }

    public void requestSmsCode() {
        // Stricter than validateInput: more than 10 characters are needed, so an 11-digit number
        // is sent, while a 10-digit one gets the toast below and re-enables the button.
        if (mobileInput.getText().length() > 10) {
            AccountApiManager.getInstance().getApi().sendRegistrySecurityCode(mobileInput.getText().toString())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<Object>() {

                @Override
                protected void dispatchError(ApiException error) {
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
                    // Starts at 60 and shows it right away, and the first tick arrives a second
                    // later. Traced: the ticks show 59 down to 0, and the tick that takes
                    // countdown to -1 restores the button, about 61 seconds after the success.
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
                // The test is below zero rather than at zero, so the 0-second text stays for a
                // full tick. On this branch no further message is posted, which ends the loop.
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
        return "注册";
    }
}
