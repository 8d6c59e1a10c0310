/*
 * Gets a picture's bitmap for one ImageView. When the small image is not cached, it starts a
 * background download and puts the bitmap into that view once the download succeeds. getImage and
 * getRoundImage check the small URL in BitmapCache for imgDir. They start TaskDownloadImg only
 * while m_picPercent is 0, and otherwise fall back to the cached large image. The two listener
 * classes differ only in whether they reload the plain or the round bitmap after completion. A
 * method's return value is what is cached now; a later download updates the ImageView directly.
 */
package com.evsavo.fooddiet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.task.TaskDownloadImg;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.PictureInfo;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;

public class DownloadImageHelper
{
	// 变量
	private Context m_context;
	
	// 内部类
	public class OnPicsDownloadListener implements TaskDownloadImg.OnDownloadImgListener
	{
		private PictureInfo m_picInfo;
		private ImageView	m_iv;
		private	String 		m_imgDir;
		
		/**
		 * Keeps the PictureInfo to update, the view to fill and the cache directory the task saved
		 * into, so completion can read the bitmap back by URL.
		 */
		public OnPicsDownloadListener(PictureInfo picInfo, ImageView iv, String imgDir)
		{
			m_picInfo = null;
			m_iv = null;
			m_imgDir = null;
			
			m_picInfo = picInfo;
			m_iv = iv;
			m_imgDir = imgDir;
		}

		@Override
		public void onDownloadImgComplet(String strUrl, boolean bResult)
		{
			// Marked 100 even on failure, so neither getter starts another download for this
			// PictureInfo.
			m_picInfo.m_picPercent = 100;
			if (bResult)
			{
				// Reloads the bitmap from the same directory's cache by URL. If that lookup
				// returns null, the view is left unchanged.
				Bitmap bmp = BitmapCache.getInstance(m_imgDir).getImgUrl(strUrl);
				if (bmp != null)
				{
					m_iv.setImageBitmap(bmp);
				}
			}
		}

		@Override
		public void onDownloadImgProgress(String strUrl, int iProgress)
		{
			m_picInfo.m_picPercent = iProgress;
		}
	}
	
	public class OnRoundPicsDownloadListener implements TaskDownloadImg.OnDownloadImgListener
	{
		private PictureInfo m_picInfo;
		private ImageView	m_iv;
		private	String 		m_imgDir;
		
		public OnRoundPicsDownloadListener(PictureInfo picInfo, ImageView iv, String imgDir)
		{
			m_picInfo = null;
			m_iv = null;
			m_imgDir = null;
			
			m_picInfo = picInfo;
			m_iv = iv;
			m_imgDir = imgDir;
		}

		@Override
		public void onDownloadImgComplet(String strUrl, boolean bResult)
		{
			// Works like OnPicsDownloadListener but reads the round version through
			// getRoundImgUrl, the same lookup that getRoundImage uses.
			m_picInfo.m_picPercent = 100;
			if (bResult)
			{
				Bitmap bmp = BitmapCache.getInstance(m_imgDir).getRoundImgUrl(strUrl);
				if (bmp != null)
				{
					m_iv.setImageBitmap(bmp);
				}
			}
		}

		@Override
		public void onDownloadImgProgress(String strUrl, int iProgress)
		{
			m_picInfo.m_picPercent = iProgress;
		}
	}
	
	// 实现类
	public DownloadImageHelper(Context context)
	{
		m_context = null;
		
		m_context = context;
	}
	
	/**
	 * Returns the cached small bitmap, else the cached large one, else null. ivControler is used
	 * only by the download listener, which sets the small image on it later, so it must be the
	 * view that shows this picture.
	 */
	public Bitmap getImage(PictureInfo pinfo, String imgDir, ImageView ivControler)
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
					// Requiring a percent of 0 keeps repeated calls for the same PictureInfo from
					// launching duplicate downloads. CommonUtil.isSatisfiedDownload(pinfo) must
					// also allow the download.
					if (pinfo.m_picPercent == 0 && CommonUtil.isSatisfiedDownload(pinfo))
					{
						// bmp为null，开始异步加载小图
						TaskDownloadImg task = new TaskDownloadImg(m_context, new OnPicsDownloadListener(pinfo, ivControler, imgDir), imgDir);
						if (PublicUtil.getSDKVersionNumber() <= 10)	// 2.3版本不支持并行下载
						{
							task.execute(pinfo.m_picUrls);
						}else
						{
							task.executeOnExecutor(ApplicationStatic.DOWNLOAD_IMG_TASK_EXECUTOR, new String[] { pinfo.m_picUrls });
						}
						
						// Set to 1 immediately, so a call made before any progress arrives does
						// not start a second task.
						pinfo.m_picPercent = 1;
					}
				}
			}
			
			// 小图下载不成功，判断大图
			if (bmp == null)
			{
				// No download is started for the large image; it is only read from the cache.
				if (pinfo.m_picUrll != null && !TextUtils.isEmpty(pinfo.m_picUrll))
				{
					bmp = BitmapCache.getInstance(imgDir).get(pinfo.m_picUrll);
				}
			}
		}
		
		return bmp;
	}
	
	/**
	 * Round variant of getImage. It uses the round cache lookups and OnRoundPicsDownloadListener,
	 * so a later download sets the round bitmap on ivControler.
	 */
	public Bitmap getRoundImage(PictureInfo pinfo, String imgDir, ImageView ivControler)
	{
		Bitmap bmp = null;
		if (pinfo != null && (	(pinfo.m_picUrll != null && !TextUtils.isEmpty(pinfo.m_picUrll)) || 
								(pinfo.m_picUrls != null && !TextUtils.isEmpty(pinfo.m_picUrls))))
		{
			// 先判断小图
			if (pinfo.m_picUrls != null && !TextUtils.isEmpty(pinfo.m_picUrls))
			{
				bmp = BitmapCache.getInstance(imgDir).getRoundImgUrl(pinfo.m_picUrls);
				if (bmp != null)
				{
					pinfo.m_picPercent = 100;
				}else
				{
					if (pinfo.m_picPercent == 0 && CommonUtil.isSatisfiedDownload(pinfo))
					{
						// bmp为null，开始异步加载小图
						TaskDownloadImg task = new TaskDownloadImg(m_context, new OnRoundPicsDownloadListener(pinfo, ivControler, imgDir), imgDir);
						if (PublicUtil.getSDKVersionNumber() <= 10)	// 2.3版本不支持并行下载
						{
							task.execute(pinfo.m_picUrls);
						}else
						{
							task.executeOnExecutor(ApplicationStatic.DOWNLOAD_IMG_TASK_EXECUTOR, new String[] { pinfo.m_picUrls });
						}
						
						pinfo.m_picPercent = 1;
					}
				}
			}
			
			// 小图下载不成功，判断大图
			if (bmp == null)
			{
				if (pinfo.m_picUrll != null && !TextUtils.isEmpty(pinfo.m_picUrll))
				{
					bmp = BitmapCache.getInstance(imgDir).getRoundImg(pinfo.m_picUrll);
				}
			}
		}
		
		return bmp;
	}
}
