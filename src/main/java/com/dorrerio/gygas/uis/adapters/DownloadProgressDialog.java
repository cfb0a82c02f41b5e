/*
 * Shows a round progress bar in a corner-styled dialog that is 80% of the screen width wide and as
 * tall as its content. The bar's max is 100, so the values passed to setProgress are percentages.
 */
package com.dorrerio.gygas.uis.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrerio.baseuilib.util.ScreenUtil;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.uis.views.RoundProgressBar;

public class DownloadProgressDialog extends Dialog {
    @BindView(R.id.progress)
    RoundProgressBar progressBar;
    public DownloadProgressDialog(Context context) {
        super(context, R.style.normal_dialog_corner);
        setContentView(R.layout.dialog_progress);
        // This must come after setContentView so that the progress view exists when the binding
        // fills progressBar.
        ButterKnife.bind(this);
        progressBar.setMax(100);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The math is integer: a 1080 px screen gives 1080 * 8 / 10 = 864 px.
        lp.width = ScreenUtil.getScreenWidth(getContext()) * 8 / 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
