/*
 * Shows the list of users the current user follows, with avatar, nickname, signature and fan count
 * per row. Each onResume runs TaskGetMyIdolsListInfo, and its result comes back through
 * onGetMyIdolsListInfoComplet. That callback replaces the shared m_myIdolsList field, which
 * IdolsAdapter reads directly. A server reply with ret 0 is parsed with MyIdolInfo.loadFromJson;
 * any other outcome falls back to MyIdolInfo.loadAll. Tapping a row opens that user's diary
 * details. A row's remove button runs TaskSetCare (or, when offline, only MyIdolInfo.release) and
 * then reloads the list through the same fetch path.
 */
package com.evsavo.fooddiet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.task.TaskGetMyIdolsListInfo;
import com.evsavo.fooddiet.task.TaskSetCare;
import com.evsavo.fooddiet.util.MyIdolInfo;
import com.evsavo.fooddiet.view.DownloadImageAdapter;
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
 * The activity is the fetch task's listener, so results are delivered to
 * onGetMyIdolsListInfoComplet on this instance.
 */
public class ActivityIdolsManage extends SwipeBackActivity implements TaskGetMyIdolsListInfo.OnGetMyIdolsListInfoCompletListener{

	private IdolsAdapter m_adapter = null;
	private ListView m_listView = null;
	/**
	 * Shared between the fetch callback and the adapter: null until the first result arrives, then
	 * replaced as a whole on every refresh and never edited in place.
	 */
	private List<MyIdolInfo> m_myIdolsList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_idolsmanage);
        // Loads the SQLCipher native libraries, which must be in place before any encrypted
        // database is opened from this screen.
        SQLiteDatabase.loadLibs(this);
        
		// Registers this screen on the ActivityManager stack; backPage removes it again with
		// popActivity.
		ActivityManager.getInstance().pushActivity(this);


        // init swipe layout
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // A fully transparent scrim, and swipe-to-close works only from the left edge.
        swipeBackLayout.setScrimColor(0x00000000);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		// back btn
		Button btnBack = (Button)this.findViewById(R.id.idolsmanage_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});		
		
		Button btnSearch = (Button)this.findViewById(R.id.idolsmanage_search_btn);
		btnSearch.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				Intent intent = new Intent(ActivityIdolsManage.this,ActivitySearchOthers.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
		
		m_adapter = new IdolsAdapter();
		m_listView = (ListView) this.findViewById(R.id.idolsmanage_list);
		m_listView.setAdapter(m_adapter);
		m_listView.setOnItemClickListener(new OnItemClickFDListener() {
			@Override
			public void OnItemClick(AdapterView<?> parent, View view, int position,long id) {
		        // Details are opened only when the network is available; otherwise toast msg001 is
		        // shown and nothing is started.
		        if (PublicUtil.isNetworkAvailable(ActivityIdolsManage.this) == true){
		        	MyIdolInfo info = (MyIdolInfo)m_adapter.getItem(position);
		        	
					// The followed user's uid is handed to the details screen under the "acdata"
					// extra.
					String strACData = info.m_uid;
					
					Intent intent = new Intent(ActivityIdolsManage.this, ActivityOthersDiaryDetails.class);
					intent.putExtra("acdata", strACData);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				} else{
					Toast.makeText(ActivityIdolsManage.this, R.string.msg001, Toast.LENGTH_SHORT).show();
				}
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
		
		// Fetching here rather than in onCreate reloads the list each time the user returns, for
		// example from the search or details screens.
		executeGetMyIdolsList();
	}

	private void executeGetMyIdolsList(){
		TaskGetMyIdolsListInfo task = new TaskGetMyIdolsListInfo(this);
		// On API levels 10 and below the default execute is used; newer levels run the task on the
		// app's shared FAST_TASK_EXECUTOR.
		if (PublicUtil.getSDKVersionNumber() <= 10){
			task.execute("1");
		} else{
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, "1");
		}
	}
	
	@Override
	public void onGetMyIdolsListInfoComplet(String strRst) {
		// Success requires a non-null reply that parses as JSON and has "ret" equal to 0; a
		// missing "ret" defaults to -1 and counts as failure.
		boolean isSuccess = false;
		if (strRst != null){
			JSONObject json;
			try {
				json = new JSONObject(strRst);
				if (json.optInt("ret", -1) == 0){
					isSuccess = true;
					m_myIdolsList = MyIdolInfo.loadFromJson(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (isSuccess == true){
			// The adapter is notified first, and updateData is then called on each parsed item in
			// list order.
			m_adapter.notifyDataSetChanged();
			
			if (m_myIdolsList != null){
				for (int i = 0; i < m_myIdolsList.size(); i++){
					m_myIdolsList.get(i).updateData();
				}
			}
		} else{
			// Reached on a null reply, unparseable JSON or a non-zero ret; the list is replaced by
			// MyIdolInfo.loadAll instead.
			m_myIdolsList = MyIdolInfo.loadAll();
			m_adapter.notifyDataSetChanged();
		}
		// Runs after either path, so toast msg020 appears whenever the final list is null or has
		// no entries.
		if (m_myIdolsList == null || m_myIdolsList.size() == 0){
			Toast.makeText(this, R.string.msg020, Toast.LENGTH_SHORT).show();
		}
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
	 * Shared by the on-screen back button and the hardware back key: pops this activity from the
	 * ActivityManager stack, then plays the slide-out animation.
	 */
	private void backPage(){
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}

	
	/**
	 * Holds no data of its own; every call reads the outer m_myIdolsList, so replacing that field
	 * and calling notifyDataSetChanged is enough to refresh the rows.
	 */
	public class IdolsAdapter extends DownloadImageAdapter {

		@Override
		public int getCount() {
			// Returning 0 for a null list means the ListView never calls getItem while
			// m_myIdolsList is still null.
			return (m_myIdolsList == null || m_myIdolsList.size() <= 0) ? 0 : m_myIdolsList.size();
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}		
		
		@Override
		public Object getItem(int position) {
			return m_myIdolsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IdolHolder holder;
			
			// Only a freshly inflated row looks up its child views; recycled rows reuse the
			// IdolHolder stored in the tag.
			if (convertView == null){
				convertView = LayoutInflater.from(ActivityIdolsManage.this).inflate(R.layout.item_idols, null);
				holder = new IdolHolder();
				holder.ivHead = (ImageView) convertView.findViewById(R.id.idolsitem_head_iv);
				holder.tvNick = (TextView) convertView.findViewById(R.id.idolsitem_nick_tv);
				holder.tvSign = (TextView) convertView.findViewById(R.id.idolsitem_signature_tv);
				holder.tvFans = (TextView) convertView.findViewById(R.id.idolsitem_fans_tv);
				holder.btnRemove = (Button) convertView.findViewById(R.id.idolsitem_remove_btn);

				convertView.setTag(holder);
			} else{
				holder = (IdolHolder)convertView.getTag();
			}
			
			MyIdolInfo item = (MyIdolInfo) getItem(position);
			
			// A null bitmap from the base adapter's getRoundImage selects a default avatar: m_sex
			// "1" gets the male drawable, and any other value, null included, gets the female one.
			Bitmap bmpHead = getRoundImage(item.m_headPic, "fdcache");
			if (bmpHead == null){
				// default head 
				if ("1".equals(item.m_sex) == true){	// Male
					bmpHead = BitmapCache.getInstance().getRoundImg(R.drawable.default_male, ActivityIdolsManage.this);
				} else{	// Female
					bmpHead = BitmapCache.getInstance().getRoundImg(R.drawable.default_female, ActivityIdolsManage.this);
				}
			}
			holder.ivHead.setImageBitmap(bmpHead);

			holder.tvNick.setText(item.m_nick);
			holder.tvSign.setText(item.m_sign);
			holder.tvFans.setText(String.valueOf(item.m_fansAmt));
			
			// A new listener is set on every bind because recycled rows would otherwise keep the
			// sid and uid of the item they showed before.
			holder.btnRemove.setOnClickListener(new onCancelClickListener(item.m_sid,item.m_uid));
			
			return convertView;
		}

		/**
		 * Supplies this activity as the context the base DownloadImageAdapter works with.
		 */
		@Override
		public Context getContext() {
			return  ActivityIdolsManage.this;
		}

	
		class IdolHolder{
			ImageView ivHead;
			TextView tvNick;
			TextView tvSign;
			TextView tvFans;
			
			Button btnRemove;

		}


		////////////////////////////////////////////////////////////////////////////////////////////////////////
		//取消关注按钮监听
		////////////////////////////////////////////////////////////////////////////////////////////////////////
		public class onCancelClickListener extends OnClickFDListener implements TaskSetCare.OnSetCareCompletListener{
			/**
			 * Care sid and uid of the row this listener was bound to, captured when the row was
			 * bound.
			 */
			private String m_strCareSid = null;
			private String m_strUid = null;
			
			public onCancelClickListener(String strCareSid,String strUid){
				m_strCareSid = strCareSid;
				m_strUid = strUid;
			}
			
			@Override
			public void OnClick(View view) {
		        // When online, TaskSetCare is sent this row's sid and uid with "0" as its third
		        // argument and reports back to onSetCareComplet. When offline, only
		        // MyIdolInfo.release(uid, false) runs, and the list is reloaded at once.
		        if (PublicUtil.isNetworkAvailable(ActivityIdolsManage.this) == true){
					TaskSetCare task = new TaskSetCare(this);
					if (PublicUtil.getSDKVersionNumber() <= 10){
						task.execute(m_strCareSid, m_strUid, "0");
					} else{
						task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, m_strCareSid, m_strUid, "0");
					}
		        } else{
		        	MyIdolInfo.release(m_strUid,false);
		        	executeGetMyIdolsList();
		        }
			}


			@Override
			public void onSetCareComplet(String strRst) {
				// Uses the same ret == 0 test as the list fetch. The only difference between
				// outcomes is the flag passed to MyIdolInfo.release, and the list is reloaded in
				// both cases.
				boolean isSuccess = false;
				if (strRst != null){
					JSONObject json;
					try {
						json = new JSONObject(strRst);
						if (json.optInt("ret", -1) == 0){
							isSuccess = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (isSuccess == true){
					MyIdolInfo.release(m_strUid,true);
				} else{
					MyIdolInfo.release(m_strUid,false);
				}
				executeGetMyIdolsList();
			}
		}
	}
}
