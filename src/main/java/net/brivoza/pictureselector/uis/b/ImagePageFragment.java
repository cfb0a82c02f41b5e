/*
 * Shows one image full screen for the review pager. The entity travels in the arguments under a
 * fixed key, and onCreateView loads it from its file path with Glide, fit-centred. A tap on the
 * image posts an empty PageEvent on EventBus.
 */
package net.brivoza.pictureselector.uis.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.brivoza.pictureselector.R;
import net.brivoza.pictureselector.entities.ImageEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * One full-screen image of the review pager. A tap posts a PageEvent, which shows or hides the
 * review page's bars.
 */
public class ImagePageFragment extends Fragment {
    private static final String KEY_IMAGE = "image";

    public static class PageEvent {
    }

    /**
     * The empty constructor lets the framework recreate the fragment, which then gets the image
     * back from the saved arguments.
     */
    public ImagePageFragment() {
    }

    public ImagePageFragment(ImageEntity image) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_IMAGE, image);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ps_fragment_image_page, container, false);
        ImageView imageView = root.findViewById(R.id.img_page);
        // With no arguments or no image, the view stays empty but still reacts to taps.
        ImageEntity image = getArguments() == null ? null : (ImageEntity) getArguments().getParcelable(KEY_IMAGE);
        if (image != null) {
            // The prefix turns the plain file path into a file URI for Glide.
            Glide.with(this).load("file://" + image.getPath()).fitCenter().into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PageEvent());
            }
        });
        return root;
    }
}
