/*
 * Shows a screen with log-on and registration buttons above a paged list of selected diaries. The
 * list has a fixed header row and a fixed footer row around the entries. Pulling down loads page
 * "1" through TaskGetSelectedDiaries, and pulling up asks for the next page while the current
 * index is below the total page count. The task hands its reply to
 * SelectedDiariesAdapter.onGetSelectedDiariesComplet, which loads it into m_curDiariesList,
 * refreshes the list, updates the footer labels and closes both refresh indicators. Tapping an
 * entry opens that user's diary, and pressing back twice within 4 seconds ends the whole process.
 */
package com.evsavo.fooddiet;

import android.app.Activity;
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

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.task.TaskGetSelectedDiaries;
import com.evsavo.fooddiet.util.CurrentSelectedNewDiariesList;
import com.evsavo.fooddiet.util.SelectedDiariesInfo;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.fooddiet.view.DownloadImageAdapter;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.PullToRefreshViewVertical;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySelectedDiaries extends Activity {
	/**
	 * Time of the last back press in ms. The initial 0 makes the first press always show the
	 * warning, since the difference from the current time is far above 4000.
	 */
	private long m_lLastPressBackBtnTime = 0;             // 返回标志变量
	/**
	 * Holds the loaded pages in m_curDiariesList and also acts as the task's completion listener,
	 * so data and results stay in one object.
	 */
	private SelectedDiariesAdapter m_adapter = null;                   // 被选中的最新的日记列表
	private ListView m_listView = null;
	private PullToRefreshViewVertical m_pullToRefreshDiary = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecteddiaries);
		
		// 进行数据库初始化
	    SQLiteDatabase.loadLibs(this);
		
		// Registered so that backPage can later pop every activity through ActivityManager.
		ActivityManager.getInstance().pushActivity(ActivitySelectedDiaries.this);
		
		// 登录按钮
		Button logonBtn = (Button) findViewById(R.id.exsituser_logon_btn);
		logonBtn.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				Intent intent = new Intent(ActivitySelectedDiaries.this, ActivityLogon.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
		
		// 注册按钮
		Button newJoinBtn = (Button) findViewById(R.id.newuser_join_btn);
		newJoinBtn.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				// 初始化用户信息数据库
				initUserInfoDB();
				
				Intent intent = new Intent(ActivitySelectedDiaries.this, ActivityUserProfile.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
		
		m_adapter = new SelectedDiariesAdapter();
		m_listView = (ListView) findViewById(R.id.selecteddiaries_list_lv);
		m_listView.setAdapter(m_adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only type 1 rows are diary entries; taps on the header (type 0) or footer (type
				// 2) are ignored.
				if (m_adapter.getItemViewType(position) == 1)
				{
					// 点击了某一条推荐
					SelectedDiariesInfo diariesInfo = (SelectedDiariesInfo) m_adapter.getItem(position);
					// 跳转到他人的饮食日记本详情
					Intent intent = new Intent(ActivitySelectedDiaries.this, ActivityOthersDiaryDetails.class);
					// The entry's uid goes to the diary page as the "acdata" extra.
					intent.putExtra("acdata", diariesInfo.m_uid);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			}
						});
		
		// 被选中的最新的饮食日记列表
		m_pullToRefreshDiary = (PullToRefreshViewVertical) findViewById(R.id.selecteddiaries_list_pullview);
		// 设置监听器
		m_pullToRefreshDiary.setOnHeaderRefreshListener(new PullToRefreshViewVertical.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshViewVertical view) {
						// When entries are already shown, the list is moved back to the top 500 ms
						// later; requestFocusFromTouch comes before setSelectionFromTop so the
						// jump takes effect while in touch mode.
						if (m_adapter.m_curDiariesList != null && m_adapter.m_curDiariesList.m_diariesList != null && m_adapter.m_curDiariesList.m_diariesList.size() > 0)
						{
							//将ListView锁定在顶端
							m_listView.postDelayed(new Runnable() {
								@Override
					            public void run() {
									m_listView.requestFocusFromTouch();
					                m_listView.setSelectionFromTop(0, 0);
								}
							}, 500);
						}
						
						// 刷新
						if (PublicUtil.isNetworkAvailable(ActivitySelectedDiaries.this))
						{
							// The adapter is the listener, so the reply ends up in
							// onGetSelectedDiariesComplet, which also closes the header indicator.
							TaskGetSelectedDiaries task = new TaskGetSelectedDiaries(m_adapter);
							if (PublicUtil.getSDKVersionNumber() <= 10)
							{
								task.execute("1");
							}
							else
							{
								task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, "1");
							}
						}
						else
						{
							// Offline, the indicator is closed at once, because no task will close
							// it.
							m_pullToRefreshDiary.onHeaderRefreshComplete();
						}
					}
				});
		m_pullToRefreshDiary.setOnFooterRefreshListener(new PullToRefreshViewVertical.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshViewVertical view) {
						// Requests index + 1 only while the current index is below m_iTotalPage.
						// Otherwise the footer indicator is closed straight away.
						if (m_adapter.m_curDiariesList != null && m_adapter.m_curDiariesList.m_iCurrentPageIndex < m_adapter.m_curDiariesList.m_iTotalPage)
						{
							// 刷新
							if (PublicUtil.isNetworkAvailable(ActivitySelectedDiaries.this))
							{
								TaskGetSelectedDiaries task = new TaskGetSelectedDiaries(m_adapter);
								if (PublicUtil.getSDKVersionNumber() <= 10)
								{
									// For example, with current page 2 of 5 the request is for
									// "3".
									task.execute(String.valueOf(m_adapter.m_curDiariesList.m_iCurrentPageIndex + 1));
								}
								else
								{
									task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, 
											String.valueOf(m_adapter.m_curDiariesList.m_iCurrentPageIndex + 1));
								}
							}
							else
							{
								// Offline, the footer indicator is closed at once, because no task
								// will close it.
								m_pullToRefreshDiary.onFooterRefreshComplete();
							}
						}
						else
						{
							m_pullToRefreshDiary.onFooterRefreshComplete();
						}
					}
				});
		
		// 首次进入执行一次刷新
		if (PublicUtil.isNetworkAvailable(this))
		{
			// Starts the first load through the header refresh, so it follows the same path as a
			// pull-down; offline, only the header and footer rows appear.
			m_pullToRefreshDiary.setHeaderRefresh();
		}
	}
	
	/**
	 * Stores "0" as UserInfoCompleteState before UserInfo.initDB runs.
	 */
	private void initUserInfoDB() {
		// 设置完善否标志位
		ProviderConfigHelper.putConfigValue("UserInfoCompleteState", String.valueOf(0));
		
		UserInfo.initDB();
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
        
        // Detaches drawables under root_rl after super.onDestroy so their bitmaps can be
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
	 * A second press less than 4000 ms after the last one pops all activities and kills the
	 * process. Otherwise a warning is shown and the time is recorded. Example: presses at 10000
	 * and 12500 differ by 2500, so the app exits. A second press at 15000 instead differs by 5000,
	 * so it warns again and resets the time.
	 */
	private void backPage() {
        // 监测时间
        long lCurrent = System.currentTimeMillis();
        if(lCurrent - m_lLastPressBackBtnTime < 4000)
        {
        	ActivityManager.getInstance().popAllActivityExceptOne(null);
        	
        	// 关闭整个应用
        	int nPid = android.os.Process.myPid();
        	android.os.Process.killProcess(nPid);
        	System.exit(0);
        }
        else
        {
        	Toast.makeText(ActivitySelectedDiaries.this, getString(R.string.quit_warning), Toast.LENGTH_LONG).show();
        	
        	m_lLastPressBackBtnTime = lCurrent;
        }
	}
	
	public class SelectedDiariesAdapter extends DownloadImageAdapter implements TaskGetSelectedDiaries.OnGetSelectedDiariesCompletListener{
		
		/**
		 * Null until the first successful reply. It is then created once and loaded again with
		 * every later page.
		 */
		private CurrentSelectedNewDiariesList m_curDiariesList = null;

		@Override
		public int getCount() {
			// Two fixed rows plus the entries. With 10 entries there are 12 rows: position 0 is
			// the header, 1 to 10 are entries and 11 is the footer.
			int icount = 2;
			if (m_curDiariesList != null && m_curDiariesList.m_diariesList != null)
			{
				icount += m_curDiariesList.m_diariesList.size();
			}
			
			return icount;
		}

		@Override
		public Object getItem(int position) {
			// Maps row position p to entry p-1 and returns null for the header, the footer or
			// before any data has loaded.
			return position > 0 && m_curDiariesList != null && m_curDiariesList.m_diariesList != null 
					&& position <= m_curDiariesList.m_diariesList.size() ? m_curDiariesList.m_diariesList.get(position - 1) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			// Three types (header, entry and footer) make ListView recycle views only within the
			// same type, so an entry's convertView always carries a holder.
			return 3;
		}
		
		@Override
		public int getItemViewType(int position) {
			int nRtn = 1;
			
			if (position == 0)
			{
				nRtn = 0;
			}
			else if (((m_curDiariesList == null || m_curDiariesList.m_diariesList == null || m_curDiariesList.m_diariesList.size() == 0) && position == 1)
					|| ((m_curDiariesList != null && m_curDiariesList.m_diariesList != null && position == m_curDiariesList.m_diariesList.size() + 1)))
			{
				nRtn = 2;
			}
			
			return nRtn;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0)
			{
				// Header and footer rows are inflated anew on every call; they are never reused.
				convertView = LayoutInflater.from(ActivitySelectedDiaries.this).inflate(R.layout.selecteddiaries_item_start, null);
			}
			else if ((getItemViewType(position) == 2))
			{
				convertView = LayoutInflater.from(ActivitySelectedDiaries.this).inflate(R.layout.selecteddiaries_item_end, null);
			}
			else
			{
				SelectedDiariesHolder diariesItemHolder = null;
				
				if (convertView == null) 
	            {
					convertView = LayoutInflater.from(ActivitySelectedDiaries.this).inflate(R.layout.selecteddiaries_item, null);
					diariesItemHolder = new SelectedDiariesHolder();
					
					diariesItemHolder.ivPic = (ImageView) convertView.findViewById(R.id.selecteddiares_item_pic_iv);
					diariesItemHolder.tvNick = (TextView) convertView.findViewById(R.id.selecteddiares_item_nick_tv);
					diariesItemHolder.tvEditorDscp = (TextView) convertView.findViewById(R.id.selecteddiares_item_editordscp_tv);
					
					convertView.setTag(diariesItemHolder);
	            } 
	            else 
	            {
	            	diariesItemHolder = (SelectedDiariesHolder)convertView.getTag();  
	            }
	            
				SelectedDiariesInfo diariesInfo = (SelectedDiariesInfo) getItem(position);
				
				// The scale type is set in both branches because a recycled row keeps the previous
				// one: FIT_CENTER is used for the err placeholder and CENTER_CROP for a loaded
				// photo.
				Bitmap bmpL = getImage(diariesInfo.m_picInfo, "fdphoto");
				if (bmpL == null)
				{
					bmpL = BitmapCache.getInstance().get(R.drawable.err, ActivitySelectedDiaries.this);
					diariesItemHolder.ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				else
				{
					diariesItemHolder.ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				diariesItemHolder.ivPic.setImageBitmap(bmpL);
				
				diariesItemHolder.tvNick.setText(diariesInfo.m_nick);
				diariesItemHolder.tvEditorDscp.setText(diariesInfo.m_editorDscp);
			}
			
			return convertView;
		}
		
		@Override
		public Context getContext() {
			return ActivitySelectedDiaries.this;
		}
		
		@Override
		public void onGetSelectedDiariesComplet(String strRst, int iCurPage) {
			try {
				if (strRst != null)
				{
					JSONObject jO = new JSONObject(strRst);
					if (jO.optInt("ret", -1) == 0)
					{
						// 成功
						if (m_curDiariesList == null)
							m_curDiariesList = new CurrentSelectedNewDiariesList();
						m_curDiariesList.load(strRst, iCurPage);
						
						m_adapter.notifyDataSetChanged();
						// After a later page loads, the list scrolls 100 px at once (0 ms
						// duration) so that new entries come into view.
						if (iCurPage > 1)
						{
							// 自动滚动一行
							m_listView.smoothScrollBy(100, 0);
						}
						
						// While more pages remain, the footer shows pull/release labels. On the
						// last page both labels become the "no more" text.
						if (m_curDiariesList.m_iCurrentPageIndex < m_curDiariesList.m_iTotalPage)
						{
							m_pullToRefreshDiary.setFooterPullStringId(R.string.pull_to_refresh_footer_pull_label);
							m_pullToRefreshDiary.setFooterPushStringId(R.string.pull_to_refresh_footer_release_label);
						}
						else
						{
							m_pullToRefreshDiary.setFooterPullStringId(R.string.pull_to_refresh_footer_no_label);
							m_pullToRefreshDiary.setFooterPushStringId(R.string.pull_to_refresh_footer_no_label);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Both indicators are closed on every reply, including failures and JSON errors, since
			// either a pull-down or a pull-up may have started the task.
			m_pullToRefreshDiary.onFooterRefreshComplete();
			m_pullToRefreshDiary.onHeaderRefreshComplete();
		}
		
		class SelectedDiariesHolder
		{
			ImageView ivPic;		// 照片
			TextView tvNick;
			TextView tvEditorDscp;
		}
	}
}
