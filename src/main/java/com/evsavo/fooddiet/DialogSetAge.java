/*
 * Shows a dialog anchored to the bottom of the screen with one wheel of ages 0 to 99, starting at
 * the given age clamped into that range. The number text follows the wheel whenever scrolling
 * stops. OK passes the wheel position to the listener and dismisses; Cancel, back and a touch
 * outside cancel without calling the listener.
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
 * Bottom sheet for picking an age from 0 to 99 on one wheel. OK reports the wheel's value.
 */
public class DialogSetAge extends Dialog {

	/**
	 * 设置年龄 弹窗－监听接口对象
	 */
	public interface OnSetAgeListener {
		void onSetAgeComplet(int age);
	}

	private static final int MAX_AGE = 99;

	private TextView m_tvNumber = null;
	private WheelView m_wvDecade = null;

	private OnSetAgeListener m_listener = null;

	public DialogSetAge(Context ct, OnSetAgeListener l, int defaultAge){
		super(ct, R.style.dialog);
		setContentView(R.layout.dialog_set_age);
		SQLiteDatabase.loadLibs(ct);
		setCanceledOnTouchOutside(true);

		m_listener = l;
		// A default of -3 becomes 0 and 120 becomes 99, so showIn always gets a valid index.
		int age = Math.max(0, Math.min(MAX_AGE, defaultAge));

		m_tvNumber = (TextView)findViewById(R.id.dlgage_number_tv);
		m_tvNumber.setText(Integer.toString(age));

		// MAX_AGE + 1 gives 100 items; an item's index is its age, so getCurrentItem returns the
		// age itself.
		m_wvDecade = new NumberWheelAdapter(ct, R.layout.item_number_setdlgwheel, MAX_AGE + 1, "%02d")
				.showIn((WheelView)findViewById(R.id.dlgage_decade_wheel), age, new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				m_tvNumber.setText(Integer.toString(m_wvDecade.getCurrentItem()));
			}
		});

		Button btnOk = (Button)findViewById(R.id.dlgage_ok_btn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener, OK only dismisses.
				if (m_listener != null){
					m_listener.onSetAgeComplet(m_wvDecade.getCurrentItem());
				}
				dismiss();
			}
		});

		Button btnCancel = (Button)findViewById(R.id.dlgage_cancel_btn);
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

	private void layoutWH(Context ct){
		Window m_window = getWindow();
		WindowManager.LayoutParams epl = m_window.getAttributes();

		Resources resources = ct.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();

		epl.width = dm.widthPixels;
		// The height keeps a 247:320 ratio to the screen width: 720 px wide gives 720 × 247 =
		// 177840, / 320 = 555 px after integer division.
		epl.height = dm.widthPixels * 247 / 320;
		epl.gravity = Gravity.BOTTOM;

		m_window.setAttributes(epl);
	}
}
