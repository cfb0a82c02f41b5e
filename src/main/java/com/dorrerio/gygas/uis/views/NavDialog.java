/*
 * Lets the user pick one of two navigation apps by package name. The constructor sizes the dialog
 * to 80% of the screen width and fills two image views with icons fetched for both package names.
 * onCreate wires the two row layouts, so a tap reports that row's package name to the listener and
 * dismisses the dialog.
 */
package com.dorrerio.gygas.uis.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.util.BadgeUtils;

/**
 * @description 导航APP选择
 */
public class NavDialog extends Dialog {

    @BindView(R.id.img_baidu)
    ImageView imgBaidu;
    @BindView(R.id.img_gaode)
    ImageView imgGaode;

    private OnNavAppListener listener;

    public NavDialog(Context context, OnNavAppListener listener) {
        super(context, R.style.normal_dialog_corner);
        setContentView(R.layout.dialog_nav);
        ButterKnife.bind(this);
        this.listener = listener;
        double width = context.getResources().getDisplayMetrics().widthPixels * 0.8;
        getWindow().setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The icons are read by position in the order the package names are passed: the first goes
        // to the first row and the second to the second.
        Drawable[] drawables = BadgeUtils.getAppIcons("com.baidu.BaiduMap", "com.autonavi.minimap");
        imgBaidu.setImageDrawable(drawables[0]);
        imgGaode.setImageDrawable(drawables[1]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps are taken on the row containers, so the whole row is the target rather than only
        // the icon.
        findViewById(R.id.layout_baidu)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.appChoose("com.baidu.BaiduMap");
                        dismiss();
                    }
                });
        findViewById(R.id.layout_gaode)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.appChoose("com.autonavi.minimap");
                        dismiss();
                    }
                });

    }


    /**
     * Receives the chosen app's package name, the same string used to fetch its icon.
     */
    public interface OnNavAppListener {
        void appChoose(String packageName);
    }
}
