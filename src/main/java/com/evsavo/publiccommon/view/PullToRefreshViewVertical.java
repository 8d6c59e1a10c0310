/*
 * Wraps a list so that vertical drags at either end of it become pull-to-refresh gestures.
 * onInterceptTouchEvent claims a move once isRefreshScroll sees the list at an end. onTouchEvent
 * then shifts the header's top margin at half the finger's speed and, on release, either starts a
 * refresh or springs back. That margin is the one shared position: -headerHeight at rest, 0 during
 * a header refresh, -(headerHeight + footerHeight) during a footer refresh. A refresh lasts until
 * its complete method is called, and no new pull starts meanwhile.
 */
package com.evsavo.publiccommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavo.publiccommon.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Vertical layout around a list (AdapterView child): pulling down while the list is at its top
 * shows the header and, released past it, refreshes; pulling up at the bottom shows the footer
 * and, released past it, loads more. The header sits above the top edge (negative top margin);
 * moving that margin slides the whole content.
 */
public class PullToRefreshViewVertical extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshViewVertical view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshViewVertical view);
	}

	/**
	 * Header and footer states, set only through showHeaderState and showFooterState; REFRESHING
	 * in either one makes isRefreshScroll refuse new pulls.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	/**
	 * Direction of the current gesture, set by isRefreshScroll and reset to PULL_NONE on each down
	 * and on release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View m_header;
	private View m_footer;
	/**
	 * Measured once in init; they fix the resting margin and the release points.
	 */
	private int m_iHeaderHeight;
	private int m_iFooterHeight;
	/**
	 * Stays null until onFinishInflate finds a list, and while it is null no pull starts.
	 */
	private AdapterView<?> m_adapterView;

	private ImageView m_ivHeaderArrow;
	private View m_pbHeader;
	private TextView m_tvHeader;
	private TextView m_tvUpdatedAt;
	private ImageView m_ivFooterArrow;
	private View m_pbFooter;
	private TextView m_tvFooter;

	private int m_iHeaderState = PULL_TO_REFRESH;
	private int m_iFooterState = PULL_TO_REFRESH;
	private int m_iPullState = PULL_NONE;
	/**
	 * Raw screen Y, so the reading is not shifted as the content under the finger moves with the
	 * margin.
	 */
	private int m_iLastY;
	private int m_iTouchSlop;
	/**
	 * Footer labels that callers can replace through the setters; showFooterState reads them each
	 * time it runs.
	 */
	private int m_iFooterPullStrId = R.string.pull_to_refresh_footer_pull_label;
	private int m_iFooterPushStrId = R.string.pull_to_refresh_footer_release_label;

	private OnHeaderRefreshListener m_headerListener;
	private OnFooterRefreshListener m_footerListener;

	public PullToRefreshViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		m_iTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		m_header = inflater.inflate(R.layout.refresh_header, this, false);
		m_ivHeaderArrow = (ImageView) m_header.findViewById(R.id.pull_to_refresh_image);
		m_pbHeader = m_header.findViewById(R.id.pull_to_refresh_progress);
		m_tvHeader = (TextView) m_header.findViewById(R.id.pull_to_refresh_text);
		m_tvUpdatedAt = (TextView) m_header.findViewById(R.id.pull_to_refresh_updated_at);
		m_footer = inflater.inflate(R.layout.refresh_footer, this, false);
		m_ivFooterArrow = (ImageView) m_footer.findViewById(R.id.pull_to_load_image);
		m_pbFooter = m_footer.findViewById(R.id.pull_to_load_progress);
		m_tvFooter = (TextView) m_footer.findViewById(R.id.pull_to_load_text);
		// The heights are needed before the first layout, so the negative margin hides the header
		// exactly.
		m_iHeaderHeight = measureHeight(m_header);
		m_iFooterHeight = measureHeight(m_footer);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, m_iHeaderHeight);
		// The header starts fully above the top edge, with the list's top flush against this
		// view's top.
		lp.topMargin = -m_iHeaderHeight;
		addView(m_header, 0, lp);
		showHeaderState(PULL_TO_REFRESH);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer goes after the children from XML, so it sits below the list and comes into
		// view only when the margin drops below -headerHeight.
		addView(m_footer, new LayoutParams(LayoutParams.MATCH_PARENT, m_iFooterHeight));
		showFooterState(PULL_TO_REFRESH);
		// If several children are AdapterViews, the last one found is the one watched.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				m_adapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	private static int measureHeight(View v) {
		// UNSPECIFIED lets the view report its natural height, whatever this layout's size is.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		return v.getMeasuredHeight();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		m_headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		m_footerListener = listener;
	}

	/**
	 * Label shown while the footer is pulled up short of the release point.
	 */
	public void setFooterPullStringId(int resId) {
		m_iFooterPullStrId = resId;
		// The text changes now only while the footer shows this state; otherwise showFooterState
		// applies it later.
		if (m_iFooterState == PULL_TO_REFRESH)
			m_tvFooter.setText(resId);
	}

	/**
	 * Label shown once the footer is pulled past the release point.
	 */
	public void setFooterPushStringId(int resId) {
		m_iFooterPushStrId = resId;
		if (m_iFooterState == RELEASE_TO_REFRESH)
			m_tvFooter.setText(resId);
	}

	/**
	 * Shows the header refreshing and starts a header refresh.
	 */
	public void setHeaderRefresh() {
		// A margin of 0 shows the whole header; this runs on release past the header and can also
		// be called from code to refresh without a gesture.
		setHeaderTopMargin(0);
		showHeaderState(REFRESHING);
		if (m_headerListener != null)
			m_headerListener.onHeaderRefresh(this);
	}

	public void onHeaderRefreshComplete() {
		// Calls that arrive when no header refresh is running are ignored.
		if (m_iHeaderState != REFRESHING)
			return;
		setHeaderTopMargin(-m_iHeaderHeight);
		showHeaderState(PULL_TO_REFRESH);
		if (m_tvUpdatedAt != null) {
			// The update time is the moment of completion, formatted for the default locale.
			m_tvUpdatedAt.setText(DateFormat.getDateTimeInstance().format(new Date()));
			m_tvUpdatedAt.setVisibility(View.VISIBLE);
		}
	}

	public void onFooterRefreshComplete() {
		if (m_iFooterState != REFRESHING)
			return;
		// Restores the resting margin, which slides the footer back out of view.
		setHeaderTopMargin(-m_iHeaderHeight);
		showFooterState(PULL_TO_REFRESH);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_iLastY = y;
			m_iPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Claims the move from the children only once it is a pull. m_iLastY stays at the down
			// point, so the first move in onTouchEvent counts the whole distance from there.
			return isRefreshScroll(y - m_iLastY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_iLastY = y;
			m_iPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Events that no child consumed reach here without passing the intercept check, so the
			// direction is checked here too.
			if (m_iPullState == PULL_NONE && !isRefreshScroll(y - m_iLastY))
				break;
			// The margin follows half of the finger's travel. Example: with header 60, a drag 40
			// px down takes -60 to -40 (still pull); at 120 px it reaches 0, which shows release.
			int margin = getHeaderTopMargin() + (y - m_iLastY) / 2;
			m_iLastY = y;
			if (m_iPullState == PULL_DOWN) {
				// Clamped so a downward pull never sets the margin above its resting value.
				setHeaderTopMargin(Math.max(margin, -m_iHeaderHeight));
				showHeaderState(margin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			} else {
				setHeaderTopMargin(Math.min(margin, -m_iHeaderHeight));
				// Release is shown once the footer is fully out. Example: header 60 and footer 50
				// need a margin of -110 or less.
				showFooterState(margin <= -(m_iHeaderHeight + m_iFooterHeight)
						? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel is handled like a release.
			if (m_iPullState == PULL_DOWN) {
				if (m_iHeaderState == RELEASE_TO_REFRESH) {
					setHeaderRefresh();
				} else {
					setHeaderTopMargin(-m_iHeaderHeight);
				}
			} else if (m_iPullState == PULL_UP) {
				if (m_iFooterState == RELEASE_TO_REFRESH) {
					// Holds the footer fully in view while it loads.
					setHeaderTopMargin(-(m_iHeaderHeight + m_iFooterHeight));
					showFooterState(REFRESHING);
					if (m_footerListener != null)
						m_footerListener.onFooterRefresh(this);
				} else {
					setHeaderTopMargin(-m_iHeaderHeight);
				}
			}
			m_iPullState = PULL_NONE;
			break;
		}
		// Consuming every event keeps the rest of the gesture arriving here.
		return true;
	}

	/**
	 * Whether a vertical move of dy starts a pull: down with the list at its top, or up with the
	 * list at its bottom. Sets the pull direction.
	 */
	private boolean isRefreshScroll(int dy) {
		// No pull starts during a refresh, without a list, or for a move within the touch slop.
		if (m_iHeaderState == REFRESHING || m_iFooterState == REFRESHING
				|| m_adapterView == null || Math.abs(dy) < m_iTouchSlop)
			return false;
		if (dy > 0) {
			View first = m_adapterView.getChildAt(0);
			// The list counts as at its top when it has no child views, or when position 0 is
			// first and its top is not above the top padding.
			if (first == null || (m_adapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= m_adapterView.getPaddingTop())) {
				m_iPullState = PULL_DOWN;
				return true;
			}
		} else {
			View last = m_adapterView.getChildAt(m_adapterView.getChildCount() - 1);
			// The list counts as at its bottom when its last item is visible and ends within the
			// bottom padding; an empty list never counts.
			if (last != null && m_adapterView.getLastVisiblePosition() == m_adapterView.getCount() - 1
					&& last.getBottom() <= m_adapterView.getHeight() - m_adapterView.getPaddingBottom()) {
				m_iPullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) m_header.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams lp = (LayoutParams) m_header.getLayoutParams();
		lp.topMargin = margin;
		// Setting the params again requests a layout, which moves the header and everything below
		// it.
		m_header.setLayoutParams(lp);
	}

	private void showHeaderState(int state) {
		m_iHeaderState = state;
		m_ivHeaderArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		m_ivHeaderArrow.setImageResource(state == RELEASE_TO_REFRESH
				? R.drawable.ic_pulltorefresh_arrow_up : R.drawable.ic_pulltorefresh_arrow);
		m_pbHeader.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		m_tvHeader.setText(state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: (state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label));
	}

	private void showFooterState(int state) {
		m_iFooterState = state;
		m_ivFooterArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// The footer uses the two arrows the other way round from the header.
		m_ivFooterArrow.setImageResource(state == RELEASE_TO_REFRESH
				? R.drawable.ic_pulltorefresh_arrow : R.drawable.ic_pulltorefresh_arrow_up);
		m_pbFooter.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		m_tvFooter.setText(state == REFRESHING ? R.string.pull_to_refresh_footer_refreshing_label
				: (state == RELEASE_TO_REFRESH ? m_iFooterPushStrId : m_iFooterPullStrId));
	}
}
