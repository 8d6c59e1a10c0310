/*
 * Shows three swipeable pages, each a pull-to-refresh ListView with its own adapter: an
 * OthersAchieveInfo list, a list of MyIdolsDiaryInfo diaries, and a SelectedDiariesInfo list. The
 * ViewPager and a RadioGroup keep each other in step. Selecting a page checks its button, and
 * checking a button moves the pager, sets the title and, on pages 0 and 2, starts a header
 * refresh. Header pulls ask a background task for page "1" and footer pulls ask for the next page;
 * each task reports to its adapter's completion method, which loads the JSON, sets the footer
 * labels and closes the spinners. Successful results for the middle page are also stored through
 * ProviderMyIdolsDiariesHelper and read back when there is no network or a request fails.
 */
package com.evsavo.fooddiet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.database.MyDiaryRecordScanTableMetaData;
import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMatchFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMyIdolsDiariesHelper;
import com.evsavo.fooddiet.task.TaskGetMyIdolsDiaries;
import com.evsavo.fooddiet.task.TaskGetOthersNewAchieve;
import com.evsavo.fooddiet.task.TaskGetSelectedDiaries;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.CurrentMyIdolsDiariesList;
import com.evsavo.fooddiet.util.CurrentOthersAchievesList;
import com.evsavo.fooddiet.util.CurrentSelectedNewDiariesList;
import com.evsavo.fooddiet.util.FoodDietInfo;
import com.evsavo.fooddiet.util.MatchFoodDietInfo;
import com.evsavo.fooddiet.util.MyIdolsDiaryInfo;
import com.evsavo.fooddiet.util.OthersAchieveInfo;
import com.evsavo.fooddiet.util.SelectedDiariesInfo;
import com.evsavo.fooddiet.view.DownloadImageAdapter;
import com.evsavo.fooddiet.view.MyViewPagerAdapter;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.fooddiet.view.OnItemClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.PullToRefreshViewVertical;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three adapters are inner classes that read and write the ListViews and pull views held in
 * the fields below, so they work only against a created instance of this activity. Extending
 * SwipeBackActivity lets a drag from the screen edge leave the screen.
 */
