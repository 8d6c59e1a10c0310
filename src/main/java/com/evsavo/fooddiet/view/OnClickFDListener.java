/*
 * Click listener that calls the abstract OnClick only when CommonUtil.isNotFastDoubleClick reports
 * the click as not a fast repeat.
 */
package com.evsavo.fooddiet.view;

import android.view.View;

import com.evsavo.fooddiet.util.CommonUtil;

/**
 * 防止快速连击的点击监听
 *
 */
public abstract class OnClickFDListener implements View.OnClickListener {
	
	@Override
	public final void onClick(View v) {
		if (CommonUtil.isNotFastDoubleClick()) {
			OnClick(v);
		}
	}
	public abstract void OnClick(View v);

}
