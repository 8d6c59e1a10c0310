/*
 * Stand-in for the SwipeBackLayout library's SwipeBackActivity (not served by any registry): an
 * Activity whose content sits in a SwipeBackLayout, so a swipe from the tracked edge closes it.
 */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends Activity {

	private SwipeBackLayout m_swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Moves the content set by setContentView into the swipe layout.
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		if (m_swipeBackLayout.getParent() == null && content.getChildCount() > 0) {
			View view = content.getChildAt(0);
			content.removeView(view);
			m_swipeBackLayout.addView(view);
			content.addView(m_swipeBackLayout);
		}
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return m_swipeBackLayout;
	}
}
