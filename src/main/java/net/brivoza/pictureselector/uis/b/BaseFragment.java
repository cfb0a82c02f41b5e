/*
 * Base for the selector's pages: it inflates the subclass layout, wires the shared back and
 * confirm buttons to onBack and onConfirm, then lets the subclass fill itself in initData.
 * Subclasses keep their chosen images in selectedImages, which the default onConfirm posts on the
 * default EventBus. Every layout must contain img_back, tv_title and tv_ensure, since initViews
 * looks them up unconditionally.
 */
package net.brivoza.pictureselector.uis.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.brivoza.pictureselector.R;
import net.brivoza.pictureselector.c.PictureConfig;
import net.brivoza.pictureselector.entities.ImageEntity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View rootView;
    protected TextView titleView;
    protected TextView confirmView;
    protected ArrayList<ImageEntity> selectedImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), null);

        // initViews runs first so titleView and confirmView already exist when the subclass's
        // initData uses them.
        initViews();
        initData(savedInstanceState);
        return rootView;
    }

    private void initViews() {
        titleView = findView(R.id.tv_title);
        confirmView = findView(R.id.tv_ensure);

        findView(R.id.img_back).setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            onBack();
        } else if (v.getId() == R.id.tv_ensure) {
            onConfirm();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected void onConfirm() {
        EventBus.getDefault().post(selectedImages);
    }

    public abstract void onBack();

    /**
     * Zero gives the plain label; otherwise the count and the max are appended, e.g. 3 with max 9
     * gives 完成(3/9).
     */
    protected String getConfirmText(int count) {
        if (count == 0) {
            return "完成";
        }

        return "完成(" + count + "/" + PictureConfig.getInstance().getMaxCount() + ")";
    }
}
