/*
 * Shows the stored user profile in editable form and saves changes after the server accepts them.
 * initView fills the fields from ProviderUserInfoHelper and keeps that snapshot in m_userInfo for
 * later comparison. A new head photo comes from the camera or the gallery, then goes through a
 * crop step; the crop result sets m_strHeadPath and m_blHeadchgeFlg. Sex and job are kept as code
 * strings in m_rgSex and m_rgJob by the radio listeners, while age and height live as text in
 * their TextViews, filled by the dialogs. submit validates the input and hands all values to
 * TaskUpdPsnInfo, whose reply in onUpdPsnInfoComplet decides whether updateLocalDB writes the
 * provider and closes the screen.
 */
package com.evsavo.fooddiet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.task.TaskUpdPsnInfo;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.fooddiet.view.DownloadImageHelper;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;

import java.io.File;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ActivityPersonalInfoModify
 * @Description: 個人情報変更Activity
 */
public class ActivityPersonalInfoModify extends SwipeBackActivity implements DialogSetHeight.OnSetHeightListener, DialogSetAge.OnSetAgeListener, TaskUpdPsnInfo.OnUpdPsnInfoListener {
	//カメラ
	private static final int CAMERA_RESULT = 123;
	//アルバム
	private static final int PHOTO_RESULT = 124;
	//カメラクロップ
	private static final int ZOOM_RESULT = 125;
	//抬頭path
	private String m_strHeadPath = null;
	//カメラファイル
	private File m_fileCameraPhoto = null;
	//カメラのパス
	private Uri m_cameraPhotoUri = null;
	//ユーザーInfo
	private UserInfo m_userInfo = null;
	//ニックネーム
	private EditText m_etNick = null;
	//E-mail
	private EditText m_etEmail = null;
	//個人署名
	private EditText m_etSign = null;
	//性別
	private String m_rgSex = null;
	//年齢
	private TextView m_tvAge = null;
	//業務区分
	private String m_rgJob = null;
	//身長
	private TextView m_tvHeight = null;
	//抬頭変更Flg
	private boolean m_blHeadchgeFlg = false;
	//抬頭
	private DownloadImageHelper m_downHelper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		//画面を作成
		super.onCreate(savedInstanceState);
		//レイアウトを初期化できます
		setContentView(R.layout.activity_personalinfomodify);
		// Loads SQLCipher's native libraries, which the library's database classes need before
		// they can be used.
		SQLiteDatabase.loadLibs(this);
		//インストールActivity追加
		ActivityManager.getInstance().pushActivity(this);
		//Navi
		SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
		// A swipe from the left edge closes the screen, with no dimming drawn behind it.
		mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		//《戻る》ハンドル
		Button btnBack = (Button) findViewById(R.id.personalinfomodify_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});
		//カメラボタン
		Button btnCamera = (Button) findViewById(R.id.personalinfomodify_camera_btn);
		btnCamera.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				openCamera();
			}
		});
		//アルバムボタン
		Button btnAlbum = (Button) findViewById(R.id.personalinfomodify_dir_btn);
		btnAlbum.setOnClickListener(new OnClickFDListener() {	
			@Override
			public void OnClick(View v) {
				openPhotoAlbum();
			}
		});
		//性別
		RadioGroup rgSex = (RadioGroup) findViewById(R.id.personalinfomodify_sex_rg);
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the id from the group rather than the callback argument. Male maps to "1",
				// female to "2", and any other id falls back to "1".
				int checkId = group.getCheckedRadioButtonId();
				switch(checkId) {
				case R.id.personalinfomodify_male_rb:
					m_rgSex = "1";
					break;
				case R.id.personalinfomodify_female_rb:
					m_rgSex = "2";
					break;
				default:
					m_rgSex = "1";
				}
			}
		});
		//年齢
		TextView tvAge = (TextView) findViewById(R.id.personalinfomodify_age_tv);
		tvAge.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				// The dialog starts at the age currently shown, which initView or onSetAgeComplet
				// always writes as an integer; the chosen value comes back through
				// onSetAgeComplet.
				DialogSetAge dlg = new DialogSetAge(ActivityPersonalInfoModify.this, ActivityPersonalInfoModify.this, Integer.parseInt(((TextView)v).getText().toString()));
				dlg.show();
			}
		});
		//身長
		TextView tvHeight = (TextView) findViewById(R.id.personalinfomodify_height_tv);
		tvHeight.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				// Same pattern as age: it starts from the shown height and reports back through
				// onSetHeightComplet.
				DialogSetHeight dlg = new DialogSetHeight(ActivityPersonalInfoModify.this, ActivityPersonalInfoModify.this, Integer.parseInt(((TextView)v).getText().toString()));
				dlg.show();
			}
		});
		//業務区分
		RadioGroup rgWorkType = (RadioGroup) findViewById(R.id.personalinfomodify_worktype_rg);
		rgWorkType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Job codes: unlimited "0", officer "1", worker "2"; an unknown id becomes "0".
				int checkId = group.getCheckedRadioButtonId();
				switch(checkId) {
				case R.id.personalinfomodify_unlimited_rb:
					m_rgJob = "0";
					break;
				case R.id.personalinfomodify_officer_rb:
					m_rgJob = "1";
					break;
				case R.id.personalinfomodify_worker_rb:
					m_rgJob = "2";
					break;
				default:
					m_rgJob = "0";
				}
			}
		});
		//《確定》ハンドル
		Button btnSubmit = (Button) findViewById(R.id.personalinfomodify_ok_btn);
		btnSubmit.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				submit();
			}
		});
		//ViewInit
		initView();
	}
	
	/**
	 * @MethodName: initView
	 * @Description: ユーザー情報を画面に表示
	 */
	private void initView() {
		// This snapshot is what checkInput compares against to detect whether anything changed.
		m_userInfo = ProviderUserInfoHelper.getUserInfo();
		//抬頭
		ImageView ivHead = (ImageView) findViewById(R.id.personalinfomodify_head_iv);
		m_downHelper = new DownloadImageHelper(this);
		// Falls back to a default round avatar chosen by sex when no stored picture can be
		// obtained.
		Bitmap bmp = m_downHelper.getRoundImage(m_userInfo.m_headPic, "fdphoto", ivHead);
		if (bmp == null) {
			if ("1".equals(m_userInfo.m_sex)) {
				bmp = BitmapCache.getInstance().getRoundImg(R.drawable.rehead_default_male, this);
			}else {
				bmp = BitmapCache.getInstance().getRoundImg(R.drawable.rehead_default_female, this);
			}
		}
		ivHead.setImageBitmap(bmp);
		//ニックネーム
		m_etNick = (EditText) findViewById(R.id.personalinfomodify_nick_et);
		m_etNick.setText(m_userInfo.m_nick);
		m_etEmail = (EditText) findViewById(R.id.personalinfomodify_email_et);
		m_etEmail.setText(m_userInfo.m_email);
		m_etSign = (EditText) findViewById(R.id.personalinfomodify_signature_et);
		m_etSign.setText(m_userInfo.m_sign);
		//性別
		RadioGroup rgSex = (RadioGroup) findViewById(R.id.personalinfomodify_sex_rg);
		// The group's check() also fires the listener, but the field is set directly as well. A
		// stored sex other than "1" or "2" is shown as male, so m_rgSex becomes "1" and no longer
		// equals m_userInfo.m_sex. For that reason checkInput treats it as a change.
		if ("1".equals(m_userInfo.m_sex)) {
			rgSex.check(R.id.personalinfomodify_male_rb);
			m_rgSex = "1";
		} else if ("2".equals(m_userInfo.m_sex)) {
			rgSex.check(R.id.personalinfomodify_female_rb);
			m_rgSex = "2";
		} else {
			rgSex.check(R.id.personalinfomodify_male_rb);
			m_rgSex = "1";
		}
		//年齢
		m_tvAge = (TextView) findViewById(R.id.personalinfomodify_age_tv);
		// Age and height are ints in UserInfo and are shown as plain decimal text, the same form
		// checkInput compares with String.valueOf.
		m_tvAge.setText(String.valueOf(m_userInfo.m_age));
		//業務区分
		RadioGroup rgWorkType = (RadioGroup) findViewById(R.id.personalinfomodify_worktype_rg);
		// Any job value other than "0", "1" or "2" is shown and kept as "0".
		if ("0".equals(m_userInfo.m_jobNature)) {
			rgWorkType.check(R.id.personalinfomodify_unlimited_rb);
			m_rgJob = "0";
		} else if ("1".equals(m_userInfo.m_jobNature)) {
			rgWorkType.check(R.id.personalinfomodify_officer_rb);
			m_rgJob = "1";
		} else if ("2".equals(m_userInfo.m_jobNature)) {
			rgWorkType.check(R.id.personalinfomodify_worker_rb);
			m_rgJob = "2";
		} else {
			rgWorkType.check(R.id.personalinfomodify_unlimited_rb);
			m_rgJob = "0";
		}
		//身長
		m_tvHeight = (TextView) findViewById(R.id.personalinfomodify_height_tv);
		m_tvHeight.setText(String.valueOf(m_userInfo.m_height));
	}
	
	/**
	 * @MethodName: submit
	 * @Description: 登録ハンドル
	 */
	private void submit() {
		if (checkInput()) {
			//ネットワークのインライン
			if (PublicUtil.isNetworkAvailable(this)) {
				TaskUpdPsnInfo task = new TaskUpdPsnInfo(this);
				// From API 11 on, AsyncTask.execute runs tasks one after another, so newer
				// versions use the app's own executor; API 10 and below use plain execute.
				if(PublicUtil.getSDKVersionNumber() <= 10) {
					// Argument order: nick, email, sex, age, height, sign, head path, null, job.
					// The head path is null until a camera or gallery image has gone to cropping.
					task.execute(m_etNick.getText().toString().trim(), m_etEmail.getText().toString().trim(), m_rgSex, m_tvAge.getText().toString().trim(), m_tvHeight.getText().toString().trim()
							, m_etSign.getText().toString().trim(), m_strHeadPath, null, m_rgJob);
				} else {
					task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, m_etNick.getText().toString().trim(), m_etEmail.getText().toString().trim(), m_rgSex, m_tvAge.getText().toString().trim(), m_tvHeight.getText().toString().trim()
							, m_etSign.getText().toString().trim(), m_strHeadPath, null, m_rgJob);
				}
			} else {
				Toast.makeText(ActivityPersonalInfoModify.this, R.string.msg001, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onUpdPsnInfoComplet(String strRst) {
		// taskSuccess means the reply was understood. ret 0 saves locally and closes; ret 1 shows
		// msg013 and focuses the nickname field. A null reply, unparsable JSON or any other ret
		// leads to msg014. For example, {"ret":2} gives msg014.
		boolean taskSuccess = false;
		if (strRst != null) {
			try {
				JSONObject json = new JSONObject(strRst);
				// optInt defaults to -1, so a reply without ret counts as a failure.
				if (json.optInt("ret", -1) == 0){
					//成功
					taskSuccess = true;
					//ローカルDB更新
					updateLocalDB(json.optString("head"));
				} else if (json.optInt("ret", -1) == 1) {
					taskSuccess = true;
					Toast.makeText(ActivityPersonalInfoModify.this, R.string.msg013, Toast.LENGTH_SHORT).show();
					((EditText)findViewById(R.id.personalinfomodify_nick_et)).requestFocus();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		if (!taskSuccess) {
			Toast.makeText(ActivityPersonalInfoModify.this, R.string.msg014, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * @MethodName: updateLocalDB
	 * @Description: ローカルに更新
	 * @Param: String headUrls
	 */
	private void updateLocalDB(String headUrls) {
		ContentValues cv = new ContentValues();
		// Head columns are written only after a crop finished OK. Otherwise the stored picture
		// paths stay as they are.
		if (m_blHeadchgeFlg) {
			//抬頭
			cv.put("headUrll", m_strHeadPath);
			cv.put("headUrls", headUrls);
		}
		//ニックネーム
		cv.put("nick", m_etNick.getText().toString().trim());
		//E-mail
		cv.put("email", m_etEmail.getText().toString().trim());
		//性別
		cv.put("sex", m_rgSex);
		//年齢
		cv.put("age", m_tvAge.getText().toString().trim());
		//身長
		cv.put("height", m_tvHeight.getText().toString().trim());
		//個人署名
		cv.put("sign", m_etSign.getText().toString().trim());
		//業務性質
		cv.put("jobNature", m_rgJob);
		//最終同期時間
		cv.put("lastSyncTm", Long.valueOf(CommonUtil.getSystemTime()));
		//同期Flg
		cv.put("syncFlg", "0");
		// The provider is updated before the toast and closing, so the caller reads the new
		// values.
		ProviderUserInfoHelper.updateUserInfo(cv);
		Toast.makeText(ActivityPersonalInfoModify.this, R.string.msg019, Toast.LENGTH_SHORT).show();
		backPage();
	}
	
	/**
	 * @MethodName: checkInput
	 * @Description: 入力チェック
	 * @Return: 送信が必要な場合true
	 */
	private boolean checkInput() {
		//ニックネーム
		if (TextUtils.isEmpty(m_etNick.getText().toString().trim())) {
			Toast.makeText(ActivityPersonalInfoModify.this, R.string.msg004, Toast.LENGTH_SHORT).show();
			return false;
		}
		// When nothing differs from the snapshot, it shows the same msg019 as a successful save,
		// closes the screen, and sends no request. For example, if only the height changes from
		// 170 to 171, "171" does not equal "170", so the input is sent.
		if (!m_blHeadchgeFlg && m_etNick.getText().toString().trim().equals(m_userInfo.m_nick)
				&& m_etEmail.getText().toString().trim().equals(m_userInfo.m_email)
				&& m_etSign.getText().toString().trim().equals(m_userInfo.m_sign)
				&& m_rgSex.equals(m_userInfo.m_sex)
				&& m_tvAge.getText().toString().trim().equals(String.valueOf(m_userInfo.m_age))
				&& m_rgJob.equals(m_userInfo.m_jobNature)
				&& m_tvHeight.getText().toString().trim().equals(String.valueOf(m_userInfo.m_height))) {
			Toast.makeText(ActivityPersonalInfoModify.this, R.string.msg019, Toast.LENGTH_SHORT).show();
			backPage();
			return false;
		}
		return true;
	}
	
	/**
	 * @MethodName: openPhotoAlbum
	 * @Description: フォトアルバムを開く
	 */
	private void openPhotoAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, PHOTO_RESULT);
	}
	
	/**
	 * @MethodName: openCamera
	 * @Description: カメラのオン
	 */
	private void openCamera() {
		// Reuses one temp file; an old copy is deleted so the camera writes a fresh image there.
		m_fileCameraPhoto = new File(PublicUtil.getCacheImgPath("tmpcamera", "fdcache"));
		if (m_fileCameraPhoto != null) {
			if (m_fileCameraPhoto.exists()) {
				m_fileCameraPhoto.delete();
			}
			// The Uri is kept in a field because the crop step reads the captured photo from it,
			// not from the result intent.
			m_cameraPhotoUri = Uri.fromFile(m_fileCameraPhoto);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(m_fileCameraPhoto));
			startActivityForResult(intent, CAMERA_RESULT);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA_RESULT) {
			if (resultCode == Activity.RESULT_OK) {
				//切り抜くの開始
				m_strHeadPath = CommonUtil.startPhotoZoom(ActivityPersonalInfoModify.this, m_cameraPhotoUri, ZOOM_RESULT);
			}
		} else if (requestCode == PHOTO_RESULT) {
			if (resultCode == Activity.RESULT_OK) {
				//写真格納
				Uri uri = data.getData();
				//切り抜くの開始
				m_strHeadPath = CommonUtil.startPhotoZoom(ActivityPersonalInfoModify.this, uri, ZOOM_RESULT);
			}
		} else if (requestCode == ZOOM_RESULT) {
			if (resultCode == Activity.RESULT_OK) {
				//抬頭キャッシュClear
				BitmapCache.getInstance().remove(m_strHeadPath);
				//抬頭キャッシュClear
				BitmapCache.getInstance().removeRoundImg(m_strHeadPath);
				//丸い写真を取得する
				Bitmap bmpHead = BitmapCache.getInstance().getRoundImg(m_strHeadPath);
				ImageView ivHead = (ImageView) findViewById(R.id.personalinfomodify_head_iv);
				ivHead.setImageBitmap(bmpHead);
				//抬頭変更Flg 
				m_blHeadchgeFlg = true;
			}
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
		// Releases the drawables under the root layout when the screen is destroyed.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}
	
	@Override
	public void onBackPressed() {
		// The system back key takes the same path as the back button.
		backPage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * @MethodName: backPage
	 * @Description: バック
	 */
	private void backPage() {
		// Leaves through ActivityManager, then slides the screen out to the right while the one
		// below stays in place.
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}

	@Override
	public void onSetHeightComplet(int height) {
		// The dialog values only update the shown text; they are saved on submit.
		TextView tvHeight = (TextView) findViewById(R.id.personalinfomodify_height_tv);
		tvHeight.setText(Integer.toString(height));
	}
	
	@Override
	public void onSetAgeComplet(int age) {
		TextView tvAge = (TextView) findViewById(R.id.personalinfomodify_age_tv);
		tvAge.setText(Integer.toString(age));
	}
	
}
