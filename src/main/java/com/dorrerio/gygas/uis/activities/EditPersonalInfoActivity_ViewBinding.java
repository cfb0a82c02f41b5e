/*
 * Binds EditPersonalInfoActivity to its layout as a ButterKnife Unbinder. The constructor fills
 * the four display fields. Then, for each of eight clickable ids, it finds the view, keeps it in a
 * field and routes its clicks to the activity's single onClick, which dispatches on the view id.
 * unbind reverses both steps: it clears the activity fields, detaches every listener and drops the
 * held views.
 */
package com.dorrerio.gygas.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class EditPersonalInfoActivity_ViewBinding implements Unbinder {
    private EditPersonalInfoActivity target;

    /**
     * Each of these eight views is held only so unbind can remove the click listener it was given.
     * They are not handed to the activity.
     */
    private View viewLayoutAvatar;

    private View viewLayoutName;

    private View viewLayoutSex;

    private View viewLayoutEmail;

    private View viewLayoutResetPsw;

    private View viewTvSave;

    private View viewLayoutQuit;

    private View viewWriteOff;

    @UiThread
    public EditPersonalInfoActivity_ViewBinding(final EditPersonalInfoActivity target, View source) {
        this.target = target;

        // Scratch variable: each click view is found into it, copied into its own field and then
        // given a listener.
        View view;
        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
        // The description names the method rather than a field, so a missing id reports which
        // click handler could not be wired.
        view = Utils.findRequiredView(source, R.id.layout_avatar, "method 'onClick'");
        viewLayoutAvatar = view;
        // DebouncingOnClickListener ignores a click that lands before an earlier debounced click
        // has been fully dispatched, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_name, "method 'onClick'");
        viewLayoutName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_sex, "method 'onClick'");
        viewLayoutSex = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_email, "method 'onClick'");
        viewLayoutEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_reset_psw, "method 'onClick'");
        viewLayoutResetPsw = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
        viewTvSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_quit, "method 'onClick'");
        viewLayoutQuit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.write_off, "method 'onClick'");
        viewWriteOff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local and nulling the field before clearing makes a second call
        // throw instead of repeating the work.
        EditPersonalInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgAvatar = null;
        target.tvName = null;
        target.tvSex = null;
        target.tvEmail = null;

        // Listeners are removed before the view references are dropped, so a view that outlives
        // this binding can no longer call back into the activity.
        viewLayoutAvatar.setOnClickListener(null);
        viewLayoutAvatar = null;
        viewLayoutName.setOnClickListener(null);
        viewLayoutName = null;
        viewLayoutSex.setOnClickListener(null);
        viewLayoutSex = null;
        viewLayoutEmail.setOnClickListener(null);
        viewLayoutEmail = null;
        viewLayoutResetPsw.setOnClickListener(null);
        viewLayoutResetPsw = null;
        viewTvSave.setOnClickListener(null);
        viewTvSave = null;
        viewLayoutQuit.setOnClickListener(null);
        viewLayoutQuit = null;
        viewWriteOff.setOnClickListener(null);
        viewWriteOff = null;
    }
}
