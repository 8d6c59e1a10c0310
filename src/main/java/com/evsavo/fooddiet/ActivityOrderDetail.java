/*
 * Shows the stage history of one order whose ID arrives as the "acdata" intent extra. onCreate
 * checks the extra, titles the page with it, binds an empty list adapter and starts
 * TaskGetOrderDetail. The task reports back through onGetOrderDetailComplet, which parses the JSON
 * reply, swaps in the parsed stage list and refreshes the adapter. The adapter reads
 * m_stageInfoList on every call, so the list stays empty until that callback succeeds. The back
 * key and the back button both lead to backPage, which pops the page from ActivityManager with a
 * slide-out animation.
 */
package com.evsavo.fooddiet;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.task.TaskGetOrderDetail;
import com.evsavo.fooddiet.util.OrderStageInfo;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：我的订单详情活动类
 */
public class ActivityOrderDetail extends SwipeBackActivity implements TaskGetOrderDetail.OnGetOrderDetailCompletListener {

	private List<OrderStageInfo> m_stageInfoList = null;
	
	private OrderStageInfoListAdapter m_adapter = null;
	
	private ListView m_listView = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        // Loads the SQLCipher native libraries, which must happen before SQLCipher database calls
        // can work.
        SQLiteDatabase.loadLibs(this);
        // 将当前活动压入堆栈
        ActivityManager.getInstance().pushActivity(this);
        //侧滑返回
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
    	// A transparent scrim means no dimming overlay is drawn while swiping, and only a drag
    	// that starts at the left edge triggers swipe-back.
    	mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
    	mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    	
    	Intent intent = getIntent();
    	String acData = intent.getStringExtra("acdata");
    	// Without an order ID there is nothing to load, so the page closes at once; the pop and
    	// the exit animation come after finish() because overridePendingTransition applies to the
    	// transition that finish() starts.
    	if (TextUtils.isEmpty(acData)) {
    		finish();
    		//将当前活动移出堆栈
        	ActivityManager.getInstance().popActivity(this);
    		overridePendingTransition(R.anim.keep, R.anim.right_out); // 退出动画
    	} else {
    		TextView tv_title = (TextView) findViewById(R.id.orderdetail_title_tv);
    		// The title shows the ID through the orderIdFormat string, which is the same format
    		// the order list uses for its rows.
    		tv_title.setText(String.format(getResources().getString(R.string.orderIdFormat), acData));
    		
    		Button btn_back = (Button) findViewById(R.id.orderdetail_back_btn);
    		btn_back.setOnClickListener(new OnClickFDListener() {
    			@Override
    			public void OnClick(View v) {
    				backPage();
    			}
    		});
    		
    		// The adapter is bound before the request starts, so the list exists but is empty
    		// while the task runs; getCount returns 0 until m_stageInfoList is set.
    		m_adapter = new OrderStageInfoListAdapter();
    		
    		m_listView = (ListView) findViewById(R.id.orderdetail_detail_lv);
    		m_listView.setAdapter(m_adapter);
    		
    		getOrderStageInfoList(acData);
    	}
    }
    
    /**
     * 功能描述：获取订单阶段信息
     * @param  orderId - 订单内码
     */
    private void getOrderStageInfoList(String orderId) {
    	TaskGetOrderDetail getOrdersTask = new TaskGetOrderDetail(this);
		// executeOnExecutor exists only from API 11, so older devices use plain execute(); newer
		// ones run the task on the app's shared FAST_TASK_EXECUTOR.
		if (PublicUtil.getSDKVersionNumber()<=10) {
			getOrdersTask.execute(new String[] { orderId });
		} else {
			getOrdersTask.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, 
					new String[] { orderId });
		}
    }
    
    /**
     * 功能描述：获取订单详情后回调
     * @param  strRst
     */
    @Override
    public void onGetOrderDetailComplet(String strRst) {
    	// Several cases leave actionSuc false and end in the msg023 toast, with the current list
    	// left as it was: a null reply, malformed JSON, a missing "ret" (read as -1), or any
    	// nonzero ret.
    	boolean actionSuc = false;
    	if (strRst != null) {
    		try {
    			JSONObject jobj = new JSONObject(strRst);
    			int ret = jobj.optInt("ret", -1);
    			if (ret == 0) {
    				actionSuc = true;
    				// The field is replaced rather than updated in place, and notifyDataSetChanged
    				// makes the ListView re-query getCount and getView against the new list.
    				m_stageInfoList = OrderStageInfo.loadList(jobj);
    				m_adapter.notifyDataSetChanged();
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	if (!actionSuc) {
    		Toast.makeText(this, R.string.msg023, Toast.LENGTH_SHORT).show();
    	}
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
    	// 释放图片资源
        super.onDestroy();
        // Runs after super.onDestroy() and releases the drawables under the root view; System.gc()
        // below only requests a collection.
        PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        //此行代码可能会消耗一些时间，如果没有重要操作可注释掉
        System.gc();
    }
    
    /**
     * 功能描述：按手机返回键
     */
    @Override
    public void onBackPressed() {
    	// The back key goes through backPage instead of super.onBackPressed(), so the default back
    	// handling is not run here.
    	backPage();
    }
    
    /**
     * 功能描述：全局配置改变时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * 功能描述：回退页面
     */
    private void backPage() {
    	ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out); // 退出动画
    }
    
    /**
     * 功能描述：订单阶段信息展示列表适配器
     * 
     */
    class OrderStageInfoListAdapter extends BaseAdapter {

		public OrderStageInfoListAdapter() {

		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView asks for no rows before data arrives.
			return (m_stageInfoList != null) ? m_stageInfoList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (m_stageInfoList != null) {
				// Positions past the last element yield null, and getView then blanks the row's
				// text views.
				if (position <= m_stageInfoList.size()-1 ){
					return m_stageInfoList.get(position);
				}
				return null;
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Must exceed every value getItemViewType returns (0, 1 or 2), or the ListView
			// recycler cannot hold that type.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is a row without a description and uses item_orderdetail_stageonly; type 1 is
			// a row with one and uses item_orderdetail_stagedscp. For example, an m_dscp of "" or
			// null gives 0, and any other text gives 1. Type 2 only comes back for a null or empty
			// list, when getCount is 0 and no view is requested, so getView handles just 0 and 1.
			if (m_stageInfoList != null) {
				if (m_stageInfoList.size() > 0) {
					OrderStageInfo info = m_stageInfoList.get(position);
					if (TextUtils.isEmpty(info.m_dscp)) {
						return 0;
					} else {
						return 1;
					}
				}
			}
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			switch(type) {
				case 0:{
					StageHolder holder;
					// The ListView only hands back a convertView of the same view type, so the tag
					// cast below finds a holder built from this layout.
					if (convertView == null) {
						convertView = LayoutInflater.from(ActivityOrderDetail.this).inflate(
								R.layout.item_orderdetail_stageonly, null);
						holder = new StageHolder();
						holder.tvTime = (TextView) convertView
								.findViewById(R.id.item_orderdetail_stageonly_time_tv);
						holder.tvStatus = (TextView) convertView
								.findViewById(R.id.item_orderdetail_stageonly_stage_tv);
						convertView.setTag(holder);
					} else {
						holder = (StageHolder) convertView.getTag();
					}
					OrderStageInfo info = (OrderStageInfo) getItem(position);
					if (info != null) {
						holder.tvTime.setText(info.m_time);
						holder.tvStatus.setText(info.m_status);
					} else {
						// A recycled view keeps the previous row's text, so a missing item must
						// clear both fields.
						holder.tvTime.setText("");
						holder.tvStatus.setText("");
					}
				}
					break;
				case 1:{
					StageHolder holder;
					if (convertView == null) {
						convertView = LayoutInflater.from(ActivityOrderDetail.this).inflate(
								R.layout.item_orderdetail_stagedscp, null);
						holder = new StageHolder();
						holder.tvTime = (TextView) convertView
								.findViewById(R.id.item_orderdetail_stagedscp_time_tv);
						holder.tvStatus = (TextView) convertView
								.findViewById(R.id.item_orderdetail_stagedscp_stage_tv);
						// Only the description layout fills tvDscp; in type 0 holders it stays
						// null and is not touched.
						holder.tvDscp = (TextView) convertView
								.findViewById(R.id.item_orderdetail_stagedscp_dscp_tv);
						convertView.setTag(holder);
					} else {
						holder = (StageHolder) convertView.getTag();
					}
					OrderStageInfo info = (OrderStageInfo) getItem(position);
					if (info != null) {
						holder.tvTime.setText(info.m_time);
						holder.tvStatus.setText(info.m_status);
						holder.tvDscp.setText(info.m_dscp);
					} else {
						holder.tvTime.setText("");
						holder.tvStatus.setText("");
						holder.tvDscp.setText("");
					}
				}
					break;
			}
			
			return convertView;
		}

		/**
		 * Caches a row's child views so findViewById runs once per inflated row rather than on
		 * every bind.
		 */
		class StageHolder {
			TextView tvTime;
			TextView tvStatus;
			TextView tvDscp;
		}
	}
}
