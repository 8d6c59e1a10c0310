/*
 * Shows one notice passed in the "acdata" parcelable extra: its text fills a TextView, and a view
 * button leading to ActivityChargeOrder appears only when the notice's jtype is "1". Leaving by
 * the back button or the back key goes through ActivityManager with a slide-out animation.
 */
package com.evsavo.fooddiet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.NoticeInfo;
import com.evsavo.fooddiet.util.NoticeInfoParcelable;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

public class ActivityNoticeView extends SwipeBackActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticeview);
        SQLiteDatabase.loadLibs(this);
        ActivityManager.getInstance().pushActivity(this);

        // 滑动返回部分的代码
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setScrimColor(0x00000000);
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        
        Button btnBack = (Button)findViewById(R.id.noticeview_back_btn);
        btnBack.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v) {
				backPage();
			}
        });

		// The parcelable is copied into a NoticeInfo, with start and end time strings parsed
		// through NoticeInfo.dateFormat only when non-null; only the text and jtype are passed on
		// to setNotice.
		NoticeInfoParcelable acdataParcelable = getIntent().getParcelableExtra("acdata");
		NoticeInfo acdata = new NoticeInfo();
		acdata.m_context = acdataParcelable.m_context;
		if (acdataParcelable.m_stime != null) {
			acdata.m_stime = CommonUtil.formatToDate(NoticeInfo.dateFormat,
					acdataParcelable.m_stime);
		}
		if (acdataParcelable.m_etime != null) {
			acdata.m_etime = CommonUtil.formatToDate(NoticeInfo.dateFormat,
					acdataParcelable.m_etime);
		}
		acdata.m_jtype = acdataParcelable.m_jtype;
		// Any jtype other than "1", null included, hides the view button.
		setNotice(acdata.m_context,"1".equals(acdata.m_jtype));
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drawables under the root layout are unbound before a GC request.
        PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        System.gc();
    }
    
    @Override
	public void onBackPressed() {
    	// The back key goes through backPage, so popping and the exit animation match the
    	// on-screen back button.
    	backPage();
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
	}
    
    private void backPage(){
		// Hands this activity to ActivityManager.popActivity and sets keep and right_out as the
		// transition.
		ActivityManager.getInstance().popActivity(ActivityNoticeView.this);							
		ActivityNoticeView.this.overridePendingTransition(
				R.anim.keep, 
				R.anim.right_out);
    }
    
    private void setNotice(String strText,boolean bShowBtn){
    	
    	Button btnView = (Button)findViewById(R.id.noticeview_view_btn);
		if (bShowBtn) {
    		btnView.setVisibility(View.VISIBLE);
    		btnView.setOnClickListener(new OnClickFDListener(){
    			@Override
    			public void OnClick(View v) {
    				// Opens the charge order screen on top of this one with a right_in slide,
    				// leaving the notice in the back stack.
    				startActivity(new Intent(ActivityNoticeView.this,ActivityChargeOrder.class));
					ActivityNoticeView.this.overridePendingTransition(
							R.anim.right_in,
							R.anim.keep);
    			}
            });
		}else{
    		btnView.setVisibility(View.GONE); 
    	}
		
		
		TextView tvText = (TextView)findViewById(R.id.noticeview_text_tv);
		tvText.setText(strText);
    }
}
