/*
 * Lets the user pick a weight from 0.0 to 299.9 kg in a bottom sheet and hands it to a listener.
 * The default is rounded to whole tenths, clamped, and split across three wheels: hundreds, 00 to
 * 99, and tenths. getWeight() rebuilds the tenths count from the three item indices and divides it
 * by 10. The shared scroll listener reformats the label when any wheel settles. OK reports the
 * value and dismisses, while Cancel, Back or a touch outside cancel without calling the listener.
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
 * Bottom sheet for picking a weight in kg to one decimal: a hundreds wheel (0 to 2), a wheel of
 * 00 to 99 and a tenths wheel, so 70.5 is 0|70|.5. A default of 0 (no weigh record yet) starts
 * the wheels at 0|00|.0.
 */
public class DialogSetWeight extends Dialog {

	/**
	 * 设置体重 弹窗－监听接口对象
	 */
	public interface OnSetWeightListener {
		/**
		 * Receives a value from 0.0 to 299.9, in steps of 0.1.
		 */
		void onSetWeightComplet(float weight);
	}

	// 299.9 kg, counted in tenths
	private static final int MAX_TENTHS = 2999;

	private TextView m_tvNumber = null;
	private WheelView m_wvHundred = null;
	private WheelView m_wvDecade = null;
	private WheelView m_wvDecimal = null;

	private OnSetWeightListener m_listener = null;

	public DialogSetWeight(Context ct, OnSetWeightListener l, float defaultKg){
		super(ct, R.style.dialog);
		setContentView(R.layout.dialog_set_weight);
		SQLiteDatabase.loadLibs(ct);
		setCanceledOnTouchOutside(true);

		m_listener = l;
		// Math.round keeps the nearest tenth, so 70.46 gives 704.6 and then 705; the clamp then
		// keeps the count between 0 and 2999.
		int tenths = Math.max(0, Math.min(MAX_TENTHS, Math.round(defaultKg * 10)));

		m_tvNumber = (TextView)findViewById(R.id.dlgweight_number_tv);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// String.format without a locale uses the device default, so the decimal separator
				// follows the device settings.
				m_tvNumber.setText(String.format("%.1f", getWeight()));
			}
		};

		// 2999 / 1000 + 1 gives 3 items. With 705 tenths, this wheel starts at 705 / 1000 = 0, the
		// next at 705 / 10 % 100 = 70, and the tenths wheel at 705 % 10 = 5, shown as .5.
		m_wvHundred = new NumberWheelAdapter(ct, R.layout.item_number_setdlgwheel, MAX_TENTHS / 1000 + 1, "%d")
				.showIn((WheelView)findViewById(R.id.dlgweight_hundred_wheel), tenths / 1000, scrollListener);
		m_wvDecade = new NumberWheelAdapter(ct, R.layout.item_number_setdlgwheel, 100, "%02d")
				.showIn((WheelView)findViewById(R.id.dlgweight_decade_wheel), tenths / 10 % 100, scrollListener);
		m_wvDecimal = new NumberWheelAdapter(ct, R.layout.item_number_setdlgwheel, 10, ".%d")
				.showIn((WheelView)findViewById(R.id.dlgweight_decimal_wheel), tenths % 10, scrollListener);

		m_tvNumber.setText(String.format("%.1f", getWeight()));

		Button btnOk = (Button)findViewById(R.id.dlgweight_ok_btn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listener != null){
					m_listener.onSetWeightComplet(getWeight());
				}
				dismiss();
			}
		});

		Button btnCancel = (Button)findViewById(R.id.dlgweight_cancel_btn);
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

	private float getWeight(){
		// Items 0, 70 and 5 give 0 * 1000 + 70 * 10 + 5 = 705 tenths, and 705 / 10f = 70.5.
		return (m_wvHundred.getCurrentItem() * 1000 + m_wvDecade.getCurrentItem() * 10
				+ m_wvDecimal.getCurrentItem()) / 10f;
	}

	/**
	 * Full screen width, docked at the bottom, with height width * 247 / 320 rounded down in
	 * integer pixels.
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
