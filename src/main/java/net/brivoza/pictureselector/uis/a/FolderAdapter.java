/*
 * Fills a RecyclerView with one row per image folder, showing the folder's first image as a
 * thumbnail, its name and its image count. The row whose index equals the selected folder position
 * stored in the shared PictureConfig singleton gets a check mark. Rows are created by
 * onCreateViewHolder and filled by FolderViewHolder.bind. Each bind also installs a click handler
 * that forwards the row position to the listener given to setOnItemClickListener. The folder list
 * is held by reference, so a caller that changes it must notify the adapter itself.
 */
package net.brivoza.pictureselector.uis.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.brivoza.pictureselector.R;
import net.brivoza.pictureselector.a.ItemClickListener;
import net.brivoza.pictureselector.a.OnItemClickListener;
import net.brivoza.pictureselector.c.ImageLoader;
import net.brivoza.pictureselector.c.PictureConfig;
import net.brivoza.pictureselector.entities.ImageFolderEntity;

public class FolderAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ImageFolderEntity> folders;
    /**
     * Optional: clicks are dropped while it is null, so it may be set before or after rows are
     * bound.
     */
    private OnItemClickListener itemClickListener;

    public FolderAdapter(Context context, List<ImageFolderEntity> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.ps_item_image_folder, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A new listener is installed on every bind because a recycled holder may now show a
        // different position; the ItemClickListener is built with this position.
        holder.itemView.setOnClickListener(new ItemClickListener(position) {
            @Override
            public void onPositionClick(View v, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        ((FolderViewHolder) holder).bind(position);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private ImageView selectedView;
        private TextView nameView;
        private TextView countView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.img_first);
            selectedView = itemView.findViewById(R.id.img_selected);
            nameView = itemView.findViewById(R.id.tv_file_name);
            countView = itemView.findViewById(R.id.tv_file_count);
        }

        public void bind(int position) {
            ImageFolderEntity folder = folders.get(position);
            ImageLoader.load(context, "file://" + folder.getFirstImagePath(), thumbnailView);
            nameView.setText(folder.getFolderName());
            // The folder's count is shown followed by a counting suffix.
            countView.setText(folder.getCount() + "张");

            // Only the row equal to the stored folder position shows the mark; every other row
            // sets GONE so a recycled holder never keeps a stale mark. With stored position 2, row
            // 2 shows it and rows 0, 1 and 3 hide it.
            if (position == PictureConfig.getInstance().getSelectedFolderPosition()) {
                selectedView.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(context, R.drawable.ps_checked, selectedView);
            } else {
                selectedView.setVisibility(View.GONE);
            }
        }
    }
}