public class ActivityNewestDynamic extends SwipeBackActivity {
	private AchieveAdapter m_adapterAchieve = null;
	private ListView m_lvAchieve = null;
	private PullToRefreshViewVertical m_pullToRefreshAchieve = null;
	/**
	 * Page indices come from the order views are added in onCreate: 0 is the achievement page, 1
	 * the followed-diary page, 2 the selected-diary page. onPageSelected and the radio listener
	 * both depend on this order.
	 */
	private ViewPager m_vpContent = null;
	private TextView m_tvTitle = null;
	private FollowAdapter m_adapterFollow = null;
	private ListView m_lvFollow = null;
	private PullToRefreshViewVertical m_pullToRefreshFollow = null;
	/**
	 * Visible only while the follow page is selected; the radio listener sets it to GONE for the
	 * other two pages.
	 */
	private Button m_btnFollowManager = null;
	private DiaryAdapter m_adapterDiary = null;
	private ListView m_lvDiary = null;
	private PullToRefreshViewVertical m_pullToRefreshDiary = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newestdynamic);
		// Loads SQLCipher's native libraries, which SQLCipher needs before any of its databases is
		// opened. It runs early in onCreate, before any adapter can query the provider helpers.
		SQLiteDatabase.loadLibs(this);
		// Paired with popActivity in backPage, which is the only way out of this screen that the
		// code handles itself.
		ActivityManager.getInstance().pushActivity(this);

		SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
		// A transparent scrim keeps the screen underneath undimmed during the swipe, and only the
		// left edge starts it.
		mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		LayoutInflater lf = LayoutInflater.from(this);
		// Inflate the views from XML
		View vAchieve = lf.inflate(R.layout.item_newestdynamic_achieve, null);
		View vFollow = lf.inflate(R.layout.item_newestdynamic_follow, null);
		View vDiaries = lf.inflate(R.layout.item_newestdynamic_selecteddiaries,
				null);
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(vAchieve);
		viewList.add(vFollow);
		viewList.add(vDiaries);
		// The pager shows the three inflated views in list order; each view's ListView and pull
		// view are looked up from these same objects further down.
		MyViewPagerAdapter adatper = new MyViewPagerAdapter(viewList);
		m_vpContent = (ViewPager) findViewById(R.id.newestdynamic_content_viewpager);
		m_vpContent.setAdapter(adatper);
		m_vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				RadioButton rbAchieve = (RadioButton) ActivityNewestDynamic.this
						.findViewById(R.id.newestdynamic_achieve_rb);
				RadioButton rbFollow = (RadioButton) ActivityNewestDynamic.this
						.findViewById(R.id.newestdynamic_follow_rb);
				RadioButton rbDiary = (RadioButton) ActivityNewestDynamic.this
						.findViewById(R.id.newestdynamic_diary_rb);

				if (arg0 == 0) {
					rbAchieve.setChecked(true);
				} else if (arg0 == 1) {
					rbFollow.setChecked(true);
				} else {
					rbDiary.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		m_btnFollowManager = (Button) findViewById(R.id.newestdynamic_follow_manage_btn);
		m_btnFollowManager.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				// Opens the idol management screen. Coming back runs onResume, which reloads the
				// followed-diary page from page "1".
				Intent intent = new Intent(ActivityNewestDynamic.this,
						ActivityIdolsManage.class);
				ActivityNewestDynamic.this.startActivity(intent);
				ActivityNewestDynamic.this.overridePendingTransition(
						R.anim.right_in, R.anim.keep);
			}
		});

		// The achievement adapter and its pull view must be wired before the rbShowType.check call
		// below, because that call reaches m_pullToRefreshAchieve.setHeaderRefresh.
		m_adapterAchieve = new AchieveAdapter();
		m_lvAchieve = (ListView) vAchieve.findViewById(R.id.achieve_list);
		m_lvAchieve.setAdapter(m_adapterAchieve);
		m_pullToRefreshAchieve = (PullToRefreshViewVertical) vAchieve
				.findViewById(R.id.achieve_pullview);
		m_pullToRefreshAchieve
				.setOnHeaderRefreshListener(new PullToRefreshViewVertical.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshViewVertical view) {
						// Jumps back to the top only when rows already exist. The 500 ms delay
						// lets the pull view settle first, and requestFocusFromTouch makes
						// setSelectionFromTop take effect while in touch mode.
						if (m_adapterAchieve.m_curAchievesList != null
								&& m_adapterAchieve.m_curAchievesList.m_achievesList != null
								&& m_adapterAchieve.m_curAchievesList.m_achievesList
										.size() > 0) {
							m_lvAchieve.postDelayed(new Runnable() {
								@Override
								public void run() {
									m_lvAchieve.requestFocusFromTouch();
									m_lvAchieve.setSelectionFromTop(0, 0);
								}
							}, 500);
						}
						// Offline, the header spinner is closed at once so it does not stay open.
						// No toast is shown on this path.
						if (PublicUtil
								.isNetworkAvailable(ActivityNewestDynamic.this)) {
							TaskGetOthersNewAchieve task = new TaskGetOthersNewAchieve(
									m_adapterAchieve);
							// At SDK 10 or lower the task runs with plain execute; newer versions
							// run it on the shared ApplicationStatic.FAST_TASK_EXECUTOR. The same
							// choice is repeated for every task start in this file.
							if (PublicUtil.getSDKVersionNumber() <= 10) {
								task.execute("1");
							} else {
								task.executeOnExecutor(
										ApplicationStatic.FAST_TASK_EXECUTOR,
										"1");
							}
						} else {
							m_pullToRefreshAchieve.onHeaderRefreshComplete();
						}
					}
				});
		m_pullToRefreshAchieve
				.setOnFooterRefreshListener(new PullToRefreshViewVertical.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshViewVertical view) {
						// A next page is fetched only while the loaded page index is below the
						// total. For example, at page 2 of 5 the task is given "3"; at page 5 of 5
						// the footer just closes.
						if (m_adapterAchieve.m_curAchievesList != null
								&& m_adapterAchieve.m_curAchievesList.m_iCurrentPageIndex < m_adapterAchieve.m_curAchievesList.m_iTotalPage) {
							if (PublicUtil
									.isNetworkAvailable(ActivityNewestDynamic.this)) {
								TaskGetOthersNewAchieve task = new TaskGetOthersNewAchieve(
										m_adapterAchieve);
								if (PublicUtil.getSDKVersionNumber() <= 10) {
									task.execute(String
											.valueOf(m_adapterAchieve.m_curAchievesList.m_iCurrentPageIndex + 1));
								} else {
									task.executeOnExecutor(
											ApplicationStatic.FAST_TASK_EXECUTOR,
											String.valueOf(m_adapterAchieve.m_curAchievesList.m_iCurrentPageIndex + 1));
								}
							} else {
								m_pullToRefreshAchieve
										.onFooterRefreshComplete();
							}
						} else {
							// No list yet, or the last page is already loaded: close the footer
							// without a request.
							m_pullToRefreshAchieve.onFooterRefreshComplete();
						}
					}
				});

		Button btnBack = (Button) findViewById(R.id.newestdynamic_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				// The on-screen back button and the system back key (onBackPressed) both go
				// through backPage.
				backPage();
			}
		});
		m_tvTitle = (TextView) findViewById(R.id.newestdynamic_topbar_tv);

		RadioGroup rbShowType = (RadioGroup) findViewById(R.id.newestdynamic_showtype_rg);
		rbShowType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Drives the pager from the radio buttons and sets the title and the
						// visibility of the manage button for each tab. The follow tab starts no
						// refresh here, because its data is loaded by onResume and by its own
						// pulls.
						if (checkedId == R.id.newestdynamic_achieve_rb) {
							m_vpContent.setCurrentItem(0);
							m_tvTitle.setText(R.string.newest_title);
							m_btnFollowManager.setVisibility(View.GONE);
							if (PublicUtil
									.isNetworkAvailable(ActivityNewestDynamic.this)) {
								// Puts the achievement pull view into its header refresh state.
								// Offline, the user instead gets the msg001 toast and no task is
								// started from this branch.
								m_pullToRefreshAchieve.setHeaderRefresh();
							} else {
								Toast.makeText(ActivityNewestDynamic.this,
										R.string.msg001, Toast.LENGTH_SHORT)
										.show();
							}
						} else if (checkedId == R.id.newestdynamic_follow_rb) {
							m_vpContent.setCurrentItem(1);
							m_tvTitle.setText(R.string.follow_title);
							m_btnFollowManager.setVisibility(View.VISIBLE);
						} else {
							// Any id other than the achievement and follow buttons is treated as
							// the diary tab.
							m_vpContent.setCurrentItem(2);
							m_tvTitle.setText(R.string.selectednewdiaries_title);
							m_btnFollowManager.setVisibility(View.GONE);
							if (PublicUtil
									.isNetworkAvailable(ActivityNewestDynamic.this)) {
								// m_pullToRefreshDiary is assigned further down in onCreate, so
								// this branch can only run after onCreate has finished, from a
								// user tap or a swipe onto page 2.
								m_pullToRefreshDiary.setHeaderRefresh();
							} else {
								Toast.makeText(ActivityNewestDynamic.this,
										R.string.msg001, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
		// Selects the first tab when the activity opens. This has to stay the achievement button:
		// the listener's diary branch would reach m_pullToRefreshDiary, which is still null at
		// this point.
		rbShowType.check(R.id.newestdynamic_achieve_rb);
		
		// m_adapterFollow must exist before onResume calls executeGetMyIdolsDiaries; onCreate
		// always runs first, so creating it here is early enough.
		m_adapterFollow = new FollowAdapter();
		m_lvFollow = (ListView) vFollow.findViewById(R.id.follow_list);
		m_lvFollow.setAdapter(m_adapterFollow);
		m_pullToRefreshFollow = (PullToRefreshViewVertical) vFollow
				.findViewById(R.id.follow_pullview);
		m_pullToRefreshFollow
				.setOnHeaderRefreshListener(new PullToRefreshViewVertical.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshViewVertical view) {
						// Same delayed jump to the top as on the achievement page, again only when
						// rows are present.
						if (m_adapterFollow.m_curDiariesList != null
								&& m_adapterFollow.m_curDiariesList.m_diariesList != null
								&& m_adapterFollow.m_curDiariesList.m_diariesList
										.size() > 0) {
							m_lvFollow.postDelayed(new Runnable() {
								@Override
								public void run() {
									m_lvFollow.requestFocusFromTouch();
									m_lvFollow.setSelectionFromTop(0, 0);
								}
							}, 500);
						}
						// Delegates to executeGetMyIdolsDiaries, which checks the network itself
						// and falls back to the stored diaries when offline.
						executeGetMyIdolsDiaries();
					}
				});
		m_pullToRefreshFollow
				.setOnFooterRefreshListener(new PullToRefreshViewVertical.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshViewVertical view) {
						// Unlike the other two pages, there is no network check here. Whatever the
						// task reports goes through onGetMyIdolsDiariesComplet, whose non-success
						// branches load the locally stored list and close both spinners.
						if (m_adapterFollow.m_curDiariesList != null
								&& m_adapterFollow.m_curDiariesList.m_iCurrentPageIndex < m_adapterFollow.m_curDiariesList.m_iTotalPage) {
							TaskGetMyIdolsDiaries task = new TaskGetMyIdolsDiaries(
									m_adapterFollow);
							if (PublicUtil.getSDKVersionNumber() <= 10) {
								// For example, with m_iCurrentPageIndex 1 the task is given "2".
								task.execute(String
										.valueOf(m_adapterFollow.m_curDiariesList.m_iCurrentPageIndex + 1));
							} else {
								task.executeOnExecutor(
										ApplicationStatic.FAST_TASK_EXECUTOR,
										String.valueOf(m_adapterFollow.m_curDiariesList.m_iCurrentPageIndex + 1));
							}
						} else {
							m_pullToRefreshFollow.onFooterRefreshComplete();
						}
					}
				});

		m_adapterDiary = new DiaryAdapter();
		m_lvDiary = (ListView) vDiaries.findViewById(R.id.diary_list);
		m_lvDiary.setAdapter(m_adapterDiary);
		m_lvDiary.setOnItemClickListener(new OnItemClickFDListener() {
			@Override
			public void OnItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Offline, a tap only shows the msg001 toast; online, the item at the tapped
				// position decides whether a detail screen opens.
				if (PublicUtil.isNetworkAvailable(ActivityNewestDynamic.this)) {
					SelectedDiariesInfo diariesInfo = (SelectedDiariesInfo) m_adapterDiary
							.getItem(position);
					// header and footer rows have no diary behind them
					if (diariesInfo != null && !TextUtils.isEmpty(diariesInfo.m_uid)) {
						Intent intent = new Intent(ActivityNewestDynamic.this,
								ActivityOthersDiaryDetails.class);
						// The user id travels under the extra key "acdata", the same key
						// OnHeadNickClickListener uses for the same target screen.
						intent.putExtra("acdata", diariesInfo.m_uid);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.keep);
					}
				} else {
					Toast.makeText(ActivityNewestDynamic.this,
							R.string.msg001, Toast.LENGTH_SHORT).show();
				}
			}
		});
		m_pullToRefreshDiary = (PullToRefreshViewVertical) vDiaries
				.findViewById(R.id.diary_pullview);
		m_pullToRefreshDiary
				.setOnHeaderRefreshListener(new PullToRefreshViewVertical.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshViewVertical view) {
						// Scroll back to the top only when diaries are already listed; an empty
						// list has nothing to reposition.
						if (m_adapterDiary.m_curDiariesList != null
								&& m_adapterDiary.m_curDiariesList.m_diariesList != null
								&& m_adapterDiary.m_curDiariesList.m_diariesList
										.size() > 0) {
							m_lvDiary.postDelayed(new Runnable() {
								@Override
								public void run() {
									m_lvDiary.requestFocusFromTouch();
									m_lvDiary.setSelectionFromTop(0, 0);
								}
							}, 500);
						}
						// Page "1" replaces the list through onGetSelectedDiariesComplet. Offline,
						// only the header spinner is closed.
						if (PublicUtil
								.isNetworkAvailable(ActivityNewestDynamic.this)) {
							TaskGetSelectedDiaries task = new TaskGetSelectedDiaries(
									m_adapterDiary);
							if (PublicUtil.getSDKVersionNumber() <= 10) {
								task.execute("1");
							} else {
								task.executeOnExecutor(
										ApplicationStatic.FAST_TASK_EXECUTOR,
										"1");
							}
						} else {
							m_pullToRefreshDiary.onHeaderRefreshComplete();
						}
					}
				});
		m_pullToRefreshDiary
				.setOnFooterRefreshListener(new PullToRefreshViewVertical.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshViewVertical view) {
						// Another page is requested only while the current index is below
						// m_iTotalPage. Otherwise the footer spinner is just closed.
						if (m_adapterDiary.m_curDiariesList != null
								&& m_adapterDiary.m_curDiariesList.m_iCurrentPageIndex < m_adapterDiary.m_curDiariesList.m_iTotalPage) {
							if (PublicUtil
									.isNetworkAvailable(ActivityNewestDynamic.this)) {
								TaskGetSelectedDiaries task = new TaskGetSelectedDiaries(
										m_adapterDiary);
								// For example, after page 3 of 4 this requests "4"; when the
								// callback then loads page 4, the footer labels switch to the
								// no-more text.
								if (PublicUtil.getSDKVersionNumber() <= 10) {
									task.execute(String
											.valueOf(m_adapterDiary.m_curDiariesList.m_iCurrentPageIndex + 1));
								} else {
									task.executeOnExecutor(
											ApplicationStatic.FAST_TASK_EXECUTOR,
											String.valueOf(m_adapterDiary.m_curDiariesList.m_iCurrentPageIndex + 1));
								}
							} else {
								m_pullToRefreshDiary.onFooterRefreshComplete();
							}
						} else {
							m_pullToRefreshDiary.onFooterRefreshComplete();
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
		// Reloads the followed diaries every time the screen comes to the front, including the
		// first start and returns from ActivityIdolsManage or a detail screen.
		this.executeGetMyIdolsDiaries();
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
		// Releases the drawables under the root layout once the activity is gone, then asks the
		// runtime for a garbage collection.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Back does not call super, so leaving always goes through ActivityManager and the
		// right_out exit animation.
		backPage();
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
    }
	
	private void backPage() {
		// Hands this activity back to the same ActivityManager instance it was pushed onto in
		// onCreate, then sets a keep/right_out transition so the screen slides out to the right.
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
	
    private void getMyIdolsDiariesLocal()
    {
		// Replaces the whole adapter list with what ProviderMyIdolsDiariesHelper has stored, even
		// if a network page was shown before. The footer labels are set to the no-more text.
		m_adapterFollow.m_curDiariesList = ProviderMyIdolsDiariesHelper.getMyIdolsDiaries();
		m_adapterFollow.notifyDataSetChanged();

		m_pullToRefreshFollow.setFooterPullStringId(R.string.pull_to_refresh_footer_no_label);
		m_pullToRefreshFollow.setFooterPushStringId(R.string.pull_to_refresh_footer_no_label);
    	// Both spinners are closed because this runs after a header pull, a footer pull or
    	// onResume, and the caller is not known here.
    	m_pullToRefreshFollow.onFooterRefreshComplete();
    	m_pullToRefreshFollow.onHeaderRefreshComplete();
    }
    
	// 获取我偶像被关注的日志
    private void executeGetMyIdolsDiaries()
    {
    	// Online, this always starts over at page "1", so a resume or a header pull drops any
    	// later pages already shown. Offline, it reads the stored list synchronously.
    	if (PublicUtil.isNetworkAvailable(ActivityNewestDynamic.this)) {
    		TaskGetMyIdolsDiaries task = new TaskGetMyIdolsDiaries(m_adapterFollow);
			if (PublicUtil.getSDKVersionNumber() <= 10) {
				task.execute("1");
			} else {
				task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR,
	    				"1");
			}
    	} else {
			getMyIdolsDiariesLocal();
    	}
    }

	/**
	 * Opens ActivityOthersDiaryDetails for the uid captured when the row was bound. A new listener
	 * is made on each bind, so a recycled row never keeps the previous row's uid.
	 */
	public class OnHeadNickClickListener extends OnClickFDListener {
		private String m_othersUid = null;

		public OnHeadNickClickListener(String strUid) {
			m_othersUid = strUid;
		}

		@Override
		public void OnClick(View v) {
			if (PublicUtil.isNetworkAvailable(ActivityNewestDynamic.this)) {
				// An empty or null uid does nothing, and no toast is shown.
				if (!TextUtils.isEmpty(m_othersUid)) {
					Intent intent = new Intent(ActivityNewestDynamic.this,
							ActivityOthersDiaryDetails.class);
					intent.putExtra("acdata", m_othersUid);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			} else {
				Toast.makeText(ActivityNewestDynamic.this,
						R.string.msg001, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Adapter for the followed-diary page. It has no header or footer rows, so list position
	 * equals list index. Each diary picks one of four layouts by its m_diaryType. Its completion
	 * callback both shows and stores network results.
	 */
	public class FollowAdapter extends DownloadImageAdapter implements
			TaskGetMyIdolsDiaries.OnGetMyIdolsDiariesCompletListener {
		/**
		 * Null until the first completed load, either from the network callback or from
		 * getMyIdolsDiariesLocal, which replaces the object outright.
		 */
		public CurrentMyIdolsDiariesList m_curDiariesList = null;
		/**
		 * Used both to read m_pblTM through CommonUtil.formatToDate and to print the resulting
		 * date, so times show as yyyy.MM.dd HH:mm in the default locale.
		 */
		private DateFormat m_pblTmFormat = new SimpleDateFormat(
				"yyyy.MM.dd HH:mm", Locale.getDefault());

		@Override
		public int getCount() {
			// Zero rows while no list is loaded; otherwise one row per diary.
			int iCount = 0;
			if (m_curDiariesList != null && m_curDiariesList.m_diariesList != null) {
				iCount = m_curDiariesList.m_diariesList.size();				
			}

			return iCount;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover every value getItemViewType returns (0 to 3) so the ListView recycles
			// rows only into the layout they were built with.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			String diaryType = null;
			// A null entry leaves diaryType null, which falls through to type 0.
			if (m_curDiariesList != null && m_curDiariesList.m_diariesList != null && m_curDiariesList.m_diariesList.get(position) != null) {
				diaryType = m_curDiariesList.m_diariesList.get(position).m_diaryType;
			}
			
			// Type "3" chooses between the text layout (0) and the text-with-photo layout (1) by
			// whether m_pic has non-empty m_picUrls. Type "2" gives 2 and "1" gives 3. For
			// example, a "3" diary whose m_pic is null renders as plain text.
			if ("3".equals(diaryType)) {
				MyIdolsDiaryInfo diaryInfo = (MyIdolsDiaryInfo) getItem(position);
				if (diaryInfo.m_pic != null
						&& !TextUtils
								.isEmpty(diaryInfo.m_pic.m_picUrls)) {
					return 1;
				} else {
					return 0;
				}
			} else if ("2".equals(diaryType)) {
				return 2;
			} else if ("1".equals(diaryType)) {
				return 3;
			}

			// Any other or missing m_diaryType uses the plain text layout.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null while no list is loaded, which the getView branches handle by blanking
			// the row.
			return m_curDiariesList != null && m_curDiariesList.m_diariesList != null ? m_curDiariesList.m_diariesList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView, when given, was built for this same view type, so each branch can cast
			// its tag to the holder class it created.
			int iType = getItemViewType(position);
			if (iType == 0) {
				DiaryTextHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ActivityNewestDynamic.this).inflate(
							R.layout.item_follow_mood_txt, null);

					holder = new DiaryTextHolder();
					holder.ivHead = (ImageView) convertView
							.findViewById(R.id.mainmood_head_iv);
					holder.tvNick = (TextView) convertView
							.findViewById(R.id.mainmood_nick_tv);
					holder.tvTime = (TextView) convertView
							.findViewById(R.id.mainmood_time_tv);
					holder.tvText = (TextView) convertView
							.findViewById(R.id.mainmood_txt_tv);
					convertView.setTag(holder);
				} else {
					holder = (DiaryTextHolder) convertView.getTag();
				}

				MyIdolsDiaryInfo diaryInfo = (MyIdolsDiaryInfo) getItem(position);
				if (diaryInfo != null) {
					// An entry with null myIdolInfo gets an empty nick and, further down, the
					// default female head image.
					holder.tvTime.setText(m_pblTmFormat.format(CommonUtil
							.formatToDate(m_pblTmFormat, diaryInfo.m_pblTM)));
					if (diaryInfo.myIdolInfo != null) {
						holder.tvNick.setText(diaryInfo.myIdolInfo.m_nick);
					} else {
						holder.tvNick.setText("");
					}
					holder.tvText.setText(diaryInfo.m_dscp);

					if (diaryInfo.myIdolInfo != null) {
						// Falls back to a default head when getRoundImage has nothing for
						// m_headPic. m_sex "1" selects rehead_default_male; any other value,
						// including null, selects rehead_default_female.
						Bitmap bmp = getRoundImage(
								diaryInfo.myIdolInfo.m_headPic, "fdcache");
						if (bmp == null) {
							if ("1".equals(diaryInfo.myIdolInfo.m_sex)) {
								bmp = BitmapCache.getInstance().getRoundImg(
										R.drawable.rehead_default_male,
										ActivityNewestDynamic.this);
							} else {
								bmp = BitmapCache.getInstance().getRoundImg(
										R.drawable.rehead_default_female,
										ActivityNewestDynamic.this);
							}
						}
						holder.ivHead.setImageBitmap(bmp);
					} else {
						holder.ivHead.setImageBitmap(BitmapCache.getInstance()
								.getRoundImg(R.drawable.rehead_default_female,
										ActivityNewestDynamic.this));
					}

					// Nick and head both open the author's diary screen through the row's m_uid.
					holder.tvNick
							.setOnClickListener(new OnHeadNickClickListener(
									diaryInfo.m_uid));
					holder.ivHead
							.setOnClickListener(new OnHeadNickClickListener(
									diaryInfo.m_uid));
				} else {
					// Every view is reset for a null entry so a recycled row does not keep the
					// previous diary's text or image.
					holder.tvTime.setText("");
					holder.tvNick.setText("");
					holder.tvText.setText("");
					holder.ivHead.setImageBitmap(BitmapCache.getInstance()
							.getRoundImg(R.drawable.rehead_default_female,
									ActivityNewestDynamic.this));
				}
			} else if (iType == 1) {
				DiaryTextPhotoHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ActivityNewestDynamic.this).inflate(
							R.layout.item_follow_mood_txtphoto, null);

					holder = new DiaryTextPhotoHolder();
					holder.ivHead = (ImageView) convertView
							.findViewById(R.id.mainmood_head_iv);
					holder.tvNick = (TextView) convertView
							.findViewById(R.id.mainmood_nick_tv);
					holder.tvTime = (TextView) convertView
							.findViewById(R.id.mainmood_time_tv);
					holder.tvText = (TextView) convertView
							.findViewById(R.id.mainmood_txt_tv);
					holder.ivPhoto = (ImageView) convertView
							.findViewById(R.id.mainmood_photo_iv);
					convertView.setTag(holder);
				} else {
					holder = (DiaryTextPhotoHolder) convertView.getTag();
				}

				MyIdolsDiaryInfo diaryInfo = (MyIdolsDiaryInfo) getItem(position);
				if (diaryInfo != null) {
					holder.tvTime.setText(m_pblTmFormat.format(CommonUtil
							.formatToDate(m_pblTmFormat, diaryInfo.m_pblTM)));
					if (diaryInfo.myIdolInfo != null) {
						holder.tvNick.setText(diaryInfo.myIdolInfo.m_nick);
					} else {
						holder.tvNick.setText("");
					}
					holder.tvText.setText(diaryInfo.m_dscp);

					if (diaryInfo.myIdolInfo != null) {
						Bitmap bmpHead = getRoundImage(
								diaryInfo.myIdolInfo.m_headPic, "fdcache");
						if (bmpHead == null) {
							if ("1".equals(diaryInfo.myIdolInfo.m_sex)) {
								bmpHead = BitmapCache.getInstance().getRoundImg(
										R.drawable.rehead_default_male,
										ActivityNewestDynamic.this);
							} else {
								bmpHead = BitmapCache.getInstance().getRoundImg(
										R.drawable.rehead_default_female,
										ActivityNewestDynamic.this);
							}
						}
						holder.ivHead.setImageBitmap(bmpHead);
					} else {
						holder.ivHead.setImageBitmap(BitmapCache.getInstance()
								.getRoundImg(R.drawable.rehead_default_female,
										ActivityNewestDynamic.this));
					}

					// Preview is allowed only when a real photo bitmap was returned; the err
					// placeholder cannot be previewed.
					boolean canPreView = true;
					Bitmap bmpPhoto = getImage(diaryInfo.m_pic, "fdcache");
					if (bmpPhoto == null) {
						canPreView = false;
						bmpPhoto = BitmapCache.getInstance().get(R.drawable.err,
								ActivityNewestDynamic.this);
					}
					holder.ivPhoto.setImageBitmap(bmpPhoto);
					if (canPreView) {
						holder.ivPhoto
								.setOnTouchListener(new OnPicPreviewTouchListener(
										bmpPhoto));
					} else {
						// Clearing the listener keeps a recycled row from previewing a bitmap
						// bound to an earlier diary.
						holder.ivPhoto.setOnTouchListener(null);
					}

					holder.tvNick
							.setOnClickListener(new OnHeadNickClickListener(
									diaryInfo.m_uid));
					holder.ivHead
							.setOnClickListener(new OnHeadNickClickListener(
									diaryInfo.m_uid));
				} else {
					holder.tvTime.setText("");
					holder.tvNick.setText("");
					holder.tvText.setText("");
					holder.ivHead.setImageBitmap(BitmapCache.getInstance()
							.getRoundImg(R.drawable.rehead_default_female,
									ActivityNewestDynamic.this));
					// The photo also falls back to err for a null entry, and the touch listener
					// set for an earlier row is left as is.
					holder.ivPhoto.setImageBitmap(BitmapCache.getInstance()
							.get(R.drawable.err, ActivityNewestDynamic.this));
				}
			} else if (iType == 2) {
				DiaryTextHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ActivityNewestDynamic.this).inflate(
							R.layout.item_follow_weight, null);

					holder = new DiaryTextHolder();
					holder.ivHead = (ImageView) convertView
							.findViewById(R.id.mainweight_head_iv);
					holder.tvNick = (TextView) convertView
							.findViewById(R.id.mainweight_nick_tv);
					holder.tvTime = (TextView) convertView
							.findViewById(R.id.mainweight_time_tv);
					holder.tvText = (TextView) convertView
							.findViewById(R.id.mainweight_txt_tv);
					convertView.setTag(holder);
				} else {
					// DiaryTextHolder is shared with type 0, but for this layout it holds the
					// mainweight_* views, because rows are only recycled within their own view
					// type.
					holder = (DiaryTextHolder) convertView.getTag();
				}

				MyIdolsDiaryInfo diaryInfo = (MyIdolsDiaryInfo) getItem(position);
				if (diaryInfo != null) {
					holder.tvTime.setText(m_pblTmFormat.format(CommonUtil
							.formatToDate(m_pblTmFormat, diaryInfo.m_pblTM)));
					if (diaryInfo.myIdolInfo != null) {
						holder.tvNick.setText(diaryInfo.myIdolInfo.m_nick);
					} else {
						holder.tvNick.setText("");
					}
					holder.tvText.setText(diaryInfo.m_dscp);

					if (diaryInfo.myIdolInfo != null) {
						Bitmap bmpHead = getRoundImage(
								diaryInfo.myIdolInfo.m_headPic, "fdcache");
						if (bmpHead == null) {
							if ("1".equals(diaryInfo.myIdolInfo.m_sex)) {
								bmpHead = BitmapCache.getInstance().getRoundImg(
										R.drawable.rehead_default_male,
										ActivityNewestDynamic.this);
							} else {
								bmpHead = BitmapCache.getInstance().getRoundImg(
										R.drawable.rehead_default_female,
										ActivityNewestDynamic.this);
							}
						}
						holder.ivHead.setImageBitmap(bmpHead);
					} else {
						holder.ivHead.setImageBitmap(BitmapCache.getInstance()
								.getRoundImg(R.drawable.rehead_default_female,
										ActivityNewestDynamic.this));
					}

					holder.tvNick
							.setOnClickListener(new OnHeadNickClickListener(
									diaryInfo.m_uid));
					holder.ivHead
							.setOnClickListener(new OnHeadNickClickListener(
									diaryInfo.m_uid));
				} else {
					holder.tvTime.setText("");
					holder.tvNick.setText("");
					holder.tvText.setText("");
					holder.ivHead.setImageBitmap(BitmapCache.getInstance()
							.getRoundImg(R.drawable.rehead_default_female,
									ActivityNewestDynamic.this));
				}
			} else if (iType == 3) {
				// The scan layout holds two extra images, one for the diet and one for the match,
				// plus a meal logo.
				DiaryScanHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ActivityNewestDynamic.this).inflate(
							R.layout.item_follow_scan, null);

					holder = new DiaryScanHolder();
					holder.ivHead = (ImageView) convertView
							.findViewById(R.id.mainscan_head_iv);
					holder.tvNick = (TextView) convertView
							.findViewById(R.id.mainscan_nick_tv);
					holder.tvTime = (TextView) convertView
							.findViewById(R.id.mainscan_time_tv);
					holder.tvText = (TextView) convertView
							.findViewById(R.id.mainscan_txt_tv);
					holder.ivDiet = (ImageView) convertView
							.findViewById(R.id.mainscan_diet_iv);
					holder.ivMatchDiet = (ImageView) convertView
							.findViewById(R.id.mainscan_compare_iv);
					holder.ivLogo = (ImageView) convertView
							.findViewById(R.id.mainscan_logo_iv);
					convertView.setTag(holder);
				} else {
					holder = (DiaryScanHolder) convertView.getTag();
				}

				MyIdolsDiaryInfo diaryInfo = (MyIdolsDiaryInfo) getItem(position);
				if (diaryInfo != null) {
					holder.tvTime.setText(m_pblTmFormat.format(CommonUtil
							.formatToDate(m_pblTmFormat, diaryInfo.m_pblTM)));
					if (diaryInfo.myIdolInfo != null) {
						holder.tvNick.setText(diaryInfo.myIdolInfo.m_nick);
					} else {
						holder.tvNick.setText("");
					}
					if (diaryInfo.m_dscp != null) {
						// Fills the myIdolsDiary_caloriesTv format with m_dscp, and a value
						// starting with "-" is shown as "0.0". For example, "-12.5" displays as
						// 0.0 and "350" as 350.
						holder.tvText.setText(String.format(getResources().getString(R.string.myIdolsDiary_caloriesTv), diaryInfo.m_dscp.startsWith("-")?"0.0":diaryInfo.m_dscp));
					} else {
						holder.tvText.setText("");
					}

					if (diaryInfo.myIdolInfo != null) {
						Bitmap bmpHead = getRoundImage(
								diaryInfo.myIdolInfo.m_headPic, "fdcache");
						if (bmpHead == null) {
							if ("1".equals(diaryInfo.myIdolInfo.m_sex)) {
								bmpHead = BitmapCache.getInstance().getRoundImg(
										R.drawable.rehead_default_male,
										ActivityNewestDynamic.this);
							} else {
								bmpHead = BitmapCache.getInstance().getRoundImg(
										R.drawable.rehead_default_female,
										ActivityNewestDynamic.this);
							}
						}
						holder.ivHead.setImageBitmap(bmpHead);
					} else {
						holder.ivHead.setImageBitmap(BitmapCache.getInstance()
								.getRoundImg(R.drawable.rehead_default_female,
										ActivityNewestDynamic.this));
					}

					boolean canClick = true;
		            // Looks up the diet record by m_dietId through ProviderFoodDietDetailsHelper.
		            // If it is missing, or its thumbnail gives no bitmap, the err image is shown
		            // and the image cannot be clicked.
		            FoodDietInfo foodDietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(diaryInfo.m_dietId);					
	                Bitmap bmpFood = null;
		            if(foodDietInfo!=null)
		            {
		            	bmpFood = getImage(foodDietInfo.m_thumPic, "fdphoto");	
		            }
		            if (bmpFood == null) {
		            	bmpFood = BitmapCache.getInstance()
									.get(R.drawable.err, ActivityNewestDynamic.this);
		            	canClick = false;
					}
		            holder.ivDiet.setImageBitmap(bmpFood);
		            if (canClick) {
		            	// foodDietInfo is non-null here, because bmpFood can only be non-null when
		            	// the record was found.
		            	holder.ivDiet.setOnClickListener(new DietThumClickListener(foodDietInfo.m_sid));
					} else {
						holder.ivDiet.setOnClickListener(null);
					}
		            
	            	// The match image falls back to err the same way but never gets a click
	            	// listener.
	            	MatchFoodDietInfo matchFoodDietInfo = ProviderMatchFoodDietDetailsHelper.queryMatchFoodDietInfoById(diaryInfo.m_matchId);			
	                Bitmap bmpMatch = null;
		            if(matchFoodDietInfo!=null)
		            {
		            	bmpMatch = getImage(matchFoodDietInfo.m_thumPic, "fdphoto");
		            }
		            if (bmpMatch == null) {
		            	bmpMatch = BitmapCache.getInstance()
									.get(R.drawable.err, ActivityNewestDynamic.this);				            	
					}
		            holder.ivMatchDiet.setImageBitmap(bmpMatch);
		            
		            // The meal logo comes from the diet record's m_dietType when that record
		            // exists, otherwise from the match record's m_matchMealSeq. "1", "2" and "3"
		            // select main_scan_zaocan, main_scan_wucan and main_scan_wancan, and anything
		            // else, or no record at all, selects main_scan_zaocan.
		            if (foodDietInfo != null) {
						if ("1".equals(foodDietInfo.m_dietType)) {
							holder.ivLogo.setImageBitmap(BitmapCache
									.getInstance().get(
											R.drawable.main_scan_zaocan,
											ActivityNewestDynamic.this));
						} else if ("2".equals(foodDietInfo.m_dietType)) {
							holder.ivLogo.setImageBitmap(BitmapCache
									.getInstance().get(
											R.drawable.main_scan_wucan,
											ActivityNewestDynamic.this));
						} else if ("3".equals(foodDietInfo.m_dietType)) {
							holder.ivLogo.setImageBitmap(BitmapCache
									.getInstance().get(
											R.drawable.main_scan_wancan,
											ActivityNewestDynamic.this));
						} else {
							holder.ivLogo.setImageBitmap(BitmapCache
									.getInstance().get(
											R.drawable.main_scan_zaocan,
											ActivityNewestDynamic.this));
						}
					} else if(matchFoodDietInfo!=null) {
						if ("1".equals(matchFoodDietInfo.m_matchMealSeq)) {
							holder.ivLogo.setImageBitmap(BitmapCache
									.getInstance().get(R.drawable.main_scan_zaocan,
											ActivityNewestDynamic.this));
						} else if ("2".equals(matchFoodDietInfo.m_matchMealSeq)) {
							holder.ivLogo.setImageBitmap(BitmapCache
									.getInstance().get(R.drawable.main_scan_wucan,
											ActivityNewestDynamic.this));
						} else if ("3".equals(matchFoodDietInfo.m_matchMealSeq)) {
							holder.ivLogo.setImageBitmap(BitmapCache
									.getInstance().get(R.drawable.main_scan_wancan,
											ActivityNewestDynamic.this));
						} else {
							holder.ivLogo.setImageBitmap(BitmapCache
									.getInstance().get(R.drawable.main_scan_zaocan,
											ActivityNewestDynamic.this));
						}
					} else {
						holder.ivLogo.setImageBitmap(BitmapCache
								.getInstance().get(R.drawable.main_scan_zaocan,
										ActivityNewestDynamic.this));
					}

					holder.tvNick
							.setOnClickListener(new OnHeadNickClickListener(
									diaryInfo.m_uid));
					holder.ivHead
							.setOnClickListener(new OnHeadNickClickListener(
									diaryInfo.m_uid));
				} else {
					// A null entry resets all seven views to blanks or defaults so no earlier
					// diary shows through a recycled row.
					holder.tvTime.setText("");
					holder.tvNick.setText("");
					holder.tvText.setText("");
					holder.ivHead.setImageBitmap(BitmapCache.getInstance()
							.getRoundImg(R.drawable.rehead_default_female,
									ActivityNewestDynamic.this));
					holder.ivDiet.setImageBitmap(BitmapCache.getInstance()
							.get(R.drawable.err, ActivityNewestDynamic.this));
					holder.ivMatchDiet
							.setImageBitmap(BitmapCache.getInstance().get(
									R.drawable.err,
									ActivityNewestDynamic.this));
					holder.ivLogo.setImageBitmap(BitmapCache.getInstance().get(
							R.drawable.main_scan_zaocan,
							ActivityNewestDynamic.this));
				}
			}

			return convertView;
		}

		@Override
		public Context getContext() {
			return ActivityNewestDynamic.this;
		}

		@Override
		public void onGetMyIdolsDiariesComplet(String strRst, int iCurPage) {
			if (strRst != null) {
				try {
					JSONObject joRst = new JSONObject(strRst);
					if (joRst.optInt("ret", -1) == 0) {
						if (m_curDiariesList == null) {
							m_curDiariesList = new CurrentMyIdolsDiariesList();
						}
						// load receives the page number. Page 1 comes from a header pull or
						// onResume and later pages from footer pulls; the completion methods of
						// all three adapters treat it this way.
						m_curDiariesList.load(strRst, iCurPage);
						notifyDataSetChanged();
						if (iCurPage > 1) {
							// After a later page arrives, the list scrolls down 100 pixels at once
							// so the first newly added rows come into view.
							m_lvFollow.smoothScrollBy(100, 0);
						}
						// The footer's pull and release texts invite another pull only while pages
						// remain; on the last page both show the no-more text.
						if (m_curDiariesList.m_iCurrentPageIndex < m_curDiariesList.m_iTotalPage) {
							m_pullToRefreshFollow.setFooterPullStringId(R.string.pull_to_refresh_footer_pull_label);
							m_pullToRefreshFollow.setFooterPushStringId(R.string.pull_to_refresh_footer_release_label);
						} else {
							m_pullToRefreshFollow.setFooterPullStringId(R.string.pull_to_refresh_footer_no_label);
							m_pullToRefreshFollow.setFooterPushStringId(R.string.pull_to_refresh_footer_no_label);
						}
						// Stores the list before the spinners close, so a later offline pull can
						// show these diaries.
						saveTolocal();
						
				    	m_pullToRefreshFollow.onFooterRefreshComplete();
				    	m_pullToRefreshFollow.onHeaderRefreshComplete();
					} else {
						getMyIdolsDiariesLocal();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getMyIdolsDiariesLocal();
				}
			} else {
				getMyIdolsDiariesLocal();
			}
		}
		
		/**
		 * Keeps one calendar day of diaries in the local store. The last stored day, as text, is
		 * compared with today formatted by MatchDateFormat. On the same day only diaries not
		 * already stored, matched by m_uid and m_diaryId, are inserted. On a new day the store is
		 * emptied, refilled with the current list and stamped with today.
		 */
		private void saveTolocal()
		{
			// An empty or missing list leaves both the store and the stored date as they are.
			if(m_curDiariesList.m_diariesList!=null&&m_curDiariesList.m_diariesList.size()>0)
			{
				String strLastDate = ProviderConfigHelper.getConfigValue("LastDate_MyIdolsDiaries");
				String strToday = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(Calendar.getInstance().getTime());

				// A missing config value never equals today's text, so the first save ever takes
				// the delete-and-insert path.
				if (strToday.equals(strLastDate)) {
					for(int i=0;i<m_curDiariesList.m_diariesList.size();++i)
					{
						MyIdolsDiaryInfo diaryInfo = ProviderMyIdolsDiariesHelper.getMyIdolsDiary(m_curDiariesList.m_diariesList.get(i).m_uid, m_curDiariesList.m_diariesList.get(i).m_diaryId);
						if(diaryInfo==null)
						{
							ProviderMyIdolsDiariesHelper.insert(m_curDiariesList.m_diariesList.get(i));
						}
					}
				} else {
					// On a new day, for example, a list of 10 diaries becomes exactly those 10
					// stored rows, and later same-day saves only add to them.
					ProviderMyIdolsDiariesHelper.deleteAll();
					for(int i=0;i<m_curDiariesList.m_diariesList.size();++i)
					{
						ProviderMyIdolsDiariesHelper.insert(m_curDiariesList.m_diariesList.get(i));
					}
					ProviderConfigHelper.putConfigValue("LastDate_MyIdolsDiaries", strToday);
				}
			}
		}

		/**
		 * View holder for the text layouts (types 0 and 2), kept as the row's tag so views are not
		 * looked up again on reuse.
		 */
		class DiaryTextHolder {
			ImageView ivHead;
			TextView tvNick;
			TextView tvTime;
			TextView tvText;
		}

		class DiaryTextPhotoHolder {
			ImageView ivHead;
			TextView tvNick;
			TextView tvTime;
			TextView tvText;
			ImageView ivPhoto;
		}

		class DiaryScanHolder {
			ImageView ivHead;
			TextView tvNick;
			TextView tvTime;
			TextView tvText;
			ImageView ivDiet;
			ImageView ivMatchDiet;
			ImageView ivLogo;
		}

		/**
		 * Re-reads the diet record by id at click time and opens ActivityTreat with that id under
		 * "acdata" only if the record still exists.
		 */
		class DietThumClickListener extends OnClickFDListener
		{
			private String m_dietId = null;
			
			public DietThumClickListener(String dietId)
			{
				m_dietId = dietId;
			}

			@Override
			public void OnClick(View v) {
				FoodDietInfo foodDietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(m_dietId);
		        if(foodDietInfo!=null)
		        {
		            Intent intent = new Intent(ActivityNewestDynamic.this, ActivityTreat.class);
		            intent.putExtra("acdata", m_dietId);
		            startActivity(intent);
		            overridePendingTransition( R.anim.right_in, R.anim.keep );
		        }
			}
		}

		/**
		 * Opens a DialogPreviewPhoto with the bitmap captured at bind time on each touch event it
		 * gets, and returns false so the event is not consumed.
		 */
		public class OnPicPreviewTouchListener implements View.OnTouchListener {
			private Bitmap m_bmp = null;

			public OnPicPreviewTouchListener(Bitmap bmp) {
				m_bmp = bmp;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DialogPreviewPhoto dl = new DialogPreviewPhoto(
						ActivityNewestDynamic.this, m_bmp);
				dl.show();
				return false;
			}
		}
	}

	/**
	 * Adapter for the achievement page. Row 0 is a title row, and each following row shows two
	 * achievements side by side. The last row is a single, a closing pair or an end row, depending
	 * on how many achievements are loaded.
	 */
	public class AchieveAdapter extends DownloadImageAdapter implements
			TaskGetOthersNewAchieve.OnGetOthersNewAchieveCompletListener {
		/**
		 * Package-private so the pull listeners in onCreate can read the page index, total and
		 * list size.
		 */
		CurrentOthersAchievesList m_curAchievesList = null;

		@Override
		public int getCount() {
			// One title row plus one row per pair, rounded up; an empty or missing list gives the
			// title and an end row. For example, 5 achievements give 1 + ceil(2.5) = 4 rows and 4
			// achievements give 3. The double from Math.ceil is narrowed back to int by the
			// compound assignment.
			int iCount = 1;
			if (m_curAchievesList == null
					|| m_curAchievesList.m_achievesList == null
					|| m_curAchievesList.m_achievesList.size() == 0) {
				iCount = 2;
			} else {
				iCount += Math
						.ceil((double) m_curAchievesList.m_achievesList.size() / 2.0f);
			}

			return iCount;
		}
		
		@Override
		public int getViewTypeCount() {
			// Five types: 0 title, 1 middle pair, 2 last single, 3 last pair, 4 empty end row.
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 is always the title. With no achievements, position 1 is the end row.
			if (position == 0) {
				return 0;
			} else if (position == 1
					&& (m_curAchievesList == null
							|| m_curAchievesList.m_achievesList == null || m_curAchievesList.m_achievesList
							.size() == 0)) {
				return 4;
			} else if (getCount() - 1 <= position) {
				if (m_curAchievesList == null
						|| m_curAchievesList.m_achievesList == null || m_curAchievesList.m_achievesList
						.size() <= 0) {
					return 4;
				} else {
					return m_curAchievesList.m_achievesList.size() % 2 == 0 ? 3
							: 2;
				}
			} else {
				// Every row between the title and the last row is a full pair.
				return 1;
			}
		}

		@Override
		public Object getItem(int position) {
			// Rows hold pairs, not single items, so there is no item to return; taps are handled
			// by the per-slot listeners set in getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			int iType = getItemViewType(position);
			if (iType == 0) {
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ActivityNewestDynamic.this).inflate(
							R.layout.item_newest_title, null);
				}
			} else if (iType == 1) {
				DoubleHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ActivityNewestDynamic.this).inflate(
							R.layout.item_newest_double, null);

					holder = new DoubleHolder();
					holder.ivHead1 = (ImageView) convertView
							.findViewById(R.id.newestitem_head_1_iv);
					holder.tvAchieveName1 = (TextView) convertView
							.findViewById(R.id.newestitem_achievename_1_iv);
					// Fake bold is set once, when the row is created, because recycled rows keep
					// the paint setting.
					holder.tvAchieveName1.getPaint().setFakeBoldText(true);
					holder.tvAchieveContext1 = (TextView) convertView
							.findViewById(R.id.newestitem_achievecontext_1_iv);
					holder.ivAchieveIcon1 = (ImageView) convertView
							.findViewById(R.id.newestitem_achieveicon_1_iv);
					holder.ivFg1 = (ImageView) convertView
							.findViewById(R.id.newestitem_fg_1_iv);
					holder.ivHead2 = (ImageView) convertView
							.findViewById(R.id.newestitem_head_2_iv);
					holder.tvAchieveName2 = (TextView) convertView
							.findViewById(R.id.newestitem_achievename_2_iv);
					holder.tvAchieveName2.getPaint().setFakeBoldText(true);
					holder.tvAchieveContext2 = (TextView) convertView
							.findViewById(R.id.newestitem_achievecontext_2_iv);
					holder.ivAchieveIcon2 = (ImageView) convertView
							.findViewById(R.id.newestitem_achieveicon_2_iv);
					holder.ivFg2 = (ImageView) convertView
							.findViewById(R.id.newestitem_fg_2_iv);
					convertView.setTag(holder);
				} else {
					holder = (DoubleHolder) convertView.getTag();
				}

				OthersAchieveInfo achieveInfo1 = null;
				OthersAchieveInfo achieveInfo2 = null;
				// Row n shows list indices 2(n-1) and 2(n-1)+1. For example, row 2 shows
				// achievements 2 and 3.
				int index = (position - 1) * 2;
				if (m_curAchievesList != null
						&& m_curAchievesList.m_achievesList != null) {
					achieveInfo1 = m_curAchievesList.m_achievesList.get(index);
					achieveInfo2 = m_curAchievesList.m_achievesList
							.get(index + 1);
				}

				// Without a list, both slots are blanked to default head, empty text and
				// default_achieve icon.
				if (achieveInfo1 != null) {
					Bitmap bmpHead = getRoundImage(achieveInfo1.m_headPic,
							"fdcache");
					if (bmpHead == null) {
						if ("1".equals(achieveInfo1.m_sex)) {
							bmpHead = BitmapCache.getInstance().getRoundImg(
									R.drawable.rehead_default_male,
									ActivityNewestDynamic.this);
						} else {
							bmpHead = BitmapCache.getInstance().getRoundImg(
									R.drawable.rehead_default_female,
									ActivityNewestDynamic.this);
						}
					}
					holder.ivHead1.setImageBitmap(bmpHead);
					holder.tvAchieveName1
							.setText(achieveInfo1.m_achieveInfo.m_name);
					holder.tvAchieveContext1
							.setText(achieveInfo1.m_achieveInfo.m_dscp);
					// The achievement icon is fetched only when m_icon is set; any miss shows
					// default_achieve.
					Bitmap bmpAchvIcon = null;
					if (achieveInfo1.m_achieveInfo.m_icon != null) {
						bmpAchvIcon = getImage(achieveInfo1.m_achieveInfo.m_icon, "fdphoto");
					}
					if (bmpAchvIcon == null) {
						bmpAchvIcon = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivityNewestDynamic.this);
					}
					holder.ivAchieveIcon1.setImageBitmap(bmpAchvIcon);
					// Tapping the slot's ivFg1 area opens that user's diary screen, by the same
					// path as a head or nick tap on the follow page.
					holder.ivFg1
							.setOnClickListener(new OnHeadNickClickListener(
									achieveInfo1.m_uid));
				} else {
					Bitmap bmpHead = BitmapCache.getInstance().getRoundImg(
							R.drawable.rehead_default_female,
							ActivityNewestDynamic.this);
					holder.ivHead1.setImageBitmap(bmpHead);
					holder.tvAchieveName1.setText("");
					holder.tvAchieveContext1.setText("");
					Bitmap bmpAchvIcon = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivityNewestDynamic.this);
					holder.ivAchieveIcon1.setImageBitmap(bmpAchvIcon);
				}

				if (achieveInfo2 != null) {
					Bitmap bmpHead = getRoundImage(achieveInfo2.m_headPic,
							"fdcache");
					if (bmpHead == null) {
						if ("1".equals(achieveInfo2.m_sex)) {
							bmpHead = BitmapCache.getInstance().getRoundImg(
									R.drawable.rehead_default_male,
									ActivityNewestDynamic.this);
						} else {
							bmpHead = BitmapCache.getInstance().getRoundImg(
									R.drawable.rehead_default_female,
									ActivityNewestDynamic.this);
						}
					}
					holder.ivHead2.setImageBitmap(bmpHead);
					holder.tvAchieveName2
							.setText(achieveInfo2.m_achieveInfo.m_name);
					holder.tvAchieveContext2
							.setText(achieveInfo2.m_achieveInfo.m_dscp);
					Bitmap bmpAchvIcon = null;
					if (achieveInfo2.m_achieveInfo.m_icon != null) {
						bmpAchvIcon = getImage(achieveInfo2.m_achieveInfo.m_icon, "fdphoto");
					}
					if (bmpAchvIcon == null) {
						bmpAchvIcon = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivityNewestDynamic.this);
					}
					holder.ivAchieveIcon2.setImageBitmap(bmpAchvIcon);
					holder.ivFg2
							.setOnClickListener(new OnHeadNickClickListener(
									achieveInfo2.m_uid));
				} else {
					Bitmap bmpHead = BitmapCache.getInstance().getRoundImg(
							R.drawable.rehead_default_female,
							ActivityNewestDynamic.this);
					holder.ivHead2.setImageBitmap(bmpHead);
					holder.tvAchieveName2.setText("");
					holder.tvAchieveContext2.setText("");
					Bitmap bmpAchvIcon = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivityNewestDynamic.this);
					holder.ivAchieveIcon2.setImageBitmap(bmpAchvIcon);
				}
			} else if (iType == 2) {
				// The single layout is used only for the last row of an odd-length list, so only
				// one index is read.
				SingleHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ActivityNewestDynamic.this).inflate(
							R.layout.item_newest_single, null);

					holder = new SingleHolder();
					holder.ivHead1 = (ImageView) convertView
							.findViewById(R.id.newestitem_head_1_iv);
					holder.tvAchieveName1 = (TextView) convertView
							.findViewById(R.id.newestitem_achievename_1_iv);
					holder.tvAchieveName1.getPaint().setFakeBoldText(true);
					holder.tvAchieveContext1 = (TextView) convertView
							.findViewById(R.id.newestitem_achievecontext_1_iv);
					holder.ivAchieveIcon1 = (ImageView) convertView
							.findViewById(R.id.newestitem_achieveicon_1_iv);
					holder.ivFg1 = (ImageView) convertView
							.findViewById(R.id.newestitem_fg_1_iv);
					convertView.setTag(holder);
				} else {
					holder = (SingleHolder) convertView.getTag();
				}

				OthersAchieveInfo achieveInfo1 = null;
				int index = (position - 1) * 2;
				if (m_curAchievesList != null
						&& m_curAchievesList.m_achievesList != null) {
					achieveInfo1 = m_curAchievesList.m_achievesList.get(index);
				}

				if (achieveInfo1 != null) {
					Bitmap bmpHead = getRoundImage(achieveInfo1.m_headPic,
							"fdcache");
					if (bmpHead == null) {
						if ("1".equals(achieveInfo1.m_sex)) {
							bmpHead = BitmapCache.getInstance().getRoundImg(
									R.drawable.rehead_default_male,
									ActivityNewestDynamic.this);
						} else {
							bmpHead = BitmapCache.getInstance().getRoundImg(
									R.drawable.rehead_default_female,
									ActivityNewestDynamic.this);
						}
					}
					holder.ivHead1.setImageBitmap(bmpHead);
					holder.tvAchieveName1
							.setText(achieveInfo1.m_achieveInfo.m_name);
					holder.tvAchieveContext1
							.setText(achieveInfo1.m_achieveInfo.m_dscp);
					Bitmap bmpAchvIcon = null;
					if (achieveInfo1.m_achieveInfo.m_icon != null) {
						bmpAchvIcon = getImage(achieveInfo1.m_achieveInfo.m_icon, "fdphoto");
					}
					if (bmpAchvIcon == null) {
						bmpAchvIcon = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivityNewestDynamic.this);
					}
					holder.ivAchieveIcon1.setImageBitmap(bmpAchvIcon);
					holder.ivFg1
							.setOnClickListener(new OnHeadNickClickListener(
									achieveInfo1.m_uid));
				} else {
					Bitmap bmpHead = BitmapCache.getInstance().getRoundImg(
							R.drawable.rehead_default_female,
							ActivityNewestDynamic.this);
					holder.ivHead1.setImageBitmap(bmpHead);					
					holder.tvAchieveName1.setText("");
					holder.tvAchieveContext1.setText("");
					Bitmap bmpAchvIcon = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivityNewestDynamic.this);
					holder.ivAchieveIcon1.setImageBitmap(bmpAchvIcon);
				}
			} else if (iType == 3) {
				DoubleHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ActivityNewestDynamic.this).inflate(
							R.layout.item_newest_double_end, null);

					holder = new DoubleHolder();
					holder.ivHead1 = (ImageView) convertView
							.findViewById(R.id.newestitem_head_1_iv);
					holder.tvAchieveName1 = (TextView) convertView
							.findViewById(R.id.newestitem_achievename_1_iv);
					holder.tvAchieveName1.getPaint().setFakeBoldText(true);
					holder.tvAchieveContext1 = (TextView) convertView
							.findViewById(R.id.newestitem_achievecontext_1_iv);
					holder.ivAchieveIcon1 = (ImageView) convertView
							.findViewById(R.id.newestitem_achieveicon_1_iv);
					holder.ivFg1 = (ImageView) convertView
							.findViewById(R.id.newestitem_fg_1_iv);
					holder.ivHead2 = (ImageView) convertView
							.findViewById(R.id.newestitem_head_2_iv);
					holder.tvAchieveName2 = (TextView) convertView
							.findViewById(R.id.newestitem_achievename_2_iv);
					holder.tvAchieveName2.getPaint().setFakeBoldText(true);
					holder.tvAchieveContext2 = (TextView) convertView
							.findViewById(R.id.newestitem_achievecontext_2_iv);
					holder.ivAchieveIcon2 = (ImageView) convertView
							.findViewById(R.id.newestitem_achieveicon_2_iv);
					holder.ivFg2 = (ImageView) convertView
							.findViewById(R.id.newestitem_fg_2_iv);
					convertView.setTag(holder);
				} else {
					holder = (DoubleHolder) convertView.getTag();
				}

				OthersAchieveInfo achieveInfo1 = null;
				OthersAchieveInfo achieveInfo2 = null;
				int index = (position - 1) * 2;
				if (m_curAchievesList != null
						&& m_curAchievesList.m_achievesList != null) {
					achieveInfo1 = m_curAchievesList.m_achievesList.get(index);
					achieveInfo2 = m_curAchievesList.m_achievesList
							.get(index + 1);
				}

				if (achieveInfo1 != null) {
					Bitmap bmpHead = getRoundImage(achieveInfo1.m_headPic,
							"fdcache");
					if (bmpHead == null) {
						if ("1".equals(achieveInfo1.m_sex)) {
							bmpHead = BitmapCache.getInstance().getRoundImg(
									R.drawable.rehead_default_male,
									ActivityNewestDynamic.this);
						} else {
							bmpHead = BitmapCache.getInstance().getRoundImg(
									R.drawable.rehead_default_female,
									ActivityNewestDynamic.this);
						}
					}
					holder.ivHead1.setImageBitmap(bmpHead);
					holder.tvAchieveName1
							.setText(achieveInfo1.m_achieveInfo.m_name);
					holder.tvAchieveContext1
							.setText(achieveInfo1.m_achieveInfo.m_dscp);
					Bitmap bmpAchvIcon = null;
					if (achieveInfo1.m_achieveInfo.m_icon != null) {
						bmpAchvIcon = getImage(achieveInfo1.m_achieveInfo.m_icon, "fdphoto");
					}
					if (bmpAchvIcon == null) {
						bmpAchvIcon = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivityNewestDynamic.this);
					}
					holder.ivAchieveIcon1.setImageBitmap(bmpAchvIcon);
					holder.ivFg1
							.setOnClickListener(new OnHeadNickClickListener(
									achieveInfo1.m_uid));
				} else {
					Bitmap bmpHead = BitmapCache.getInstance().getRoundImg(
							R.drawable.rehead_default_female,
							ActivityNewestDynamic.this);
					holder.ivHead1.setImageBitmap(bmpHead);
					holder.tvAchieveName1.setText("");
					holder.tvAchieveContext1.setText("");
					Bitmap bmpAchvIcon = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivityNewestDynamic.this);
					holder.ivAchieveIcon1.setImageBitmap(bmpAchvIcon);
				}

				if (achieveInfo2 != null) {
					Bitmap bmpHead = getRoundImage(achieveInfo2.m_headPic,
							"fdcache");
					if (bmpHead == null) {
						if ("1".equals(achieveInfo2.m_sex)) {
							bmpHead = BitmapCache.getInstance().getRoundImg(
									R.drawable.rehead_default_male,
									ActivityNewestDynamic.this);
						} else {
							bmpHead = BitmapCache.getInstance().getRoundImg(
									R.drawable.rehead_default_female,
									ActivityNewestDynamic.this);
						}
					}
					holder.ivHead2.setImageBitmap(bmpHead);
					holder.tvAchieveName2
							.setText(achieveInfo2.m_achieveInfo.m_name);
					holder.tvAchieveContext2
							.setText(achieveInfo2.m_achieveInfo.m_dscp);
					Bitmap bmpAchvIcon = null;
					if (achieveInfo2.m_achieveInfo.m_icon != null) {
						bmpAchvIcon = getImage(achieveInfo2.m_achieveInfo.m_icon, "fdphoto");
					}
					if (bmpAchvIcon == null) {
						bmpAchvIcon = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivityNewestDynamic.this);
					}
					holder.ivAchieveIcon2.setImageBitmap(bmpAchvIcon);
					holder.ivFg2
							.setOnClickListener(new OnHeadNickClickListener(
									achieveInfo2.m_uid));
				} else {
					Bitmap bmpHead = BitmapCache.getInstance().getRoundImg(
							R.drawable.rehead_default_female,
							ActivityNewestDynamic.this);
					holder.ivHead2.setImageBitmap(bmpHead);
					holder.tvAchieveName2.setText("");
					holder.tvAchieveContext2.setText("");
					Bitmap bmpAchvIcon = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivityNewestDynamic.this);
					holder.ivAchieveIcon2.setImageBitmap(bmpAchvIcon);
				}
			} else {
				// Type 4: no achievements yet, so only an end row is inflated; it carries no data
				// to bind.
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ActivityNewestDynamic.this).inflate(
							R.layout.selecteddiaries_item_end, null);
				}
			}

			return convertView;
		}

		@Override
		public Context getContext() {
			return ActivityNewestDynamic.this;
		}

		@Override
		public void onGetOthersNewAchieveComplet(String strRst, int iCurPage) {
			// The list and footer labels change only when "ret" is 0. On a null result, another
			// "ret" or a JSON error, the list already shown stays as it was.
			try {
				if (strRst != null) {
					JSONObject joRst = new JSONObject(strRst);
					if (joRst.optInt("ret", -1) == 0) {
						if (m_curAchievesList == null) {
							m_curAchievesList = new CurrentOthersAchievesList();
						}
						m_curAchievesList.load(strRst, iCurPage);
						m_adapterAchieve.notifyDataSetChanged();
						if (iCurPage > 1) {
							m_lvAchieve.smoothScrollBy(100, 0);
						}
						if (m_curAchievesList.m_iCurrentPageIndex < m_curAchievesList.m_iTotalPage) {
							m_pullToRefreshAchieve.setFooterPullStringId(R.string.pull_to_refresh_footer_pull_label);
							m_pullToRefreshAchieve.setFooterPushStringId(R.string.pull_to_refresh_footer_release_label);
						} else {
							m_pullToRefreshAchieve.setFooterPullStringId(R.string.pull_to_refresh_footer_no_label);
							m_pullToRefreshAchieve.setFooterPushStringId(R.string.pull_to_refresh_footer_no_label);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Both spinners close after every result, successful or not, so a failed pull never
			// leaves a spinner running.
			m_pullToRefreshAchieve.onFooterRefreshComplete();
			m_pullToRefreshAchieve.onHeaderRefreshComplete();
		}

		class DoubleHolder {
			ImageView ivHead1;
			TextView tvAchieveName1;
			TextView tvAchieveContext1;
			ImageView ivAchieveIcon1;
			ImageView ivFg1;
			ImageView ivHead2;
			TextView tvAchieveName2;
			TextView tvAchieveContext2;
			ImageView ivAchieveIcon2;
			ImageView ivFg2;
		}

		class SingleHolder {
			ImageView ivHead1;
			TextView tvAchieveName1;
			TextView tvAchieveContext1;
			ImageView ivAchieveIcon1;
			ImageView ivFg1;
		}
	}

	/**
	 * Adapter for the selected-diary page. It wraps the diaries in a start row and an end row, and
	 * list position n shows diary n-1.
	 */
	public class DiaryAdapter extends DownloadImageAdapter implements
			TaskGetSelectedDiaries.OnGetSelectedDiariesCompletListener {
		private CurrentSelectedNewDiariesList m_curDiariesList = null;

		@Override
		public int getCount() {
			// Two fixed rows plus one per diary. For example, 3 diaries give 5 rows: start,
			// diaries 0 to 2, end.
			int cnt = 2;
			if (m_curDiariesList != null
					&& m_curDiariesList.m_diariesList != null) {
				cnt += m_curDiariesList.m_diariesList.size();
			}
			return cnt;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the start row, the end row and any position past the last diary,
			// which the item-click listener relies on. For example, with 3 diaries, position 4
			// gives null and position 2 gives diary 1.
			return position <= 0
					|| m_curDiariesList == null
					|| m_curDiariesList.m_diariesList == null
					|| position > m_curDiariesList.m_diariesList.size() ? null
					: m_curDiariesList.m_diariesList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// 0 is the start row and 2 is the end row, which sits at position size+1, or at
			// position 1 when there are no diaries; everything else is a diary row.
			if (position == 0) {
				return 0;
			} else {
				if ((m_curDiariesList == null
						|| m_curDiariesList.m_diariesList == null || m_curDiariesList.m_diariesList
						.size() == 0)
						&& position == 1) {
					return 2;
				} else if (m_curDiariesList != null
						&& m_curDiariesList.m_diariesList != null
						&& position == m_curDiariesList.m_diariesList.size() + 1) {
					return 2;
				} else {
					return 1;
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Start and end rows are inflated again on every call instead of reusing convertView.
			// Only diary rows are recycled through the DiaryHolder tag.
			if (getItemViewType(position) == 0) {
				convertView = LayoutInflater.from(ActivityNewestDynamic.this)
						.inflate(R.layout.selecteddiaries_item_start, null);
			} else if (getItemViewType(position) == 2) {
				convertView = LayoutInflater.from(ActivityNewestDynamic.this)
						.inflate(R.layout.selecteddiaries_item_end, null);
			} else {
				DiaryHolder diaryHolder;

				if (convertView == null) {
					convertView = LayoutInflater.from(
							ActivityNewestDynamic.this).inflate(
							R.layout.selecteddiaries_item, null);

					diaryHolder = new DiaryHolder();
					diaryHolder.ivPic = (ImageView) convertView
							.findViewById(R.id.selecteddiares_item_pic_iv);
					diaryHolder.tvNick = (TextView) convertView
							.findViewById(R.id.selecteddiares_item_nick_tv);
					diaryHolder.tvEditorDscp = (TextView) convertView
							.findViewById(R.id.selecteddiares_item_editordscp_tv);
					convertView.setTag(diaryHolder);
				} else {
					diaryHolder = (DiaryHolder) convertView.getTag();
				}

				SelectedDiariesInfo diariesInfo = (SelectedDiariesInfo) getItem(position);
				Bitmap bmpL = null;
				if (diariesInfo != null) {
					// A missing diary or a missing picture shows the err image, scaled with
					// FIT_CENTER. A real picture fills the view with CENTER_CROP. The scale type
					// is set on every bind because a recycled view keeps the last one.
					bmpL = getImage(diariesInfo.m_picInfo, "fdcache");
				}
				if (bmpL == null) {
					bmpL = BitmapCache.getInstance().get(R.drawable.err,
							ActivityNewestDynamic.this);
					diaryHolder.ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					diaryHolder.ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				diaryHolder.ivPic.setImageBitmap(bmpL);
				if (diariesInfo != null) {
					diaryHolder.tvNick.setText(diariesInfo.m_nick);
					diaryHolder.tvEditorDscp.setText(diariesInfo.m_editorDscp);
				} else {
					diaryHolder.tvNick.setText("");
					diaryHolder.tvEditorDscp.setText("");
				}
			}

			return convertView;
		}

		@Override
		public Context getContext() {
			return ActivityNewestDynamic.this;
		}

		/**
		 * Same flow as the achievement callback: only "ret" 0 loads the page. Nothing is stored
		 * locally for this page.
		 */
		@Override
		public void onGetSelectedDiariesComplet(String strRst, int iCurPage) {
			try {
				if (strRst != null) {
					JSONObject joRst = new JSONObject(strRst);
					if (joRst.optInt("ret", -1) == 0) {
						if (m_curDiariesList == null) {
							m_curDiariesList = new CurrentSelectedNewDiariesList();
						}
						m_curDiariesList.load(strRst, iCurPage);
						m_adapterDiary.notifyDataSetChanged();
						if (iCurPage > 1) {
							m_lvDiary.smoothScrollBy(100, 0);
						}
						if (m_curDiariesList.m_iCurrentPageIndex < m_curDiariesList.m_iTotalPage) {
							m_pullToRefreshDiary.setFooterPullStringId(R.string.pull_to_refresh_footer_pull_label);
							m_pullToRefreshDiary.setFooterPushStringId(R.string.pull_to_refresh_footer_release_label);
						} else {
							m_pullToRefreshDiary.setFooterPullStringId(R.string.pull_to_refresh_footer_no_label);
							m_pullToRefreshDiary.setFooterPushStringId(R.string.pull_to_refresh_footer_no_label);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Closed in every case, including a null result and a JSON error.
			m_pullToRefreshDiary.onFooterRefreshComplete();
			m_pullToRefreshDiary.onHeaderRefreshComplete();
		}

		/**
		 * Holds the three views of a diary row as the row's tag so recycled rows skip
		 * findViewById.
		 */
		class DiaryHolder {
			ImageView ivPic;
			TextView tvNick;
			TextView tvEditorDscp;
		}
	}
}
