/*
 * Shows a dialog asking the user to accept the user agreement and privacy policy, only when
 * LoginPrefs reports the accepted agreement as outdated. The constructor inflates and binds the
 * layout and sizes the window. onCreate turns the two policy names inside the tip text into
 * clickable links, and bindButtons wires the cancel and confirm buttons. Every choice goes to the
 * AgreementListener, and confirming first saves the current user into LoginPrefs before onConfirm
 * runs.
 */
package com.dorrerio.gygas.uis.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.click.ClickListener;
import com.dorrerio.gygas.util.UserHelper;
import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.agreement.Agreements;

@SuppressLint("NonConstantResourceId")
public class AgreementDialog extends Dialog {

    /**
     * Returns null and shows nothing when the agreement is current, so callers must check the
     * result before using it.
     */
    public static AgreementDialog show(@NonNull Context context, @NonNull AgreementListener listener) {
        if (LoginPrefs.isAgreementOutdated()) {
            AgreementDialog dialog = new AgreementDialog(context, listener);
            dialog.show();
            return dialog;
        }
        return null;
    }

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_ensure)
    TextView tvEnsure;

    private final AgreementListener listener;

    public AgreementDialog(@NonNull Context context, @NonNull AgreementListener listener) {
        super(context, R.style.normal_dialog_corner_8);
        this.listener = listener;
        setContentView(R.layout.dialog_agreement);
        // Binding must follow setContentView because the required views are looked up in the
        // content just set; the lookup would fail without it.
        ButterKnife.bind(this);

        // The window is 83% of the screen width, e.g. 1080 px gives (int) 896.4 = 896 px, and its
        // height follows the content.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.83f);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Neither Back nor an outside touch closes the dialog, so it ends only through the cancel
        // or confirm button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String agreement = getContext().getString(R.string.agreement_tip);
        String linkUserAgreement = getContext().getString(R.string.user_agreement);
        SpannableString spannable = new SpannableString(agreement);
        // The link is found by searching the tip text for the link's own string resource; no match
        // (-1) or a match at position 0 adds no span. The span runs from one character before the
        // match to one after it, e.g. a match at 10 of length 4 covers indices 9 through 14.
        int index = agreement.indexOf(linkUserAgreement);
        if (index > 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Clears the pressed-link highlight on the tapped text view.
                    if (widget instanceof TextView) {
                        ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                    }
                    if (listener != null) {
                        listener.onLinkClick(Agreements.AgreementType.AGREEMENT);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    ds.setUnderlineText(true);
                }
            }, index - 1, index + linkUserAgreement.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String linkUserPrivacy = getContext().getString(R.string.user_privacy);
        // Same lookup and span range as the agreement link, reporting PRIVACY instead.
        index = agreement.indexOf(linkUserPrivacy);
        if (index > 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (widget instanceof TextView) {
                        ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                    }
                    if (listener != null) {
                        listener.onLinkClick(Agreements.AgreementType.PRIVACY);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    ds.setUnderlineText(true);
                }
            }, index - 1, index + linkUserPrivacy.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.setText(spannable);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // are drawn but never receive clicks.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.TRANSPARENT);


        bindButtons();
    }

    /**
     * Both buttons dismiss the dialog before calling back, so the listener always gets a dialog
     * that is already closed.
     */
    private void bindButtons() {
        tvCancel.setOnClickListener(new ClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(AgreementDialog.this);
                }
            }
        });
        tvEnsure.setOnClickListener(new ClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
                if (listener != null) {
                    // The current user from UserHelper is saved into LoginPrefs before onConfirm,
                    // so the listener runs with that user already stored.
                    LoginPrefs.saveUser(UserHelper.getUser(getContext()));
                    listener.onConfirm(AgreementDialog.this);
                }
            }
        });
    }

    /**
     * Receives the dialog's outcomes: onCancel and onConfirm get the dialog itself, and
     * onLinkClick gets which policy link was tapped, AGREEMENT or PRIVACY.
     */
    public interface AgreementListener {
        void onCancel(AgreementDialog dialog);

        void onLinkClick(Agreements.AgreementType type);

        void onConfirm(AgreementDialog dialog);
    }
}
