/*
 * Binds MineFragment's five display fields and attaches debounced click listeners to nine menu
 * rows. Each listener calls the fragment handler named in its description: onOtherClick for
 * agreement and privacy, onHelpOrVersionClick for help and version, and onClick for the five
 * login-gated rows. Each row is kept in a field so unbind can detach its listener. unbind clears
 * the fragment's fields, removes every listener, and throws if called again.
 */
package com.dorrerio.gygas.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrerio.gygas.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Each of these nine fields holds one clickable row until unbind releases it.
   */
  private View viewUserAgreement;

  private View viewUserPrivacy;

  private View viewHelp;

  private View viewVersion;

  private View viewPersonalInfo;

  private View viewAccount;

  private View viewBankCard;

  private View viewMessage;

  private View viewFp;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has another type, so the layout and the fields must stay in step.
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tvUnreadCount'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvToLogin = Utils.findRequiredViewAsType(source, R.id.tv_to_login, "field 'tvToLogin'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    // The description string only names the handler for that error message; the actual call is
    // made in doClick below.
    view = Utils.findRequiredView(source, R.id.layout_user_agreement, "method 'onOtherClick'");
    viewUserAgreement = view;
    // DebouncingOnClickListener drops clicks that follow too soon after one it handled, so a
    // double tap starts only one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_privacy, "method 'onOtherClick'");
    // Same handler as the agreement row; onOtherClick tells the two apart by view id.
    viewUserPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherClick(v);
      }
    });
    // Help and version share onHelpOrVersionClick, which goes straight to handleItemClick.
    view = Utils.findRequiredView(source, R.id.layout_help, "method 'onHelpOrVersionClick'");
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpOrVersionClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_version, "method 'onHelpOrVersionClick'");
    viewVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpOrVersionClick(v);
      }
    });
    // These five rows reach onClick, which checks for a logged-in user before calling
    // handleItemClick.
    view = Utils.findRequiredView(source, R.id.layout_personal_info, "method 'onClick'");
    viewPersonalInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_account, "method 'onClick'");
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bank_card, "method 'onClick'");
    viewBankCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_message, "method 'onClick'");
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_fp, "method 'onClick'");
    viewFp = view;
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
    MineFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUnreadCount = null;
    // Clearing tvName makes MineFragment.setUserVisibleHint skip its refresh once the view is
    // gone.
    target.tvName = null;
    target.tvToLogin = null;
    target.tvVersion = null;
    target.imgAvatar = null;

    // Each listener is removed before its field is dropped, so the rows no longer hold the
    // fragment.
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
    viewUserPrivacy.setOnClickListener(null);
    viewUserPrivacy = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewVersion.setOnClickListener(null);
    viewVersion = null;
    viewPersonalInfo.setOnClickListener(null);
    viewPersonalInfo = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;
    viewBankCard.setOnClickListener(null);
    viewBankCard = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    viewFp.setOnClickListener(null);
    viewFp = null;
  }
}
