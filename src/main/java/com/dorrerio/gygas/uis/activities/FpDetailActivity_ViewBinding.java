/*
 * Wires FpDetailActivity's annotated fields to views found in the source view, and routes clicks
 * on the qrcode button to the activity's onClick. The constructor looks each view up by id and
 * throws with the field name if a required view is absent or of another type. unbind reverses this
 * and may run only once: a second call finds target null and throws.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.uis.views.MyImageView;

public class FpDetailActivity_ViewBinding implements Unbinder {
    private FpDetailActivity target;

    /**
     * Kept so unbind can remove the click listener after the activity's button field has been
     * cleared.
     */
    private View qrcodeView;

    @UiThread
    public FpDetailActivity_ViewBinding(final FpDetailActivity target, View source) {
        this.target = target;

        View view;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.kpewm, "field 'imageView'", MyImageView.class);
        view = Utils.findRequiredView(source, R.id.qrcode, "field 'button' and method 'onClick'");
        target.button = Utils.castView(view, R.id.qrcode, "field 'button'", Button.class);
        qrcodeView = view;
        // DebouncingOnClickListener suppresses a second click delivered in quick succession, so a
        // double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FpDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a repeated unbind fails at the check above.
        this.target = null;

        target.imageView = null;
        target.button = null;
        target.textView = null;

        qrcodeView.setOnClickListener(null);
        qrcodeView = null;
    }
}
