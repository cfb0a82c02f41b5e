/*
 * Fills a RecyclerView with image tiles, optionally preceded by one camera tile at adapter
 * position 0 when PictureConfig says the camera is shown. With the camera tile present, adapter
 * positions run one ahead of indices into the image list, and onBindViewHolder subtracts that
 * header before reading the list. Tapping a tile reports the raw adapter position to the click
 * listener. Tapping a tile's selector flips the entity's selected flag and reports the list index
 * and new state to the select listener. In single-select mode the selector area is hidden.
 */
package net.brivoza.pictureselector.uis.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import net.brivoza.pictureselector.R;
import net.brivoza.pictureselector.a.ItemClickListener;
import net.brivoza.pictureselector.a.OnItemClickListener;
import net.brivoza.pictureselector.a.OnItemSelectListener;
import net.brivoza.pictureselector.c.ImageLoader;
import net.brivoza.pictureselector.c.PictureConfig;
import net.brivoza.pictureselector.entities.ImageEntity;
import net.brivoza.pictureselector.views.SquareImageView;

public class ImageAdapter extends RecyclerView.Adapter {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_CAMERA = 0x01;
    private static final int TYPE_PICTURE = 0x02;
    private Context context;
    private List<ImageEntity> images;
    private OnItemClickListener itemClickListener;
    private OnItemSelectListener itemSelectListener;

    public ImageAdapter(Context context, List<ImageEntity> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the camera tile, and only while isShowCamera is true; if that
        // flag changes, the whole adapter must be refreshed, because every position's type and
        // offset shifts.
        return (PictureConfig.getInstance().isShowCamera() && position == 0) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public int getItemCount() {
        // With 10 images and the camera shown, the grid has 11 items.
        return images.size() + getHeaderCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAMERA) {
            return new TakePhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.ps_item_take_photo, parent, false));
        }
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.ps_item_picture_selector, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The click listener receives the raw adapter position, camera header included, so the
        // receiver must subtract the header itself.
        bindItemClick(holder, pos);

        if (getItemViewType(pos) == TYPE_CAMERA) {
            return;
        }
        // Converts the adapter position to a list index: with the camera shown, adapter position 3
        // reads images.get(2).
        if (PictureConfig.getInstance().isShowCamera()) {
            pos--;
        }

        ImageViewHolder imageVH = (ImageViewHolder) holder;
        imageVH.bindImage(images.get(pos));
        // bindSelector receives the list index, so images.get and the select callback inside it
        // work on list indices, not adapter positions.
        imageVH.bindSelector(pos);
    }

    private void bindItemClick(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new ItemClickListener(position) {
            @Override
            public void onPositionClick(View v, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    private int getHeaderCount() {
        return PictureConfig.getInstance().isShowCamera() ? 1 : 0;
    }

    public class TakePhotoViewHolder extends RecyclerView.ViewHolder {
        public TakePhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imageView;
        ImageView selectorView;
        FrameLayout selectorLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_content);
            selectorView = itemView.findViewById(R.id.img_selector);
            selectorLayout = itemView.findViewById(R.id.layout_selector);
        }

        public void bindImage(ImageEntity image) {
            ImageLoader.load(context, "file://" + image.getPath(), imageView);
            // The selector icon's selected state mirrors the entity flag on every bind, so a
            // recycled holder shows the right state.
            selectorView.setSelected(image.isSelected());
        }

        public void bindSelector(int pos) {
            // Visibility is set in both branches because holders are recycled across binds.
            if (!PictureConfig.getInstance().isMultiMode()) {
                selectorLayout.setVisibility(View.GONE);
            } else {
                selectorLayout.setVisibility(View.VISIBLE);
            }

            selectorLayout.setOnClickListener(new ItemClickListener(pos) {
                @Override
                public void onPositionClick(View v, int position) {
                    ImageEntity entity = images.get(position);

                    // Once the limit is reached, only deselecting is allowed; selecting another
                    // image shows a toast with the max count and changes nothing. With max 9 and 9
                    // selected, tapping a selected tile deselects it, and tapping an unselected
                    // one only shows the tip.
                    if (!PictureConfig.getInstance().canSelectMore() && !entity.isSelected()) {
                        Toast.makeText(context, context.getString(R.string.ps_max_count_tips,
                                PictureConfig.getInstance().getMaxCount()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //更新实际item的选择状态
                    entity.setSelected(!entity.isSelected());
                    //通知界面更新当前item的选择状态
                    selectorView.setSelected(entity.isSelected());

                    // The listener runs after the flag and icon have changed, so it sees the new
                    // state; this adapter leaves the shared selected count in PictureConfig to the
                    // listener.
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelect(v, position, entity.isSelected());
                    }
                }
            });

        }
    }
}
