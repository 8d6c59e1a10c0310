/*
 * Shows the first introduction page and registers it on the shared ActivityManager stack. Its next
 * button opens ActivityIntroduction2. Back pops this page through that same manager, and onDestroy
 * unbinds the root layout's drawables and requests a garbage collection.
 */
package com.evsavo.fooddiet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * First introduction page, opened from the splash screen; its button leads to the second page.
 */
public class ActivityIntroduction1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_introduction1);
		// SQLCipher needs its native libraries loaded before any encrypted database can be opened,
		// so every screen here calls this during onCreate.
		SQLiteDatabase.loadLibs(this);

		// Pushed so that the popActivity call in onBackPressed has an entry to remove.
		ActivityManager.getInstance().pushActivity(this);

		Button btnNext = (Button)this.findViewById(R.id.introduction1_next_btn);
		btnNext.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				Intent intent = new Intent(ActivityIntroduction1.this, ActivityIntroduction2.class);
				startActivity(intent);
				// The new page enters with right_in while this one plays keep; onBackPressed uses
				// the mirror pair, keep and right_out.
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

		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Back does not call super.onBackPressed, so how this page leaves the stack is decided by
		// ActivityManager's popActivity.
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
}
