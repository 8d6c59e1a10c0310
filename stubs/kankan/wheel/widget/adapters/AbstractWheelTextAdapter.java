/*
 * Stand-in for the android-wheel library's AbstractWheelTextAdapter: inflates the item layout and
 * writes getItemText(index) into its text view.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private final int m_itemResource;
	private int m_itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		m_itemResource = itemResource;
		m_itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		m_itemTextResource = itemTextResource;
	}

	protected abstract CharSequence getItemText(int index);

	/**
	 * The library returns null for an index out of range, while this stub always fills a row.
	 */
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(m_itemResource, parent, false);
		TextView text = (TextView) (m_itemTextResource != 0 ? view.findViewById(m_itemTextResource) : view);
		text.setText(getItemText(index));
		return view;
	}
}
