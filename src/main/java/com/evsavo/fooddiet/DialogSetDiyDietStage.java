/*
 * Bottom sheet dialog that lets the user pick one of three stages on a wheel and returns the
 * chosen index. The constructor parses the incoming string into m_iCurStage, which sets both the
 * label text and the wheel's start position. Each finished scroll writes the wheel position back
 * to m_iCurStage and the label. OK passes m_iCurStage to the listener and then dismisses. Cancel,
 * back and outside taps close the dialog without calling the listener.
 */
package com.evsavo.fooddiet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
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

public class DialogSetDiyDietStage extends Dialog {


	/**
	 * 设置自定义饮食法 阶段数 弹窗－监听接口对象
	 *
	 */
	public interface OnSetDiyDietStageListener {
		/**
		 * 阶段数 确定选择阶段 回调
		 * @param stage		选中的阶段索引
		 */
		void onSetDiyDietStageComplet(int stage);
	}

	// 阶段 显示
	public static final String[] STAGES = new String[]{"A阶段", "B阶段", "C阶段"};
	/**
	 * Wheel row texts. Their order must match STAGES, because one index selects both.
	 */
	private static final String[] DSCPS = new String[]{
		"A　阶段                启动减肥，速效阶段", 
		"B　阶段                持续平稳减肥阶段", 
		"C　阶段                体重保持和适应阶段"
	};
	
	private TextView m_tvCurStage = null;
	private WheelView m_wvStage = null;
	private int m_iCurStage;		// 当前阶段：0,1,2
	
	private OnSetDiyDietStageListener m_listener = null;
	
	public DialogSetDiyDietStage(Context ct, OnSetDiyDietStageListener l, String strCurStage){
		super(ct, R.style.dialog);
		setContentView(R.layout.dialog_set_diydietstage);
		SQLiteDatabase.loadLibs(ct);
        setCanceledOnTouchOutside(true);
        
        m_listener = l;
        // A null or empty string means stage 0. Otherwise the string must be 0, 1 or 2. A
        // non-number throws NumberFormatException, and any other number fails the STAGES lookup
        // below with ArrayIndexOutOfBoundsException.
        if (TextUtils.isEmpty(strCurStage))
			m_iCurStage = 0;
		else
			m_iCurStage = Integer.parseInt(strCurStage);
        
        m_tvCurStage = (TextView)findViewById(R.id.dlgstage_curstage_tv);
        m_tvCurStage.setText(STAGES[m_iCurStage]);
        
    	m_wvStage = (WheelView)findViewById(R.id.dlgstage_stage_wheel);
    	m_wvStage.setViewAdapter(new TextAdapter(ct, DSCPS));
    	// Three visible rows show all stages at once.
    	m_wvStage.setVisibleItems(3);
    	m_wvStage.setCurrentItem(m_iCurStage);
    	m_wvStage.addScrollingListener(new OnWheelScrollListener() {
    	
    		@Override
    	    public void onScrollingStarted(WheelView wheel) {
    	    }
    	    @Override
    	    public void onScrollingFinished(WheelView wheel) {
    	    	// Only finished scrolls change the selection, so OK returns the last settled
    	    	// stage.
    	    	m_iCurStage = wheel.getCurrentItem();
    	    	
    	    	m_wvStage.setCurrentItem(m_iCurStage);
    	    	m_tvCurStage.setText(STAGES[m_iCurStage]);
    	    }
    	});
    	
    	Button btnOk = (Button)findViewById(R.id.dlgstage_ok_btn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listener != null){
					m_listener.onSetDiyDietStageComplet(m_iCurStage);
				}
				dismiss();
			}
		});
		
		Button btnCancel = (Button)findViewById(R.id.dlgstage_cancel_btn);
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
        // The height is 247/320 of the screen width, computed in integer math with the multiply
        // first. For a 1080-pixel width: 1080*247 = 266760, and 266760/320 = 833 pixels.
        epl.height = dm.widthPixels * 247 / 320;
        epl.gravity = Gravity.BOTTOM;
        
        m_window.setAttributes(epl);
    }
	
	/**
	 * Shows the given strings, one wheel row per array element, in text_tv of item_text_wheel.
	 */
	private class TextAdapter extends AbstractWheelTextAdapter {
		String[] m_txts;
		
		protected TextAdapter(Context context, String[] texts) {
			super(context, R.layout.item_text_wheel, 0);
    		setItemTextResource(R.id.text_tv);
			m_txts = texts;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Adds nothing to the base item view.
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
