package com.evsavo.publiccommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Static helpers shared by the app: device, network, file, image and text utilities. No method
 * throws a checked exception; failures give null or false.
 */
public class PublicUtil {

	private PublicUtil() {
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Drops the backgrounds and images of a view tree and empties its groups, so a destroyed
	 * screen holds no drawables. A null root is ignored.
	 */
	@SuppressWarnings("deprecation")
	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			// AdapterView does not support removeAllViews.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * Path of fileName in the cache directory dirName on external storage. When external storage
	 * cannot be written, the app's cache directory (known once BitmapCache.init has run) is used.
	 * The directory is created when missing.
	 */
	public static String getCacheImgPath(String fileName, String dirName) {
		return new File(getCacheDir(dirName), fileName).getAbsolutePath();
	}

	private static File getCacheDir(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if ((!dir.isDirectory() || !dir.canWrite()) && BitmapCache.s_appContext != null) {
			dir = new File(BitmapCache.s_appContext.getCacheDir(), dirName);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	/**
	 * Deletes the files of a cache directory.
	 */
	public static void deleteImgCache(String dirName) {
		File[] files = getCacheDir(dirName).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of str.
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lays the view out at its wrap size and draws it into a new bitmap.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	/**
	 * Writes data to path, creating the parent directories. Returns path, or null on failure.
	 */
	public static String savePhoto(byte[] data, String path) {
		if (data == null || path == null)
			return null;
		FileOutputStream out = null;
		try {
			File f = new File(path);
			if (f.getParentFile() != null && !f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			out = new FileOutputStream(f);
			out.write(data);
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Rounds value to 1/scale, e.g. scale 100 keeps two decimals.
	 */
	public static float getFloatRound(float value, int scale) {
		return Math.round(value * scale) / (float) scale;
	}

	/**
	 * Rotates the JPEG at path in place by degree; a negative degree takes the rotation from the
	 * file's EXIF orientation, so the saved image is upright.
	 */
	public static void RotateImageFileVertical(String path, Context context, int degree) {
		try {
			if (degree < 0) {
				int orientation = new ExifInterface(path).getAttributeInt(
						ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
					degree = 90;
				else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
					degree = 180;
				else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
					degree = 270;
				else
					degree = 0;
			}
			if (degree % 360 == 0)
				return;
			Bitmap src = BitmapFactory.decodeFile(path);
			if (src == null)
				return;
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
			savePhoto(Bitmap2Bytes(dst, Bitmap.CompressFormat.JPEG, 100), path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bmp, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(format, quality, out);
		return out.toByteArray();
	}
}
