package mobi.rennovik.batterysaver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's dot highlighted.
 */
public class PageIndicator extends View implements Indicator {
	/**
	 * Index 0 colours the current page's dot, index 1 colours all the others.
	 */
	private static final int[] DEFAULT_COLORS = {0xFF1E88E5, 0xFFB0BEC5};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int current;
	private int[] colors = DEFAULT_COLORS;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param colors the current page's colour and the others', or null for the default blue and
	 *               grey
	 */
	public void init(int count, int current, int[] colors) {
		this.count = count;
		this.current = current;
		if (colors != null) {
			// Null keeps whatever colours were set before, which are the defaults only on the
			// first call.
			this.colors = colors;
		}
		invalidate();
	}

	@Override
	public void gotoPage(final int destItem) {
		// Takes the page unchecked; a page outside 0..count-1 highlights no dot.
		current = destItem;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 4f;
		float step = radius * 4;
		// The radius is a quarter of the height and dots sit 4 radii apart, centred. Height 20 and
		// width 100 with 3 dots give centres 30, 50 and 70.
		float x = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? colors[0] : colors[1]);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
		}
	}
}
