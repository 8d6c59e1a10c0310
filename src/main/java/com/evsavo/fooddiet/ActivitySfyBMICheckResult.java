/*
 * Shows the user's body mass index result screen. It computes the BMI from the stored weight and
 * height, places that number as a label over a ruler, and fills several styled text blocks with a
 * verdict band and an estimated daily calorie burn. onCreate wires the back, swipe and Next
 * controls, then initView does all the computing and layout. The Next button starts disabled and
 * is enabled either when the scroll view reports the bottom or, once after the first layout pass,
 * when the content already fits on screen. Next opens ActivitySfyTheoIntr; back pops this screen
 * through ActivityManager.
 */
package com.evsavo.fooddiet;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.LazyScrollView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Title: ActivitySfyBMICheckResult.java<br>
 * Description:<br>
 * 体质检测结果
 */
public class ActivitySfyBMICheckResult extends SwipeBackActivity {

	/* 主布局内容 */
	private RelativeLayout m_rlContent;
	/* 下一步按钮 */
	private Button m_nextBtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sfy_bmicheck_result);
		// Loads SQLCipher's native libraries before initView reads the stored user info further
		// down in this method.
		SQLiteDatabase.loadLibs(this);
		// push
		ActivityManager.getInstance().pushActivity(this);
		// 设置侧滑
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		// A scrim colour of 0 is fully transparent, so nothing darkens the screen beneath while
		// swiping, and only a drag from the left edge starts the swipe-back.
		swipeBackLayout.setScrimColor(0);
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.bmichkrst_back_btn);
		backBtn.setOnClickListener(new OnClickFDListener() {

			@Override
			public void OnClick(View v) {
				backPage();
			}
		});

		// 下一步按钮
		m_nextBtn = (Button) findViewById(R.id.bmichkrst_next_btn);
		// 初始不可用
		m_nextBtn.setEnabled(false);
		// This handler can only run after m_nextBtn has been enabled, either by onBottom or by the
		// fit check at the end of initView.
		m_nextBtn.setOnClickListener(new OnClickFDListener() {

			@Override
			public void OnClick(View v) {
				// to the next
				Intent intent = new Intent(ActivitySfyBMICheckResult.this,
						ActivitySfyTheoIntr.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});

		LazyScrollView svContent = (LazyScrollView) findViewById(R.id.bmichkrst_strcontent_lsv);
		svContent.setOnScrollListener(new LazyScrollView.OnScrollListener() {

			@Override
			public void onTop() {
			}

			@Override
			public void onScroll() {
			}

			@Override
			public void onBottom() {
				// Reaching the bottom of the content is what unlocks Next; nothing in this class
				// disables the button again afterwards.
				m_nextBtn.setEnabled(true);
			}
		});
		// 初始化内容
		initView();
	}

	/**
	 * Reads the user record for the BMI, and getThoeConsumption reads it a second time for the
	 * calorie figure. The span offsets and label placement below depend on the resource strings
	 * and dimensions named here.
	 */
	private void initView() {
		UserInfo uinfo = ProviderUserInfoHelper.getUserInfo();
		// BMI is weight divided by height in metres squared, rounded to one decimal by formatting
		// and then reparsing. Locale.US keeps the decimal separator a dot so that Float.valueOf
		// can parse it. Example: 70 and 175 give 70 / 1.75 / 1.75 = 22.857..., which is formatted
		// as "22.9".
		float fCurBmi = Float.valueOf(new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US)).format(uinfo.m_weightCur/(uinfo.m_height/100.0f)/(uinfo.m_height/100.0f)));
		// 设置体质指数的值
		TextView tvCurBmi = (TextView) findViewById(R.id.bmichkrst_bmicurv_tv);
		tvCurBmi.setText(String.valueOf(fCurBmi));
		// 体质指数尺子宽度
		int ruleIv = getResources().getDimensionPixelSize(
				R.dimen.width_302_320);
		// 获取字的宽度
		TextPaint paint = new TextPaint();
		Rect rect = new Rect();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.font_10));
		// Measures the label text at the font_10 size, so the clamping below is only accurate if
		// the label is drawn at that size.
		paint.getTextBounds(String.valueOf(fCurBmi), 0, String.valueOf(
				fCurBmi).length(), rect);
		// 文字宽度
		int arrawTv = rect.width();

		/* 设置体质指数游标左边距 */
		// 接近13.5的长度
		float min = 13.5f + arrawTv/2*20.0f/ruleIv;
		// 接近33.5的长度
		float max = 33.5f - arrawTv/2*20.0f/ruleIv;
		// The ruler covers BMI 13.5 to 33.5, which is 20 units over ruleIv pixels. min and max are
		// the values beyond which a centred label would run off the ends, so the label is clamped
		// there. Example: ruleIv 302 and a text width of 30 give min of about 14.49 and max of
		// about 32.51.
		int fLeftMargin;
		// Example inside the range: BMI 22.9, ruleIv 302 and text width 30 give (22.9 - 13.5) / 20
		// * 302 - 15 = 126.94, which is cast to a left margin of 126 so the label centres over
		// 22.9. Below min the label sits at the left edge; above max it is right-aligned at ruleIv
		// minus the text width.
		if (fCurBmi < min) {
			fLeftMargin = 0;
		} else if (fCurBmi > max) {
			fLeftMargin = ruleIv - arrawTv;
		} else {
			fLeftMargin = (int) ((fCurBmi - 13.5f) / 20.0f
					* ruleIv - arrawTv / 2);
		}

		// The label's layout params must be margin params for this cast. Only the left margin
		// changes; the other three are kept.
		ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams) tvCurBmi.getLayoutParams();
		cParams.setMargins(fLeftMargin, cParams.topMargin, cParams.rightMargin, cParams.bottomMargin);
		tvCurBmi.setLayoutParams(cParams);

		// 体质指数检测结果
		TextView tvStrContent1 = (TextView) findViewById(R.id.bmichkrst_strcontent1_tv);
		String strContent1 = getResources().getString(
				R.string.bmichkrst_strcontent1);
		SpannableString spContent1 = new SpannableString(strContent1);
		// The first 5 characters are the heading, drawn bold at 18dp, and the rest is drawn at
		// 16dp. The resource string needs at least 5 characters, or setSpan throws.
		spContent1.setSpan(new StyleSpan(Typeface.BOLD), 0, 5,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spContent1.setSpan(new AbsoluteSizeSpan(18, true), 0, 5,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spContent1.setSpan(new AbsoluteSizeSpan(16, true), 5, strContent1
				.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tvStrContent1.setText(spContent1);

		// 体质结果说明
		TextView tvStrcontent2 = (TextView) findViewById(R.id.bmichkrst_strcontent2_tv);
		// The format string receives the rounded BMI and then the verdict text from checkBmi, so
		// its placeholders must accept a float followed by a string.
		String strContent2 = String.format(getResources().getString(
				R.string.bmichkrst_strcontent2), fCurBmi, checkBmi(fCurBmi));
		SpannableString spContent2 = new SpannableString(strContent2);
		spContent2.setSpan(new AbsoluteSizeSpan(16, true), 0, strContent2
				.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tvStrcontent2.setText(spContent2);

		// 热量计算结果
		TextView tvStrContent3 = (TextView) findViewById(R.id.bmichkrst_strcontent3_tv);
		String strContent3 = getResources().getString(
				R.string.bmichkrst_strcontent3);
		SpannableString spContent3 = new SpannableString(strContent3);
		// Uses the same heading styling as the first block, except that the heading here is the
		// first 8 characters.
		spContent3.setSpan(new StyleSpan(Typeface.BOLD), 0,
				8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spContent3.setSpan(new AbsoluteSizeSpan(18, true), 0, 8,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spContent3.setSpan(new AbsoluteSizeSpan(16, true), 8, strContent3
				.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tvStrContent3.setText(spContent3);

		// 消耗热量
		TextView tvStrcontent4 = (TextView) findViewById(R.id.bmichkrst_strcontent4_tv);
		// Fills in the daily calorie burn from getThoeConsumption as an int, so the placeholder
		// must be an integer one.
		String strContent4 = String.format(getResources().getString(
				R.string.bmichkrst_strcontent4), getThoeConsumption());
		SpannableString spContent4 = new SpannableString(strContent4);
		spContent4.setSpan(new AbsoluteSizeSpan(16, true), 0, strContent4
				.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tvStrcontent4.setText(spContent4);

		// 可摄入热量
		TextView tvStrcontent5 = (TextView) findViewById(R.id.bmichkrst_strcontent5_tv);
		String strContent5 = getResources().getString(R.string.bmichkrst_strcontent5);
		SpannableString spContent5 = new SpannableString(strContent5);
		spContent5.setSpan(new AbsoluteSizeSpan(16, true), 0, strContent5
				.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tvStrcontent5.setText(spContent5);

		m_rlContent = (RelativeLayout) findViewById(R.id.bmichkrst_content_rl);
		ViewTreeObserver vto = m_rlContent.getViewTreeObserver();
		// Runs once after the first layout pass, when the content's measured height is known. It
		// unhooks itself straight away so that later layouts do not run it again.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// 取消监听，已获取高度
				m_rlContent.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
				// 去除标题栏高度、反馈意见高度、下一步按钮高度
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// 不需要滚动则直接可下一步
				if ((dm.heightPixels - 
						getResources()
						.getDimensionPixelSize(
								R.dimen.width_91_320)) >= 
						m_rlContent.getMeasuredHeight()) {
					m_nextBtn.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Maps the BMI to one of four advice strings: below 18.5, 18.5 to 23.9, 24.0 to 27.9, and
	 * anything else. Because the value arrives rounded to one decimal, the bands meet without
	 * gaps; 28.0, for example, gets the fourth string.
	 */
	private String checkBmi(float fBmi) {
		String strResult = "";
		if (fBmi < 18.5f) {
			strResult = getResources().getString(R.string.bmichkrst_suggest_1);
		} else if (fBmi >= 18.5f && fBmi <= 23.9f) {
			strResult = getResources().getString(R.string.bmichkrst_suggest_2);
		} else if (fBmi >= 24.0f && fBmi <= 27.9f) {
			strResult = getResources().getString(R.string.bmichkrst_suggest_3);
		} else {
			strResult = getResources().getString(R.string.bmichkrst_suggest_4);
		}
		return strResult;
	}

	/**
	 * 计算消耗热量
	 * @return
	 */
	private int getThoeConsumption() {
		int iConsumption = 0;
		// 日常消耗热量
		float fBase = 0;
		// 运动消耗热量
		float fMovement = 0;
		UserInfo uinfo = ProviderUserInfoHelper.getUserInfo();
		// Only a sex value of "1" takes the first formula; any other value, including null, takes
		// the second. For both formulas, job nature "1" picks 1904, "2" picks 3104, and any other
		// value gets 2304.
		if ("1".equalsIgnoreCase(uinfo.m_sex)) {// 男
			// 计算基础热量
			fBase = (float) (66.0f + 13.7f*uinfo.m_weightCur + 5*uinfo.m_height - 6.8*uinfo.m_age);
			// 计算运动量消耗
			if ("1".equalsIgnoreCase(uinfo.m_jobNature)) {// 轻体力工作者
				fMovement = 1904.0f;
			} else if ("2".equalsIgnoreCase(uinfo.m_jobNature)) {// 重体力工作者
				fMovement = 3104.0f;
			} else {// 中体力工作者
				fMovement = 2304.0f;
			}
		} else {// 女
			// 计算基础热量
			fBase = (float) (655.0f + 9.6f*uinfo.m_weightCur + 1.7*uinfo.m_height - 4.7*uinfo.m_age);
			if ("1".equalsIgnoreCase(uinfo.m_jobNature)) {// 轻体力工作者
				fMovement = 1904.0f;
			} else if ("2".equalsIgnoreCase(uinfo.m_jobNature)) {// 重体力工作者
				fMovement = 3104.0f;
			} else {// 中体力工作者
				fMovement = 2304.0f;
			}
		}
		// 日常消耗热量加上运动消耗热量得出每日消耗的热量
		iConsumption = (int) (1.10*(fBase + fMovement));
		return iConsumption;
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
		// 解除View的Drawable绑定
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so the back key goes through the same pop and exit animation as the
		// on-screen back button.
		backPage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 返回上级页面
	 */
	private void backPage() {
		// pop
		ActivityManager.getInstance().popActivity(this);
		// 返回动画
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
}
