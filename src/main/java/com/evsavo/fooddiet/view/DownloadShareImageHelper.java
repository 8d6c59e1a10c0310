/*
 * Gets a picture's bitmap for a WXMediaMessage being shared. If the small image is cached it is
 * used; otherwise one background download starts, and its result becomes the message's thumbnail.
 * getImage launches TaskDownloadImg only while m_picPercent is 0 and falls back to the cached
 * large image. The inner listener uses the outer m_msg, so a download that finishes later still
 * sets the thumbnail on the message given to the constructor.
 */
package com.evsavo.fooddiet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.task.TaskDownloadImg;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.PictureInfo;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class DownloadShareImageHelper
{
	private Context 			m_context;
	private WXMediaMessage		m_msg;

	public class OnPicsDownloadListener implements TaskDownloadImg.OnDownloadImgListener
	{
		private PictureInfo m_picInfo;
		private	String 		m_imgDir;
		
		public OnPicsDownloadListener(PictureInfo picInfo, String imgDir)
		{
			m_picInfo = null;
			m_imgDir = null;
			
			m_picInfo = picInfo;
			m_imgDir = imgDir;
		}

		@Override
		public void onDownloadImgComplet(String strUrl, boolean bResult)
		{
			m_picInfo.m_picPercent = 100;
			// Only a successful download whose bitmap is found in the cache sets a thumbnail.
			// After a failure the percent stays 100, so no retry happens.
			if (bResult)
			{
				Bitmap bmp = BitmapCache.getInstance(m_imgDir).getImgUrl(strUrl);
				if (bmp != null)
				{
					// Runs after getImage has returned, so the thumbnail only appears on m_msg
					// once the download has completed.
					m_msg.setThumbImage(bmp);
				}
			}
		}

		@Override
		public void onDownloadImgProgress(String strUrl, int iProgress)
		{
			m_picInfo.m_picPercent = iProgress;
		}
	}
	
	public DownloadShareImageHelper(Context context, WXMediaMessage msg)
	{
		m_context = null;
		m_msg = null;
		
		m_context = context;
		m_msg = msg;
	}
	
	/**
	 * Returns null when neither image is cached yet. In that case the only way a thumbnail arrives
	 * is through the listener's completion.
	 */
	public Bitmap getImage(PictureInfo pinfo, String imgDir)
	{
		Bitmap bmp = null;
		if (pinfo != null && (	(pinfo.m_picUrll != null && !TextUtils.isEmpty(pinfo.m_picUrll)) || 
								(pinfo.m_picUrls != null && !TextUtils.isEmpty(pinfo.m_picUrls))))
		{
			// 先判断小图
			if (pinfo.m_picUrls != null && !TextUtils.isEmpty(pinfo.m_picUrls))
			{
				bmp = BitmapCache.getInstance(imgDir).getImgUrl(pinfo.m_picUrls);
				if (bmp != null)
				{
					pinfo.m_picPercent = 100;
				}else
				{
					// Requiring a percent of 0 prevents a second download for the same
					// PictureInfo. CommonUtil.isSatisfiedDownload(pinfo) must also allow it.
					if (pinfo.m_picPercent == 0 && CommonUtil.isSatisfiedDownload(pinfo))
					{
						// bmp为null，开始异步加载小图
						TaskDownloadImg task = new TaskDownloadImg(m_context, new OnPicsDownloadListener(pinfo, imgDir), imgDir);
						if (PublicUtil.getSDKVersionNumber() <= 10)	// 2.3版本不支持并行下载
						{
							task.execute(pinfo.m_picUrls);
						}else
						{
							task.executeOnExecutor(ApplicationStatic.DOWNLOAD_IMG_TASK_EXECUTOR, new String[] { pinfo.m_picUrls });
						}
						
						// Marked as started right after launch so that later calls skip the
						// download branch.
						pinfo.m_picPercent = 1;
					}
				}
			}
			
			// 小图下载不成功，判断大图
			if (bmp == null)
			{
				// The large image is a cache lookup only, and it is used only when no small bitmap
				// was found.
				if (pinfo.m_picUrll != null && !TextUtils.isEmpty(pinfo.m_picUrll))
				{
					bmp = BitmapCache.getInstance(imgDir).get(pinfo.m_picUrll);
				}
			}
		}
		
		return bmp;
	}
}
