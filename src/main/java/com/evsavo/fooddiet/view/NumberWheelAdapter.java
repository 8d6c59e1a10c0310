package com.evsavo.fooddiet.view;

import android.content.Context;

import com.evsavo.fooddiet.R;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel rows 0 to count-1, each written with the given format into the number_tv of the given
 * item layout.
 */
public class NumberWheelAdapter extends AbstractWheelTextAdapter {
	private int m_iCount;
	private String m_strFormat;

	public NumberWheelAdapter(Context context, int itemResource, int count, String format) {
		super(context, itemResource, 0);
		setItemTextResource(R.id.number_tv);
		m_iCount = count;
		m_strFormat = format;
	}
	/** Shows these numbers on the wheel, five rows at a time, at row current; l hears its scrolls. */
	public WheelView showIn(WheelView wheel, int current, OnWheelScrollListener l) {
		wheel.setViewAdapter(this);
		wheel.setVisibleItems(5);
		wheel.setCurrentItem(current);
		wheel.addScrollingListener(l);
		return wheel;
	}
	@Override
	public int getItemsCount() {
		return m_iCount;
	}
	@Override
	protected CharSequence getItemText(int index) {
		return String.format(m_strFormat, index);
	}
}
