/*
 * Draws a bitmap stretched to the view's bounds with rounded corners. setRoundedBitmap wraps the
 * bitmap in a RoundedDrawable. Its onBoundsChange maps the bitmap onto the bounds through the
 * shader matrix, and its draw paints a rounded rectangle and then squares off each corner whose
 * flag bit is clear.
 */
package com.daldato.lockscreen.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setRoundedBitmap(Bitmap bitmap, int cornerRadius, int cornerFlags){
        setImageDrawable(
                new RoundedDrawable(bitmap, cornerRadius, 12));
    }

    public static final class RoundedDrawable extends Drawable {
        private BitmapShader shader;
        private Paint paint;
        private float cornerRadius;
        private RectF bitmapRect;
        private RectF drawRect = new RectF();
        /**
         * Bit 1 is top-left, 2 is top-right, 4 is bottom-left and 8 is bottom-right; a set bit
         * keeps that corner rounded.
         */
        private int cornerFlags;

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int cornerFlags) {
            this.cornerRadius = cornerRadius;
            this.cornerFlags = cornerFlags;
            // Construct a BitmapShader for use in drawing our corners
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            // Source rectangle in bitmap pixels, used as the "from" side of the matrix built in
            // onBoundsChange.
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Construct a Paint, configured to use our shader for drawing
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        protected final void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // drawRect always starts at 0,0, so drawing uses the size of the bounds but not their
            // offset. Until bounds are set, drawRect is empty and nothing appears.
            drawRect.set(0, 0, bounds.width(), bounds.height());
            Matrix m = new Matrix();
            // FILL scales each axis separately, so the bitmap is stretched to the bounds without
            // keeping its aspect ratio.
            m.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(m);
        }

        @Override
        public final void draw(Canvas canvas) {
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
            // Corners whose flag is not set are painted over as square corners
            int squareCorners = cornerFlags ^ 15;
            if ((squareCorners & 1) != 0) {
                canvas.drawRect(0, 0, cornerRadius, cornerRadius, paint);
            }
            if ((squareCorners & 2) != 0) {
                canvas.drawRect(drawRect.right - cornerRadius, 0,
                        drawRect.right, cornerRadius, paint);
            }
            if ((squareCorners & 4) != 0) {
                canvas.drawRect(0, drawRect.bottom - cornerRadius,
                        cornerRadius, drawRect.bottom, paint);
            }
            if ((squareCorners & 8) != 0) {
                canvas.drawRect(drawRect.right - cornerRadius,
                        drawRect.bottom - cornerRadius,
                        drawRect.right, drawRect.bottom, paint);
            }
        }

        @Override
        public final int getOpacity() {
            // Translucent because the rounded-off corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public final void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public final void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
