/*
 * Keeps the signed-in gas account and a few app flags in the application's default shared
 * preferences, storing objects as JSON strings through Gson. Writes use apply(), so they return
 * before the data reaches disk. Reads come back with an empty string or false when nothing is
 * stored.
 */
package com.dorrerio.gygas.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.dorrerio.baseuilib.entities.AppNeedClearEntity;
import com.dorrerio.gygas.app.OwnApplication;
import com.dorrerio.regloginlib.entity.GasAccountEntity;

public class AppPrefs {

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(OwnApplication.getInstance());
    }

    public static void setGasUser(String gasUserJson) {
        getPrefs().edit().putString("gas_user", gasUserJson).apply();
    }

    public static String getGasUser() {
        return getPrefs().getString("gas_user", "");
    }

    public static void saveAccount(GasAccountEntity accountEntity) {
        setGasUser(new Gson().toJson(accountEntity));
    }

    /**
     * With nothing saved, the stored value is an empty string, which Gson reads as null, so
     * callers get null rather than an empty entity.
     */
    public static GasAccountEntity getAccount() {
        return new Gson().fromJson(getGasUser(), GasAccountEntity.class);
    }

    public static void setFlag(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getFlag(String  key) {
        return getPrefs().getBoolean(key,false);
    }

    public static void saveAppClear(AppNeedClearEntity entity) {
        String entityJson = new Gson().toJson(entity);
        getPrefs().edit().putString("APP_BACKGROUD", entityJson).apply();
    }

    public static AppNeedClearEntity getAppClear() {
        return new Gson().fromJson(getPrefs().getString("APP_BACKGROUD", ""), AppNeedClearEntity.class);
    }
}
