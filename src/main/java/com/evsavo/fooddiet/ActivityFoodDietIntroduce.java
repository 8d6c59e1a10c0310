/*
 * Shows the introduction for one diet passed in by the caller and offers a step on to the logon
 * screen. onCreate unpacks the FoodDietInfoParcelable extra into a FoodDietInfo and uses its name
 * in the title. The back button and back key pop the activity with a slide-out. The next button
 * opens ActivityLogon with a slide-in and leaves this activity in place.
 */
package com.evsavo.fooddiet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsavo.fooddiet.util.FoodDietInfo;
import com.evsavo.fooddiet.util.FoodDietInfoParcelable;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

public class ActivityFoodDietIntroduce extends SwipeBackActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fooddietintroduce);
        
        /**** 初始化Cipher ****/
        SQLiteDatabase.loadLibs(this); 
        
        ActivityManager.getInstance().pushActivity(this);
        
        // 侧滑返回
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setScrimColor(0);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        // The launching intent must carry a FoodDietInfoParcelable under "acdata", because its
        // fields are read straight away.
        Intent intent = getIntent();
        FoodDietInfoParcelable parcelableAc = (FoodDietInfoParcelable)(intent.getParcelableExtra("acdata"));

        // 饮食详情
        FoodDietInfo foodDietInfo = new FoodDietInfo();
        // Copies the parcel field by field into a plain FoodDietInfo.
        foodDietInfo.m_sid = parcelableAc.m_sid;
        foodDietInfo.m_dietName = parcelableAc.m_dietName;
        foodDietInfo.m_thumPic = parcelableAc.m_thumPic;
        foodDietInfo.m_pic = parcelableAc.m_pic;
        foodDietInfo.m_dscp = parcelableAc.m_dscp;
        foodDietInfo.m_calories = parcelableAc.m_calories;
        foodDietInfo.m_lastSyncTm = parcelableAc.m_lastSyncTm;
        foodDietInfo.m_syncFlg = parcelableAc.m_syncFlg;
        
        Button backBtn = (Button) findViewById(R.id.fooddietintroduce_back_btn);
        backBtn.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
            	backPage();
            }
        });
        
        // Puts the diet name into the fooddietintroduce_titleTv format string with String.format.
        String strTitle = String.format(getResources().getString(R.string.fooddietintroduce_titleTv), foodDietInfo.m_dietName);
        TextView tvTitle = (TextView)findViewById(R.id.fooddietintroduce_title_tv);
        tvTitle.setText(strTitle);
        
        Button btnNext = (Button) findViewById(R.id.fooddietintroduce_next_btn);
        btnNext.setOnClickListener(new OnClickFDListener()
		{
			@Override
			public void OnClick(View v)
			{
	            // Opens the logon screen sliding in from the right. This activity is not popped,
	            // so the user can come back to it.
	            Intent intent = new Intent(ActivityFoodDietIntroduce.this, com.evsavo.fooddiet.ActivityLogon.class);
	            ActivityFoodDietIntroduce.this.startActivity(intent);
	            ActivityFoodDietIntroduce.this.overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
        });
    }
	
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
	protected void onResume()
    {
		super.onResume();
	}
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Runs after super.onDestroy. It hands the root layout to PublicUtil.unbindDrawables and
		// then asks the VM for a collection.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        System.gc();
	}

    @Override
    public void onBackPressed()
    {
    	backPage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
	
    private void backPage()
    {
        // Pops this activity through ActivityManager, and keep with right_out slides it out to the
        // right, the reverse of the right_in/keep pair used to open the next screen.
        ActivityManager.getInstance().popActivity(ActivityFoodDietIntroduce.this);
        ActivityFoodDietIntroduce.this.overridePendingTransition(R.anim.keep, R.anim.right_out);
    }
}
