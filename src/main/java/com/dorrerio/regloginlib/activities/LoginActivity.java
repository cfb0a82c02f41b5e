/*
 * Runs the login screen, where the user signs in with a password or an SMS code. A login chains
 * three requests on the main thread: the login call, which hands its token to AccountApiManager,
 * then the gas account list, then the profile. After that the user, token and phone are saved, a
 * LoginSuccess event is posted, the screen closes and any page held in BaseFragment's static
 * fields is opened. The code button's countdown runs on WeakHandler messages with what 0x01,
 * handled in onMessage.
 */
package com.dorrerio.regloginlib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerio.baseuilib.activities.BaseActivity;
import com.dorrerio.baseuilib.callback.MessageListener;
import com.dorrerio.baseuilib.fragment.BaseFragment;
import com.dorrerio.baseuilib.util.WeakHandler;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.R;
import com.dorrerio.regloginlib.agreement.Agreements.AgreementType;
import com.dorrerio.regloginlib.api.AccountApiManager;
import com.dorrerio.regloginlib.entity.GasAccountEntity;
import com.dorrerio.regloginlib.entity.LoginBack;
import com.dorrerio.regloginlib.entity.LoginSuccess;
import com.dorrerio.regloginlib.entity.User;
import com.dorrerio.regloginlib.widgets.ToggleChooseView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener, MessageListener {

    private LoginMode loginWay;
    private WeakHandler handler;
    /**
     * Seconds shown on the next tick; startCountdown sets 60, and resetCountdown sets -1 so that
     * the next tick re-enables the button at once.
     */
    private int countdown = 60;


    EditText mobileInput;
    EditText passwordInput;
    EditText securityCodeInput;
    TextView getCodeButton;
    LinearLayout passwordLayout;
    LinearLayout codeLayout;
    TextView loginWayButton;

    View agreementLayout;
    ToggleChooseView agreeToggle;
    TextView agreementText;
    TextView privacyText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_login;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Created first because the countdown methods and onMessage post to it.
        handler = new WeakHandler(this);

        bindViews();
        bindListeners();
        fillSavedMobile();

        setLoginWay(LoginMode.PASSWORD);
    }

    /**
     * Only the input for the chosen mode is visible, and the switch button is labelled with the
     * other mode.
     */
    private void setLoginWay(@NonNull LoginMode loginWay) {
        this.loginWay = loginWay;
        passwordLayout.setVisibility(LoginMode.PASSWORD.equals(loginWay) ? View.VISIBLE : View.GONE);
        codeLayout.setVisibility(LoginMode.CODE.equals(loginWay) ? View.VISIBLE : View.GONE);
        loginWayButton.setText((LoginMode.PASSWORD.equals(loginWay) ? LoginMode.CODE : LoginMode.PASSWORD).getLabel());
    }

    private void bindViews() {
        mobileInput = (EditText) findView(R.id.mobile);
        passwordInput = (EditText) findView(R.id.password);
        securityCodeInput = (EditText) findView(R.id.security_code);
        getCodeButton = (TextView) findView(R.id.get_login_code);
        passwordLayout = (LinearLayout) findView(R.id.ll_password_input);
        codeLayout = (LinearLayout) findView(R.id.ll_code_input);
        loginWayButton = (TextView) findView(R.id.btn_login_way);

        agreementLayout = findView(R.id.ll_agreement);
        agreeToggle = (ToggleChooseView) findView(R.id.tv_agree);
        agreementText = (TextView) findView(R.id.tv_agreement);
        privacyText = (TextView) findView(R.id.tv_privacy);
    }

    private void bindListeners() {
        findView(R.id.btn_login).setOnClickListener(this);
        findView(R.id.btn_register).setOnClickListener(this);
        findView(R.id.reset_password).setOnClickListener(this);
        findView(R.id.btn_login_way).setOnClickListener(this);
        findView(R.id.get_login_code).setOnClickListener(this);

        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeToggle.toggle();
            }
        });
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementActivity.start(LoginActivity.this, AgreementType.AGREEMENT);
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementActivity.start(LoginActivity.this, AgreementType.PRIVACY);
            }
        });
    }

    /**
     * Besides prefilling the last saved phone with the cursor at its end, opening this screen
     * clears the stored token and user info.
     */
    private void fillSavedMobile() {
        String phoneNum = LoginPrefs.getPhoneNum();
        mobileInput.setText(phoneNum);
        mobileInput.setSelection(phoneNum.length());

        LoginPrefs.saveToken("");
        LoginPrefs.saveUserInfo("");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {

            login();
        } else if (id == R.id.btn_register) {
            // 1001 is matched in onActivityResult to refill the phone after registering.
            commonEntity.startActivityForResultWithAnim(RegisterActivity.class, 1001);
        } else if (id == R.id.reset_password) {
            commonEntity.startActivityWithAnim(ResetPasswordActivity.class);
        } else if (id == R.id.btn_login_way) {
            toggleLoginWay();
        } else if (id == R.id.get_login_code) {
            requestLoginCode();
        }
    }

    /**
     * The button is disabled before anything else. A number longer than 10 characters, such as 11
     * digits, is sent, while a shorter one resets the countdown and enables the button again; a
     * send error also resets it, and success starts the 60-second countdown.
     */
    private void requestLoginCode() {
        getCodeButton.setEnabled(false);
        if (mobileInput.getText().length() > 10) {
            AccountApiManager.getInstance().getApi().sendLoginSecurityCode(mobileInput.getText().toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<Object>() {
                @Override
                protected void handleError(ApiException error) {
                    showToast(error.getErrorMessage());
                    resetCountdown();
                }

                @Override
                public void onNext(Object o) {
                    startCountdown();
                }
            });
        } else {
            resetCountdown();
        }
    }

    private void startCountdown() {
        setCountdown(60);
    }

    private void resetCountdown() {
        setCountdown(-1);
    }

    /**
     * Pending ticks are removed before the new value is set, so a restart does not leave two tick
     * chains running; the immediate message updates the button at once.
     */
    private void setCountdown(int countdown) {
        synchronized (LoginActivity.class) {
            handler.removeMessages(0x01);
            this.countdown = countdown;
            handler.sendEmptyMessage(0x01);
        }
    }

    private void toggleLoginWay() {
        if (LoginMode.PASSWORD.equals(loginWay)) {
            setLoginWay(LoginMode.CODE);
        } else {
            setLoginWay(LoginMode.PASSWORD);
        }
    }

    /**
     * Checks run in order and stop at the first failure: phone, then the password or code for the
     * current mode, then the agreement toggle. In password mode, a phone with 8 or more errors
     * recorded for today is refused before any request is sent.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mobileInput.getText())) {
            mobileInput.setError("请输入手机号");
            return false;
        }
        if (LoginMode.PASSWORD.equals(loginWay)) {
            if (TextUtils.isEmpty(passwordInput.getText())) {
                passwordInput.setError("请输入密码");
                return false;
            }
            if (LoginPrefs.getLoginErrorTimes(mobileInput.getText().toString()) >= 8) {
                showToast("已错误输入8次,请明天再试");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(securityCodeInput.getText())) {
                securityCodeInput.setError("请输入验证码");
                return false;
            }
        }

        if (!agreeToggle.isChose()) {
            showToast(getString(R.string.need_agreement_privacy_tip));
            return false;
        }

        return true;
    }


    public void login() {
        if (!validateInput()) {
            return;
        }

        // The dialog stays up through the whole chain and is dismissed in handleError here, or by
        // the follow-up requests in fetchGasAccounts and fetchUserInfo.
        showProgressDialog("登录中........");

        (LoginMode.PASSWORD.equals(loginWay)
            ? AccountApiManager.getInstance().getApi().login(mobileInput.getText().toString(), passwordInput.getText().toString())
            : AccountApiManager.getInstance().getApi().loginByCode(mobileInput.getText().toString(), securityCodeInput.getText().toString()))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ErrorHandlingSubscriber<LoginBack>() {
                @Override
                public void onNext(LoginBack loginBack) {
                    handleLoginBack(loginBack);
                }

                @Override
                protected void handleError(ApiException error) {
                    if (error.getErrorMessage() != null) {
                        error.getErrorMessage();
                    }
                    String msg = error.getErrorMessage();

                    // Only the server's wrong-password message counts against today's limit. For
                    // example, a third such failure stores 3 and shows a count of 3, and the
                    // eighth also says to try tomorrow, which validateInput then enforces.
                    if (TextUtils.equals(msg, "登陆密码不正确") || TextUtils.equals(msg, "登陆密码不正确") ) {

                        LoginPrefs.increaseLoginErrorTimes(mobileInput.getText().toString());

                        showToast("用户名或密码输入错误");

                        int errorTimes = LoginPrefs.getLoginErrorTimes(mobileInput.getText().toString());
                        showToast("已错误输入" + errorTimes + "次" + (errorTimes >= 8 ? ",请明天再试" : ""));

                    } else {

                        showToast(error.getErrorMessage());
                    }

                    dismissDialogs();
                }

                public void handleLoginBack(LoginBack loginBack) {
                    // The token goes to AccountApiManager before the follow-up calls, which pass
                    // no token themselves; it is saved to LoginPrefs only after the profile
                    // arrives.
                    AccountApiManager.getInstance().setToken(loginBack.getToken());

                    fetchGasAccounts(loginBack.getToken());
                }
            });
    }


    /**
     * An error in this request or the profile request ends the chain with a toast and the dialog
     * dismissed, leaving the token and user unsaved in LoginPrefs.
     */
    private void fetchGasAccounts(String token) {
        AccountApiManager.getInstance()
            .getApi()
            .findMyGasUsers()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ErrorHandlingSubscriber<List<GasAccountEntity>>() {
                @Override
                public void onNext(List<GasAccountEntity> gasAccountEntities) {
                    handleGasAccounts(gasAccountEntities);
                }

                @Override
                protected void handleError(ApiException error) {
                    showToast(error.getErrorMessage());
                    dismissDialogs();
                }

                // A null or empty list leaves the saved gas account as it was. Otherwise the saved
                // one is first overwritten with null, which Gson reads back as null, so the check
                // passes and the first non-null entry becomes the saved account. A list holding
                // only nulls leaves none saved; either way the profile is fetched next.
                public void handleGasAccounts(List<GasAccountEntity> gasAccounts) {
                    if (gasAccounts != null && gasAccounts.size() > 0) {
                        GasAccountEntity result = null;

                        LoginPrefs.saveGasAccount(null);

                        if (LoginPrefs.getGasAccount() == null) {
                            for (int i = 0; i < gasAccounts.size(); i++) {
                                GasAccountEntity account = gasAccounts.get(i);
                                if (account != null) {
                                    result = account;
                                    break;
                                }
                            }
                            if (result != null) {
                                LoginPrefs.saveGasAccount(result);
                            }
                        }
                    }

                    fetchUserInfo(token);
                }
            });
    }

    private void fetchUserInfo(String token) {
        AccountApiManager.getInstance().getApi().getMyProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ErrorHandlingSubscriber<User>() {
                @Override
                public void onNext(User user) {
                    handleUserInfo(user);

                }

                @Override
                protected void handleError(ApiException error) {
                    showToast(error.getErrorMessage());
                    dismissDialogs();
                }

                public void handleUserInfo(User user) {
                    // The user info, token and phone are saved before LoginSuccess is posted, so
                    // receivers can read them from LoginPrefs. The phone comes from the profile
                    // and prefills the next login screen.
                    dismissDialogs();

                    LoginPrefs.saveUser(user);
                    LoginPrefs.saveToken(token);
                    LoginPrefs.savePhoneNum(user.getMobile());

                    EventBus.getDefault().post(new LoginSuccess(token));

                    User.registerJPushId(LoginPrefs.getRegistrationId());

                    finish();

                    // The pending page is opened once and its static fields are cleared; args
                    // without a class are ignored.
                    if (BaseFragment.pageClass != null && BaseFragment.pageArgs != null) {
                        commonEntity.startActivityWithAnim(BaseFragment.pageClass, BaseFragment.pageArgs);
                        BaseFragment.pageClass = null;
                        BaseFragment.pageArgs = null;
                    } else if (BaseFragment.pageClass != null) {
                        commonEntity.startActivityWithAnim(BaseFragment.pageClass);
                        BaseFragment.pageClass = null;
                    }
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the register screen started with 1001 refills the phone,
        // reading it back from LoginPrefs.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            mobileInput.setText(LoginPrefs.getPhoneNum());
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Each tick shows the remaining seconds, decrements the count and schedules the next tick
        // one second later. Starting from 60, the button shows 60 down to 1 and is enabled again
        // on the tick that finds 0, about 60 seconds later.
        if (msg.what == 0x01) {
            if (countdown <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            } else {
                getCodeButton.setText(String.format("%s秒后重试", countdown));
                countdown--;
                handler.sendEmptyMessageDelayed(0x01, 1000);
            }
        }
    }

    @Override
    protected boolean useImmersiveWindow() {
        return true;
    }
}
