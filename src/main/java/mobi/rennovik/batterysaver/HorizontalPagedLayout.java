/*
 * Lays its children out as full-size pages in a row and moves between them by touch. Each child is
 * measured to the layout's own size and placed one width to the right of the one before it.
 * onInterceptTouchEvent takes the gesture from the children once the finger passes the touch slop,
 * or at once while a snap is still running. onTouchEvent then scrolls with the finger, and on
 * release it picks a page by fling speed or by how far the scroll has gone. snapToPage animates
 * there through the Scroller, which computeScroll advances on each frame. currentPage is shared by
 * layout, touch handling and snapping.
 */
package mobi.rennovik.batterysaver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children side by side, one page each at its full size; a horizontal drag or fling
 * moves to the next or previous page, and the page indicator follows.
 */
public class HorizontalPagedLayout extends ViewGroup {
	private final Scroller scroller;
	private final int touchSlop;
	/**
	 * In pixels per second, the same unit that computeCurrentVelocity(1000) produces.
	 */
	private final int minFlingVelocity;
	/**
	 * Obtained lazily by trackVelocity and recycled on up or cancel, so each gesture gets a fresh
	 * tracker.
	 */
	private VelocityTracker velocityTracker;
	private PageIndicator pageIndicator;
	/**
	 * Index of the page the layout rests on; onLayout scrolls back to it.
	 */
	private int currentPage;
	private float downX;
	/**
	 * downX is the touch-down position for the slop test; lastX is the previous move, for
	 * incremental scrolling.
	 */
	private float lastX;
	private boolean dragging;

	public HorizontalPagedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setPageIndicator(PageIndicator pageIndicator) {
		this.pageIndicator = pageIndicator;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// EXACTLY at the layout's own size, so every page fills the view.
		int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans [i*width, (i+1)*width); with a width of 480, child 2 sits from 960 to
			// 1440.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// The scroll offset is in pixels, so it is recomputed from the page after a size change to
		// keep the same page visible.
		scrollTo(currentPage * width, 0);
	}

	/** Moves to the page, clamped to the pages there are, and tells the indicator. */
	public void snapToPage(int page) {
		// With 3 children, page 5 becomes 2 and -1 becomes 0; with no children the result is 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = page * getWidth() - getScrollX();
		// The duration is twice the distance in ms, capped at 500: 100 px takes 200 ms, 480 px
		// takes 500 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 500));
		invalidate();
		// Snapping back to the same page only animates and leaves the indicator alone.
		if (page != currentPage) {
			currentPage = page;
			if (pageIndicator != null) {
				pageIndicator.gotoPage(page);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Schedules the next frame while the Scroller still reports motion.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				// A touch that lands mid-snap is taken at once, so the finger can catch the page.
				dragging = !scroller.isFinished();
				trackVelocity(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// Only horizontal distance from the down point counts.
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
				}
				break;
			default:
				dragging = false;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				downX = lastX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving left 10 px scrolls the content 10 px right; nothing is clamped
				// during the drag.
				scrollBy((int) (lastX - ev.getX()), 0);
				lastX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				int page = currentPage;
				// For example, with width 480 on page 1, a scroll past 720 or a leftward fling
				// goes to page 2; snapToPage clamps any overshoot.
				if (velocity < -minFlingVelocity || getScrollX() > (currentPage + 0.5f) * getWidth()) {
					page++;
				} else if (velocity > minFlingVelocity || getScrollX() < (currentPage - 0.5f) * getWidth()) {
					page--;
				}
				snapToPage(page);
				velocityTracker.recycle();
				velocityTracker = null;
				dragging = false;
				break;
			default:
				break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}
}
