/*
 * Shows an achievement, looked up by its id, with its name, description and icon. The share button
 * refreshes the type "1" share phrase in the background when it is stale, then opens
 * DialogShareChoice. The choice returns through onShareTo, which sends a WeChat web page message
 * linking to the user's achievement and reports the click. onGetShareInfoComplet stores a
 * refreshed phrase when the fetch succeeds.
 */
package com.evsavo.fooddiet;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavo.fooddiet.database.ProviderAchievementMasterHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.task.TaskGetShareInfo;
import com.evsavo.fooddiet.task.TaskSendClickCount;
import com.evsavo.fooddiet.util.AchievementInfo;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.SharePhraseInfo;
import com.evsavo.fooddiet.view.DownloadImageHelper;
import com.evsavo.fooddiet.view.DownloadShareImageHelper;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.PublicUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

public class DialogGetAchieve extends Dialog implements
		DialogShareChoice.OnShareToListener,
		TaskGetShareInfo.OnGetShareInfoCompletListener {
	private Context m_context = null;
	private String m_achieveId = null;

	public DialogGetAchieve(Context ct, String sid) {
		super(ct, R.style.dialog);
		m_context = ct;
		m_achieveId = sid;
		setContentView(R.layout.dialog_getachieve);
		SQLiteDatabase.loadLibs(ct);
		this.setCanceledOnTouchOutside(true);
		AchievementInfo info = ProviderAchievementMasterHelper
				.queryAchvInfo(m_achieveId);
		// When the achievement is unknown, the dialog dismisses itself and returns early. The
		// text, icon, share button and window size are then never set.
		if (info == null) {
			this.dismiss();
			return;
		}
		TextView tvName = (TextView) findViewById(R.id.getachieve_name_tv);
		tvName.setText(info.m_name);
		TextView tvContext = (TextView) findViewById(R.id.getachieve_context_tv);
		tvContext.setText(info.m_dscp);
		ImageView ivIcon = (ImageView) findViewById(R.id.getachieve_icon_iv);
		DownloadImageHelper helper = new DownloadImageHelper(ct);
		Bitmap bmp = helper.getImage(info.m_icon, "fdphoto", ivIcon);
		// The icon is set here only when the helper returns a bitmap right away.
		if (bmp != null) {
			ivIcon.setImageBitmap(bmp);
		}
		Button btnShare = (Button) findViewById(R.id.getachieve_share_btn);
		btnShare.setOnClickListener(new OnShareBtnClickListener());
		layoutWH(ct);
		getWindow().setWindowAnimations(R.style.dialoganim); // 添加动画
	}

	@Override
	public void onGetShareInfoComplet(String strRst) {
		// Only a response with ret 0 is stored, and a missing ret counts as -1. Missing fields are
		// stored as empty strings by optString. The img field goes into the picUrls column. Parse
		// errors are caught and printed.
		if (strRst != null) {
			try {
				JSONObject json = new JSONObject(strRst);
				int ret = json.optInt("ret", -1);
				if (ret == 0) {
					ContentValues values = new ContentValues();
					values.put("title",
							json.optString("title"));
					values.put("dscp",
							json.optString("dscp"));
					values.put("picUrls",
							json.optString("img"));
					SharePhraseInfo.updSharePhreaseDB(values, "1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onShareTo(int iCurChoice) {
		shareWeiXin(iCurChoice);
	}

	/**
	 * Builds the message from the share phrase stored at this moment. A refresh that is still
	 * running when the user picks a target does not affect this share.
	 */
	private void shareWeiXin(int to) {
		IWXAPI m_wxApi = WXAPIFactory.createWXAPI(m_context, "YOUR_WECHAT_APP_ID");
		WXWebpageObject exto = new WXWebpageObject();
		// The link ends with the current user's uid and this achievement's id.
		exto.webpageUrl = "http://share.example/achieve/"
				+ ProviderUserInfoHelper.getUserInfo().m_uid + "/"
				+ m_achieveId;
		WXMediaMessage msg = new WXMediaMessage();
		SharePhraseInfo sharePhraseInfo = SharePhraseInfo.loadByType("1");
		DownloadShareImageHelper hl = new DownloadShareImageHelper(m_context,
				msg);
		Bitmap bmp = hl.getImage(sharePhraseInfo.m_pic, "fdphoto");
		if (bmp != null) {
			msg.setThumbImage(bmp);
		} else {
			msg.thumbData = null;
		}
		msg.mediaObject = exto;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// A choice of 2 posts to the timeline. Any other value sends to a chat session.
		if (to == 2) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		msg.title = sharePhraseInfo.m_strTitle;
		msg.description = sharePhraseInfo.m_strDscp;
		m_wxApi.sendReq(req);
		TaskSendClickCount task = new TaskSendClickCount();
		// Reports the click with type "1" and the chosen target. On SDK 10 or lower it uses plain
		// execute; on newer versions it uses the shared fast executor.
		if (PublicUtil.getSDKVersionNumber() <= 10) {
			task.execute("1", String.valueOf(to));
		} else {
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, "1",
					String.valueOf(to));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		this.cancel();
	}

	/**
	 * With a 1080x1920 screen the window is 788 wide and 1024 high (1.3 times the width) and sits
	 * 249 pixels below the top, centred horizontally.
	 */
	private void layoutWH(Context ct) {
		Window window = getWindow();

		WindowManager.LayoutParams params = window.getAttributes();

		Resources resources = ct.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		params.width = (int) (dm.widthPixels * 0.73F);
		params.height = (int) (dm.widthPixels * 0.73F * 1.3F);
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.y = (int) (dm.heightPixels * 0.13F);
		window.setAttributes(params);
	}

	class OnShareBtnClickListener extends OnClickFDListener {

		@Override
		public void OnClick(View v) {
			SharePhraseInfo sharePhraseInfo = SharePhraseInfo.loadByType("1");
			// A refetch of the share phrase starts only when the type "1" record's sync time plus
			// 86400 is earlier than the system time. The choice dialog opens at once without
			// waiting for it.
			if (Long.parseLong(sharePhraseInfo.m_lastSyncTm) + 86400 < CommonUtil
					.getSystemTime()) {
				TaskGetShareInfo task = new TaskGetShareInfo(DialogGetAchieve.this);
				if (PublicUtil.getSDKVersionNumber() <= 10) {
					task.execute("1");
				} else {
					task.executeOnExecutor(
							ApplicationStatic.FAST_TASK_EXECUTOR, "1");
				}
			}
			DialogShareChoice dl = new DialogShareChoice(m_context,
					DialogGetAchieve.this);
			dl.show();
		}

	}
}
