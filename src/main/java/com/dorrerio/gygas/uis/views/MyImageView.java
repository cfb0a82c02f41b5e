/*
 * Image view that downloads a bitmap from a URL on a new background thread and shows it when the
 * result comes back through its handler. The loaded bitmap is also kept in a field that
 * getBitImage returns. Each call to setImageURL starts its own thread, so with overlapping calls
 * the last one to finish is shown.
 */
package com.dorrerio.gygas.uis.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Toast;

import com.dorrerio.baseuilib.callback.MessageListener;
import com.dorrerio.baseuilib.util.WeakHandler;
import com.dorrerio.gygas.util.RemoteBitmapLoader;

public class MyImageView extends AppCompatImageView implements MessageListener {
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Written by the loader thread; getBitImage returns null until the first load finishes.
     */
    private Bitmap bitmap;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageURL(final String url) {
        new Thread() {
            @Override
            public void run() {
                bitmap = RemoteBitmapLoader.loadBitmap(url);
                Message message = Message.obtain();
                message.obj = bitmap;
                // A what of 1 marks a finished load; onMessage shows a toast for any other value.
                message.what = 1;
                handler.sendMessage(message);
            }
        }.start();
    }

    public Bitmap getBitImage() {
        return bitmap;
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case 1:
                setImageBitmap((Bitmap) message.obj);
                break;
            default:
                Toast.makeText(getContext(), "服务器发生错误", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
