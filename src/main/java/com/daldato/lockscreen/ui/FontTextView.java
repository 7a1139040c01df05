/*
 * A TextView that can switch to a typeface from FontUtils picked by the lsFontType attribute. The
 * font is applied only when lsIsUseFontEver is set or FontUtils reports an English locale. With
 * lsAutoResize on, a change of text, a change of size and each measure pass pick the text size
 * again: lsFontSize1 if the text fits the width inside the padding at that size, otherwise
 * lsFontSize2.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.daldato.lockscreen.R;

public class FontTextView extends TextView {

    /**
     * The font step in loadAttributes is skipped only when lsFontType equals this -1.
     */
    private int fontType = -1;
    /**
     * Pixel sizes, kept at these defaults when their attributes are absent.
     */
    private int baseTextSize = 50;
    private int fallbackTextSize = 70;
    private boolean autoResize = false;
    private boolean useFontAlways = false;

    private TextPaint measurePaint;

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Without attributes no font is set and every default stays.
        if (attrs == null) return;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.lsFontTextView);
        final int N = ta.getIndexCount();
        // The type falls back to 1 when lsFontType is absent, so the font step still runs.
        int fontType = 1;
        for (int i = 0; i < N; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.lsFontTextView_lsFontType) {
                fontType = ta.getInteger(attr, 1);
            } else if (attr == R.styleable.lsFontTextView_lsAutoResize) {
                autoResize = ta.getBoolean(attr, autoResize);
            } else if (attr == R.styleable.lsFontTextView_lsFontSize1) {
                baseTextSize = ta.getDimensionPixelSize(attr, baseTextSize);
            } else if (attr == R.styleable.lsFontTextView_lsFontSize2) {
                fallbackTextSize = ta.getDimensionPixelSize(attr, fallbackTextSize);
            } else if (attr == R.styleable.lsFontTextView_lsIsUseFontEver) {
                useFontAlways = ta.getBoolean(attr, false);
            }
        }
        ta.recycle();

        // Skipped when the type matches the field, or when the font is not forced and the locale
        // is not English.
        if (fontType == this.fontType
                || !(useFontAlways || FontUtils.isEnglishLocale(getContext()))) {
            return;
        }

        Typeface tf = FontUtils.getTypeface(fontType);

        // A null Typeface keeps the default font; font padding is removed only when a font is set.
        if (tf != null) {
            this.setIncludeFontPadding(false);
            this.setTypeface(tf);
        }
    }

    private void fitTextToWidth(String text, int width) {
        // The available width excludes padding; at zero or less, as before layout, the size is
        // left alone.
        int viewWidth = width - this.getPaddingLeft() - this.getPaddingRight();
        if (viewWidth > 0) {
            int size = baseTextSize;
            // One TextPaint is created lazily and reused for every fit.
            if (measurePaint == null) {
                measurePaint = new TextPaint();
            }
            TextPaint paint = measurePaint;
            // The view's paint is copied so the measurement uses its typeface; e.g. with 300 px
            // free and the text 320 px wide at baseTextSize, fallbackTextSize is chosen.
            paint.set(this.getPaint());
            paint.setTextSize(size);
            float textWidth = paint.measureText(text);
            if (textWidth >= viewWidth) {
                size = fallbackTextSize;
            }
            // The chosen size is applied in raw pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before layout, so this pass changes nothing until the view has a width.
        if (!autoResize) return;
        if (this.length() > 0) {
            fitTextToWidth(text.toString(), getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Fits again only when the width actually changes.
        if (w != oldw && autoResize && this.length() > 0) {
            fitTextToWidth(this.getText().toString(), w);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Fits against the width just measured.
        if (autoResize && this.length() > 0) {
            fitTextToWidth(this.getText().toString(), getMeasuredWidth());
        }
    }
}
