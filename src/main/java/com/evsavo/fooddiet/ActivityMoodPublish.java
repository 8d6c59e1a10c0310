/*
 * Lets the user compose a mood entry from text and an optional photo, publish it, and keep a local
 * diary row in every outcome. Stock phrases load into a list inside a collapsible panel below the
 * editor, and tapping one replaces the editor text. A camera shot or album pick is re-saved as a
 * JPEG in the image cache, and its path and pixel size are kept in fields that the publish step
 * reads later. submit runs TaskPublishMood when a network is available and waits for
 * onPublishMoodComplet. Without a network, or when the reply is not a success, the row is stored
 * with syncFlg "1" instead of "0", and in every case the activity finishes with RESULT_OK.
 */
package com.evsavo.fooddiet;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.database.ProviderMyDiaryRecordMoodHelper;
import com.evsavo.fooddiet.database.ProviderPhraseHelper;
import com.evsavo.fooddiet.task.TaskPublishMood;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;

import java.io.File;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMoodPublish extends SwipeBackActivity
		implements TaskPublishMood.OnPublishMoodListener {
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * camera capture from an album pick.
	 */
	private static final int CAMERA_RESULT = 123;
	private static final int PHOTO_RESULT = 124;
	
	private EditText m_edit = null;
	private ListView m_lvPhrase = null;
	private ImageView m_ivEndSign = null;
	
	private PhrasedAdapter m_adapterPhrase = null;
	
	private List<String> m_phraseStrList = null;
	
	/**
	 * Path of the re-encoded JPEG copy, not the camera file m_filePic; null when no photo is
	 * attached, and sent as the second task argument.
	 */
	private String m_strPicPath = null;
	private File m_filePic = null;
	/**
	 * Publish timestamp from CommonUtil.getSystemTime, set in submit and reused for both pblTm and
	 * lastSyncTm, so the task and the local row share one value.
	 */
	private String m_currentTm = null;
	/**
	 * Set once onActivityResult has a decoded photo and cleared when the photo frame is tapped;
	 * checkInput accepts empty text only while it is true, and the local insert writes picture
	 * columns only while it is true.
	 */
	private boolean m_blMoodPicFlg = false;

	/**
	 * Pixel width and height of the attached photo as strings, filled in onActivityResult, sent
	 * with the task and stored in the local row.
	 */
	private String m_strPicWid = null;
	private String m_strPicHei = null;
	
	/**
	 * Created on each valid submit and dismissed only in onDestroy, which runs after the local
	 * insert finishes the activity.
	 */
	private DialogLoading m_dlPMoodPublishing = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodpublish);
        SQLiteDatabase.loadLibs(this);
        ActivityManager.getInstance().pushActivity(this);
        
        // 滑动返回部分的代码
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        // A fully transparent scrim, so nothing darkens the previous screen while swiping back
        // from the left edge.
        mSwipeBackLayout.setScrimColor(0x00000000);
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        
        Button btnBack = (Button)findViewById(R.id.mood_back_btn);
        btnBack.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v) {
				backPage();
			}
        	
        });
        
        m_edit = (EditText)findViewById(R.id.mood_edit);
        // On finger down the phrase panel collapses to 1dp and the keyboard is shown; returning
        // true consumes the down event, so EditText's own onTouchEvent does not receive it.
        m_edit.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					RelativeLayout flSubTools = (RelativeLayout)findViewById(R.id.mood_sub_tools);
					ViewGroup.LayoutParams params = flSubTools.getLayoutParams();
					params.height = PublicUtil.dip2px(ActivityMoodPublish.this, 1);
					flSubTools.setLayoutParams(params);
					
					m_edit.requestFocus();
		            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		    		imm.showSoftInput(m_edit, 0);
	    		    
					return true;
				}
				return false;
			}
        	
        });
        CheckBox cbPhrase = (CheckBox)findViewById(R.id.mood_phrase_cb);
        // Checking the box opens the phrase panel and hides the keyboard; unchecking collapses the
        // panel and brings the keyboard back.
        cbPhrase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					showSubTools();
				}else {
					hideSubTools();
				}
			}
        });
        m_ivEndSign = (ImageView)findViewById(R.id.mood_endsign_iv);
        
		m_adapterPhrase = new PhrasedAdapter();
		m_lvPhrase = (ListView)findViewById(R.id.mood_phrase_listview);
		m_lvPhrase.setAdapter(m_adapterPhrase);
		m_lvPhrase.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The end marker shows once the last visible row reaches the item count, e.g. rows
				// 10 to 14 visible of 15 gives 10 + 5 >= 15; an empty list, 0 + 0 >= 0, also shows
				// it.
				if (firstVisibleItem + visibleItemCount >= m_lvPhrase
						.getCount()) {
					m_ivEndSign.setImageResource(R.drawable.choiceachieve_end);
				} else {
					m_ivEndSign
							.setImageResource(R.drawable.choiceachieve_noend);
				}
			}
		});
		m_lvPhrase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String strText = (String)m_adapterPhrase.getItem(position);
				// setText replaces whatever the user typed rather than inserting the phrase at the
				// cursor.
				m_edit.setText(strText);
			}

		});
        
        // The panel starts collapsed to a 1dp height rather than hidden, so showSubTools and
        // hideSubTools only change its height.
        RelativeLayout flSubTools = (RelativeLayout)findViewById(R.id.mood_sub_tools);
		ViewGroup.LayoutParams params = flSubTools.getLayoutParams();
		params.height = PublicUtil.dip2px(this, 1);
		flSubTools.setLayoutParams(params);
        
		// Focus and the soft keyboard are requested one second after onCreate, through the
		// editor's message queue.
		m_edit.postDelayed(new Runnable(){
			@Override
			public void run() {
				m_edit.requestFocus();
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	    		imm.showSoftInput(m_edit, 0);
			}
		}, 1000);
        
		Button btnCamera1 = (Button)findViewById(R.id.mood_camera1_btn);
		btnCamera1.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v) {
				// setPhotoVisible(true) runs as soon as the picker is launched, before any result;
				// onActivityResult switches back on a non-OK result.
				openCamera();
				setPhotoVisible(true);
			}
        });
		
		Button btnAlbum1 = (Button)findViewById(R.id.mood_folder1_btn);
		btnAlbum1.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v) {
				openPhotoAlbum();
				setPhotoVisible(true);
			}
        });
		
		ImageView ivPhotoFrame = (ImageView)findViewById(R.id.mood_photoframe_iv);
		// Tapping the frame detaches the photo: the path and flag are cleared so submit sends no
		// picture path and the local row gets no picture columns, and the two-button row returns.
		ivPhotoFrame.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v) {
				m_strPicPath = null;
				m_blMoodPicFlg = false;
				ImageView ivMoodImg = (ImageView)findViewById(R.id.mood_photo_iv);
				ivMoodImg.setImageBitmap(null);
				setPhotoVisible(false);
			}
        });
        
		// The second camera and album buttons reopen a picker without changing which row is
		// visible.
		Button btnCamera2 = (Button)findViewById(R.id.mood_camera2_btn);
		btnCamera2.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v) {
				openCamera();
			}
        });
		
		Button btnAlbum2 = (Button)findViewById(R.id.mood_folder2_btn);
		btnAlbum2.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v) {
				openPhotoAlbum();
			}
        });
        
        Button btnSend = (Button)findViewById(R.id.mood_ok_btn);
        btnSend.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v) {
				submit();
			}
        });
        
        getPhraseList();
    }
    
    /**
     * The timestamp is taken before validation, so a rejected attempt is simply overwritten on the
     * next tap; only valid input hides the keyboard, shows the loading dialog and publishes.
     */
    protected void submit() {
		m_currentTm = String
				.valueOf(CommonUtil.getSystemTime());
    	if (checkInput()) {
    		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(m_edit.getWindowToken(), 0);
            
    		m_dlPMoodPublishing = new DialogLoading(this);
    		m_dlPMoodPublishing.show();
    		
    		publish();
    	}
	}
    
	/**
	 * The five task strings are, in order, trimmed text, picture path (null without a photo),
	 * timestamp, width and height. SDK 10 and below use execute because executeOnExecutor arrived
	 * in API 11, newer versions run on the shared FAST_TASK_EXECUTOR, and without a network the
	 * row is stored locally at once.
	 */
	private void publish() {
		if (PublicUtil.isNetworkAvailable(this)) {
			TaskPublishMood task = new TaskPublishMood(ActivityMoodPublish.this);
			if (PublicUtil.getSDKVersionNumber() <= 10) {
				task.execute(
						new String[] {
								m_edit.getText().toString().trim(),
								m_strPicPath,
								m_currentTm,
								m_strPicWid,
								m_strPicHei
								});
			} else {
				task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, 
						new String[] {
								m_edit.getText().toString().trim(),
								m_strPicPath,
								m_currentTm,
								m_strPicWid,
								m_strPicHei
								});
			}
		}else {
			insertMyDiaryMoodDBLocal(false, null, null);
		}
	}

	/**
	 * Builds one diary row, inserts it, toasts, sets RESULT_OK and finishes, so the online and
	 * offline paths both end the screen here. On upload success the server sid and returned
	 * picture URL go in with syncFlg "0"; otherwise the local JPEG path goes in under "picUrll"
	 * with syncFlg "1". Picture columns are written only when a photo is attached and the chosen
	 * URL or path is non-empty.
	 */
	private void insertMyDiaryMoodDBLocal(boolean isUpSuccess, String strSid, String picUrls) {
		ContentValues values = new ContentValues();
		if (isUpSuccess) {
			values.put("sid", strSid);
			if (m_blMoodPicFlg) {
				if (!TextUtils.isEmpty(picUrls)) {
					values.put("picUrls", picUrls);
					
					values.put("picWidth", m_strPicWid);
					values.put("picHeight", m_strPicHei);
				}
			}
			values.put("dscp", m_edit.getText().toString().trim());
			values.put("pblTm", m_currentTm);
			values.put("lastSyncTm", m_currentTm);
			values.put("syncFlg","0");
		}else {
			if (m_blMoodPicFlg) {
				if (!TextUtils.isEmpty(m_strPicPath)) {
					values.put("picUrll", m_strPicPath);
					
					values.put("picWidth", m_strPicWid);
					values.put("picHeight", m_strPicHei);
				}
			}
			values.put("dscp", m_edit.getText().toString().trim());
			values.put("pblTm", m_currentTm);
			values.put("lastSyncTm", m_currentTm);
			values.put("syncFlg","1");
		}
		ProviderMyDiaryRecordMoodHelper.insert(values);
		Toast.makeText(this, R.string.msg022, Toast.LENGTH_SHORT).show();
		
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onPublishMoodComplet(String strResult) {
		boolean taskSuccess = false;
		
		if (strResult != null) {
			try{
				JSONObject json = new JSONObject(strResult);
				if (json.optInt("ret",-1) == 0) {
					taskSuccess = true;
					
					insertMyDiaryMoodDBLocal(true, json.optString("sid"),
							json.optString("picurl"));
				}
			} catch (JSONException e) {  
		        e.printStackTrace();  
		    }
		}
		
		if (!taskSuccess) {
			insertMyDiaryMoodDBLocal(false, null, null);
		}
		
	}

    /**
     * Rejects only when there is no photo and the trimmed text is empty; a photo alone or text
     * alone passes.
     */
    private boolean checkInput() {
    	boolean ok = false;
    	
    	if (!m_blMoodPicFlg && TextUtils.isEmpty(m_edit.getText().toString().trim())) {
    		Toast.makeText(this, R.string.msg021, Toast.LENGTH_SHORT).show();
    	}else {
    		ok = true;
    	}
    	
		return ok;
	}
    
	/**
	 * Runs once at the end of onCreate, loading phrases of type "10" and refreshing the adapter so
	 * the list draws them.
	 */
	private void getPhraseList() {
		m_phraseStrList = ProviderPhraseHelper.getPhraseListByType("10");
		m_adapterPhrase.notifyDataSetChanged();
	}
	
	///////////////////////////////////////////////////////////////// 

    public class PhrasedAdapter extends BaseAdapter {
    	
    	@Override
		public int getCount() {
			int nCount = 0;
			if ((m_phraseStrList != null) && (m_phraseStrList.size() > 0)) {
				nCount = m_phraseStrList.size();
			}
			return nCount;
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
			return m_phraseStrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, matching the plain string list.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			PhraseHolder holder;
			
			// New rows are inflated and their TextView looked up once, then stored as the view
			// tag; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityMoodPublish.this).inflate(R.layout.item_mood_phrase, null);
				holder = new PhraseHolder();
				holder.tvText = (TextView)convertView.findViewById(R.id.itemphrase_text);
				convertView.setTag(holder);
			}else{
				holder = (PhraseHolder)convertView.getTag();
			}
			holder.tvText.setText((String)getItem(position));
			
			return convertView;
		}
		
		class PhraseHolder{
			TextView tvText;
		}
	}
	
	///////////////////////////////////////////////////////////////
	
	private void openPhotoAlbum() {
		// ACTION_PICK on the external image store; the returned content Uri is resolved to a file
		// path in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, PHOTO_RESULT);
	}
	private void openCamera() {
		// Camera output goes to a fixed "moodpic" cache path, so each capture writes over the
		// previous one.
		m_filePic = new File(
				PublicUtil.getCacheImgPath("moodpic", "fdcache"));
		if (m_filePic != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(m_filePic));
			startActivityForResult(intent, CAMERA_RESULT);
		}
	}
	
	/**
	 * Turns an OK camera or album result into an attached photo: load the bitmap, re-save it,
	 * record its size, show it and set m_blMoodPicFlg. If no bitmap can be loaded nothing changes,
	 * and the photo row shown at launch stays visible.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any non-OK result, cancel included, restores the two-button row unless a photo is attached.
		if (resultCode != RESULT_OK) {
			setPhotoVisible(m_blMoodPicFlg);
			return;
		}
		
		Bitmap photo = null;
		
		if (requestCode == PHOTO_RESULT) {
			// The Uri is queried for the MediaStore DATA column to get a file path; a null Uri,
			// empty cursor, missing column or null path leaves photo null.
			Uri uri = data.getData();
			if (uri != null) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri,
						filePathColumn, null, null, null);
				String picturePath = null;
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							if (columnIndex >= 0) {
								picturePath = cursor.getString(columnIndex);
							}
						}
					} finally {
						cursor.close();
					}
				}

				if (picturePath != null) {
					photo = BitmapCache.getInstance().get(picturePath);
				}
			}
		} else if (requestCode == CAMERA_RESULT) {

			// The captured file is rotated in place, then its cache entry is evicted so the next
			// get reloads the rotated pixels instead of an older bitmap stored under the same
			// fixed path.
			PublicUtil.RotateImageFileVertical(
					m_filePic.getAbsolutePath(),
					this, -1);
			BitmapCache.getInstance().remove(m_filePic.getAbsolutePath());
			photo = BitmapCache.getInstance().get(
					m_filePic.getAbsolutePath());
		}
		
		if (photo != null) {
			// The bitmap is re-encoded as JPEG quality 100 to a new cache path that includes the
			// current time, so a later capture into m_filePic does not write over the file to be
			// uploaded.
			m_strPicPath = PublicUtil.getCacheImgPath("moodpic" + CommonUtil.getSystemTime(), "fdcache");
			PublicUtil.savePhoto(
					PublicUtil.Bitmap2Bytes(photo,
							Bitmap.CompressFormat.JPEG,
							100), m_strPicPath);
			
			// Size comes from the decoded bitmap and is kept as strings because both the task and
			// ContentValues receive strings.
			m_strPicWid = String.valueOf(photo.getWidth());
			m_strPicHei = String.valueOf(photo.getHeight());
			
			ImageView ivMoodImg = (ImageView)findViewById(R.id.mood_photo_iv);
			ivMoodImg.setImageBitmap(photo);
			ivMoodImg.setVisibility(View.VISIBLE);
			
			m_blMoodPicFlg = true;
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
        
        // The dialog stays up through finish, so it is dismissed here before the window goes away.
        if (m_dlPMoodPublishing != null) {
        	m_dlPMoodPublishing.dismiss();
        }
        
        // Drawables under the root layout are unbound before a GC request, freeing the shown
        // photo's bitmap.
        PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        System.gc();
    }
    
    @Override
	public void onBackPressed() {
    	// Both the hardware back key and the on-screen back button route through backPage instead
    	// of the default back handling.
    	backPage();
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
	}
    
    private void backPage(){
		// Hands this activity to ActivityManager.popActivity, then sets keep and right_out as the
		// transition so the screen slides out to the right.
		ActivityManager.getInstance().popActivity(ActivityMoodPublish.this);							
		ActivityMoodPublish.this.overridePendingTransition(
				R.anim.keep, 
				R.anim.right_out);
    }
    
    private void hideSubTools() {
		RelativeLayout flSubTools = (RelativeLayout) findViewById(R.id.mood_sub_tools);
		ViewGroup.LayoutParams params = flSubTools.getLayoutParams();
		// Same 1dp collapsed height as in onCreate and the editor touch handler.
		params.height = PublicUtil.dip2px(this, 1);
		flSubTools.setLayoutParams(params);

		m_edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(m_edit, 0);

	}

	private void showSubTools() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(m_edit.getWindowToken(), 0);

		RelativeLayout flSubTools = (RelativeLayout) findViewById(R.id.mood_sub_tools);
		ViewGroup.LayoutParams params = flSubTools.getLayoutParams();
		Resources resources = this.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Panel height is 206/320 of the screen width in pixels with integer division, e.g. a
		// 720px-wide screen gives 720 * 206 / 320 = 463.
		params.height = (dm.widthPixels * 206) / 320;
		flSubTools.setLayoutParams(params);

	}
	
	/**
	 * Swaps between the two-button row and the photo row; after any call exactly one of them is
	 * visible.
	 */
	private void setPhotoVisible(boolean bShow) {
		RelativeLayout rlBtn = (RelativeLayout)findViewById(R.id.mood_2btn_rl);
		RelativeLayout rlPhoto = (RelativeLayout)findViewById(R.id.mood_photo2btn_rl);
		
		if (bShow) {
			rlBtn.setVisibility(View.GONE);
			rlPhoto.setVisibility(View.VISIBLE);
		}else {
			rlBtn.setVisibility(View.VISIBLE);
			rlPhoto.setVisibility(View.GONE);
		}
	}
}
