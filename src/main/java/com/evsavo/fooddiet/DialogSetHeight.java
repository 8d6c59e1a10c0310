/*
 * Lets the user pick a whole number of centimetres from 0 to 299 in a bottom sheet and hands it to
 * a listener. The constructor clamps the default, splits it into a hundreds digit and a two-digit
 * remainder that start the two wheels, and shows their sum in a label. The shared scroll listener
 * refreshes that label whenever either wheel settles. OK passes getHeight() to the listener and
 * dismisses. Cancel, Back and a touch outside only cancel, so the listener is not called then.
 */
package com.evsavo.fooddiet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evsavo.fooddiet.view.NumberWheelAdapter;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Bottom sheet for picking a height in cm: a hundreds wheel (0 to 2) and a wheel of 00 to 99, so
 * 175 is 1|75. OK reports the sum.
 */
public class DialogSetHeight extends Dialog {

	/**
	 * 设置身高 弹窗－监听接口对象
	 */
	public interface OnSetHeightListener {
		void onSetHeightComplet(int height);
	}

	/**
	 * Used both to clamp the default and to size the hundreds wheel: 299 / 100 + 1 gives 3 items,
	 * 0 to 2.
	 */
	private static final int MAX_HEIGHT = 299;

	private TextView m_tvNumber = null;
	private WheelView m_wvHundred = null;
	private WheelView m_wvDecade = null;

	private OnSetHeightListener m_listener = null;

	public DialogSetHeight(Context ct, OnSetHeightListener l, int defaultHeightCm){
		super(ct, R.style.dialog);
		setContentView(R.layout.dialog_set_height);
		SQLiteDatabase.loadLibs(ct);
		setCanceledOnTouchOutside(true);

		m_listener = l;
		// Out-of-range defaults are pulled in, so 320 starts at 299 and -5 starts at 0.
		int height = Math.max(0, Math.min(MAX_HEIGHT, defaultHeightCm));

		m_tvNumber = (TextView)findViewById(R.id.dlgheight_number_tv);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				m_tvNumber.setText(Integer.toString(getHeight()));
			}
		};

		// Wheel items start at 0, so an item's index is its digit value. A default of 175 selects
		// item 175 / 100 = 1 here and item 175 % 100 = 75 on the 00 to 99 wheel below.
		m_wvHundred = new NumberWheelAdapter(ct, R.layout.item_number_setdlgwheel, MAX_HEIGHT / 100 + 1, "%d")
				.showIn((WheelView)findViewById(R.id.dlgheight_hundred_wheel), height / 100, scrollListener);
		m_wvDecade = new NumberWheelAdapter(ct, R.layout.item_number_setdlgwheel, 100, "%02d")
				.showIn((WheelView)findViewById(R.id.dlgheight_decade_wheel), height % 100, scrollListener);

		// The scroll listener fires only after a scroll, so the label is filled once here with the
		// starting value.
		m_tvNumber.setText(Integer.toString(getHeight()));

		Button btnOk = (Button)findViewById(R.id.dlgheight_ok_btn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listener != null){
					m_listener.onSetHeightComplet(getHeight());
				}
				dismiss();
			}
		});

		Button btnCancel = (Button)findViewById(R.id.dlgheight_cancel_btn);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		layoutWH(ct);
		Window m_window = getWindow();
		m_window.setWindowAnimations(R.style.setdialoganim);
	}

	@Override
	public void onBackPressed(){
		cancel();
	}

	private int getHeight(){
		// For example, item 1 and item 75 give 1 * 100 + 75 = 175.
		return m_wvHundred.getCurrentItem() * 100 + m_wvDecade.getCurrentItem();
	}

	/**
	 * Stretches the window to the screen width and docks it at the bottom. Its height is width *
	 * 247 / 320 in integer pixels, so a 1080-pixel-wide screen gets 833.
	 */
	private void layoutWH(Context ct){
		Window m_window = getWindow();
		WindowManager.LayoutParams epl = m_window.getAttributes();

		Resources resources = ct.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();

		epl.width = dm.widthPixels;
		epl.height = dm.widthPixels * 247 / 320;
		epl.gravity = Gravity.BOTTOM;

		m_window.setAttributes(epl);
	}
}
