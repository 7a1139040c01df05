/*
 * Draws a battery gauge with the charge percentage as text, in one of two styles chosen by the
 * isNormalStyle attribute. setPercent clamps the value, picks the low or normal colors and, once
 * the view has a size, calls computeLayout to precompute every rect, path, gradient and text
 * position; onSizeChanged does this the first time the view is sized. In normal style onDraw
 * paints the body, cap, text, a fill with a sliding gradient band and the outline, then
 * invalidates itself so it redraws every frame. In the other style it draws only the text.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.daldato.lockscreen.R;

public class BatteryPercentView extends View {

    /**
     * Only index 1 of this array and of outerWidthRatio is read, in computeLayout.
     */
    private static final float[] capRatio = new float[] {
            0.0361f, 0.0345f
    };
    private static final float[] outerWidthRatio = new float[] {
            0.9536f, 0.9113f
    };
    /**
     * Both palettes are read in the same slots: bar start, bar end, fill start, fill end, then the
     * solid color used for text over the fill.
     */
    private static final int[] normalColors = new int[] {
            0x0000FFF0, 0xBD32ECFA, 0xFF00B9FF, 0xFF52E9FF, 0xFF78FFF9
    };
    private static final int[] lowColors = new int[] {
            0x00FF9B96, 0xFFFF6473, 0xE6FF3E59, 0xE6FF4862, 0xFFFFFFFF
    };

    private Paint outlinePaint;
    private Paint textPaint;
    private Paint fillPaint;
    private int percent;
    private boolean normalStyle = true;
    private boolean laidOut = false;
    private float strokeWidth;
    private RectF outerRect;
    private RectF capRect;
    private Path capPath;
    private float cornerRadius;
    private float smallCornerRadius;
    private Path fillPath;
    private RectF fillRect;
    private RectF barRect;
    private LinearGradient fillGradient;
    private Matrix shaderMatrix;
    private float gradientWidth;
    private int barStartColor;
    private int barEndColor;
    private int fillStartColor;
    private int fillEndColor;
    private String text = "";
    private float textX;
    private float textY;
    private float smallTextSize;
    private float fullTextSize;
    private float percentSignX;
    private float halfStroke;
    private float insetX;
    private PorterDuffXfermode xorMode;
    private int textAlpha = 255;
    private Bitmap gradientBitmap;
    private Paint barPaint;
    /**
     * Starts true with animStartTime 0, so until startAnimation is called the band phase comes
     * from the absolute clock.
     */
    private boolean animating = true;
    private long animStartTime;

    public BatteryPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.BatteryPercentView);
        normalStyle = a.getBoolean(R.styleable.BatteryPercentView_isNormalStyle, true);
        a.recycle();

        strokeWidth = getResources().getDimension(R.dimen.lock_screen_battery_view_outline_stroke_width);
        cornerRadius = getResources().getDimension(R.dimen.lock_screen_battery_view_outline_power_corner);
        halfStroke = strokeWidth / 2;
        smallCornerRadius = getResources().getDimension(R.dimen.lock_screen_battery_view_outline_small_part_corner);
        outerRect = new RectF();
        capRect = new RectF();
        capPath = new Path();
        xorMode = new PorterDuffXfermode(Mode.XOR);

        outlinePaint = new Paint();
        outlinePaint.setDither(true);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(0xBDFFFFFF);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStyle(Style.STROKE);

        textPaint = new Paint();
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF0085B9);
        textPaint.setTextAlign(Align.LEFT);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Style.FILL);
        fillPaint.setTextAlign(Align.LEFT);
        fillRect = new RectF();
        fillPath = new Path();
        shaderMatrix = new Matrix();

        barPaint = new Paint();
        barPaint.setDither(true);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Style.FILL);
        barRect = new RectF();
    }

    public final void setPercent(int percent) {
        // Clamps the value into 1..100: 150 becomes 100, and 0 or -5 becomes 1, so the gauge never
        // shows 0.
        if (percent > 100) {
            percent = 100;
        } else if (percent <= 0) {
            percent = 1;
        }
        text = String.valueOf(percent);
        this.percent = percent;
        // Values of 20 and below use the low palette, and 21 and above use the normal one.
        if (percent <= 20) {
            barStartColor = lowColors[0];
            barEndColor = lowColors[1];
            fillStartColor = lowColors[2];
            fillEndColor = lowColors[3];
            fillPaint.setColor(lowColors[4]);
        } else {
            barStartColor = normalColors[0];
            barEndColor = normalColors[1];
            fillStartColor = normalColors[2];
            fillEndColor = normalColors[3];
            fillPaint.setColor(normalColors[4]);
        }
        // Without a size, the layout waits for onSizeChanged, which runs computeLayout the first
        // time the view is sized.
        if (getWidth() > 0 && getHeight() > 0) {
            computeLayout();
        }
    }

    private void computeLayout() {
        laidOut = true;

        float width = getWidth();
        float height = getHeight();
        float capHeight = getHeight() * 0.2556f;
        // For a 200 px wide view, the body is 200 × 0.9113 = 182.26 px wide and insetX is 200 ×
        // 0.0887 / 2 = 8.87 px, which onDraw translates by to center the body.
        float outerWidth = width * outerWidthRatio[1];
        float capWidth = width * capRatio[1];

        // 水平居中的左右边距
        insetX = width * (1 - outerWidthRatio[1]) / 2;
        capRect.left = insetX + outerWidth - capWidth + halfStroke;

        // Text sizes and positions are computed for both styles; the half size is for the percent
        // sign.
        fullTextSize = 0.5f * height;
        smallTextSize = fullTextSize * 0.5f;
        fillPaint.setTextSize(0.5f * height);
        FontMetrics fm = fillPaint.getFontMetrics();
        textX = outerWidth / 2 - fillPaint.measureText(text) / 2;
        // The baseline is the vertical middle plus half the ascent-to-descent height, less the
        // font's bottom extent; measureText uses the full size set just above.
        textY = height / 2 + (fm.descent - fm.ascent) * 0.5f - fm.bottom;
        // The percent sign starts just right of the number, with a gap of 2.16% of the body width.
        percentSignX = textX + fillPaint.measureText(text) + outerWidth * 0.0216f;

        // The plain style needs only the text metrics, so the shapes, gradients and bitmap are
        // never built for it.
        if (!normalStyle) {
            invalidate();
            return;
        }

        // The cap is centered vertically beside the body's right end and shrunk by the stroke so
        // its stroked outline fits its space.
        capRect.top = getHeight() / 2f - capHeight / 2 + halfStroke;
        capRect.right = capWidth + capRect.left - strokeWidth;
        capRect.bottom = capHeight + capRect.top - strokeWidth;
        capPath.reset();
        // Only the right corners are rounded; the radii pairs run top-left, top-right,
        // bottom-right, bottom-left.
        capPath.addRoundRect(capRect,
                new float[] {
                        0, 0, smallCornerRadius, smallCornerRadius, smallCornerRadius,
                        smallCornerRadius, 0, 0
                },
                Direction.CCW);

        fillPath.reset();
        // Values below 5 still fill 5% so a tiny charge stays visible; for example, 3 gives a fill
        // 0.05 × 182.26 ≈ 9.1 px wide.
        int p = (percent >= 5 ? percent : 5);
        float fillWidth = outerWidth * (p / 100f);
        float endCornerX = outerWidth - cornerRadius;
        fillRect.set(strokeWidth, strokeWidth, fillWidth - strokeWidth, getHeight()
                - strokeWidth);

        fillGradient = new LinearGradient(fillRect.left, 0, fillRect.right, 0,
                fillStartColor, fillEndColor, Shader.TileMode.CLAMP);
        fillPaint.setShader(fillGradient);

        // Once the fill reaches the body's right corner arc, its right corners follow that arc:
        // with cornerRadius 10 and d 6, y = 10 − √(100 − 36) = 2. Because fillWidth is at most
        // outerWidth, d never exceeds cornerRadius, so the square root stays real.
        if (fillWidth > endCornerX) {
            float d = fillWidth - endCornerX;
            float y = cornerRadius - (float) Math.sqrt(cornerRadius * cornerRadius - d * d);
            fillPath.addRoundRect(
                    fillRect,
                    new float[] {
                            cornerRadius, cornerRadius, d, y, d, y,
                            cornerRadius, cornerRadius
                    }, Direction.CCW);
        } else {
            // Shorter fills keep square right corners.
            fillPath.addRoundRect(fillRect,
                    new float[] {
                            cornerRadius, cornerRadius, 0, 0, 0, 0,
                            cornerRadius, cornerRadius
                    },
                    Direction.CCW);
        }

        // The band gradient spans the fill width and repeats. It is drawn once into an off-screen
        // bitmap half the body wide, which onDraw slides across the fill through shaderMatrix.
        gradientWidth = outerWidth * (p / 100f);
        barRect.set(0, 0, gradientWidth, height);
        LinearGradient barGradient = new LinearGradient(0, 0, gradientWidth,
                0, barStartColor, barEndColor,
                Shader.TileMode.REPEAT);
        barPaint.setShader(barGradient);
        gradientBitmap = Bitmap.createBitmap((int) (outerWidth / 2),
                (int) (height), Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(gradientBitmap);
        tempCanvas.drawRect(barRect, barPaint);

        textPaint.setTextSize(0.5f * height);
        outerRect.set(strokeWidth, strokeWidth, outerWidth - strokeWidth,
                height - strokeWidth);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shifts all drawing right by insetX so the body is horizontally centered; every rect and
        // text position is relative to this shift.
        canvas.translate(insetX, 0);
        if (normalStyle) {
            // outlinePaint is switched to a translucent fill for the body and cap backgrounds,
            // then back to stroke before the outline is drawn last.
            outlinePaint.setStyle(Style.FILL);
            outlinePaint.setColor(0x1AFFFFFF);
            canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, outlinePaint);
            outlinePaint.setColor(0x66FFFFFF);
            canvas.drawRoundRect(capRect, smallCornerRadius, smallCornerRadius, outlinePaint);

            // This copy of the text lies under the layer and shows only where the XOR text below
            // clears the fill.
            textPaint.setAlpha(textAlpha);
            canvas.drawText(text, textX, textY, textPaint);
            // The sign is drawn at half size, then the full size is restored for the next frame.
            textPaint.setTextSize(fillPaint.getTextSize() * 0.5f);
            canvas.drawText("%", percentSignX, textY, textPaint);
            textPaint.setTextSize(fillPaint.getTextSize());

            // The fill, band and XOR text are composited in their own layer, so SRC_ATOP and XOR
            // combine only with the fill and not with the background already drawn.
            int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                    null, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(fillPath, fillPaint);
            if (percent < 100) {
                // SRC_ATOP keeps the band only where the fill is already painted; at 100% the band
                // is not drawn at all.
                fillPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_ATOP));
                canvas.drawBitmap(gradientBitmap, shaderMatrix, fillPaint);
            }
            fillPaint.setShader(null);
            // Where the text overlaps the fill, XOR clears both and reveals the textPaint copy
            // beneath; elsewhere the text appears in the palette's solid color.
            fillPaint.setXfermode(xorMode);
            fillPaint.setAlpha(textAlpha);
            canvas.drawText(text, textX, textY, fillPaint);
            fillPaint.setTextSize(textPaint.getTextSize() * 0.5f);
            canvas.drawText("%", percentSignX, textY, fillPaint);
            // fillPaint is shared with computeLayout and the next frame, so its alpha, mode,
            // shader and text size are put back before the layer is merged.
            fillPaint.setAlpha(255);
            fillPaint.setXfermode(null);
            fillPaint.setShader(fillGradient);
            fillPaint.setTextSize(textPaint.getTextSize());
            canvas.restoreToCount(layerId);

            if (animating) {
                fillPaint.setAlpha(255);
                // 每2秒循环一次的渐变平移
                shaderMatrix.setTranslate(
                        ((System.currentTimeMillis() - animStartTime) % 2000 / 2000f)
                                * (gradientWidth * 2 - (-gradientWidth))
                                - gradientWidth,
                        0);
            } else {
                fillPaint.setAlpha(0);
            }
            fillPaint.setAlpha(255);
            outlinePaint.setStyle(Style.STROKE);
            outlinePaint.setColor(0xBDFFFFFF);
            canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, outlinePaint);
            canvas.drawPath(capPath, outlinePaint);
            // Requests another draw at once, so the normal style keeps redrawing even while the
            // animation is stopped.
            invalidate();
        } else {
            // The plain style draws only the number and the sign in the palette's solid color;
            // fillPaint never gets a shader in this style.
            canvas.drawText(text, textX, textY, fillPaint);
            fillPaint.setTextSize(smallTextSize);
            canvas.drawText("%", percentSignX, textY, fillPaint);
            fillPaint.setTextSize(fullTextSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first sizing triggers a layout; a later size change keeps the old geometry
        // until setPercent runs again.
        if (!laidOut) {
            computeLayout();
        }
    }

    public final void startAnimation() {
        animating = true;
        // Resetting the start time makes the band restart from −gradientWidth.
        animStartTime = System.currentTimeMillis();
        invalidate();
    }

    public final void stopAnimation() {
        animating = false;
        invalidate();
    }

    public final void releaseBitmap() {
        // Once recycled, the bitmap must not be drawn, so normal-style drawing has to wait until
        // computeLayout creates a new one.
        if (gradientBitmap != null) {
            gradientBitmap.recycle();
        }
    }

    public final void setTextAlpha(int alpha) {
        // Alpha runs from 0 to 255 and is used only by the normal style, for both copies of the
        // number and the sign.
        textAlpha = alpha;
        invalidate();
    }
}
