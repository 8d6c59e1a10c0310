package com.evsavo.publiccommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Memory cache of decoded bitmaps, shared by every instance, over the image files on disk. Keys
 * are local paths, "asset:..." paths inside the app's assets, "RID:&lt;id&gt;" for resources and
 * download URLs, whose files TaskDownloadImg saves as md5(url)+".ph" in the instance's cache
 * directory. Round-cropped variants are cached under their own keys.
 */
public class BitmapCache {
	private static final String ASSET_PREFIX = "asset:";
	private static final String RID_PREFIX = "RID:";
	private static final String ROUND_PREFIX = "ROUND:";
	/** Largest side of a decoded file; larger images are sampled down. */
	private static final int MAX_SIDE = 2048;

	private static BitmapCache g_instance = null;
	private static final HashMap<String, BitmapCache> g_dirInstances = new HashMap<String, BitmapCache>();
	/** Application context kept by init; asset keys and the cache fallback need it. */
	static Context s_appContext = null;

	private static final LruCache<String, Bitmap> s_memCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap bmp) {
			return bmp.getRowBytes() * bmp.getHeight();
		}
	};

	private String m_dirName;

	private BitmapCache(String dirName) {
		m_dirName = dirName;
	}

	public static synchronized BitmapCache getInstance() {
		if (g_instance == null) {
			g_instance = new BitmapCache(null);
		}
		return g_instance;
	}

	/**
	 * The cache whose downloaded files live in the directory dirName.
	 */
	public static synchronized BitmapCache getInstance(String dirName) {
		BitmapCache cache = g_dirInstances.get(dirName);
		if (cache == null) {
			cache = new BitmapCache(dirName);
			g_dirInstances.put(dirName, cache);
		}
		return cache;
	}

	public void init(Context context, String defaultDir) {
		s_appContext = context.getApplicationContext();
		m_dirName = defaultDir;
	}

	public Bitmap get(int resId, Context context) {
		String key = RID_PREFIX + resId;
		Bitmap bmp = s_memCache.get(key);
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(context.getResources(), resId);
			put(key, bmp);
		}
		return bmp;
	}

	public Bitmap getRoundImg(int resId, Context context) {
		String key = ROUND_PREFIX + RID_PREFIX + resId;
		Bitmap bmp = s_memCache.get(key);
		if (bmp == null) {
			bmp = toRound(get(resId, context));
			put(key, bmp);
		}
		return bmp;
	}

	/**
	 * Bitmap of a local file, an "asset:" path or a cached key; null when there is none.
	 */
	public Bitmap get(String path) {
		if (path == null)
			return null;
		Bitmap bmp = s_memCache.get(path);
		if (bmp != null)
			return bmp;
		if (path.startsWith(ASSET_PREFIX)) {
			bmp = decodeAsset(path.substring(ASSET_PREFIX.length()));
		} else if (path.startsWith(RID_PREFIX)) {
			if (s_appContext != null) {
				try {
					return get(Integer.parseInt(path.substring(RID_PREFIX.length())), s_appContext);
				} catch (NumberFormatException e) {
					return null;
				}
			}
		} else {
			bmp = decodeFile(path);
		}
		put(path, bmp);
		return bmp;
	}

	public Bitmap getRoundImg(String path) {
		if (path == null)
			return null;
		String key = ROUND_PREFIX + path;
		Bitmap bmp = s_memCache.get(key);
		if (bmp == null) {
			bmp = toRound(get(path));
			put(key, bmp);
		}
		return bmp;
	}

	/**
	 * Bitmap downloaded from url into this cache's directory, or null when it is not downloaded.
	 */
	public Bitmap getImgUrl(String url) {
		if (url == null)
			return null;
		Bitmap bmp = s_memCache.get(url);
		if (bmp == null && m_dirName != null) {
			bmp = decodeFile(PublicUtil.getCacheImgPath(PublicUtil.md5(url) + ".ph", m_dirName));
			put(url, bmp);
		}
		return bmp;
	}

	public Bitmap getRoundImgUrl(String url) {
		if (url == null)
			return null;
		String key = ROUND_PREFIX + url;
		Bitmap bmp = s_memCache.get(key);
		if (bmp == null) {
			bmp = toRound(getImgUrl(url));
			put(key, bmp);
		}
		return bmp;
	}

	public void remove(String path) {
		if (path != null)
			s_memCache.remove(path);
	}

	public void removeRoundImg(String path) {
		if (path != null)
			s_memCache.remove(ROUND_PREFIX + path);
	}

	private static void put(String key, Bitmap bmp) {
		if (bmp != null)
			s_memCache.put(key, bmp);
	}

	private static Bitmap decodeFile(String path) {
		if (!new File(path).isFile())
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		while (opts.outWidth / opts.inSampleSize > MAX_SIDE
				|| opts.outHeight / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	private static Bitmap decodeAsset(String assetPath) {
		if (s_appContext == null)
			return null;
		InputStream in = null;
		try {
			in = s_appContext.getAssets().open(assetPath);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Circle cut from the centre of src, with a diameter of its shorter side.
	 */
	private static Bitmap toRound(Bitmap src) {
		if (src == null)
			return null;
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap dst = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
		return dst;
	}
}
