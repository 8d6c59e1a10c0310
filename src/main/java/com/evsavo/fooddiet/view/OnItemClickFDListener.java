/*
 * Item-click listener that forwards to the abstract OnItemClick only when
 * CommonUtil.isNotFastDoubleClick allows it; onItemClick is not final, so a subclass that
 * overrides it bypasses this check.
 */
package com.evsavo.fooddiet.view;

import android.view.View;
import android.widget.AdapterView;

import com.evsavo.fooddiet.util.CommonUtil;

public abstract class OnItemClickFDListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (CommonUtil.isNotFastDoubleClick()) {
			OnItemClick(parent, view, position, id);
		}
	}

	public abstract void OnItemClick(AdapterView<?> parent, View view,
			int position, long id);

}
