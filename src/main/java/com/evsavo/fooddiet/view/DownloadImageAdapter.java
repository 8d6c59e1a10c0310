/*
 * Lets list adapters get a picture's bitmap from the BitmapCache for a directory. getImage and
 * getRoundImage try the small URL in the cache first. If it is missing, they start at most one
 * TaskDownloadImg for it, then fall back to the cached large image. PictureInfo.m_picPercent is
 * the shared state: a download starts only while it is 0, it becomes 1 on launch, then takes
 * progress values, and 100 on completion. Completion calls notifyDataSetChanged, so the adapter is
 * asked for its views again and the lookup repeats.
 */
package com.evsavo.fooddiet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.task.TaskDownloadImg;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.PictureInfo;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;

public abstract class DownloadImageAdapter extends BaseAdapter
{
	// 接口
	public abstract Context getContext();
	
	// 内部类
	public class OnPicsDownloadListener implements TaskDownloadImg.OnDownloadImgListener
	{
		private	PictureInfo			m_picInfo;
		private	BaseAdapter			m_adapter;
		
		public OnPicsDownloadListener(PictureInfo picInfo, BaseAdapter adapter)
		{
			m_picInfo = null;
			m_adapter = null;
			
			m_picInfo = picInfo;
			m_adapter = adapter;
		}

		/**
		 * Sets 100 whether or not the download succeeded, so getImage never starts another
		 * download for this PictureInfo. The redraw then lets getImage look the small image up
		 * again.
		 */
		@Override
		public void onDownloadImgComplet(String strUrl, boolean bResult)
		{
			m_picInfo.m_picPercent = 100;
			m_adapter.notifyDataSetChanged();
		}

		/**
		 * Only records progress; the list is not redrawn until completion.
		 */
		@Override
		public void onDownloadImgProgress(String strUrl, int iProgress)
		{
			m_picInfo.m_picPercent = iProgress;
		}
	}
	
	// 实现类
	public Bitmap getImage(PictureInfo pinfo, String imgDir)
	{
		Bitmap bmp = null;
		// Returns null when pinfo is null or both URLs are null or empty.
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
					// Requiring a percent of 0 stops repeated redraws of the same row from
					// launching duplicate downloads. CommonUtil.isSatisfiedDownload(pinfo) must
					// also allow the download.
					if (pinfo.m_picPercent == 0 && CommonUtil.isSatisfiedDownload(pinfo))
					{
						// bmp为null，开始异步加载小图
						TaskDownloadImg task = new TaskDownloadImg(this.getContext(), new OnPicsDownloadListener(pinfo, this), imgDir);
						if (PublicUtil.getSDKVersionNumber() <= 10)	// 2.3版本不支持并行下载
						{
							task.execute(pinfo.m_picUrls);
						}else
						{
							task.executeOnExecutor(ApplicationStatic.DOWNLOAD_IMG_TASK_EXECUTOR, new String[] { pinfo.m_picUrls });
						}
						
						// Set to 1 right after launch so that the next call sees a non-zero
						// percent and skips starting another task.
						pinfo.m_picPercent = 1;
					}
				}
			}
			
			// 小图下载不成功，判断大图
			if (bmp == null)
			{
				// The large image is only looked up in the cache; no download is started for it.
				if (pinfo.m_picUrll != null && !TextUtils.isEmpty(pinfo.m_picUrll))
				{
					bmp = BitmapCache.getInstance(imgDir).get(pinfo.m_picUrll);
				}
			}
		}
		
		return bmp;
	}

	/**
	 * Follows the same steps as getImage but uses the round cache lookups getRoundImgUrl and
	 * getRoundImg.
	 */
	public Bitmap getRoundImage(PictureInfo pinfo, String imgDir)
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
						TaskDownloadImg task = new TaskDownloadImg(this.getContext(), new OnPicsDownloadListener(pinfo, this), imgDir);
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
