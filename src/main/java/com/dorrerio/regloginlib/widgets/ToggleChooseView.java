/*
 * Draws a toggleable choice marker that flips its chosen state on each click, in one of three
 * shapes picked by chooseType: a circle, a rounded square, or a rounded box of text that grows to
 * fit its label. init reads all colours, widths, icon and text settings from styled attributes.
 * onMeasure sizes only the text type, from its label. draw paints the border, the fill, the
 * chosen-state icon and, for the text type, the label, using one shared Paint and reused rects and
 * paths. The icon bitmap is decoded in init and on attach, and recycled on detach.
 */
package com.dorrerio.regloginlib.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorrerio.regloginlib.R;

import java.lang.reflect.Constructor;

/**
 * While attached, the view registers itself as its own click listener through the superclass, so
 * every click runs toggle.
 */
public class ToggleChooseView extends View implements View.OnClickListener {
    /**
     * Shared by the border stroke, the fill, the subscript badge and the bitmap; style, colour and
     * colour filter are set before each use in draw.
     */
    private Paint paint;

    //region choose view
    private int chooseType;//0:circle,1:round square,2:round square with text
    /**
     * Set at start only when the chooseState attribute is 1; any other value leaves it false. In
     * draw, this flag picks between each Sec and Nor pair of fields below.
     */
    private boolean chosen;
    /**
     * Corner radius in pixels for the border and fill; the circle type takes it from the
     * corner_round dimension and ignores the attribute.
     */
    private int cornerRadius;

    private int selectedSolidColor;
    private int normalSolidColor;

    private int selectedBorderColor;
    private int normalBorderColor;
    private int selectedBorderWidth;
    private int normalBorderWidth;

    /**
     * Resource id of the icon, 0 for none; loadIcon decodes it only when non-zero.
     */
    private int iconResId;
    private Bitmap icon;//Icon when selected
    /**
     * -1 means no tint; any other value is applied to the icon with SRC_IN.
     */
    private int iconTint;
    /**
     * Fill of the corner badge behind the icon for the text type; a fully transparent value means
     * no badge is drawn.
     */
    private int subscriptBackground;

    private String subscriptText;
    private int subscriptTextSize;
    private int selectedSubscriptTextColor;
    private int normalSubscriptTextColor;
    /**
     * Space between the content edges and the label; each is added twice to the measured size.
     */
    private int subscriptPaddingH;
    private int subscriptPaddingV;

    /**
     * Maximum label lines, kept at 1 or more; longer text is cut with an ending ellipsis.
     */
    private int maxLine;
    private float lineSpacingMultiplier = 1;
    //endregion

    private RectF contentRect;
    /**
     * These rects and paths are created on the first draw, then reset and reused on later draws.
     */
    private RectF textRect;
    private RectF borderRect;
    private TextPaint textPaint;
    /**
     * Rebuilt by layoutText during measure and again at the start of each text draw.
     */
    private StaticLayout textLayout;

    private Path borderPath;
    private Path bgPath;

    /**
     * Every constructor ends here; the two shorter ones pass the defaultToggleChooseView theme
     * attribute as the default style.
     */
    public ToggleChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public ToggleChooseView(Context context) {
        this(context, null, R.attr.defaultToggleChooseView);
    }

