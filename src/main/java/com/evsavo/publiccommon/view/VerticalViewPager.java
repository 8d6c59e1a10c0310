/*
 * Shows an adapter's pages one per view height, stacked in a column, and moves between them by
 * scrolling this view itself. setAdapter instantiates every page at once and keeps the adapter's
 * objects in m_items by position. onLayout places each child at its position times the height and,
 * while idle, scrolls to m_iCurItem. A drag scrolls directly; a release picks a page by nearest
 * offset or by fling, and smoothScrollToPage animates m_scroller frame by frame through
 * computeScroll. The listener hears page selection, scroll offsets and changes of scroll state.
 */
package com.evsavo.publiccommon.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pager whose pages fill it and are stacked vertically: a vertical drag or fling moves to the
 * next or previous page. All pages of the adapter are instantiated when it is set; the adapter
 * is not observed for changes.
 */
public class VerticalViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;
	private static final int SCROLL_STATE_SETTLING = 2;

	private PagerAdapter m_adapter;
	/**
	 * Index is the page position and length is the page count; empty until an adapter with pages
	 * is set.
	 */
	private Object[] m_items = new Object[0];
	private int m_iCurItem = 0;
	private int m_iScrollState = SCROLL_STATE_IDLE;
	private OnPageChangeListener m_listener;

	private final Scroller m_scroller;
	private VelocityTracker m_velocityTracker;
	private final int m_iTouchSlop;
	private final int m_iMinFlingVelocity;
	private float m_fDownX;
	private float m_fDownY;
	private float m_fLastY;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		m_iTouchSlop = vc.getScaledTouchSlop();
		// Four times the platform minimum, so only quick flicks override the nearest-page
		// rounding.
		m_iMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
	}

	public void setAdapter(PagerAdapter adapter) {
		// The old adapter's pages are destroyed within an update bracket before it is replaced.
		if (m_adapter != null) {
			m_adapter.startUpdate(this);
			for (int i = 0; i < m_items.length; i++) {
				m_adapter.destroyItem(this, i, m_items[i]);
			}
			m_adapter.finishUpdate(this);
		}
		m_adapter = adapter;
		m_iCurItem = 0;
		m_items = new Object[adapter == null ? 0 : adapter.getCount()];
		if (adapter != null) {
			adapter.startUpdate(this);
			for (int i = 0; i < m_items.length; i++) {
				m_items[i] = adapter.instantiateItem(this, i);
			}
			// The first page becomes the primary item, matching m_iCurItem 0.
			adapter.setPrimaryItem(this, m_iCurItem, m_items.length > 0 ? m_items[0] : null);
			adapter.finishUpdate(this);
		}
		scrollTo(0, 0);
		requestLayout();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		m_listener = listener;
	}

	public void setCurrentItem(int item) {
		if (m_items.length == 0)
			return;
		// Clamped to a valid page, e.g. 9 with 5 pages becomes 4.
		item = Math.max(0, Math.min(item, m_items.length - 1));
		// Before the first layout the height is 0, so the page is only recorded; onLayout then
		// scrolls to it, since the state is idle.
		if (getHeight() > 0) {
			smoothScrollToPage(item);
		} else {
			selectPage(item);
		}
	}

	private void selectPage(int item) {
		// Selecting the page already shown sends no onPageSelected.
		if (item == m_iCurItem)
			return;
		m_iCurItem = item;
		m_adapter.setPrimaryItem(this, item, m_items[item]);
		if (m_listener != null)
			m_listener.onPageSelected(item);
	}

	private int positionOf(View child) {
		for (int i = 0; i < m_items.length; i++) {
			// Maps a child view back to its page; a child the adapter does not claim gets -1 and
			// is skipped in layout.
			if (m_adapter.isViewFromObject(child, m_items[i]))
				return i;
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		// Every child is measured to exactly the area inside the padding.
		int cw = MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int ch = MeasureSpec.makeMeasureSpec(h - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cw, ch);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int pos = positionOf(child);
			if (pos < 0)
				continue;
			// Example: with height 800 and no top padding, page 2's top is at 1600.
			int top = pos * h + getPaddingTop();
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
					top + child.getMeasuredHeight());
		}
		// Skipped while dragging or settling, so a layout pass does not make the page jump.
		if (m_iScrollState == SCROLL_STATE_IDLE)
			scrollTo(0, m_iCurItem * h);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_fDownX = e.getX();
			m_fDownY = m_fLastY = e.getY();
			// A touch during settling stops the animation and takes over, so the user drags from
			// where the page stopped.
			if (!m_scroller.isFinished()) {
				m_scroller.abortAnimation();
				setScrollState(SCROLL_STATE_DRAGGING);
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = Math.abs(e.getY() - m_fDownY);
			// Only moves past the slop that are more vertical than horizontal are claimed; other
			// moves stay with the children.
			if (dy > m_iTouchSlop && dy > Math.abs(e.getX() - m_fDownX)) {
				// Restarting from the current Y keeps the page from jumping by the slop distance.
				m_fLastY = e.getY();
				setScrollState(SCROLL_STATE_DRAGGING);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (m_items.length == 0)
			return false;
		if (m_velocityTracker == null)
			m_velocityTracker = VelocityTracker.obtain();
		m_velocityTracker.addMovement(e);
		int h = getHeight();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_fDownX = e.getX();
			m_fDownY = m_fLastY = e.getY();
			m_scroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_iScrollState != SCROLL_STATE_DRAGGING) {
				if (Math.abs(e.getY() - m_fDownY) <= m_iTouchSlop)
					break;
				m_fLastY = e.getY();
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			int y = getScrollY() + (int) (m_fLastY - e.getY());
			m_fLastY = e.getY();
			// Clamped between the first page's offset 0 and the last page's (count - 1) * height.
			scrollTo(0, Math.max(0, Math.min(y, (m_items.length - 1) * h)));
			dispatchScrolled();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_velocityTracker.computeCurrentVelocity(1000);
			float vy = m_velocityTracker.getYVelocity();
			// Rounds to the nearest page: height 800 and scrollY 1300 give (1300 + 400) / 800 = 2.
			int page = h > 0 ? (getScrollY() + h / 2) / h : m_iCurItem;
			// Velocity is in pixels per second, and negative means the finger moves up. A quick
			// upward flick past the current page goes to the next page even short of halfway; a
			// downward one goes back.
			if (vy < -m_iMinFlingVelocity && getScrollY() > m_iCurItem * h)
				page = m_iCurItem + 1;
			else if (vy > m_iMinFlingVelocity && getScrollY() < m_iCurItem * h)
				page = m_iCurItem - 1;
			m_velocityTracker.recycle();
			m_velocityTracker = null;
			smoothScrollToPage(Math.max(0, Math.min(page, m_items.length - 1)));
			break;
		}
		return true;
	}

	private void smoothScrollToPage(int page) {
		// The selection changes first, so the listener hears the new page before the settle
		// animation runs.
		selectPage(page);
		int dy = page * getHeight() - getScrollY();
		if (dy == 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		// The animation takes one millisecond per pixel, at most 600 ms.
		m_scroller.startScroll(0, getScrollY(), 0, dy, Math.min(600, Math.abs(dy)));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the next scroller offset; the invalidate keeps frames coming until
		// the scroll ends and the state returns to idle.
		if (m_scroller.computeScrollOffset()) {
			scrollTo(0, m_scroller.getCurrY());
			dispatchScrolled();
			if (m_scroller.isFinished()) {
				setScrollState(SCROLL_STATE_IDLE);
			} else {
				invalidate();
			}
		}
	}

	private void dispatchScrolled() {
		int h = getHeight();
		if (m_listener == null || h <= 0)
			return;
		int y = getScrollY();
		// Example: y 1300 and height 800 give position 1, offset 0.625 and 500 pixels.
		m_listener.onPageScrolled(y / h, (y % h) / (float) h, y % h);
	}

	private void setScrollState(int state) {
		if (m_iScrollState == state)
			return;
		m_iScrollState = state;
		if (m_listener != null)
			m_listener.onPageScrollStateChanged(state);
	}
}
