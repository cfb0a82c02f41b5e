/*
 * Stacks two full-size children: an image view that draws the bitmap through a Matrix, and an
 * overlay that dims everything outside a centred square frame. getFrame derives that square from
 * the current size, so the image view, the overlay and clip() all work with the same frame. The
 * bitmap is first scaled to just cover the frame. Pinch and drag then change the matrix, capped at
 * four times that scale and pushed back so the frame stays covered. clip() maps the frame through
 * the inverse matrix into bitmap pixels and cuts that region out.
 */
package net.brivoza.pictureselector.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Crop view: the image can be moved and pinch-zoomed under a fixed square frame, and clip()
 * returns the part of the image inside the frame.
 */
public class ClipImageLayout extends FrameLayout {
    private final int horizontalPadding;
    private final ClipZoomImageView zoomView;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp in pixels, e.g. 60 px at density 3.
        horizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
        zoomView = new ClipZoomImageView(context);
        addView(zoomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the image view, so it is drawn on top of it.
        addView(new ClipBorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        zoomView.setBitmap(bitmap);
    }

    public Bitmap clip() {
        return zoomView.clip();
    }

    /**
     * The square frame, centred, with horizontalPadding to the nearer sides.
     */
    Rect getFrame(int width, int height) {
        // E.g. 1080 x 1920 at density 3: padding 60, size 1080 - 120 = 960, left 60, top 480;
        // Math.max keeps the side at least 1 px in a very small view.
        int size = Math.max(1, Math.min(width, height) - 2 * horizontalPadding);
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    /**
     * Keeps the whole pan and zoom state in one Matrix, and each change is pushed to the view with
     * setImageMatrix.
     */
    private class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
        private final Matrix matrix = new Matrix();
        private final ScaleGestureDetector scaleDetector;
        private Bitmap bitmap;
        /**
         * The scale at which the bitmap just covers the frame; zoom stays between this and four
         * times it.
         */
        private float minScale = 1f;
        /**
         * The last average pointer position and the pointer count it was taken with; when the
         * count changes, the position is re-anchored so a finger going down or up does not make
         * the image jump.
         */
        private float lastX, lastY;
        private int lastPointerCount;

        ClipZoomImageView(Context context) {
            super(context);
            // MATRIX makes the view draw with the matrix given to setImageMatrix instead of
            // fitting the image itself.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, this);
        }

        void setBitmap(Bitmap bm) {
            bitmap = bm;
            setImageBitmap(bm);
            // fit needs both a bitmap and a size, so it runs after each of them arrives; whichever
            // comes first returns at the guard.
            fit();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit();
        }

        /**
         * Scales the image so it just covers the frame, and centres it.
         */
        private void fit() {
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
            Rect frame = getFrame(getWidth(), getHeight());
            // The larger ratio makes both sides reach the frame, e.g. a 2000 x 1000 bitmap and a
            // 960 frame give max(0.48, 0.96) = 0.96, so the image becomes 1920 x 960.
            minScale = Math.max(frame.width() / (float) bitmap.getWidth(), frame.height() / (float) bitmap.getHeight());
            matrix.reset();
            matrix.postScale(minScale, minScale);
            // Centres the scaled image in the view, which also centres it on the frame, since the
            // frame is centred too.
            matrix.postTranslate((getWidth() - bitmap.getWidth() * minScale) / 2f,
                    (getHeight() - bitmap.getHeight() * minScale) / 2f);
            setImageMatrix(matrix);
        }

        private RectF imageRect() {
            // The bitmap's bounds mapped through the matrix, giving where the image currently lies
            // on screen.
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
            return rect;
        }

        /**
         * Moves the image back so it always covers the frame.
         */
        private void keepCovering() {
            Rect frame = getFrame(getWidth(), getHeight());
            RectF rect = imageRect();
            float dx = 0, dy = 0;
            // A gap inside the frame is closed by shifting toward it, e.g. rect.left 70 and
            // frame.left 60 give dx -10; each axis gets at most one shift.
            if (rect.left > frame.left) dx = frame.left - rect.left;
            if (rect.right < frame.right) dx = frame.right - rect.right;
            if (rect.top > frame.top) dy = frame.top - rect.top;
            if (rect.bottom < frame.bottom) dy = frame.bottom - rect.bottom;
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (bitmap == null) return true;
            float[] values = new float[9];
            matrix.getValues(values);
            // Only MSCALE_X is read: every scale applied here uses the same factor on both axes,
            // so it equals the Y scale.
            float scale = values[Matrix.MSCALE_X];
            float factor = detector.getScaleFactor();
            // Clamps the factor so the new scale lands within minScale to 4 * minScale, e.g. scale
            // 1.0, minScale 0.5 and factor 2.5 would give 2.5, above 2.0, so the factor becomes
            // 2.0.
            if (scale * factor < minScale) factor = minScale / scale;
            if (scale * factor > minScale * 4) factor = minScale * 4 / scale;
            // Scaling about the gesture's focal point keeps the image point under the fingers in
            // place.
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepCovering();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on calling onScale for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Without a bitmap the touch is not consumed and passes on.
            if (bitmap == null) return false;
            // The detector sees every event first, and the pan below runs on the same events, so a
            // two-finger gesture both zooms and moves.
            scaleDetector.onTouchEvent(event);
            float x = 0, y = 0;
            int count = event.getPointerCount();
            for (int i = 0; i < count; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            // Average of all pointers, e.g. fingers at (100, 200) and (300, 400) give (200, 300).
            x /= count;
            y /= count;
            if (count != lastPointerCount) {
                lastX = x;
                lastY = y;
                lastPointerCount = count;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moves by how far the average point travelled since the last event, then
                    // pulls the image back so it still covers the frame.
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepCovering();
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Without this reset, a new one-finger touch would keep the old point, since
                    // the count would not change, and its first move would jump.
                    lastPointerCount = 0;
                    break;
            }
            return true;
        }

        Bitmap clip() {
            if (bitmap == null) return null;
            // Before layout there is no frame, so the whole bitmap is returned uncut.
            if (getWidth() == 0 || getHeight() == 0) return bitmap;
            Matrix inverse = new Matrix();
            // The inverse maps screen coordinates back to bitmap pixels, e.g. the 2000 x 1000
            // bitmap at scale 0.96 with offset (-420, 480) maps the frame 60,480 to 1020,1440 onto
            // pixels 500,0 to 1500,1000, a 1000 x 1000 cut.
            matrix.invert(inverse);
            RectF rect = new RectF(getFrame(getWidth(), getHeight()));
            inverse.mapRect(rect);
            // Rounding can put an edge a pixel outside the bitmap, so the origin is clamped to 0
            // and the size to what is left, at least 1.
            int left = Math.max(0, Math.round(rect.left));
            int top = Math.max(0, Math.round(rect.top));
            int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(rect.width())));
            int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(rect.height())));
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
    }

    /**
     * Draws no image, only the mask and the outline, and reads the frame from getFrame on each
     * draw.
     */
    private class ClipBorderView extends View {
        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
            // A black with partial alpha, so the image shows through darkened outside the frame.
            maskPaint.setColor(0xAA000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            // One dp wide.
            borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Rect frame = getFrame(getWidth(), getHeight());
            // Four bands above, below, left and right of the frame dim everything around it
            // without covering the frame itself.
            canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
            canvas.drawRect(frame, borderPaint);
        }
    }
}
