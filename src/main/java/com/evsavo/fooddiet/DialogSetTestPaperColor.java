/*
 * Bottom sheet dialog for picking a test-paper color level on a non-cyclic five-row wheel, with a
 * preview swatch. The starting index positions both the swatch and the wheel. Each finished scroll
 * repaints the swatch from the wheel position. OK reads the wheel's current item and hands it to
 * the listener before dismissing. Cancel, back and outside taps close the dialog without a
 * callback.
 */
package com.evsavo.fooddiet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import net.sqlcipher.database.SQLiteDatabase;

public class DialogSetTestPaperColor extends Dialog {

	/**
	 * 设置试纸颜色 弹窗－监听接口对象
	 *
	 */
	public interface OnSetTestPaperColorListener {
		/**
		 * 颜色确定选择开 回调
		 * @param index   wheelView当前对象
		 */
		void onSetTestPaperColorComplet(int index);
	}
	
	private ImageView m_ivColor = null;
	private WheelView m_wvColor = null;
	
	private OnSetTestPaperColorListener m_listener = null;
	
	public DialogSetTestPaperColor(Context ct, OnSetTestPaperColorListener l, int defaultIndex){
		super(ct, R.style.dialog);
		setContentView(R.layout.dialog_set_testpapercolor);
		SQLiteDatabase.loadLibs(ct);
        setCanceledOnTouchOutside(true);
        
        m_listener = l;
        
        m_ivColor = (ImageView)findViewById(R.id.dlgpaper_color_iv);
        // Runs before the wheel is set up, so the swatch shows the caller's index at once. An
        // index outside 0 to 4 leaves the swatch empty.
        setColor(defaultIndex);
        
    	m_wvColor = (WheelView)findViewById(R.id.dlgpaper_color_wheel);
    	m_wvColor.setViewAdapter(new ColorAdapter(ct));
    	m_wvColor.setVisibleItems(5);
    	m_wvColor.setCurrentItem(defaultIndex);
    	m_wvColor.setCyclic(false);		// 不循环滚动
    	m_wvColor.addScrollingListener(new OnWheelScrollListener() {
    		@Override
    		public void onScrollingStarted(WheelView wheel) {}
    		@Override
    		public void onScrollingFinished(WheelView wheel) {
    			int idx = m_wvColor.getCurrentItem();
    			setColor(idx);
    		}
    	});
    	
    	Button btnOk = (Button)findViewById(R.id.dlgpaper_ok_btn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listener != null){
					// Reads the position from the wheel itself, since no selection field is kept
					// here.
					m_listener.onSetTestPaperColorComplet(m_wvColor.getCurrentItem());
				}
				dismiss();
			}
		});
		
		Button btnCancel = (Button)findViewById(R.id.dlgpaper_cancel_btn);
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
	public void onStop() {
		super.onStop();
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
        // Same sizing as the stage dialog. A 1080-pixel width gives 1080*247/320 = 833 pixels of
        // height.
        epl.height = dm.widthPixels * 247 / 320;
        epl.gravity = Gravity.BOTTOM;
        
        m_window.setAttributes(epl);
    }
	
	/**
	 * Pairs each text from the testpaper string array with an icon and a color at the same index.
	 * The icon and color arrays hold five entries each, so the string array must have no more than
	 * five items for getItem to stay in range.
	 */
	private class ColorAdapter extends AbstractWheelTextAdapter {
		String[] m_txts;
		int[]	m_icons;
		int[]	m_colors;
		
		protected ColorAdapter(Context context) {
			super(context, R.layout.item_color_wheel, 0);
    		// Only the row text goes through the base class. The icon and color images are set in
    		// getItem.
    		setItemTextResource(R.id.color_context_tv);
			m_txts = context.getResources().getStringArray(R.array.testpaper);
			m_icons = new int[]{
					R.drawable.ketoneicon0, 
					R.drawable.ketoneicon1, 
					R.drawable.ketoneicon2, 
					R.drawable.ketoneicon3, 
					R.drawable.ketoneicon4
			};
			m_colors = new int[]{
					R.color.ketonepaper0, 
					R.color.ketonepaper1, 
					R.color.ketonepaper2, 
					R.color.ketonepaper3, 
					R.color.ketonepaper4
			};
		}
		@Override
		public int getItemsCount() {
			return m_txts.length;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return m_txts[index];
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The base class fills in the text and may reuse cachedView. Both images are set on
			// every call, so a reused row shows the icon and color for its new index.
			View view = super.getItem(index, cachedView, parent);
			ImageView icon = (ImageView)view.findViewById(R.id.color_icon_iv);
			icon.setImageResource(m_icons[index]);
			ImageView color = (ImageView)view.findViewById(R.id.color_color_iv);
			color.setImageResource(m_colors[index]);
			return view;
		}
	}
	
	/**
	 * Maps indices 0 to 4 to the same five color resources the adapter uses. Any other index does
	 * nothing, so the swatch keeps its previous image.
	 */
	private void setColor(int idx){
		if (idx == 0){
			m_ivColor.setImageResource(R.color.ketonepaper0);
		}else if (idx == 1){
			m_ivColor.setImageResource(R.color.ketonepaper1);
		}else if (idx == 2){
			m_ivColor.setImageResource(R.color.ketonepaper2);
		}else if (idx == 3){
			m_ivColor.setImageResource(R.color.ketonepaper3);
		}else if (idx == 4){
			m_ivColor.setImageResource(R.color.ketonepaper4);
		}
	}
}
