/*
 * Builds and shows the garbage-fee reminder dialog and manages its lifetime. buildReminderMessage
 * picks one of three string resources by remind count and fills in the fee number.
 * showReminderDialog shows a non-cancelable AlertDialog and wraps it in a GarbageDialog. For a
 * count of two or more, the wrapper runs a once-per-second countdown on the confirm button and
 * closes the dialog when it runs out. Any other dismissal also stops the countdown. Both the
 * dialog and the subscription are held through SoftReferences and cleared on close, so a second
 * close finds nothing left to do.
 */
package com.dorrerio.gygas.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.garbage.GarbageInfoEntity;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GarbageDialogs {
    public static CharSequence buildReminderMessage(Context context, GarbageInfoEntity.GarbageDataEntity data) {
        int resId;
        // Remind counts below 1 use the level-0 text, counts from 1 up to but not including 2 use
        // level 1, and 2 or more use the higher text. getLjfNumber fills the template's format
        // specifier.
        if (data.getRemindNumber() < 1) {
            resId = R.string.ljf_remind_level_0;
        } else if (data.getRemindNumber() < 2) {
            resId = R.string.ljf_remind_level_1;
        } else {
            resId = R.string.ljf_remind_higher;
        }
        String template = context.getResources().getString(resId);
        return String.format(template, data.getLjfNumber());
    }

    public static GarbageDialog showReminderDialog(Context context, GarbageInfoEntity.GarbageDataEntity data, DialogInterface.OnClickListener firstOnClickListener, DialogInterface.OnClickListener secondOnClickListener) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("温馨提示");
        builder.setMessage(GarbageDialogs.buildReminderMessage(context, data));
        // Below two the user gets a yes/no choice; from two on there is only a confirm button,
        // which the countdown relabels.
        if (data.getRemindNumber() < 2) {
            builder.setPositiveButton("是", firstOnClickListener);
            builder.setNegativeButton("否", secondOnClickListener);
        } else {
            builder.setPositiveButton("确认", firstOnClickListener);
        }
        // setCancelable(false) blocks dismissal by the back button and outside touches. The dialog
        // then closes only through its buttons, close() or the countdown.
        dialog = builder.setCancelable(false).show();
        GarbageDialog garbageDialog = new GarbageDialog(dialog);
        return garbageDialog.startCountdown(data);
    }

    public static class GarbageDialog {
        private final SoftReference<AlertDialog> dialogRef;
        private SoftReference<Subscription> countdownRef;

        public GarbageDialog(AlertDialog dialog) {
            // getButton returns a button only after the dialog has been shown, which
            // showReminderDialog does before building this wrapper; the null check covers a dialog
            // that was not shown.
            Button confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (confirmButton != null) {
                confirmButton.setAllCaps(false);
            }
            // Every dismissal goes through dismissDialog, so the countdown is cancelled even when
            // a button tap lets AlertDialog dismiss itself.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDialog();
                }
            });
            // SoftReferences allow the dialog and the subscription to be reclaimed under memory
            // pressure, so every reader null-checks get().
            this.dialogRef = new SoftReference<>(dialog);
            this.countdownRef = new SoftReference<>(null);
        }

        public boolean isDialogShowing() {
            AlertDialog dialog = this.dialogRef.get();
            return dialog != null && dialog.isShowing();
        }

        public void close() {
            dismissDialog();
        }

        public GarbageDialog startCountdown(GarbageInfoEntity.GarbageDataEntity data) {
            if (data.getRemindNumber() >= 2) {
                // interval with an initial delay of 0 fires at once, so the button reads 30s right
                // away and 29s one second later.
                countdownRef = new SoftReference<>(Observable.interval(0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                AlertDialog dialog = dialogRef.get();
                                if (dialog == null || !dialog.isShowing()) {
                                    dismissDialog();
                                    return;
                                }
                                Button confirmBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                if (confirmBtn == null) {
                                    dismissDialog();
                                    return;
                                }
                                // Tick n shows 30 minus n seconds. Tick 0 shows 30 and tick 30
                                // shows 0. Tick 31 gives -1, which closes the dialog and cancels
                                // the interval.
                                long second = 30 - aLong;
                                if (second < 0) {
                                    dismissDialog();
                                }
                                confirmBtn.setText(String.format("确认(%ss)", second));
                            }
                        }));
            }
            return this;
        }

        /**
         * Cancels the countdown before dismissing the view. Both steps clear their reference, so a
         * later call finds nothing to act on.
         */
        private synchronized void dismissDialog() {
            cancelCountdown();
            dismissDialogView();
        }

        private void dismissDialogView() {
            if (dialogRef == null) return;
            AlertDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialogRef.clear();
        }

        private void cancelCountdown() {
            if (countdownRef == null) return;
            Subscription countdown = countdownRef.get();
            // Unsubscribing stops the interval, so no more ticks reach a closed dialog.
            if (countdown != null && !countdown.isUnsubscribed()) {
                countdown.unsubscribe();
            }
            countdownRef.clear();
        }
    }
}
