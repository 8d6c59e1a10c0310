/*
 * Lets the user type a keyword, search for other users and open a match's diary from the result
 * list. The text watcher keeps the box's current text in m_strKey and switches the hint icon and
 * cancel button. The search button or the keyboard's search action calls searchResult, which
 * starts TaskSearchOthers with that key when the network is up, passing this activity as the
 * listener. onSearchOthersComplet parses the JSON reply into m_searchRstList, which ResultAdapter
 * reads directly, so replacing the list must be followed by notifyDataSetChanged. The activity
 * registers with ActivityManager on create, and backPage removes it.
 */
package com.evsavo.fooddiet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.task.TaskSearchOthers;
import com.evsavo.fooddiet.util.MyIdolInfo;
import com.evsavo.fooddiet.view.DownloadImageAdapter;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearchOthers extends SwipeBackActivity implements
		TaskSearchOthers.OnSearchOthersCompletListener {
	
	private ResultAdapter m_resultAdapter;
	private ListView m_listView;
	/**
	 * Latest text of the search box, rewritten on every edit; it stays null until the first edit,
	 * so searching before typing does nothing.
	 */
	private String m_strKey = null;
	/**
	 * Users from the last successful search; null before any search, and shared with
	 * ResultAdapter, which has no copy of its own.
	 */
	private List<MyIdolInfo> m_searchRstList = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);          
        setContentView(R.layout.activity_search_others);
        
        //进行数据库初始化
        SQLiteDatabase.loadLibs(this);
		
		// Registered here and removed again in backPage, the screen's only exit path.
		ActivityManager.getInstance().pushActivity(this);
		
		// 支持右滑关闭
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		// A transparent scrim means nothing darkens the screen underneath while swiping; only a
		// swipe from the left edge closes the page.
		swipeBackLayout.setScrimColor(Color.TRANSPARENT);
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		
		// 返回按钮
		Button btnBack = (Button) findViewById(R.id.search_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			} 
		});
		
		// 取消按钮
		Button btnCancel = (Button) findViewById(R.id.search_cancel_btn);
		btnCancel.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				// Emptying the text fires afterTextChanged with length 0, which restores the hint
				// icon and hides the cancel button and the result list.
				EditText etText = (EditText) findViewById(R.id.search_key_et);
				etText.setText("");
			} 
		});
		
		EditText etSearch = (EditText) findViewById(R.id.search_key_et);
		etSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				ImageView ivSearchHintIcon = (ImageView) findViewById(R.id.search_hint_icon_iv);
				Button btnCancel = (Button) findViewById(R.id.search_cancel_btn);
				
				// Empty text hides the list but leaves m_searchRstList as it is, so the old rows
				// are still in the adapter.
				if (s.toString().length() == 0)
				{
					ivSearchHintIcon.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.GONE);
					
					// 隐藏结果列表
					m_listView.setVisibility(View.GONE);
				}
				else
				{
					ivSearchHintIcon.setVisibility(View.GONE);
					btnCancel.setVisibility(View.VISIBLE);
				}
				
				// The key is stored even when empty; searchResult checks for that case.
				m_strKey = s.toString();
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
				// Only the keyboard's search action starts a search; returning false leaves the
				// event unconsumed, so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					searchResult();
				}
				
				return false;
			}
        });
		
		// 搜索按钮
		Button btnSearch = (Button) findViewById(R.id.search_search_btn);
		btnSearch.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				searchResult();
			} 
		});
		
		// 结果列表
		m_resultAdapter = new ResultAdapter();
		m_listView = (ListView) findViewById(R.id.search_result_list);
		m_listView.setAdapter(m_resultAdapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The diary page is opened only when online; otherwise msg001 is shown and nothing
				// else happens.
				if (PublicUtil.isNetworkAvailable(ActivitySearchOthers.this))
				{
					// 跳转到他人的日记本
					String uid = ((MyIdolInfo)m_resultAdapter.getItem(position)).m_uid;
					Intent intent = new Intent(ActivitySearchOthers.this, ActivityOthersDiaryDetails.class);
					// The picked user's uid goes to the diary page as the "acdata" extra.
					intent.putExtra("acdata", uid);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
				else
				{
					Toast toast = Toast.makeText(ActivitySearchOthers.this, R.string.msg001, Toast.LENGTH_SHORT);
					toast.show();
				}
				
			}
		});
		
	};
	
	/**
	 * Hides the keyboard first, so it closes even when the key is empty or the device is offline.
	 */
	private void searchResult() {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		EditText etText = (EditText) findViewById(R.id.search_key_et);
		imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
		
		// TextUtils.isEmpty treats both null and "" as empty, so no task starts before the user
		// has typed something.
		if (!TextUtils.isEmpty(m_strKey))
		{
			if (PublicUtil.isNetworkAvailable(this))
			{
				TaskSearchOthers task = new TaskSearchOthers(this);
				// AsyncTask.executeOnExecutor exists only from API 11, so API 10 and lower fall
				// back to plain execute.
				if (PublicUtil.getSDKVersionNumber() <= 10)
				{
					task.execute(m_strKey);
				}
				else
				{
					task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, m_strKey);
				}
			}
			else
			{
				Toast toast = Toast.makeText(this, R.string.msg001, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	@Override
	public void onSearchOthersComplet(String strRst) {
		// Set only on ret 0. A null reply, unparsable JSON or any other ret value all lead to the
		// msg027 toast at the end.
		boolean taskSuccess = false;
		try {
			if (strRst != null)
			{
				JSONObject jO = new JSONObject(strRst);
				// optInt with -1 as default makes a missing "ret" count as failure.
				if (jO.optInt("ret", -1) == 0)
				{
					// 成功
					taskSuccess = true;
					
					m_searchRstList = MyIdolInfo.loadFromJsonBySearch(jO);
					// An empty or null result still notifies the adapter so old rows disappear
					// (getCount becomes 0), then shows msg026; the list's visibility is left
					// unchanged.
					if (m_searchRstList == null || m_searchRstList.size() <= 0)
					{
						// 列表数据已变化，需通知适配器
						m_resultAdapter.notifyDataSetChanged();
						
						Toast toast = Toast.makeText(this, R.string.msg026, Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						m_resultAdapter.notifyDataSetChanged();
						
						m_listView.setVisibility(View.VISIBLE);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (!taskSuccess)
		{
			Toast toast = Toast.makeText(this, R.string.msg027, Toast.LENGTH_SHORT);
			toast.show();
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
        super.onDestroy();
        
        // Drawables under root_rl are detached after super.onDestroy so the views' bitmaps can be
        // collected.
        PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        System.gc();
    }
	
	@Override
	public void onBackPressed() {  
       backPage(); 
    }  
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Removes this activity from ActivityManager, then sets the keep/right_out animation so the
	 * page slides out to the right.
	 */
	private void backPage() {
		ActivityManager.getInstance().popActivity(ActivitySearchOthers.this);
		
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
	
	public class ResultAdapter extends DownloadImageAdapter {
		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so getItem and getView are never called for a
			// search that has no results.
			return m_searchRstList != null && m_searchRstList.size() > 0 ? m_searchRstList.size() : 0;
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
			// Has no null check; it relies on getCount returning 0 while m_searchRstList is null.
			return m_searchRstList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IdolHolder idolItemHolder = null;
			
			// Builds the row layout and its holder only for a new view; a recycled view brings its
			// holder as its tag.
			if (convertView == null)  
            {
				convertView = LayoutInflater.from(ActivitySearchOthers.this).inflate(R.layout.item_searchothers_rst, null);
				idolItemHolder = new IdolHolder();
				
				idolItemHolder.ivHead = (ImageView) convertView.findViewById(R.id.searchrstitem_head_iv);
				idolItemHolder.tvNick = (TextView) convertView.findViewById(R.id.searchrstitem_nick_tv);
				idolItemHolder.tvSign = (TextView) convertView.findViewById(R.id.searchrstitem_signature_tv);
				idolItemHolder.tvFans = (TextView) convertView.findViewById(R.id.searchrstitem_fans_tv);
				
                convertView.setTag(idolItemHolder);  
            }  
            else  
            {  
            	idolItemHolder = (IdolHolder)convertView.getTag();  
            }
            
            MyIdolInfo myIdolInfo = (MyIdolInfo) getItem(position);

            // A null bitmap from getRoundImage falls back to a round default avatar: "1" in m_sex
            // picks the male picture, and any other value, null included, picks the female one.
            Bitmap bmpHead = getRoundImage(myIdolInfo.m_headPic, "fdcache");
            if (bmpHead == null)
			{
				if ("1".equals(myIdolInfo.m_sex))
				{
					bmpHead = BitmapCache.getInstance().getRoundImg(R.drawable.default_male, ActivitySearchOthers.this);
				}
				else
				{
					bmpHead = BitmapCache.getInstance().getRoundImg(R.drawable.default_female, ActivitySearchOthers.this);
				}
			}
			idolItemHolder.ivHead.setImageBitmap(bmpHead);
            
			idolItemHolder.tvNick.setText(myIdolInfo.m_nick);
			idolItemHolder.tvSign.setText(myIdolInfo.m_sign);
			// The fan count is turned into a String because setText(int) would read the number as
			// a resource id.
			idolItemHolder.tvFans.setText(String.valueOf(myIdolInfo.m_fansAmt));
			
			return convertView;
		}
		
		@Override
		public Context getContext() {
			// Gives DownloadImageAdapter the enclosing activity as its context.
			return ActivitySearchOthers.this;
		}
		
		class IdolHolder {
			ImageView ivHead;		// 用户头像缩略图
			TextView tvNick;
			TextView tvSign;
			TextView tvFans; 
		}
	}	
}
