/*
 * Bundles one activity with the helpers its screen code calls: inflating from its context, a
 * single reusable toast, and activity starts with a fade transition. The toast is held so a new
 * message replaces the old one, and onDestroy releases it.
 */
package com.dorrerio.baseuilib.entities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * What a screen shares with its helpers: its context, inflater, a toast and activity starts.
 */
public class CommonEntity {

    public Context mContext;
    private Activity activity;
    private Toast toast;

    public CommonEntity(Activity activity) {
        this.activity = activity;
        this.mContext = activity;
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(mContext);
    }

    public void showToast(String text) {
        // Cancelling first makes fast repeated calls replace the shown message instead of queuing
        // one toast after another.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void startActivityWithAnim(Class clazz) {
        startActivityWithAnim(clazz, null);
    }

    public void startActivityWithAnim(Class clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        // Called right after startActivity so the fade applies to that transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void startActivityForResultWithAnim(Class clazz, int requestCode) {
        activity.startActivityForResult(new Intent(activity, clazz), requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Call from the screen's own onDestroy so no toast outlives it.
     */
    public void onDestroy() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
