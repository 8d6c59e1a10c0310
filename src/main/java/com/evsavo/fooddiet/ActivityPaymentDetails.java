/*
 * Shows the user's gold and silver coin account as a list: one summary row of totals, then the
 * payment records two per row. onCreate binds PaysAdapter to the list and starts
 * TaskGetPaymentDetails. The task's callback, onGetPaymentDetailsComplet, parses the JSON reply
 * into m_payDetails and refreshes the list, and the adapter reads that field on every getCount and
 * getView. The summary row holds three panels (all, gold, silver) in one of six orders. Tapping a
 * panel animates a swap and, when the animation ends, changes m_iShowType, which picks both the
 * summary layout and the record list shown below it.
 */
package com.evsavo.fooddiet;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.task.TaskGetPaymentDetails;
import com.evsavo.fooddiet.util.PayInfo;
import com.evsavo.fooddiet.util.PaymentDetails;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPaymentDetails extends SwipeBackActivity implements
		TaskGetPaymentDetails.OnGetPaymentDetailsListener {

	private PaysAdapter m_adapter = null;
	private ListView m_listView = null;
	/**
	 * Stays null until a reply with ret == 0 arrives. Every adapter method checks it for null and
	 * then shows only a zero-filled summary row.
	 */
	private PaymentDetails m_payDetails = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentdetails);
		
		// SQLCipher needs its native libraries loaded before any encrypted database is opened, so
		// this runs before the task is started.
		SQLiteDatabase.loadLibs(this);
		
		// Paired with popActivity in backPage, which is the only way this screen leaves.
		ActivityManager.getInstance().pushActivity(this);
		
		//設置滑動返回（左邊緣）
		SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
		// An ARGB value with zero alpha, so no dimming scrim is drawn behind the page while it is
		// being swiped away.
		mSwipeBackLayout.setScrimColor(0x00000000); 
		mSwipeBackLayout.setEdgeTrackingEnabled(1);
		
		// The adapter is attached before any data exists. With m_payDetails null, getCount returns
		// 1 and the list shows just the zero-filled summary row.
		m_adapter = new PaysAdapter();
		m_listView = (ListView) findViewById(R.id.paymentdetails_list);
		m_listView.setAdapter(m_adapter);

		Button btnBack = (Button) findViewById(R.id.paymentdetails_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});

		// Started last, after the adapter is bound, so the notifyDataSetChanged in the callback
		// refreshes a list that is already attached.
		getPaymentDetails();
	}
	/**
	 * 調用async任務獲取訂單信息
	 */
	private void getPaymentDetails() {
		TaskGetPaymentDetails task = new TaskGetPaymentDetails(
				ActivityPaymentDetails.this);
		// executeOnExecutor exists only from API 11 onward, so API 10 and lower fall back to plain
		// execute.
		if (PublicUtil.getSDKVersionNumber() <= 10)
			task.execute(new String[] { "1", "0" });
		else
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR,
					new String[] { "1", "0" });
	}

	@Override
	public void onGetPaymentDetailsComplet(String strRst) {
		boolean bSuccess = false;
		// A null result skips parsing, leaving bSuccess false, so the failure toast below is
		// shown.
		if (strRst != null) {
			try {
				JSONObject jsnRst = new JSONObject(strRst);
				// A missing "ret" key reads as -1, and malformed JSON throws into the catch block.
				// Both cases count as failure.
				if (jsnRst.optInt("ret", -1) == 0) {
					bSuccess = true;

					// Each successful reply builds a fresh PaymentDetails and replaces any earlier
					// one.
					m_payDetails = new PaymentDetails();
					m_payDetails.load(jsnRst);

					// The refresh runs before the empty check, so the summary totals still show
					// when there are no records.
					m_adapter.notifyDataSetChanged();
					//没有付款信息
					if (m_payDetails.m_allPayList == null
							|| m_payDetails.m_allPayList.size() == 0) {
						Toast.makeText(ActivityPaymentDetails.this,
								R.string.msg024, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached for a null result, a non-zero or missing ret, or a JSON parse error.
		if (!bSuccess) {
			//请求付款信息失败
			Toast.makeText(ActivityPaymentDetails.this, R.string.msg023,
					Toast.LENGTH_SHORT).show();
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
		// The drawables are unbound after super.onDestroy, starting from the root layout, and then
		// a collection is requested.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so the system back key takes the same exit path as the on-screen
		// back button.
		backPage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 返回按鈕方法
	 */
	private void backPage() {
		// The transition is set right after the pop so the page leaves with the right_out
		// animation while the previous one stays put.
		ActivityManager.getInstance().popActivity(this);
		this.overridePendingTransition(R.anim.keep, R.anim.right_out);
	}

	/**
     * 付款歷史纪录显示
     */
	public class PaysAdapter extends BaseAdapter {

		/**
		 * Each name gives the order of the three summary panels. Each value is also the view type
		 * of row 0 and picks its summary layout. Types 0 and 3 list all records, 1 and 4 list gold
		 * records, and 2 and 5 list silver records.
		 */
		private static final int SHOWALL_GOLD_SILVER = 0;
		private static final int SHOWGOLD_ALL_SILVER = 1;
		private static final int SHOWSILVER_GOLD_ALL = 2;
		private static final int SHOWALL_SILVER_GOLD = 3;
		private static final int SHOWGOLD_SILVER_ALL = 4;
		private static final int SHOWSILVER_ALL_GOLD = 5;

		/**
		 * The current order. It changes only in ChangePosAnimListener, and getCount,
		 * getItemViewType and getView all branch on it.
		 */
		private int m_iShowType = 0;
		/**
		 * Holds the order chosen by a tap until the tapped panel's animation finishes.
		 */
		private int m_iPendingType = 0;

		/**
		 * Only the two "From" animations get the listener that applies the pending order. The "To"
		 * animations play alongside them and trigger nothing.
		 */
		public PaysAdapter() {
			// 动画1
			m_animationFromTop = AnimationUtils.loadAnimation(
					ActivityPaymentDetails.this, R.anim.pay_topright2topleft);
			m_animationFromTop
					.setAnimationListener(new ChangePosAnimListener());
			m_animationToTop = AnimationUtils.loadAnimation(
					ActivityPaymentDetails.this, R.anim.pay_topleft2topright);
			// 动画2
			m_animationFromBottom = AnimationUtils.loadAnimation(
					ActivityPaymentDetails.this, R.anim.pay_bottomright2topleft);
			m_animationFromBottom
					.setAnimationListener(new ChangePosAnimListener());
			m_animationToBottom = AnimationUtils.loadAnimation(
					ActivityPaymentDetails.this, R.anim.pay_topleft2bottomright);
		}

		@Override
		public int getCount() {
			// One summary row plus half the selected list rounded up, so 5 records give 1 + 3 = 4
			// rows. The compound += casts the double from Math.ceil back to int.
			int iCount = 1;
			//有付款信息
			if (m_payDetails != null) {
				if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWALL_GOLD_SILVER
						|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWALL_SILVER_GOLD) {
					if (m_payDetails.m_allPayList != null
							&& m_payDetails.m_allPayList.size() > 0)
						iCount += Math.ceil(m_payDetails.m_allPayList.size() / 2f);
				} else if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWGOLD_ALL_SILVER
						|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWGOLD_SILVER_ALL) {
					if (m_payDetails.m_goldPayList != null
							&& m_payDetails.m_goldPayList.size() > 0)
						iCount += Math.ceil(m_payDetails.m_goldPayList.size() / 2f);
				} else if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWSILVER_GOLD_ALL
						|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWSILVER_ALL_GOLD) {
					if (m_payDetails.m_silverPayList != null
							&& m_payDetails.m_silverPayList.size() > 0)
						iCount += Math.ceil(m_payDetails.m_silverPayList.size() / 2f);
				}
			}
			return iCount;
		}

		// 0~5 摘要，6 雙列，7 單列
		@Override
		public int getViewTypeCount() {
			// Eight types, so the ListView recycles a convertView only into a row of the same
			// type. That keeps the getTag casts in getView matching the holder class.
			return 8;
		}

		/**
		 * 
		 * 根據條件判斷是什麼view代碼： getItemViewType
		 * 
		 * @param position
		 * @return int
		 */
		@Override
		public int getItemViewType(int position) {
			// Row 0 uses the show type itself, middle rows are double (6), and the last row is
			// single (7) when the selected list is odd. With 5 records, rows 1 and 2 are type 6
			// and row 3 is type 7.
			int iType = 6;
			//第一个item
			if (position == 0)
				iType = m_iShowType;
			else if (getCount() - 1 <= position) {
				if (m_payDetails != null) {
					if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWALL_GOLD_SILVER
							|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWALL_SILVER_GOLD) {
						if (m_payDetails.m_allPayList != null
								&& m_payDetails.m_allPayList.size() > 0) {
							// 付款信息是奇数时，最后一行为单列
							if (m_payDetails.m_allPayList.size() % 2 != 0)
								iType = 7;
						} else
							iType = 7;
					} else if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWGOLD_ALL_SILVER
							|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWGOLD_SILVER_ALL) {
						if (m_payDetails.m_goldPayList != null
								&& m_payDetails.m_goldPayList.size() > 0) {
							if (m_payDetails.m_goldPayList.size() % 2 != 0)
								iType = 7;
						} else
							iType = 7;
					} else if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWSILVER_GOLD_ALL
							|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWSILVER_ALL_GOLD) {
						if (m_payDetails.m_silverPayList != null
								&& m_payDetails.m_silverPayList.size() > 0) {
							if (m_payDetails.m_silverPayList.size() % 2 != 0)
								iType = 7;
						} else
							iType = 7;
					} else
						iType = 7;
				} else
					iType = 7;
			}
			return iType;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One instance of each animation is shared by all summary rows this adapter inflates.
		 */
		private Animation m_animationFromTop = null;
		private Animation m_animationFromBottom = null;

		private Animation m_animationToTop = null;
		private Animation m_animationToBottom = null;

		/**
		 * 判斷顯示什麼類型的view代碼： getView
		 * 
		 * @param position
		 * @param convertView
		 * @param parent
		 * @return View
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each branch either inflates a fresh layout and caches its views in a holder, or
			// reuses the holder from a recycled view of the same type, and then fills it.
			int iType = getItemViewType(position);
			//case： 0~5 控件摘要
			if (iType < 6) {
				SummaryHolder holder;
				//如果控件為空
				if (convertView == null) {
					// 根據各種情況動態導入控件（總共6種情況）
					if (iType == 0)
						convertView = LayoutInflater.from(
								ActivityPaymentDetails.this).inflate(
								R.layout.item_pay_all_gold_silver, null);
					else if (iType == 1)
						convertView = LayoutInflater.from(
								ActivityPaymentDetails.this).inflate(
								R.layout.item_pay_gold_all_silver, null);
					else if (iType == 2)
						convertView = LayoutInflater.from(
								ActivityPaymentDetails.this).inflate(
								R.layout.item_pay_silver_gold_all, null);
					else if (iType == 3)
						convertView = LayoutInflater.from(
								ActivityPaymentDetails.this).inflate(
								R.layout.item_pay_all_silver_gold, null);
					else if (iType == 4)
						convertView = LayoutInflater.from(
								ActivityPaymentDetails.this).inflate(
								R.layout.item_pay_gold_silver_all, null);
					else
						convertView = LayoutInflater.from(
								ActivityPaymentDetails.this).inflate(
								R.layout.item_pay_silver_all_gold, null);
					
					// The same holder fields are looked up in all six summary layouts, so each
					// layout must contain every one of these ids.
					holder = new SummaryHolder();
					// 获取各种类型的 ID
					holder.rlAll = (RelativeLayout) convertView
							.findViewById(R.id.payitem_allkuang);
					//金币余额
					holder.tvAllGoldBalance = (TextView) convertView
							.findViewById(R.id.payitem_all_goldbalance_tv);
					//充值金币
					holder.tvAllGoldRecharge = (TextView) convertView
							.findViewById(R.id.payitem_all_goldadd_tv);
					//消费金币
					holder.tvAllGoldPay = (TextView) convertView
							.findViewById(R.id.payitem_all_goldpay_tv);
					//銀币余额
					holder.tvAllSilverBalance = (TextView) convertView
							.findViewById(R.id.payitem_all_silverbalance_tv);
					//充值銀币
					holder.tvAllSilverRevenue = (TextView) convertView
							.findViewById(R.id.payitem_all_silveradd_tv);
					//消费銀币
					holder.tvAllSilverPay = (TextView) convertView
							.findViewById(R.id.payitem_all_silverpay_tv);
					// 传入金币对象
					holder.rlGold = (RelativeLayout) convertView
							.findViewById(R.id.payitem_goldkuang);
					//金币余额
					holder.tvGoldBalance = (TextView) convertView
							.findViewById(R.id.payitem_gold_balance_tv);
					//充值
					holder.tvGoldRecharge = (TextView) convertView
							.findViewById(R.id.payitem_gold_add_tv);
					//消费
					holder.tvGoldPay = (TextView) convertView
							.findViewById(R.id.payitem_gold_pay_tv);
					//傳入銀币对象
					holder.rlSilver = (RelativeLayout) convertView
							.findViewById(R.id.payitem_silverkuang);
					//余额
					holder.tvSilverBalance = (TextView) convertView
							.findViewById(R.id.payitem_silver_balance_tv);
					//充值
					holder.tvSilverRevenue = (TextView) convertView
							.findViewById(R.id.payitem_silver_add_tv);
					//消费
					holder.tvSilverPay = (TextView) convertView
							.findViewById(R.id.payitem_silver_pay_tv);
					
					// 增加触发，为了显示各种截面
					if (iType == 0) {
						holder.rlGold.setOnClickListener(new OnClickType(
								holder.rlGold, holder.rlAll,
								m_animationFromTop, m_animationToTop,
								ActivityPaymentDetails.PaysAdapter.SHOWGOLD_ALL_SILVER));
						holder.rlSilver.setOnClickListener(new OnClickType(
								holder.rlSilver, holder.rlAll,
								m_animationFromBottom, m_animationToBottom,
								ActivityPaymentDetails.PaysAdapter.SHOWSILVER_GOLD_ALL));
					} else if (iType == 3) {
						holder.rlGold.setOnClickListener(new OnClickType(
								holder.rlGold, holder.rlAll,
								m_animationFromBottom, m_animationToBottom,
								ActivityPaymentDetails.PaysAdapter.SHOWGOLD_SILVER_ALL));
						holder.rlSilver.setOnClickListener(new OnClickType(
								holder.rlSilver, holder.rlAll,
								m_animationFromTop, m_animationToTop,
								ActivityPaymentDetails.PaysAdapter.SHOWSILVER_ALL_GOLD));
					} else if (iType == 1) {
						holder.rlAll.setOnClickListener(new OnClickType(
								holder.rlAll, holder.rlGold, m_animationFromTop,
								m_animationToTop,
								ActivityPaymentDetails.PaysAdapter.SHOWALL_GOLD_SILVER));
						holder.rlSilver.setOnClickListener(new OnClickType(
								holder.rlSilver, holder.rlGold,
								m_animationFromBottom, m_animationToBottom,
								ActivityPaymentDetails.PaysAdapter.SHOWSILVER_ALL_GOLD));
					} else if (iType == 4) {
						holder.rlAll.setOnClickListener(new OnClickType(
								holder.rlAll, holder.rlGold,
								m_animationFromBottom, m_animationToBottom,
								ActivityPaymentDetails.PaysAdapter.SHOWALL_SILVER_GOLD));
						holder.rlSilver.setOnClickListener(new OnClickType(
								holder.rlSilver, holder.rlGold,
								m_animationFromTop, m_animationToTop,
								ActivityPaymentDetails.PaysAdapter.SHOWSILVER_GOLD_ALL));
					} else if (iType == 2) {
						holder.rlGold.setOnClickListener(new OnClickType(
								holder.rlGold, holder.rlSilver,
								m_animationFromTop, m_animationToTop,
								ActivityPaymentDetails.PaysAdapter.SHOWGOLD_SILVER_ALL));
						holder.rlAll.setOnClickListener(new OnClickType(
								holder.rlAll, holder.rlSilver,
								m_animationFromBottom, m_animationToBottom,
								ActivityPaymentDetails.PaysAdapter.SHOWALL_GOLD_SILVER));
					} else {
						holder.rlGold.setOnClickListener(new OnClickType(
								holder.rlGold, holder.rlSilver,
								m_animationFromBottom, m_animationToBottom,
								ActivityPaymentDetails.PaysAdapter.SHOWGOLD_ALL_SILVER));
						holder.rlAll.setOnClickListener(new OnClickType(
								holder.rlAll, holder.rlSilver, m_animationFromTop,
								m_animationToTop,
								ActivityPaymentDetails.PaysAdapter.SHOWALL_SILVER_GOLD));
					}
					
					// Click listeners are set only at inflation. Recycled summary views keep the
					// wiring for their own type, because each type has its own layout and view
					// type.
					convertView.setTag(holder);
				} else
					holder = (SummaryHolder) convertView.getTag();
				
				// 有付款信息
				if (m_payDetails != null) {
					// Balance is income minus expense: 100 gold received and 30 spent shows 70.
					// The "all" panel and the gold panel show the same gold figures.
					holder.tvAllGoldBalance.setText(String.valueOf(m_payDetails.m_goldIncTotal - m_payDetails.m_goldExpTotal));
					holder.tvAllGoldRecharge.setText(String.valueOf(m_payDetails.m_goldIncTotal));
					holder.tvAllGoldPay.setText(String.valueOf(m_payDetails.m_goldExpTotal));

					holder.tvAllSilverBalance.setText(String.valueOf(m_payDetails.m_silvIncTotal - m_payDetails.m_silvExpTotal));
					holder.tvAllSilverRevenue.setText(String.valueOf(m_payDetails.m_silvIncTotal));
					holder.tvAllSilverPay.setText(String.valueOf(m_payDetails.m_silvExpTotal));

					holder.tvGoldBalance.setText(String.valueOf(m_payDetails.m_goldIncTotal - m_payDetails.m_goldExpTotal));
					holder.tvGoldRecharge.setText(String.valueOf(m_payDetails.m_goldIncTotal));
					holder.tvGoldPay.setText(String.valueOf(m_payDetails.m_goldExpTotal));

					holder.tvSilverBalance.setText(String.valueOf(m_payDetails.m_silvIncTotal - m_payDetails.m_silvExpTotal));
					holder.tvSilverRevenue.setText(String.valueOf(m_payDetails.m_silvIncTotal));
					holder.tvSilverPay.setText(String.valueOf(m_payDetails.m_silvExpTotal));
				} else {		//无付款信息，填“0”
					holder.tvAllGoldBalance.setText("0");
					holder.tvAllGoldRecharge.setText("0");
					holder.tvAllGoldPay.setText("0");

					holder.tvAllSilverBalance.setText("0");
					holder.tvAllSilverRevenue.setText("0");
					holder.tvAllSilverPay.setText("0");

					holder.tvGoldBalance.setText("0");
					holder.tvGoldRecharge.setText("0");
					holder.tvGoldPay.setText("0");

					holder.tvSilverBalance.setText("0");
					holder.tvSilverRevenue.setText("0");
					holder.tvSilverPay.setText("0");
				}
			} else if (iType == 6) {	//case：6個control（双）
				DoubleHolder holder;
				if (convertView == null) {
					//傳入控件
					convertView = LayoutInflater.from(
							ActivityPaymentDetails.this).inflate(
							R.layout.item_pay_double, null);
					
					holder = new DoubleHolder();
					//金額
					holder.tvMoney1 = (TextView) convertView
							.findViewById(R.id.payitem_money1_tv);
					//大标题
					holder.tvContext1 = (TextView) convertView
							.findViewById(R.id.payitem_context1_tv);
					//標題字體粗體化
					holder.tvContext1.getPaint().setFakeBoldText(true);
					//時間
					holder.tvTime1 = (TextView) convertView
							.findViewById(R.id.payitem_time1_tv);

					holder.tvMoney2 = (TextView) convertView
							.findViewById(R.id.payitem_money2_tv);
					holder.tvContext2 = (TextView) convertView
							.findViewById(R.id.payitem_context2_tv);
					holder.tvContext2.getPaint().setFakeBoldText(true);
					holder.tvTime2 = (TextView) convertView
							.findViewById(R.id.payitem_time2_tv);
					
					convertView.setTag(holder);
				} else
					holder = (DoubleHolder) convertView.getTag();
				
				//初始化state
				PayInfo payInfo1 = null;
				PayInfo payInfo2 = null;
				// Row 1 holds records 0 and 1, row 2 holds records 2 and 3, and so on.
				int j = (position - 1) * 2;
				if (m_payDetails != null) {
					if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWALL_GOLD_SILVER
							|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWALL_SILVER_GOLD) {
						if (m_payDetails.m_allPayList != null
								&& m_payDetails.m_allPayList.size() > 0) {
							// j + 1 exists here because a double row appears only where two
							// records remain. An odd final record gets a single row instead.
							payInfo1 = m_payDetails.m_allPayList.get(j);
							payInfo2 = m_payDetails.m_allPayList.get(j + 1);
						}
					} else if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWGOLD_ALL_SILVER
							|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWGOLD_SILVER_ALL) {
						if (m_payDetails.m_goldPayList != null
								&& m_payDetails.m_goldPayList.size() > 0) {
							payInfo1 = m_payDetails.m_goldPayList.get(j);
							payInfo2 = m_payDetails.m_goldPayList.get(j + 1);
						}
					} else if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWSILVER_GOLD_ALL
							|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWSILVER_ALL_GOLD) {
						if (m_payDetails.m_silverPayList != null
								&& m_payDetails.m_silverPayList.size() > 0) {
							payInfo1 = m_payDetails.m_silverPayList.get(j);
							payInfo2 = m_payDetails.m_silverPayList.get(j + 1);
						}
					}
				}
				
				//有付款信息對象，顯示。沒有，填補“0”
				if (payInfo1 != null) {
					holder.tvMoney1.setText(String.format(getAmountFormat(payInfo1), payInfo1.m_payAmount));
					holder.tvContext1.setText(String.valueOf(payInfo1.m_payContext));
					holder.tvTime1.setText(String.valueOf(payInfo1.m_payTm));
				} else {
					holder.tvMoney1.setText("0");
					holder.tvContext1.setText("");
					holder.tvTime1.setText("");
				}

				if (payInfo2 != null) {
					holder.tvMoney2.setText(String.format(getAmountFormat(payInfo2), payInfo2.m_payAmount));
					holder.tvContext2.setText(String.valueOf(payInfo2.m_payContext));
					holder.tvTime2.setText(String.valueOf(payInfo2.m_payTm));
				} else {
					holder.tvMoney2.setText("0");
					holder.tvContext2.setText("");
					holder.tvTime2.setText("");
				}
			} else if (iType == 7) {		//case 7：单个控件
				SingleHolder holder;
				if (convertView == null) {
					//丟進相應的單控件
					convertView = LayoutInflater.from(
							ActivityPaymentDetails.this).inflate(
							R.layout.item_pay_single, null);
					
					holder = new SingleHolder();
					// 獲取ID
					holder.tvMoney1 = (TextView) convertView
							.findViewById(R.id.payitem_money1_tv);
					holder.tvContext1 = (TextView) convertView
							.findViewById(R.id.payitem_context1_tv);
					holder.tvContext1.getPaint().setFakeBoldText(true);
					holder.tvTime1 = (TextView) convertView
							.findViewById(R.id.payitem_time1_tv);
					
					convertView.setTag(holder);
				} else
					holder = (SingleHolder) convertView.getTag();
				
				//初始化state
				PayInfo payInfo = null;
				// The same index rule as double rows. In a 5-record list, row 3 maps to index 4,
				// the last record.
				int j = (position - 1) * 2;
				if (m_payDetails != null) {
					if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWALL_GOLD_SILVER
							|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWALL_SILVER_GOLD) {
						if (m_payDetails.m_allPayList != null
								&& m_payDetails.m_allPayList.size() > 0)
							payInfo = m_payDetails.m_allPayList.get(j);
					} else if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWGOLD_ALL_SILVER
							|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWGOLD_SILVER_ALL) {
						if (m_payDetails.m_goldPayList != null
								&& m_payDetails.m_goldPayList.size() > 0)
							payInfo = m_payDetails.m_goldPayList.get(j);
					} else if (m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWSILVER_GOLD_ALL
							|| m_iShowType == ActivityPaymentDetails.PaysAdapter.SHOWSILVER_ALL_GOLD) {
						if (m_payDetails.m_silverPayList != null
								&& m_payDetails.m_silverPayList.size() > 0)
							payInfo = m_payDetails.m_silverPayList.get(j);
					}
				}
				
				//有付款信息對象，顯示。沒有，填補“0”
				if (payInfo != null) {
					// The amount is formatted with a pattern chosen by direction and coin in
					// getAmountFormat.
					holder.tvMoney1.setText(String.format(getAmountFormat(payInfo),payInfo.m_payAmount));
					holder.tvContext1.setText(String.valueOf(payInfo.m_payContext));
					holder.tvTime1.setText(String.valueOf(payInfo.m_payTm));
				} else {
					holder.tvMoney1.setText("0");
					holder.tvContext1.setText("");
					holder.tvTime1.setText("");
				}
			}
			return convertView;
		}

		/**
		 * 取得金額格式
		 * @param payInfo1
		 * @return String
		 */
		private String getAmountFormat(PayInfo payInfo1) {
			// A pay type of "1" picks an increase pattern and any other value a decrease pattern.
			// Within that, a coin of "1" picks gold and any other value picks silver, so a null
			// field falls to the decrease or silver branch.
			String format = null;
			if("1".equals(payInfo1.m_payType)){	//加币
				if("1".equals(payInfo1.m_payCoin)){		//金币
					format = getResources().getString(R.string.increase_gold_format);
				}else{											//銀币
					format = getResources().getString(R.string.increase_silver_format);
				}
			}else{	//减币
				if("1".equals(payInfo1.m_payCoin)){		//金币
					format = getResources().getString(R.string.decrease_gold_format);
				}else{											//銀币
					format = getResources().getString(R.string.decrease_silver_format);
				}
			}
			
			return format;
		}


		/**
		 * One instance per clickable panel. It captures the two views to animate, their animations
		 * and the show type the tap leads to.
		 */
		public class OnClickType extends OnClickFDListener {
			private View m_from = null;
			private View m_to = null;
			private Animation m_fromAnim = null;
			private Animation m_toAnim = null;
			private int m_iType = 0;

			public OnClickType(View from, View to, Animation fromAnim,
					Animation toAnim, int type) {
				m_from = from;
				m_to = to;
				m_fromAnim = fromAnim;
				m_toAnim = toAnim;
				m_iType = type;
			}

			@Override
			public void OnClick(View v) {
				// The new show type is applied, and the list refreshed, only when the tapped
				// panel's animation ends (ChangePosAnimListener). Both panels therefore animate in
				// their old layout before the rows are rebuilt.
				m_iPendingType = m_iType;
				m_from.startAnimation(m_fromAnim);
				m_to.startAnimation(m_toAnim);
			}
		}

		/**
		 * 動畫結束後刷新列表
		 */
		public class ChangePosAnimListener implements Animation.AnimationListener {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the refresh, getCount and every row type are worked out again for the new
				// list. Row 0 gets a different view type, so its summary layout is inflated fresh
				// in the new order.
				m_iShowType = m_iPendingType;
				notifyDataSetChanged();
			}
		}

		/**
		 * Caches the views of a summary row: the three panels plus the balance, income and expense
		 * text of each.
		 */
		class SummaryHolder {
			RelativeLayout rlAll;
			TextView tvAllGoldBalance;
			TextView tvAllGoldRecharge;
			TextView tvAllGoldPay;

			TextView tvAllSilverBalance;
			TextView tvAllSilverRevenue;
			TextView tvAllSilverPay;

			RelativeLayout rlGold;
			TextView tvGoldBalance;
			TextView tvGoldRecharge;
			TextView tvGoldPay;

			RelativeLayout rlSilver;
			TextView tvSilverBalance;
			TextView tvSilverRevenue;
			TextView tvSilverPay;
		}

		/**
		 * Caches the amount, text and time views for both halves of a double record row.
		 */
		class DoubleHolder {
			TextView tvMoney1;
			TextView tvContext1;
			TextView tvTime1;

			TextView tvMoney2;
			TextView tvContext2;
			TextView tvTime2;
		}

		/**
		 * Caches the views for the one record of a single row, using the same ids as the first
		 * half of a double row.
		 */
		class SingleHolder {
			TextView tvMoney1;
			TextView tvContext1;
			TextView tvTime1;
		}
	}

}
