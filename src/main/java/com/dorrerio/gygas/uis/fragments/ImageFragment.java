/*
 * Shows a single image for a KeyEntity and opens its rich-text news detail when tapped. The image
 * URL and content id are kept both in the key field and in the fragment arguments. A fragment
 * recreated through the empty constructor rebuilds key from those arguments in initViews before
 * loading the image. A tap passes a NewsEntity for the content id to NewsDetailRichTextActivity.
 */
package com.dorrerio.gygas.uis.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorrerio.baseuilib.adapter.util.ImageLoader;
import com.dorrerio.baseuilib.fragment.BaseFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.KeyEntity;
import com.dorrerio.gygas.entities.NewsEntity;
import com.dorrerio.gygas.uis.activities.NewsDetailRichTextActivity;

public class ImageFragment extends BaseFragment {

    @BindView(R.id.img_content)
    ImageView imgContent;

    private KeyEntity key;

    private Unbinder unbinder;

    /**
     * The no-argument constructor lets the system recreate the fragment; initViews then rebuilds
     * key from the arguments.
     */
    public ImageFragment(){

    }

    @SuppressLint("ValidFragment")
    public ImageFragment(KeyEntity key) {
        this.key = key;
        Bundle args = new Bundle();
        args.putString("image", key.getImage());
        args.putLong("contentId", key.getContentId());
        setArguments(args);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, rootView);
        // key is null only when the fragment was created through the empty constructor, so it is
        // rebuilt from the arguments.
        if (key == null) {
            key = new KeyEntity();
            key.setImage(getArguments().getString("image"));
            key.setContentId(getArguments().getLong("contentId"));
        }
        // Any exception from the image load is printed and otherwise ignored.
        try {
            String imageUrl = key.getImage();
            ImageLoader.loadImage(getActivity(),imageUrl,imgContent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.img_content)
    public void onClick() {
        Bundle bundle = new Bundle();
        // Only the content id goes to the detail page, wrapped in a NewsEntity under the key
        // extra.
        bundle.putParcelable("extra", new NewsEntity(key.getContentId()));
        entity.startActivityWithAnim(NewsDetailRichTextActivity.class, bundle);
    }

    @Override
    public void onDestroyView() {
        if(unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image;
    }
}
