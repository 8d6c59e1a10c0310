/*
 * Lists the user's orders and opens the detail page for a tapped order. onCreate wires the back
 * button, binds an empty adapter with an item-click handler, then starts TaskGetMyOrders with the
 * argument "1". The reply arrives in onGetMyOrdersComplet, which parses the JSON, stores the order
 * list and refreshes the adapter. A tap passes the order's m_id to ActivityOrderDetail as the
 * "acdata" extra, the key that page requires. The adapter reads m_orderInfoList directly, so rows
 * appear only after a successful reply.
 */
package com.evsavo.fooddiet;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.task.TaskGetMyOrders;
import com.evsavo.fooddiet.util.OrderInfo;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.fooddiet.view.OnItemClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：我的订单活动类
 */
public class ActivityOrderManage extends SwipeBackActivity implements TaskGetMyOrders.OnGetMyOrdersCompletListener {

	private List<OrderInfo> m_orderInfoList = null;
	
	private OrderInfoListAdapter m_adapter = null;
	
	private ListView m_listView = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordermanage);
        SQLiteDatabase.loadLibs(this);
        // 将当前活动压入堆栈
        ActivityManager.getInstance().pushActivity(this);
        //侧滑返回
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
    	mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
    	mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    	
    	Button btn_back = (Button) findViewById(R.id.ordermanage_back_btn);
		btn_back.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});
		
		// Bound before the download starts; getCount reports 0 while m_orderInfoList is still
		// null.
		m_adapter = new OrderInfoListAdapter();
		
		m_listView = (ListView) findViewById(R.id.ordermanage_detail_lv);
		m_listView.setAdapter(m_adapter);
		m_listView.setOnItemClickListener(new OnItemClickFDListener() {
			@Override
			public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position comes from the ListView, so it indexes a row that getCount has already
				// reported.
				OrderInfo info = (OrderInfo) m_adapter.getItem(position);
				Intent intent = new Intent(ActivityOrderManage.this, ActivityOrderDetail.class); 
		        // The detail page closes itself at once when this extra is empty.
		        intent.putExtra("acdata", info.m_id);
				startActivity(intent);
		        // The new page slides in from the right while this one stays still; the detail
		        // page's backPage plays the reverse with keep/right_out.
		        overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
		
		//下载订单信息
    	getOrderInfoList();
    }
    
    /**
     * 功能描述：获取订单信息
     */
    private void getOrderInfoList() {
    	TaskGetMyOrders getOrdersTask = new TaskGetMyOrders(this);
		// executeOnExecutor needs API 11 or later, hence plain execute() on older devices.
		if (PublicUtil.getSDKVersionNumber()<=10) {
			getOrdersTask.execute(new String[] { "1" });
		} else {
			getOrdersTask.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, 
					new String[] { "1" });
		}
    }
    
    /**
     * 功能描述：获取订单信息后回调
     * @param  strRst
     */
    @Override
    public void onGetMyOrdersComplet(String strRst) {
    	// ret 0 loads the list. ret 1 shows msg025 instead and counts as handled, so msg023 is not
    	// also shown and the existing list stays. A null reply, bad JSON, a missing ret (read as
    	// -1) or any other value ends in msg023.
    	boolean actionSuc = false;
    	if (strRst != null) {
    		try {
    			JSONObject jobj = new JSONObject(strRst);
    			int ret = jobj.optInt("ret", -1);
    			if (ret == 0) {
    				actionSuc = true;
    				m_orderInfoList = OrderInfo.loadList(jobj);
    				// Replacing the field and then notifying makes the ListView rebuild its rows
    				// from the new list.
    				m_adapter.notifyDataSetChanged();
    			} else if (ret == 1) {
    				actionSuc = true;
    				Toast.makeText(this, R.string.msg025, Toast.LENGTH_SHORT).show();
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
        // Drawables under root_rl are unbound after super.onDestroy(); System.gc() only asks for a
        // collection.
        PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        //此行代码可能会消耗一些时间，如果没有重要操作可注释掉
        System.gc();
    }
    
    /**
     * 功能描述：按手机返回键
     */
    @Override
    public void onBackPressed() {
    	// Routes the back key through backPage rather than super.onBackPressed().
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
    	// Same exit as the detail page: pop from ActivityManager, then use keep/right_out as the
    	// transition.
    	ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out); // 退出动画
    }
    
    /**
     * 功能描述：我的订单展示列表适配器
     * 
     */
    public class OrderInfoListAdapter extends BaseAdapter {

		public OrderInfoListAdapter() {

		}

		@Override
		public int getCount() {
			// A null list reads as zero rows, which keeps getView from running before data
			// arrives.
			return (m_orderInfoList != null) ? m_orderInfoList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (m_orderInfoList != null) {
				// Only the null list is guarded here; positions come from the ListView within
				// getCount.
				return m_orderInfoList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderHolder holder;
			// All rows share one layout, so any recycled convertView carries the OrderHolder tag
			// set below.
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityOrderManage.this).inflate(
						R.layout.item_ordermanage, null);
				holder = new OrderHolder();
				holder.ivBg = (ImageView) convertView
						.findViewById(R.id.item_ordermanage_bg_iv);
				holder.tvOrderId = (TextView) convertView
						.findViewById(R.id.item_ordermanage_orderid_tv);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.item_ordermanage_ordertm_tv);
				holder.tvStatus = (TextView) convertView
						.findViewById(R.id.item_ordermanage_orderstts_tv);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.item_ordermanage_buyprice_tv);
				convertView.setTag(holder);
			} else {
				holder = (OrderHolder) convertView.getTag();
			}
			OrderInfo info = (OrderInfo) getItem(position);
			if (info != null) {
				// Calling equals on the literal means a null m_type raises no exception and falls
				// to the last branch. "2" picks order_bg_b and "3" picks order_bg_c, while "1",
				// null or any other value picks order_bg_a.
				if ("1".equals(info.m_type)) {
					holder.ivBg.setImageBitmap(BitmapCache.getInstance().get(
							R.drawable.order_bg_a, ActivityOrderManage.this));
				} else if ("2".equals(info.m_type)) {
					holder.ivBg.setImageBitmap(BitmapCache.getInstance().get(
							R.drawable.order_bg_b, ActivityOrderManage.this));
				} else if ("3".equals(info.m_type)) {
					holder.ivBg.setImageBitmap(BitmapCache.getInstance().get(
							R.drawable.order_bg_c, ActivityOrderManage.this));
				} else {
					holder.ivBg.setImageBitmap(BitmapCache.getInstance().get(
							R.drawable.order_bg_a, ActivityOrderManage.this));
				}
				// Uses the same orderIdFormat string that titles the detail page.
				holder.tvOrderId.setText(String.format(getResources().getString(R.string.orderIdFormat), info.m_id));
				holder.tvTime.setText(info.m_time);
				holder.tvStatus.setText(info.m_status);
				// Week and content are joined with one space, so an m_week of "A" and an m_content
				// of "B" give "A B"; a null field is appended as the text "null".
				holder.tvContent.setText(new StringBuilder().append(info.m_week).append(" ").
						append(info.m_content).toString());
			} else {
				// A recycled row may still hold an earlier order's text and background, so a
				// missing item resets all five views.
				holder.ivBg.setImageBitmap(BitmapCache.getInstance().get(
						R.drawable.order_bg_a, ActivityOrderManage.this));
				holder.tvOrderId.setText("");
				holder.tvTime.setText("");
				holder.tvStatus.setText("");
				holder.tvContent.setText("");
			}
			
			return convertView;
		}

		/**
		 * Holds the five child views so that each inflated row is searched only once.
		 */
		class OrderHolder {
			ImageView ivBg;
			TextView tvOrderId;
			TextView tvTime;
			TextView tvStatus;
			TextView tvContent;
		}
	}
}
