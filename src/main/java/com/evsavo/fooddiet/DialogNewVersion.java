/*
 * Shows a centered dialog with a version string and scrollable release notes, and reports the
 * update choice to a listener. Both buttons share one click handler. The update button first calls
 * sureUpdate, and then either button dismisses the dialog. Touches outside are ignored, and a back
 * press cancels instead of dismissing.
 */
package com.evsavo.fooddiet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.sqlcipher.database.SQLiteDatabase;

public class DialogNewVersion extends Dialog implements View.OnClickListener {

	// 监听接口对象
	public interface OnDlgNewVersionListener {
		/**
		 * 确认升级
		 */
		void sureUpdate();
	}

	/**
	 * May be null. The update button then only dismisses the dialog.
	 */
	private  OnDlgNewVersionListener m_listener = null;

	public DialogNewVersion(Context ct, OnDlgNewVersionListener listener, String strVer, String strTag){
		super(ct, R.style.dialog);
		setContentView(R.layout.dialog_newversion);
		SQLiteDatabase.loadLibs(ct);
        setCanceledOnTouchOutside(false);

		TextView ver = (TextView)findViewById(R.id.newversion_ver_tv);
		ver.setText(strVer);
		TextView tag = (TextView)findViewById(R.id.newversion_newtag_tv);
		tag.setText(strTag);
		// Lets long notes scroll inside the fixed-size window instead of being cut off.
		tag.setMovementMethod(ScrollingMovementMethod.getInstance());

		Button btnUpdate = (Button)findViewById(R.id.newversion_update_btn);
		btnUpdate.setOnClickListener(this);
		Button btnLater = (Button)findViewById(R.id.newversion_later_btn);
		btnLater.setOnClickListener(this);

		layoutWH(ct);
		m_listener = listener;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed(){
		cancel();
	}

    public void layoutWH(Context ct){
        Window window = getWindow();
        WindowManager.LayoutParams epl = window.getAttributes();

        Resources resources = ct.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        epl.width = (int)(dm.widthPixels * 0.83f);
        // Both sides come from the screen width, so the height keeps a fixed ratio to it. On a
        // 1000-pixel-wide screen this gives 830 by 1150 pixels.
        epl.height = (int)(dm.widthPixels * 1.15f);

        epl.gravity = Gravity.CENTER;
        window.setAttributes(epl);
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.newversion_update_btn:
			if (m_listener != null){
        		m_listener.sureUpdate();
        	}
			break;
		}
		// Runs for every clicked view, so the later button closes the dialog without notifying the
		// listener.
		this.dismiss();
	}
}