    public ToggleChooseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.defaultToggleChooseView);
    }

    /**
     * Text and badge settings are read only for type 2; the other types read the indicator icon
     * and tint instead. Colours default to transparent and widths to zero, so an unstyled circle
     * or square draws only its background.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleChooseView, defStyleAttr, 0);
        chooseType = typedArray.getInt(R.styleable.ToggleChooseView_chooseType, 0);
        chosen = typedArray.getInt(R.styleable.ToggleChooseView_chooseState, 0) == 1;
        if (chooseType == 0) {
            cornerRadius = getResources().getDimensionPixelSize(R.dimen.corner_round);
        } else {
            cornerRadius = typedArray.getDimensionPixelSize(R.styleable.ToggleChooseView_chooseCorner, 0);
        }

        selectedSolidColor = typedArray.getColor(R.styleable.ToggleChooseView_chooseSolidColorSec, 0);
        normalSolidColor = typedArray.getColor(R.styleable.ToggleChooseView_chooseSolidColorNor, 0);
        selectedBorderColor = typedArray.getColor(R.styleable.ToggleChooseView_chooseBorderColorSec, 0);
        normalBorderColor = typedArray.getColor(R.styleable.ToggleChooseView_chooseBorderColorNor, 0);
        normalBorderWidth = typedArray.getDimensionPixelSize(R.styleable.ToggleChooseView_chooseBorderWidthNor, 0);
        selectedBorderWidth = typedArray.getDimensionPixelSize(R.styleable.ToggleChooseView_chooseBorderWidthSec, 0);

        if (chooseType == 2) {
            iconResId = typedArray.getResourceId(R.styleable.ToggleChooseView_chooseSubscriptIcon, 0);
            iconTint = typedArray.getColor(R.styleable.ToggleChooseView_chooseSubscriptTint, -1);
            subscriptBackground = typedArray.getColor(R.styleable.ToggleChooseView_chooseSubscriptBackground, 0);
            subscriptText = typedArray.getString(R.styleable.ToggleChooseView_chooseSubscriptText);
            subscriptTextSize = typedArray.getDimensionPixelSize(R.styleable.ToggleChooseView_chooseSubscriptTextSize,
                    getResources().getDimensionPixelSize(R.dimen.text_size_15));
            selectedSubscriptTextColor = typedArray.getColor(R.styleable.ToggleChooseView_chooseSubscriptTextColorSec,
                    ContextCompat.getColor(getContext(), R.color.colorAccent));
            normalSubscriptTextColor = typedArray.getColor(R.styleable.ToggleChooseView_chooseSubscriptTextColorNor, 0xFF333333);
            subscriptPaddingH = typedArray.getDimensionPixelSize(R.styleable.ToggleChooseView_chooseSubscriptPaddingH,
                    getResources().getDimensionPixelSize(R.dimen.space_12));
            subscriptPaddingV = typedArray.getDimensionPixelSize(R.styleable.ToggleChooseView_chooseSubscriptPaddingV,
                    getResources().getDimensionPixelSize(R.dimen.space_4));

            // Line spacing comes from one of two attributes. A float value above 1 is used as is.
            // Otherwise the integer attribute is read in tenths, so 15 gives 1.5, and anything
            // under 10 falls back to 1.
            float lineMultiplierValue = typedArray.getFloat(R.styleable.ToggleChooseView_chooseLineMultiplierValue, 1);
            if (lineMultiplierValue <= 1) {
                int temp = typedArray.getInt(R.styleable.ToggleChooseView_chooseLineMultiplier, 10);
                if (temp < 10) {
                    lineSpacingMultiplier = 1;
                } else {
                    lineSpacingMultiplier = temp / 10f;
                }
            } else {
                lineSpacingMultiplier = lineMultiplierValue;
            }
            maxLine = typedArray.getInt(R.styleable.ToggleChooseView_chooseMaxLine, 1);
            if (maxLine < 1) {
                maxLine = 1;
            }
        } else {
            iconResId = typedArray.getResourceId(R.styleable.ToggleChooseView_chooseIndicatorIcon, 0);
            iconTint = typedArray.getColor(R.styleable.ToggleChooseView_chooseIndicatorTint, -1);
        }
        // Frees any bitmap decoded earlier before decoding the icon for the resource id just read.
        recycleIcon();
        loadIcon();
        typedArray.recycle();
    }

    /**
     * Only the text type changes the specs; the circle and square types pass the parent's specs to
     * View.onMeasure unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (chooseType == 2) {
            initTextPaint();
            textPaint.setTextSize(subscriptTextSize);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // An unspecified width becomes the label's single-line width plus padding plus twice
            // subscriptPaddingH. For example, no padding, a 100.3 px label and subscriptPaddingH
            // 12 give (int)(0.5 + 100.3 + 24) = 124. At-most caps that value at the parent's
            // limit, and an exact width passes through.
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getPaddingLeft() + 0.5f + getPaddingRight()
                        + textPaint.measureText(subscriptText == null ? "" : subscriptText) + subscriptPaddingH * 2), MeasureSpec.EXACTLY);
            } else if (MeasureSpec.AT_MOST == widthMode) {
                int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(maxWidth, (int) (getPaddingLeft() + 0.5f + getPaddingRight()
                        + textPaint.measureText(subscriptText == null ? "" : subscriptText) + subscriptPaddingH * 2)), MeasureSpec.EXACTLY);
            }
            // The text is wrapped at the final width so that its layout height, limited by
            // maxLine, can size a non-exact height the same way.
            layoutText(MeasureSpec.getSize(widthMeasureSpec));
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (MeasureSpec.EXACTLY != heightMode) {
                if (heightMode == MeasureSpec.UNSPECIFIED) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getPaddingTop() + getPaddingBottom()
                            + textLayout.getHeight() + subscriptPaddingV * 2 + 0.5f), MeasureSpec.EXACTLY);
                } else if (MeasureSpec.AT_MOST == heightMode) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) Math.min(MeasureSpec.getSize(heightMeasureSpec), getPaddingTop()
                            + getPaddingBottom() + textLayout.getHeight() + subscriptPaddingV * 2 + 0.5f), MeasureSpec.EXACTLY);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Lays the label out in the view width minus the padding and subscriptPaddingH on both sides,
     * centred, ellipsized at the end and limited to maxLine lines. A null label is laid out as an
     * empty string.
     */
    private void layoutText(int width) {
        initTextPaint();
        textPaint.setTextSize(subscriptTextSize);
        width = width - getPaddingLeft() - getPaddingRight() - subscriptPaddingH * 2;
        String text = subscriptText == null ? "" : subscriptText;
        // StaticLayout.Builder exists only from Android M, so earlier versions build the layout
        // through createStaticLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textLayout = createStaticLayout(text, 0, text.length(), textPaint,
                    width, Layout.Alignment.ALIGN_CENTER, TextDirectionHeuristics.FIRSTSTRONG_LTR, lineSpacingMultiplier,
                    0, true, TextUtils.TruncateAt.END, width, maxLine);
        } else {
            textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(0F, lineSpacingMultiplier)
                    .setEllipsize(TextUtils.TruncateAt.END).setMaxLines(maxLine).build();
        }
    }

    /**
     * Creates the text paint lazily, so onMeasure and layoutText can each call this first in
     * either order.
     */
    private void initTextPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
        }
    }

    // Uses the hidden max-lines constructor via reflection before API 23, falling back to the public one
    private StaticLayout createStaticLayout(CharSequence source, int start, int end, TextPaint paint, int width,
                                            Layout.Alignment align, TextDirectionHeuristic textDir,
                                            float spacingMult, float spacingAdd, boolean includepad,
                                            TextUtils.TruncateAt ellipsize, int ellipsizedWidth, int maxLine) {
        StaticLayout staticLayout;
        try {
            Constructor<StaticLayout> constructor = StaticLayout.class.getDeclaredConstructor(CharSequence.class, int.class, int.class,
                    TextPaint.class, int.class, Layout.Alignment.class, TextDirectionHeuristic.class, float.class,
                    float.class, boolean.class, TextUtils.TruncateAt.class, int.class, int.class);
            staticLayout = constructor.newInstance(source, start, end, paint, width, align, textDir, spacingMult,
                    spacingAdd, includepad, ellipsize, ellipsizedWidth, maxLine);
        } catch (Exception e) {
            e.printStackTrace();
            // If the hidden constructor is missing or fails, the public constructor is used
            // instead; it takes no text direction or maxLine parameter.
            staticLayout = new StaticLayout(source, start, end, paint, width, align, spacingMult, spacingAdd,
                    includepad, ellipsize, ellipsizedWidth);
        }
        return staticLayout;
    }

    /**
     * Overrides draw rather than onDraw, so the marker is painted after super.draw, on top of
     * everything the base view draws.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float contentWidth = getWidth() - left - getPaddingRight();
        // The radius is half the shorter content side. For a 100 by 60 view without padding it is
        // 30, so the circle and square types use the box 20..80 by 0..60, while the text type
        // keeps the whole padded area.
        float radius = Math.min(contentWidth, getHeight() - top - getPaddingBottom()) / 2f;
        float bottom = getHeight() - getPaddingBottom();
        float right = getWidth() - getPaddingRight();
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;
        // Non-text types draw into a square of side 2 * radius centred on the padded area.
        if (chooseType != 2) {
            left = centerX - radius;
            top = centerY - radius;
            right = centerX + radius;
            bottom = centerY + radius;
        }
        if (contentRect == null) {
            contentRect = new RectF(left, top, right, bottom);
        } else {
            contentRect.left = left;
            contentRect.top = top;
            contentRect.right = right;
            contentRect.bottom = bottom;
        }
        int currentBorderWidth = chosen ? selectedBorderWidth : normalBorderWidth;
        int currentBorderColor = chosen ? selectedBorderColor : normalBorderColor;
        // A fully transparent border colour counts as no border, so the fill is not inset for it.
        if (Color.alpha(currentBorderColor) == 0) {
            currentBorderWidth = 0;
        }
        // The circle type strokes and fills circles, so only the other types need borderRect. A
        // stroke is centred on its path, so the box is inset by half the border width to keep the
        // whole stroke inside the content box.
        if (chooseType != 0) {
            if (borderRect == null) {
                borderRect = new RectF(left + currentBorderWidth / 2f, top + currentBorderWidth / 2f, right - currentBorderWidth / 2f, bottom - currentBorderWidth / 2f);
            } else {
                borderRect.left = left + currentBorderWidth / 2f;
                borderRect.top = top + currentBorderWidth / 2f;
                borderRect.right = right - currentBorderWidth / 2f;
                borderRect.bottom = bottom - currentBorderWidth / 2f;
            }
        }

        if (currentBorderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(currentBorderColor);
            paint.setStrokeWidth(currentBorderWidth);
            if (chooseType == 0) {
                canvas.drawCircle(centerX, centerY, radius - currentBorderWidth / 2f, paint);
            } else {
                if (borderPath == null) {
                    borderPath = new Path();
                } else {
                    borderPath.reset();
                }
                borderPath.addRoundRect(borderRect, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.drawPath(borderPath, paint);
            }
        }

        int currentSolidColor = chosen ? selectedSolidColor : normalSolidColor;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(currentSolidColor);
        // The fill sits inside the border. The circle shrinks by the full border width; the rect
        // is inset by the full width and its corner is reduced by the same amount, to follow the
        // stroke's inner edge. With no border, borderRect keeps its zero insets.
        if (chooseType == 0) {
            canvas.drawCircle(centerX, centerY, radius - currentBorderWidth, paint);
        } else {
            if (currentBorderWidth > 0) {
                borderRect.left = left + currentBorderWidth;
                borderRect.top = top + currentBorderWidth;
                borderRect.right = right - currentBorderWidth;
                borderRect.bottom = bottom - currentBorderWidth;
            }
            canvas.drawRoundRect(borderRect, cornerRadius - currentBorderWidth, cornerRadius - currentBorderWidth, paint);
        }
        // The icon is shown only while chosen. The text type places it at the bottom-right of the
        // content at its natural pixel size; the other types stretch it over the whole square
        // contentRect.
        if (chosen && icon != null) {
            if (chooseType == 2) {
                contentRect.left = contentRect.right - icon.getWidth();
                contentRect.top = contentRect.bottom - icon.getHeight();
                // The paint is still in FILL style from the fill step, so the badge path is
                // filled.
                if (Color.alpha(subscriptBackground) != 0) {
                    if (bgPath == null) {
                        bgPath = new Path();
                    } else {
                        bgPath.reset();
                    }
                    bgPath.moveTo(contentRect.right, contentRect.top);
                    // The badge fills the icon box, and its outer corner follows the view's
                    // rounded corner. With a 40 by 40 icon and cornerRadius 10, the path runs from
                    // the box's top-right down to 10 above the bottom. It then arcs through the 20
                    // by 20 bottom-right box to 10 left of the right edge, runs left to the box's
                    // bottom-left, and closes back to the top-right.
                    if (cornerRadius < contentRect.bottom - contentRect.top) {
                        bgPath.lineTo(contentRect.right, contentRect.bottom - cornerRadius);
                        contentRect.top = contentRect.bottom - cornerRadius * 2;
                        contentRect.left = contentRect.right - cornerRadius * 2;
                        bgPath.arcTo(contentRect, 0, 90, false);
                        // contentRect is set back to the icon box after the arc, so the bitmap
                        // below lands in the corner.
                        contentRect.top = contentRect.bottom - icon.getHeight();
                        contentRect.left = contentRect.right - icon.getWidth();
                        bgPath.lineTo(contentRect.left, contentRect.bottom);
                    } else {
                        // A corner at least the icon's height: the arc's box is twice the icon's
                        // size, so the arc runs from the icon's top-right to its bottom-left.
                        contentRect.top = contentRect.bottom - (contentRect.bottom - contentRect.top) * 2;
                        contentRect.left = contentRect.right - (contentRect.right - contentRect.left) * 2;
                        bgPath.arcTo(contentRect, 0, 90, false);
                        contentRect.top = contentRect.bottom - icon.getHeight();
                        contentRect.left = contentRect.right - icon.getWidth();
                    }
                    bgPath.close();
                    paint.setColor(subscriptBackground);
                    canvas.drawPath(bgPath, paint);
                }
            }
            // SRC_IN keeps the icon's alpha and replaces its colour with iconTint. The filter is
            // cleared right after, so the shared paint does not tint later draws.
            if (iconTint != -1) {
                paint.setColorFilter(new PorterDuffColorFilter(iconTint, PorterDuff.Mode.SRC_IN));
            }
            canvas.drawBitmap(icon, null, contentRect, paint);
            paint.setColorFilter(null);
        }
        if (chooseType == 2) {
            // The layout is rebuilt from the current width and label on each draw before the text
            // colour is set for the state.
            layoutText(getWidth());
            textPaint.setColor(chosen ? selectedSubscriptTextColor : normalSubscriptTextColor);
            canvas.save();
            if (textRect == null) {
                textRect = new RectF(left + subscriptPaddingH, top + subscriptPaddingV, right - subscriptPaddingH, bottom - subscriptPaddingV);
            } else {
                textRect.left = left + subscriptPaddingH;
                textRect.top = top + subscriptPaddingV;
                textRect.right = right - subscriptPaddingH;
                textRect.bottom = bottom - subscriptPaddingV;
            }
            // The label is clipped to the padded text area and centred vertically, but never
            // placed above the area's top, so text taller than the area is cut at the bottom. save
            // and restore undo the clip and the translation.
            canvas.clipRect(textRect);
            canvas.translate(textRect.left, Math.max(textRect.top, (textRect.bottom + textRect.top) / 2f - textLayout.getHeight() / 2f));
            textLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * A new label triggers a fresh measure, since the text type's size depends on it, and a
     * redraw.
     */
    public void setChooseSubscriptText(String subscriptText) {
        this.subscriptText = subscriptText;
        requestLayout();
        invalidate();
    }

    /**
     * Returns an empty string instead of null.
     */
    public String getChooseSubscriptText() {
        return subscriptText == null ? "" : subscriptText;
    }

    /**
     * Reloads the icon recycled on detach. The view is installed as its own listener through the
     * superclass, since this class's setOnClickListener does nothing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadIcon();
        super.setOnClickListener(this);
    }

    /**
     * Outside listeners are ignored, so a click can only toggle the state; setChose and isChose
     * drive and read it from code.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
    }

    /**
     * Removes the click listener and frees the icon bitmap; onAttachedToWindow restores both.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.setOnClickListener(null);
        recycleIcon();
        super.onDetachedFromWindow();
    }

    /**
     * After this, icon is null, so draw skips the icon until loadIcon runs again.
     */
    private void recycleIcon() {
        if (icon != null) {
            icon.recycle();
            icon = null;
        }
    }

    /**
     * Leaves icon as it is when there is no resource id.
     */
    private void loadIcon() {
        if (iconResId != 0) {
            icon = BitmapFactory.decodeResource(getResources(), iconResId);
        }
    }

    @Override
    public void onClick(View view) {
        toggle();
    }

    /**
     * Always flips the state and redraws; nothing else is notified.
     */
    public void toggle() {
        chosen = !chosen;
        invalidate();
    }

    /**
     * XOR is true only when the new value differs, so setting the current state again skips the
     * redraw.
     */
    public void setChose(boolean toggle) {
        if (chosen ^ toggle) {
            chosen = toggle;
            invalidate();
        }
    }

    public boolean isChose() {
        return chosen;
    }

}
