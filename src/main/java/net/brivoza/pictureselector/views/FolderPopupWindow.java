/*
 * Shows the folder list in a focusable popup, full width and three fifths of the screen high, at
 * the bottom of the Activity's window. Each setFolders call builds a new adapter with this popup
 * as its click listener. A click dismisses the popup first and then passes the view and position
 * to the FolderSelectListener, if one is set.
 */
package net.brivoza.pictureselector.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

import net.brivoza.pictureselector.R;
import net.brivoza.pictureselector.a.OnItemClickListener;
import net.brivoza.pictureselector.entities.ImageFolderEntity;
import net.brivoza.pictureselector.uis.a.FolderAdapter;

/**
 * Folder list that slides up over the lower part of the grid; a pick closes it and is reported to
 * the listener.
 */
public class FolderPopupWindow extends PopupWindow implements OnItemClickListener {
    public interface FolderSelectListener {
        void onFolderSelected(View v, int position);
    }

    private Context context;
    private RecyclerView foldersView;
    private FolderSelectListener listener;

    public FolderPopupWindow(Context context, List<ImageFolderEntity> folders) {
        super(LayoutInflater.from(context).inflate(R.layout.ps_popup_folder, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels * 3 / 5, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Lets a touch outside the popup dismiss it.
        setOutsideTouchable(true);
        foldersView = getContentView().findViewById(R.id.rv_folders);
        foldersView.setLayoutManager(new LinearLayoutManager(context));
        setFolders(folders);
    }

    public void setOnFolderSelectListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    public void setFolders(List<ImageFolderEntity> folders) {
        FolderAdapter adapter = new FolderAdapter(context, folders);
        adapter.setOnItemClickListener(this);
        foldersView.setAdapter(adapter);
    }

    public void show() {
        // context has to be an Activity for this cast; its decor view serves as the anchor for
        // bottom gravity.
        View anchor = ((Activity) context).getWindow().getDecorView();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Dismissed before the listener runs, so the listener finds the popup already closed.
        dismiss();
        if (listener != null) {
            listener.onFolderSelected(v, position);
        }
    }
}
