/*
 * Shows an introduction page whose single Next button opens ActivitySelectedDiaries. The page
 * registers on the ActivityManager stack, allows swipe-back from the left edge, and pops itself on
 * hardware back.
 */
package com.evsavo.fooddiet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

public class ActivityIntroduction2 extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_introduction2);
        // SQLCipher native libraries have to be loaded before any encrypted database is opened.
        SQLiteDatabase.loadLibs(this);
        
		ActivityManager.getInstance().pushActivity(this);


        // init swipe layout
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setScrimColor(0x00000000);
        // Uses a transparent scrim, and swipe-back is limited to the left edge.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        
		Button btnNext = (Button)this.findViewById(R.id.introduction2_next_btn);
		btnNext.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				// Next does not finish this page, so it stays on the stack beneath the diaries
				// screen.
				Intent intent = new Intent(ActivityIntroduction2.this,ActivitySelectedDiaries.class);
				startActivity(intent);	
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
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
        
		// Releases drawables under the root layout before requesting garbage collection.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}

    @Override
    public void onBackPressed() {
    	backPage();
    }
    
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }
	
	/**
	 * Pops this page from the ActivityManager stack, then plays the slide-out animation.
	 */
	private void backPage(){
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
}
