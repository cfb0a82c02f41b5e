package com.dorrerio.gygas.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.entity.User;

/**
 * Small user-side helpers: open a web address, dial a number, read the saved user.
 */
public class UserHelper {

    /**
     * Opens the address in the browser.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String phone) {
        BadgeUtils.dialPhone(context, phone);
    }

    /**
     * The user saved at login, or null when nobody is logged in.
     */
    public static User getUser(Context context) {
        return LoginPrefs.getUser();
    }
}
