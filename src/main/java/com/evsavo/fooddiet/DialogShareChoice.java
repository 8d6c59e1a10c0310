/*
 * Bottom sheet dialog that lets the user pick one of two share targets on a wheel and reports the
 * pick as a 1-based code. The selection starts at 0, so the label and wheel open on the first
 * target. Each finished scroll copies the wheel position into m_iCurChoice and the label. OK
 * converts that 0-based index to the listener's code and then dismisses. Cancel, back and outside
 * taps close the dialog without a callback.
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
import android.widget.TextView;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import net.sqlcipher.database.SQLiteDatabase;

public class DialogShareChoice extends Dialog {
	
	/**
	 * 分享目标选择 弹窗－监听接口对象
	 *
	 */
	public interface OnShareToListener {
		/**
		 * 确定分享目标 回调
		 * @param choice		分享目标，1=微信好友 2=微信朋友圈
		 */
		void onShareTo(int choice);
	}
	
	/**
	 * Texts for both the wheel and the label. Indices 0 and 1 become callback codes 1 and 2.
	 */
	private static final String[] DSCPS = new String[]{"微信好友", "微信朋友圈"};
	
	private int m_iCurChoice = 0;
	private TextView m_tvCurChoice = null;
	private WheelView m_wvChoice = null;
	
	private OnShareToListener m_listener = null;
	
	public DialogShareChoice(Context ct, OnShareToListener l){
		super(ct, R.style.dialog);
		setContentView(R.layout.dialog_share_choice);
		SQLiteDatabase.loadLibs(ct);
        setCanceledOnTouchOutside(true);
        
        m_listener = l;
        
        m_tvCurChoice = (TextView)findViewById(R.id.dlgshare_curchoice_tv);
        m_tvCurChoice.setText(DSCPS[m_iCurChoice]);
        
    	m_wvChoice = (WheelView)findViewById(R.id.dlgshare_to_wheel);
    	m_wvChoice.setViewAdapter(new TextAdapter(ct, DSCPS));
    	// Two visible rows match the two targets.
    	m_wvChoice.setVisibleItems(2);
    	m_wvChoice.setCurrentItem(m_iCurChoice);
    	m_wvChoice.addScrollingListener(new OnWheelScrollListener() {
    	
    		@Override
    	    public void onScrollingStarted(WheelView wheel) {
    	    }
    		
    	    @Override
    	    public void onScrollingFinished(WheelView wheel) {
    	    	// Only a finished scroll changes m_iCurChoice, so OK sends the last settled row.
    	    	m_iCurChoice = wheel.getCurrentItem();
    	    	
    	    	m_wvChoice.setCurrentItem(m_iCurChoice);
    	    	m_tvCurChoice.setText(DSCPS[m_iCurChoice]);
    	    }
    	});
    	
    	Button btnOk = (Button)findViewById(R.id.dlgshare_ok_btn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listener != null){
					// Adds 1 because the interface uses codes 1 and 2, while the wheel index is 0
					// or 1. Picking the second row sends 2.
					m_listener.onShareTo(m_iCurChoice + 1);
				}
				dismiss();
			}
		});
		
		Button btnCancel = (Button)findViewById(R.id.dlgshare_cancel_btn);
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
        // Shorter than the other bottom dialogs at 188/320 of the width. A 1080-pixel width gives
        // 1080*188 = 203040, and 203040/320 = 634 pixels.
        epl.height = dm.widthPixels * 188 / 320;
        epl.gravity = Gravity.BOTTOM;
        
        m_window.setAttributes(epl);
    }
	
	/**
	 * Shows one row per string in shareto_text_tv of item_sharetotxt_wheel.
	 */
	private class TextAdapter extends AbstractWheelTextAdapter {
		String[] m_txts;
		
		protected TextAdapter(Context context, String[] texts) {
			super(context, R.layout.item_sharetotxt_wheel, 0);
    		setItemTextResource(R.id.shareto_text_tv);
			m_txts = texts;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Returns the base item view unchanged.
			View view = super.getItem(index, cachedView, parent);
			return view;
		}
		
		@Override
		public int getItemsCount() {
			return m_txts.length;
		}
		
		/**
		 * 根据索引返回文字
		 * @param index   索引
		 * @return  返回根据索引显示的文字
		 */
		@Override
		protected CharSequence getItemText(int index) {
			return m_txts[index];
		}
	}
}
