/*
 * Stand-in for the android-wheel library's WheelView (not served by any registry): a vertical list
 * of the adapter's rows with the current item in the middle. A vertical drag moves the current
 * item one row per row height and tells the scrolling listeners when it starts and ends.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Unlike the library's WheelView, a single View that draws its items, scrolls with a smooth offset
 * and flings, this stub shows one child row per visible item and moves only by whole rows.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter m_adapter;
	private int m_visibleItems = 5;
	private int m_currentItem = 0;
	private boolean m_cyclic = false;
	private final List<OnWheelScrollListener> m_scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float m_lastY;
	private float m_dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		m_adapter = adapter;
		rebuild();
	}

	public void setVisibleItems(int count) {
		m_visibleItems = count;
		rebuild();
	}

	public void setCyclic(boolean cyclic) {
		m_cyclic = cyclic;
		rebuild();
	}

	public int getCurrentItem() {
		return m_currentItem;
	}

	public void setCurrentItem(int index) {
		int count = m_adapter == null ? 0 : m_adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (m_cyclic) {
			index = ((index % count) + count) % count;
		} else {
			// A non-cyclic index out of range is clamped to the nearest end here, while the
			// library ignores it and keeps the current item.
			index = Math.max(0, Math.min(count - 1, index));
		}
		m_currentItem = index;
		rebuild();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		m_scrollingListeners.add(listener);
	}

	/** Shows the rows around the current item; rows past the ends stay empty unless cyclic. */
	private void rebuild() {
		removeAllViews();
		int count = m_adapter == null ? 0 : m_adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int half = m_visibleItems / 2;
		for (int i = m_currentItem - half; i <= m_currentItem + half; i++) {
			int index = m_cyclic ? ((i % count) + count) % count : i;
			View row = m_adapter.getItem(Math.max(0, Math.min(count - 1, index)), null, this);
			if (!m_cyclic && (index < 0 || index >= count)) {
				row.setVisibility(INVISIBLE);
			}
			row.setSelected(index == m_currentItem);
			addView(row);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_lastY = event.getY();
			m_dragged = 0;
			for (OnWheelScrollListener l : m_scrollingListeners) {
				l.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			m_dragged += m_lastY - event.getY();
			m_lastY = event.getY();
			int rowHeight = getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight()
					: (int) (40 * getResources().getDisplayMetrics().density);
			int rows = (int) (m_dragged / rowHeight);
			if (rows != 0) {
				m_dragged -= rows * rowHeight;
				setCurrentItem(m_currentItem + rows);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener l : m_scrollingListeners) {
				l.onScrollingFinished(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
