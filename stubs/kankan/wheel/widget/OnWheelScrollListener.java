/*
 * Stand-in for the android-wheel library (kankan.wheel.widget, not served by any registry):
 * tells a listener when the user starts and stops scrolling a WheelView.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
