/*
 * Lets the user edit sex, age, height, weight and job type, saves them to the user info table and
 * then opens ActivitySfyBMICheckResult. initView fills the form from
 * ProviderUserInfoHelper.getUserInfo(), using per-field defaults, or defaults for the whole form
 * when there is no record, and sets m_rgSex and m_rgJob to match the checked buttons. Age, height
 * and weight are edited through dialogs that start from the value shown in the TextView and report
 * back through the on...Complet callbacks, which write the new value into that TextView. Those
 * TextViews and the two fields are the state next() reads: checkInput rejects empty text, and
 * insertLocalDB then writes one row through the content provider.
 */
package com.evsavo.fooddiet;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.database.UserInfoTableMetaData;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 显示用户基本信息页面
 *
 */
public class ActivityUserProfile extends SwipeBackActivity 
								 implements DialogSetWeight.OnSetWeightListener,
								            DialogSetHeight.OnSetHeightListener,
								            DialogSetAge.OnSetAgeListener {
	/**
	 * 选择的性别
	 */
	private String m_rgSex = null;
	/**
	 * 选择的工作性质
	 */
	private String m_rgJob = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userprofile);
		// 初始化数据库
		SQLiteDatabase.loadLibs(this);
		// 入栈
		ActivityManager.getInstance().pushActivity(this);
		// 支持滑动返回
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setScrimColor(0x00000000);
        swipeBackLayout.setEdgeTrackingEnabled(
		        	SwipeBackLayout.EDGE_LEFT);
		// 返回按钮
		Button btnBack = (Button) findViewById(R.id.profile_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});
		// 性别选择
		RadioGroup rgSex = (RadioGroup) findViewById(R.id.profile_sex_rg);
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current checked id rather than checkedId. Male maps to "1" and
				// female to "2", and any other id, such as -1 when nothing is checked, falls back
				// to "1".
				int checkId = group.getCheckedRadioButtonId();
				switch (checkId) {
				case R.id.profile_male_rb:
					m_rgSex = "1";
					break;
				case R.id.profile_female_rb:
					m_rgSex = "2";
					break;
				default:
					m_rgSex = "1";
					break;
				}
			}
		});
		// 年龄设置
		ImageView ivAge = (ImageView) findViewById(R.id.profile_age_iv);
		ivAge.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				TextView tvAge = (TextView) findViewById(R.id.profile_age_tv);
				// The activity is passed twice, as context and as the OnSetAgeListener, and the
				// dialog opens on the age shown. Integer.parseInt needs that text to be a plain
				// integer, as the "26" default and onSetAgeComplet write it.
				DialogSetAge dlg = new DialogSetAge(
										ActivityUserProfile.this,
										ActivityUserProfile.this,
										Integer.parseInt(
												tvAge.getText().toString()));
				dlg.show();
			}
		});
		// 身高设置
		ImageView ivHeight = (ImageView) findViewById(R.id.profile_height_iv);
		ivHeight.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				TextView tvHeight = (TextView) findViewById(R.id.profile_height_tv);
				// Same pattern as age: parseInt needs an integer text, such as the "175" default
				// or the value from onSetHeightComplet.
				DialogSetHeight dlg = new DialogSetHeight(
										ActivityUserProfile.this,
										ActivityUserProfile.this,
										Integer.parseInt(
												tvHeight.getText().toString()));
				dlg.show();
			}
		});
		// 体重设置
		ImageView ivWeight = (ImageView) findViewById(R.id.profile_weight_iv);
		ivWeight.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				TextView tvWeight = (TextView) findViewById(R.id.profile_weight_tv);
				// Weight is parsed as a float, so both the "70.0" default and Float.toString
				// output from onSetWeightComplet parse back.
				DialogSetWeight dlg = new DialogSetWeight(
											ActivityUserProfile.this, 
											ActivityUserProfile.this,
											Float.parseFloat(
													tvWeight.getText().toString()));
				dlg.show();
			}
		});
		// 工作性质设置
		RadioGroup rgWorkType = 
				(RadioGroup) findViewById(R.id.profile_worktype_rg);
		rgWorkType.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// profile_unlimited_rb maps to "0", profile_officer_rb to "1" and
						// profile_worker_rb to "2"; any other id, including -1 when nothing is
						// checked, falls back to "0".
						int checkId = group.getCheckedRadioButtonId();
						switch (checkId) {
						case R.id.profile_unlimited_rb:
							m_rgJob = "0";
							break;
						case R.id.profile_officer_rb:
							m_rgJob = "1";
							break;
						case R.id.profile_worker_rb:
							m_rgJob = "2";
							break;
						default:
							m_rgJob = "0";
							break;
						}
					}
		});
		// 确定按钮
		Button btnOk = (Button) findViewById(R.id.profile_ok_btn);
		// The OK button saves only through next(), which validates the input first.
		btnOk.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				next();
			}
		});
		// 初始化界面
		initView();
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
		backPage();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * 返回
	 */
	private void backPage() {
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		// A null result means there is no stored user row, and the else branch fills the whole
		// form with defaults: male, 26, 175, 70.0 and job "0".
		UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
		
		if (userInfo != null) {
			// 初始化性别
			RadioGroup rgSex = (RadioGroup) findViewById(R.id.profile_sex_rg);
			if ("1".equals(userInfo.m_sex)) {
				// 男
				rgSex.check(R.id.profile_male_rb);
				// The field is also set directly because RadioGroup.check() does not fire the
				// listener when that button is already checked.
				m_rgSex = "1";
			} else if ("2".equals(userInfo.m_sex)) {
				// 女
				rgSex.check(R.id.profile_female_rb);
				m_rgSex = "2";
			} else {
				rgSex.check(R.id.profile_male_rb);
				m_rgSex = "1";
			}
			// 初始化年龄
			TextView tvAge = (TextView) findViewById(R.id.profile_age_tv);
			// Each numeric field falls back to its default when the stored value is not positive,
			// so a stored age of 0 shows "26".
			if (userInfo.m_age > 0) {
				tvAge.setText(String.valueOf(userInfo.m_age));
			} else {
				tvAge.setText("26");
			}
			// 初始化身高
			TextView tvHeight = (TextView) findViewById(R.id.profile_height_tv);
			if (userInfo.m_height > 0) {
				tvHeight.setText(String.valueOf(userInfo.m_height));
			} else {
				tvHeight.setText("175");
			}
			// 初始化体重
			TextView tvWeight = (TextView) findViewById(R.id.profile_weight_tv);
			if (userInfo.m_weightOri > 0) {
				tvWeight.setText(String.valueOf(userInfo.m_weightOri));
			} else {
				tvWeight.setText("70.0");
			}
			// 初始化工作性质
			RadioGroup rgWorkType = (RadioGroup) findViewById(R.id.profile_worktype_rg);
			if ("0".equals(userInfo.m_jobNature)) {
				rgWorkType.check(R.id.profile_unlimited_rb);
				m_rgJob = "0";
			} else if ("1".equals(userInfo.m_jobNature)) {
				rgWorkType.check(R.id.profile_officer_rb);
				m_rgJob = "1";
			} else if ("2".equals(userInfo.m_jobNature)) {
				rgWorkType.check(R.id.profile_worker_rb);
				m_rgJob = "2";
			} else {
				rgWorkType.check(R.id.profile_unlimited_rb);
				m_rgJob = "0";
			}
		} else {
			// 男
			RadioGroup rgSex = (RadioGroup) findViewById(R.id.profile_sex_rg);
			rgSex.check(R.id.profile_male_rb);
			m_rgSex = "1";
			TextView tvAge = (TextView) findViewById(R.id.profile_age_tv);
			tvAge.setText("26");
			TextView tvHeight = (TextView) findViewById(R.id.profile_height_tv);
			tvHeight.setText("175");
			TextView tvWeight = (TextView) findViewById(R.id.profile_weight_tv);
			tvWeight.setText("70.0");
			// 无限制
			RadioGroup rgWorkType = (RadioGroup) findViewById(R.id.profile_worktype_rg);
			rgWorkType.check(R.id.profile_unlimited_rb);
			m_rgJob = "0";
		}
	}
	/**
	 * 确定
	 */
	protected void next() {
		// Saves and moves on only when checkInput passes. This page is neither finished nor popped
		// here, and the result page slides in from the right.
		if (checkInput()) {
			insertLocalDB();
			Intent intent = new Intent(this, ActivitySfyBMICheckResult.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.keep);
		}
	}
	/**
	 * 向本地表中更新数据
	 */
	private void insertLocalDB () {
		// 取得INSERT内容提供者
		Uri uri = UserInfoTableMetaData.CONTENT_URI_CIPHER;
		// 取得相应的ContentProvider接口
		ContentResolver cr = 
				ApplicationStatic.getInstance().getContentResolver();
		// 取得数据
		ContentValues values = new ContentValues();
		// A new row starts with the image list and achievement ids as "" and the counters as 0;
		// an update keeps the stored values of these columns.
		values.put("headUrls", "");
		values.put("wearAchv1Id", "");
		values.put("wearAchv2Id", "");
		values.put("wearAchv3Id", "");
		values.put("goldAmt", 0);
		values.put("silverAmt", 0);
		values.put("fansAmt", 0);
		// weightOri and weightCur both take the weight text, so each save also sets the current
		// weight to the entered weight. Age, height and weight are stored as trimmed strings.
		values.put("weightOri", 
				   ((TextView) findViewById(
						   R.id.profile_weight_tv))
							 .getText()
							 .toString()
							 .trim());
		values.put("weightTarget", 0);
		values.put("weightCur", 
				   ((TextView) findViewById(
						   R.id.profile_weight_tv))
						   	 .getText()
						   	 .toString()
						   	 .trim());
		values.put("totalReduceCalories", 0);
		values.put("sex", m_rgSex);
		values.put("age", 
				   ((TextView) findViewById(
						   R.id.profile_age_tv))
						   	 .getText()
						   	 .toString()
						   	 .trim());
		values.put("height", 
				   ((TextView) findViewById(
						   R.id.profile_height_tv))
						   	 .getText()
						   	 .toString()
						   	 .trim());
		values.put("jobNature", m_rgJob);
		// Every save, insert or update, stamps lastSyncTm with CommonUtil.getSystemTime() and sets
		// syncFlg to "1".
		values.put("lastSyncTm", 
				   CommonUtil.getSystemTime());
		values.put("syncFlg", "1");
		// 判断是有记录
		Cursor csr = cr.query(uri, null, null, null, null);
		if (csr.moveToFirst()) {
			// UPDATE
			for (String key : new String[] {"headUrls", "wearAchv1Id", "wearAchv2Id",
					"wearAchv3Id", "goldAmt", "silverAmt", "fansAmt", "weightTarget",
					"totalReduceCalories"}) {
				// This list must name exactly the columns given placeholder values above; a column
				// left out would have its stored value overwritten with "" or 0 on update.
				values.remove(key);
			}
			cr.update(uri, values, null, null);	
		} else {
			// INSERT
			cr.insert(uri, values);
		}
		// Once the row is written, UserInfoCompleteState becomes "2" unless it is already "1", so
		// "1" is kept and a missing value (null) is replaced.
		csr.close();
		// 修改用户信息填写状态码
		if (!"1".equals(ProviderConfigHelper.getConfigValue("UserInfoCompleteState"))) {
			// 向本地数据写入用户信息填写状态码
			ProviderConfigHelper.putConfigValue("UserInfoCompleteState", "2");
		}
	}
	/**
	 * 检查输入
	 * 
	 * @return 检查结果
	 */
	private boolean checkInput() {
		// 年龄
		TextView tvAge = (TextView) findViewById(R.id.profile_age_tv);
		// Only empty or whitespace-only text is rejected, each with its own message (msg010,
		// msg011, msg012); no range is checked here.
		if (TextUtils.isEmpty(tvAge.getText().toString().trim())) {
			Toast.makeText(this, R.string.msg010, Toast.LENGTH_SHORT).show();
			return false;
		}
		// 身高
		TextView tvHeight = (TextView) findViewById(R.id.profile_height_tv);
		if (TextUtils.isEmpty(tvHeight.getText().toString().trim())) {
			Toast.makeText(this, R.string.msg011, Toast.LENGTH_SHORT).show();
			return false;
		}
		// 体重
		TextView tvWeight = (TextView) findViewById(R.id.profile_weight_tv);
		if (TextUtils.isEmpty(tvWeight.getText().toString().trim())) {
			Toast.makeText(this, R.string.msg012, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	@Override
	public void onSetWeightComplet(float weight) {
		TextView tvWeight = (TextView) findViewById(R.id.profile_weight_tv);
		// Float.toString gives text such as "65.5", or "70.0" for 70f, which the weight click
		// handler can parse back with Float.parseFloat.
		tvWeight.setText(Float.toString(weight));
	}
	@Override
	public void onSetHeightComplet(int height) {
		TextView tvHeight = (TextView) findViewById(R.id.profile_height_tv);
		// Written as a plain integer so the height click handler can parse it again.
		tvHeight.setText(Integer.toString(height));
	}
	@Override
	public void onSetAgeComplet(int age) {
		TextView tvAge = (TextView) findViewById(R.id.profile_age_tv);
		// Written as a plain integer so the age click handler can parse it again.
		tvAge.setText(Integer.toString(age));
	}
}
