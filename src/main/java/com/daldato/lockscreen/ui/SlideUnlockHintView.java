/*
 * Slide-to-unlock hint: three chevron arrows and optional text, both painted through one linear
 * gradient. setProgress moves the gradient's local matrix, and onDraw applies it and then asks for
 * another draw, so the shimmer follows the latest progress. The animator repeats a 2500 ms cycle
 * forever through its own interpolator and update listener. onMeasure stores the size that
 * onSizeChanged then uses to place the arrows, the gradient and the text origin.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.daldato.lockscreen.BatteryTimeEstimator;
import com.daldato.lockscreen.R;
import com.nineoldandroids.animation.ValueAnimator;

public class SlideUnlockHintView extends View {

	private String hintText;

	private int textX = 0;
	private int textY = 0;
	private int measuredWidth;
	private int measuredHeight;
	private int textSpace;

	private Rect textBounds;
	private Paint.FontMetrics fontMetrics;
	private Context context;

	// static parameters
	private static int strokeWidth;
	/**
	 * These fields are static, so every instance shares them and each new instance rewrites them
	 * from its own context.
	 */
	private static int arrowSpacing;
	private static int arrowHeight;
	private static int textGap;
	private static int defaultTextSize;
	private static int hintPadding;
	private static final float[] gradientStops = { 0f, 0.3f, 1f };
	/**
	 * Bright at the left end and faint from 30% on; MIRROR tiling repeats the gradient back and
	 * forth past its ends.
	 */
	private static final int[] gradientColors = { 0xe6ffffff, 0x30ffffff, 0x30ffffff };

	// animation related
	private ValueAnimator animator;
	private long activeDuration;
	private long pauseDuration;
	private long cycleDuration;
	float activeFraction;
	float cycleScale;

	Shader shader;
	private Matrix matrix;
	private Paint paint;

	// vertices of arrows
	private Path[] arrowPaths;

	public SlideUnlockHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		strokeWidth = BatteryTimeEstimator.dipToPx(this.context, 1);
		arrowSpacing = BatteryTimeEstimator.dipToPx(this.context, 10);
		arrowHeight = BatteryTimeEstimator.dipToPx(this.context, 18);
		textGap = BatteryTimeEstimator.dipToPx(this.context, 8);
		defaultTextSize = BatteryTimeEstimator.dipToPx(this.context, 22);
		hintPadding = BatteryTimeEstimator.dipToPx(this.context, 14);
		activeDuration = 1000;
		pauseDuration = 1500;
		cycleDuration = activeDuration + pauseDuration;
		// 1000 / 2500 makes 0.4 of each cycle active and gives a scale of 2.5.
		activeFraction = (float) activeDuration / (float) cycleDuration;
		cycleScale = 1.0f / activeFraction;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		matrix = new Matrix();
		arrowPaths = new Path[3];

		animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(cycleDuration);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setInterpolator(new SlideUnlockInterpolator(this));
		animator.addUpdateListener(new SlideUnlockUpdateListener(this));

		textBounds = new Rect();

		paint.setStyle(Paint.Style.FILL);
		// Without XML attributes the text is 20 dp and white, and there is no hint text.
		if (attrs == null) {
			float textSize = 20.0f * BatteryTimeEstimator.getDensity(this.context) + 0.5f;
			paint.setTextSize(textSize);
			paint.setColor(0xffffffff);
		} else {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideUnlockHintView);
			hintText = a.getString(R.styleable.SlideUnlockHintView_hintText);
			float textSize = a.getDimension(R.styleable.SlideUnlockHintView_hintTextSize, defaultTextSize);
			int textColor = a.getColor(R.styleable.SlideUnlockHintView_hintTextColor, 0xffffffff);
			// All attributes are read before recycle releases the array.
			a.recycle();
			paint.setTextSize(textSize);
			paint.setColor(textColor);
		}

		fontMetrics = paint.getFontMetrics();

		// With no text the bounds stay empty, which makes the text space 0 and skips drawing text.
		if (!TextUtils.isEmpty(hintText)) {
			paint.getTextBounds(hintText, 0, hintText.length(), textBounds);
		}
	}

	final void setProgress(float fraction) {
		// Shifts the gradient by three text spaces per unit of progress; a text space of 200 and
		// padding of 42 give 363 px at 0.5.
		float dx = (textSpace + hintPadding) * fraction * 3.0f;
		matrix.setTranslate(dx, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A zero size leaves the paths and the gradient as they were.
		if (w == 0 && h == 0) {
			return;
		}

		int textWidth = textBounds.width();

		textSpace = textWidth > 0 ? textWidth + textGap : 0;
		// Uses the size stored by onMeasure; the arrows start hintPadding to the left of the
		// centered text block.
		int baseX = (measuredWidth - textSpace) / 2 - hintPadding;
		int baseY = (measuredHeight - arrowHeight) / 2;

		for (int i = 0; i < 3; i++) {
			Path p = new Path();
			int arrowX = baseX + i * arrowSpacing;
			// Each arrow is a right-pointing chevron, one spacing wide and arrowHeight tall.
			p.moveTo(arrowX, baseY);
			p.lineTo(arrowX + arrowSpacing, baseY + arrowHeight / 2);
			p.lineTo(arrowX, baseY + arrowHeight);
			arrowPaths[i] = p;
		}

		// The gradient spans one text space plus padding on each side of where the arrows start.
		int left = baseX - textSpace - hintPadding;
		int right = baseX + textSpace + hintPadding;
		shader = new LinearGradient(left, 0, right, 0, gradientColors, gradientStops, Shader.TileMode.MIRROR);
		paint.setShader(shader);

		if (textBounds.width() > 0 && textBounds.height() > 0) {
			textX = baseX + (3 * arrowSpacing) + textGap;
			// Baseline that centers the font vertically: height 60, top -20 and bottom 5 give (60
			// - 5 + 20) / 2 = 37.
			textY = (int) ((measuredHeight - fontMetrics.bottom - fontMetrics.top) / 2);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Unless the width is exact, it fits three arrow spacings plus the gap and the text; 30,
		// 24 and 200 give 314.
		measuredWidth = (widthMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(widthMeasureSpec) : arrowSpacing * 3 + (textBounds.width() > 0 ? textGap + textBounds.width() : 0);
		measuredHeight = (heightMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(heightMeasureSpec) : Math.max(arrowHeight, textBounds.height());
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		shader.setLocalMatrix(matrix);
		// Arrows and text share the shifted gradient, so both shimmer.
		paint.setShader(shader);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);

		for (Path p : arrowPaths) {
			if (p != null) {
				canvas.drawPath(p, paint);
			}
		}

		if (textBounds.height() != 0) {
			// The text is drawn filled, after the arrows were stroked.
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(hintText, textX, textY, paint);
		}
		// Requests the next frame, so matrix changes show up without any other trigger.
		invalidate();
	}

	public final void finishAnimation() {
		// The running cycle finishes and no new one starts.
		animator.setRepeatCount(0);
	}

	public final void startAnimation() {
		animator.start();
	}

	public final void resetAnimation() {
		if (animator != null) {
			// end() jumps the animator to its final value, and the gradient is then put back to
			// its start.
			animator.end();
		}
		setProgress(0.0f);
	}
}
