/*
 * Stores login state in the app's default SharedPreferences through static methods: raw strings
 * for the token, phone and user info, and Gson JSON for the User and gas account objects. It also
 * keeps a login-error counter per phone and day, and the accepted agreement version. setContext
 * must be called before any other method, since every read and write goes through that static
 * context.
 */
package com.dorrerio.regloginlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.dorrerio.baseuilib.util.DateUtil;
import com.dorrerio.regloginlib.entity.GasAccountEntity;
import com.dorrerio.regloginlib.entity.User;

public class LoginPrefs {

    private static Context context;

    public static void setContext(Context context) {
        LoginPrefs.context = context;
    }

    private static SharedPreferences sharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * commit writes synchronously; the gas account and agreement setters use apply, which writes
     * in the background.
     */
    public static void saveUserInfo(String userInfo) {
        sharedPreferences().edit().putString("user_info", userInfo).commit();
    }

    public static String getUserInfo() {
        return sharedPreferences().getString("user_info", "");
    }

    public static void saveUser(User user) {
        saveUserInfo(new Gson().toJson(user));
    }

    public static User getUser() {
        return new Gson().fromJson(getUserInfo(), User.class);
    }

    public static void savePhoneNum(String phoneNum) {
        sharedPreferences().edit().putString("user_phone_num", phoneNum).commit();
    }

    public static String getPhoneNum() {
        return sharedPreferences().getString("user_phone_num", "");
    }

    public static void saveToken(String token) {
        sharedPreferences().edit().putString("user_token", token).commit();
    }

    public static String getToken() {
        return sharedPreferences().getString("user_token", "");
    }

    /**
     * 每天登录错误次数8次会，明天再能重试
     */
    public static void increaseLoginErrorTimes(String phoneNum) {
        sharedPreferences().edit().putInt(loginErrorKey(phoneNum), getLoginErrorTimes(phoneNum) + 1).commit();
    }

    public static int getLoginErrorTimes(String phoneNum) {
        return sharedPreferences().getInt(loginErrorKey(phoneNum), 0);
    }

    /**
     * The key joins the phone number, a fixed text and the current time formatted by DateUtil.
     * Each phone therefore keeps its own count, and a new formatted date starts again from 0, the
     * getInt default.
     */
    private static String loginErrorKey(String phoneNum) {
        return phoneNum + "login_error_times" + DateUtil.formatDate(System.currentTimeMillis());
    }


    /**
     * Read-only in this class; returns an empty string until the registration_id key has been
     * written.
     */
    public static String getRegistrationId() {
        return sharedPreferences().getString("registration_id", "");
    }


    // region 加油账号
    public static void saveGasUser(String gasUser) {
        sharedPreferences().edit().putString("gas_user", gasUser).apply();
    }

    public static String getGasUser() {
        return sharedPreferences().getString("gas_user", "");
    }

    public static void saveGasAccount(GasAccountEntity account) {
        saveGasUser(new Gson().toJson(account));
    }

    public static GasAccountEntity getGasAccount() {
        return new Gson().fromJson(getGasUser(), GasAccountEntity.class);
    }

    // endregion



    // region 用户协议

    public static void setAgreementVersion(int agreementVersion) {
        sharedPreferences().edit().putInt("AGREEMENT_VERSION", agreementVersion).apply();
    }

    /**
     * A version that was never saved reads as 0, so it counts as outdated; any stored value below
     * 21 does too.
     */
    public static boolean isAgreementOutdated() {
        int savedVersion = sharedPreferences().getInt("AGREEMENT_VERSION", 0);
        return savedVersion < 21;
    }

    // endregion

}
