/*
 * Collects nick, password, its confirmation, an optional e-mail, a signature and a head photo, and
 * registers the account in the background. On OK, regist runs checkInput and shows a loading
 * dialog. It then uploads statistics first while config IsUuidUpgradeFinished is not "1", or goes
 * straight to submit; each background task reports back through one of this class's listener
 * methods. A successful register writes the returned uid into the local userInfo row, sets
 * UserInfoCompleteState to "9" and starts a personal-data sync; when that sync completes, the
 * stack is cleared and ActivityMain opens. The head photo goes from camera or album through a crop
 * step, tracked by m_strHeadPath and m_blHeadchgeFlg.
 */
package com.evsavo.fooddiet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.task.TaskRegist;
import com.evsavo.fooddiet.task.TaskStatisticsDataUpload;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.SyncPersonalDataHelper;
import com.evsavo.fooddiet.util.SynchronizationHelper;
import com.evsavo.fooddiet.util.UserInfo;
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
 * 注册Activity: the last step of the body-profile chain. It sends the account (nick, password,
 * head photo, e-mail, signature) with the profile stored by ActivityUserProfile and a target
 * weight, then goes on as a logged-on user.
 */
public class ActivityRegist extends SwipeBackActivity implements
						TaskRegist.OnRegistCompletListener,
						SyncPersonalDataHelper.OnSyncPersonalDataListener,
						TaskStatisticsDataUpload.OnStatisticsDataUploadCompletListener {
	//カメラ
	private static final int CAMERA_RESULT = 123;
	//アルバム
	private static final int PHOTO_RESULT = 124;
	//カメラクロップ
	private static final int ZOOM_RESULT = 125;
	// Target weight: the weight at BMI 22, the middle of the normal band.
	private static final float STANDARD_BMI = 22f;
	//抬頭path
	private String m_strHeadPath = null;
	//カメラファイル
	private File m_fileCameraPhoto = null;
	//カメラのパス
	private Uri m_cameraPhotoUri = null;
	//抬頭変更Flg
	private boolean m_blHeadchgeFlg = false;
	//目標体重
	private String m_strToWei = null;

	/**
	 * Created on each validated regist attempt. Every failure path and onDestroy dismiss it; after
	 * a successful register it stays shown while the sync runs.
	 */
	private DialogLoading m_DialogLoading = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		SQLiteDatabase.loadLibs(this);
		ActivityManager.getInstance().pushActivity(this);
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		// Scrim color 0 leaves the page behind unshaded while swiping back, and only a swipe from
		// the left edge starts it.
		swipeBackLayout.setScrimColor(0x00000000);
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		Button btnBack = (Button) findViewById(R.id.regist_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});
		Button btnCamera = (Button) findViewById(R.id.regist_camera_btn);
		btnCamera.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				openCamera();
			}
		});
		Button btnAlbum = (Button) findViewById(R.id.regist_dir_btn);
		btnAlbum.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				openPhotoAlbum();
			}
		});
		Button btnOk = (Button) findViewById(R.id.regist_ok_btn);
		btnOk.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				regist();
			}
		});

		// Read once here for display and the target; submit reads the row again when it builds the
		// request.
		UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
		// The default head follows the sex chosen on the profile screen.
		ImageView ivHead = (ImageView) findViewById(R.id.regist_head_iv);
		if ("1".equals(userInfo.m_sex)) {
			// Any other sex value, including null, gets the female default.
			ivHead.setImageBitmap(BitmapCache.getInstance().getRoundImg(R.drawable.rehead_default_male, this));
		} else {
			ivHead.setImageBitmap(BitmapCache.getInstance().getRoundImg(R.drawable.rehead_default_female, this));
		}
		// An existing account completing its profile (state "1") keeps its texts.
		((EditText) findViewById(R.id.regist_nick_et)).setText(userInfo.m_nick);
		((EditText) findViewById(R.id.regist_email_et)).setText(userInfo.m_email);
		((EditText) findViewById(R.id.regist_signature_et)).setText(userInfo.m_sign);

		float fHeight = userInfo.m_height / 100f;
		// For a height of 170: 1.7 × 1.7 = 2.89, × 22 = 63.58, × 10 = 635.8, which rounds to 636,
		// and / 10 gives "63.6".
		m_strToWei = String.valueOf(Math.round(STANDARD_BMI * fHeight * fHeight * 10) / 10f);
	}

	private String getInputText(int id) {
		// Trimmed, so a field of only spaces counts as empty in checkInput, and surrounding spaces
		// are never sent or stored.
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private void regist() {
		// On failure checkInput has already shown its toast, and no dialog is created.
		if (checkInput()) {
			m_DialogLoading = new DialogLoading(this);
			m_DialogLoading.show();
			// Until one statistics upload succeeds, every attempt uploads first and
			// onStatisticsDataUploadComplet calls submit; once the flag is "1", submit runs
			// directly.
			if (!"1".equals(ProviderConfigHelper.getConfigValue("IsUuidUpgradeFinished"))) {
				statisticsDataUpload();
			} else {
				submit();
			}
		}
	}

	/**
	 * @return true when the fields can be sent
	 */
	private boolean checkInput() {
		// The network is checked before any field, so while offline only msg001 appears.
		if (!PublicUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg001, Toast.LENGTH_SHORT).show();
			return false;
		}
		// The checks run in order, and only the first one that fails sets a message and a focus
		// target; msg 0 means every check passed.
		int msg = 0;
		int focus = 0;
		String strPwd = getInputText(R.id.regist_pwd_et);
		String strEmail = getInputText(R.id.regist_email_et);
		if (TextUtils.isEmpty(getInputText(R.id.regist_nick_et))) {
			// nick empty
			msg = R.string.msg005;
			focus = R.id.regist_nick_et;
		} else if (TextUtils.isEmpty(strPwd)) {
			// password empty
			msg = R.string.msg006;
			focus = R.id.regist_pwd_et;
		} else if (!strPwd.equals(getInputText(R.id.regist_checkpwd_et))) {
			// password check empty or different
			msg = R.string.msg007;
			focus = R.id.regist_checkpwd_et;
		} else if (!TextUtils.isEmpty(strEmail) && !Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
			// e-mail malformed (it may be left empty)
			msg = R.string.msg008;
			focus = R.id.regist_email_et;
		} else if (!m_blHeadchgeFlg) {
			// no head photo taken or picked
			msg = R.string.msg009;
			focus = R.id.regist_camera_btn;
		}
		if (msg != 0) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			findViewById(focus).requestFocus();
			return false;
		}
		return true;
	}

	private void statisticsDataUpload() {
		TaskStatisticsDataUpload task = new TaskStatisticsDataUpload(this, this);
		// executeOnExecutor exists only from API 11, so SDK 10 and below fall back to plain
		// execute.
		if (PublicUtil.getSDKVersionNumber() <= 10) {
			task.execute();
		} else {
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR);
		}
	}

	@Override
	public void onStatisticsDataUploadComplet(String strRst) {
		boolean taskSuccess = false;
		// A null result, unparseable JSON or a ret other than 0 all end in the msg014 toast and
		// close the dialog.
		if (strRst != null) {
			try {
				JSONObject json = new JSONObject(strRst);
				if (json.optInt("ret", -1) == 0) {
					taskSuccess = true;
					// The flag is stored before submit, so later attempts skip the upload even if
					// this register fails.
					ProviderConfigHelper.putConfigValue("IsUuidUpgradeFinished", "1");
					submit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!taskSuccess) {
			Toast.makeText(this, R.string.msg014, Toast.LENGTH_SHORT).show();
			if (m_DialogLoading != null) {
				m_DialogLoading.dismiss();
			}
		}
	}

	/**
	 * Runs TaskRegist with its 14 arguments: nick, md5 password, head file, head url, sex, age,
	 * weight, height, target weight, time and text of the first weigh diary, signature, e-mail
	 * and uifrom ("1" when an existing account completes its profile).
	 */
	private void submit() {
		UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
		// Any state other than "1", including a missing value, sends uifrom "0".
		String strUiFrom = "1".equals(ProviderConfigHelper.getConfigValue("UserInfoCompleteState")) ? "1" : "0";
		// The order must match what TaskRegist reads by position. The head url slot is always
		// null, so only the local crop path is given.
		String[] params = new String[] {
				getInputText(R.id.regist_nick_et),
				PublicUtil.md5(getInputText(R.id.regist_pwd_et)),
				m_strHeadPath,
				null,
				userInfo.m_sex,
				String.valueOf(userInfo.m_age),
				String.valueOf(userInfo.m_weightCur),
				String.valueOf(userInfo.m_height),
				m_strToWei,
				String.valueOf(CommonUtil.getSystemTime()),
				CommonUtil.editWeighDiaryDscp(true, userInfo.m_weightCur),
				getInputText(R.id.regist_signature_et),
				getInputText(R.id.regist_email_et),
				strUiFrom
		};
		TaskRegist task = new TaskRegist(this);
		if (PublicUtil.getSDKVersionNumber() <= 10) {
			task.execute(params);
		} else {
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, params);
		}
	}

	@Override
	public void onRegistComplet(String strRst) {
		// This message remains for a null result, unparseable JSON, or any ret other than 0 and 1.
		int msg = R.string.msg016;
		if (strRst != null) {
			try {
				JSONObject json = new JSONObject(strRst);
				if (json.optInt("ret", -1) == 0) {
					// The local row and the state "9" are written before sync starts. The return
					// skips the dialog dismissal, so the loading dialog stays up until the
					// activity is destroyed.
					updateLocalDB(json);
					ProviderConfigHelper.putConfigValue("UserInfoCompleteState", "9");
					new SyncPersonalDataHelper(this, this).startSync();
					return;
				} else if (json.optInt("ret", -1) == 1) {
					// nick already taken
					msg = R.string.msg018;
					findViewById(R.id.regist_nick_et).requestFocus();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		if (m_DialogLoading != null) {
			m_DialogLoading.dismiss();
		}
	}

	/**
	 * Stores the account in the local userInfo row, which already holds the body profile.
	 */
	private void updateLocalDB(JSONObject json) {
		ContentValues cv = new ContentValues();
		// sid and uid both take the server's "uid" value.
		cv.put("sid", json.optString("uid"));
		cv.put("uid", json.optString("uid"));
		// Password, nick, signature and e-mail are read from the fields again, so they hold what
		// was sent only if unchanged since submit.
		cv.put("pwd", PublicUtil.md5(getInputText(R.id.regist_pwd_et)));
		cv.put("nick", getInputText(R.id.regist_nick_et));
		// headUrll keeps the local crop path, and headUrls keeps the server's "head" value, or ""
		// when it is absent.
		cv.put("headUrll", m_strHeadPath);
		cv.put("headUrls", json.optString("head", ""));
		cv.put("sign", getInputText(R.id.regist_signature_et));
		cv.put("email", getInputText(R.id.regist_email_et));
		cv.put("weightTarget", m_strToWei);
		cv.put("lastSyncTm", CommonUtil.getSystemTime());
		// "0" is the state that ActivityTargetWeight's save moves to "3" on a later change.
		cv.put("syncFlg", "0");
		ProviderUserInfoHelper.updateUserInfo(cv);
	}

	@Override
	public void onSyncPersonalDataComplet(SynchronizationHelper.SyncRst syncRst) {
		// syncRst is not examined. Any outcome clears the ActivityManager stack with
		// popAllActivityExceptOne(null) and opens ActivityMain.
		ActivityManager.getInstance().popAllActivityExceptOne(null);
		Intent intent = new Intent(ActivityRegist.this, ActivityMain.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.keep);
	}

	/**
	 * @MethodName: openPhotoAlbum
	 * @Description: フォトアルバムを開く
	 */
	private void openPhotoAlbum() {
		// The picked image's content Uri comes back in onActivityResult's data intent.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * @MethodName: openCamera
	 * @Description: カメラのオン
	 */
	private void openCamera() {
		// A leftover temp file at the same cache path is deleted so the camera writes a fresh one.
		// The file Uri is kept in a field because, with EXTRA_OUTPUT, the result intent need not
		// carry the image.
		m_fileCameraPhoto = new File(PublicUtil.getCacheImgPath("tmpcamera", "fdcache"));
		if (m_fileCameraPhoto.exists()) {
			m_fileCameraPhoto.delete();
		}
		m_cameraPhotoUri = Uri.fromFile(m_fileCameraPhoto);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, m_cameraPhotoUri);
		startActivityForResult(intent, CAMERA_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, album or crop step leaves the previous head path and flag unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA_RESULT) {
			// Both sources go to the crop step, and startPhotoZoom returns the path that the
			// ZOOM_RESULT branch later reads.
			m_strHeadPath = CommonUtil.startPhotoZoom(this, m_cameraPhotoUri, ZOOM_RESULT);
		} else if (requestCode == PHOTO_RESULT) {
			m_strHeadPath = CommonUtil.startPhotoZoom(this, data.getData(), ZOOM_RESULT);
		} else if (requestCode == ZOOM_RESULT) {
			// A new crop can reuse the same path, so both cached entries are dropped to force the
			// new image to load.
			BitmapCache.getInstance().remove(m_strHeadPath);
			BitmapCache.getInstance().removeRoundImg(m_strHeadPath);
			Bitmap bmpHead = BitmapCache.getInstance().getRoundImg(m_strHeadPath);
			ImageView ivHead = (ImageView) findViewById(R.id.regist_head_iv);
			ivHead.setImageBitmap(bmpHead);
			// Only a finished crop sets this flag, which the head check in checkInput requires.
			m_blHeadchgeFlg = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing, such as the one left up after a successful register, so
		// it is not left on a destroyed activity.
		if (m_DialogLoading != null) {
			m_DialogLoading.dismiss();
		}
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

	private void backPage() {
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
}
