/*
 * Stand-in for the SwipeBackLayout library (not served by any registry): a layout that holds an
 * activity's content and closes the activity when the user drags it away from a tracked edge.
 * Only the members the app calls are here.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

	public static final int EDGE_LEFT = 1;

	private final Activity m_activity;
	private int m_edgeFlags = EDGE_LEFT;
	private int m_scrimColor = 0x99000000;
	private final float m_edgeSize;
	private float m_downX = -1;
	private boolean m_dragging = false;

	public SwipeBackLayout(Context context) {
		super(context);
		m_activity = (Activity) context;
		m_edgeSize = 20 * context.getResources().getDisplayMetrics().density;
	}

	public void setScrimColor(int color) {
		m_scrimColor = color;
		invalidate();
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		m_edgeFlags = edgeFlags;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			m_downX = ((m_edgeFlags & EDGE_LEFT) != 0 && ev.getX() <= m_edgeSize) ? ev.getX() : -1;
			m_dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && m_downX >= 0 && ev.getX() - m_downX > m_edgeSize / 2) {
			m_dragging = true;
		}
		return m_dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (m_downX < 0) {
			return super.onTouchEvent(ev);
		}
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		float dx = Math.max(0, ev.getX() - m_downX);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			m_dragging = true;
			if (content != null) content.setTranslationX(dx);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_downX = -1;
			m_dragging = false;
			// Past a third of the width the activity finishes at once, and otherwise the content
			// jumps straight back; the library instead animates the content off screen or back and
			// also weighs the fling speed.
			if (ev.getAction() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
				m_activity.finish();
			} else if (content != null) {
				content.setTranslationX(0);
			}
			invalidate();
			return true;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		if (content != null && content.getTranslationX() > 0 && (m_scrimColor >>> 24) != 0) {
			int alpha = (int) ((m_scrimColor >>> 24) * (1 - content.getTranslationX() / Math.max(1, getWidth())));
			canvas.save();
			canvas.clipRect(0, 0, content.getTranslationX(), getHeight());
			canvas.drawColor((alpha << 24) | (m_scrimColor & 0xffffff));
			canvas.restore();
		}
		super.dispatchDraw(canvas);
	}
}
