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
		int tenths = Math.max(0, Math.min(MAX_TENTHS, Math.round(defaultKg * 10)));

		m_tvNumber = (TextView)findViewById(R.id.dlgweight_number_tv);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				m_tvNumber.setText(String.format("%.1f", getWeight()));
			}
		};

		m_wvHundred = (WheelView)findViewById(R.id.dlgweight_hundred_wheel);
		m_wvHundred.setViewAdapter(new NumberWheelAdapter(ct, R.layout.item_number_setdlgwheel, MAX_TENTHS / 1000 + 1, "%d"));
		m_wvHundred.setVisibleItems(5);
		m_wvHundred.setCurrentItem(tenths / 1000);
		m_wvHundred.addScrollingListener(scrollListener);

		m_wvDecade = (WheelView)findViewById(R.id.dlgweight_decade_wheel);
		m_wvDecade.setViewAdapter(new NumberWheelAdapter(ct, R.layout.item_number_setdlgwheel, 100, "%02d"));
		m_wvDecade.setVisibleItems(5);
		m_wvDecade.setCurrentItem(tenths / 10 % 100);
		m_wvDecade.addScrollingListener(scrollListener);

		m_wvDecimal = (WheelView)findViewById(R.id.dlgweight_decimal_wheel);
		m_wvDecimal.setViewAdapter(new NumberWheelAdapter(ct, R.layout.item_number_setdlgwheel, 10, ".%d"));
		m_wvDecimal.setVisibleItems(5);
		m_wvDecimal.setCurrentItem(tenths % 10);
		m_wvDecimal.addScrollingListener(scrollListener);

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
		return (m_wvHundred.getCurrentItem() * 1000 + m_wvDecade.getCurrentItem() * 10
				+ m_wvDecimal.getCurrentItem()) / 10f;
	}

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
