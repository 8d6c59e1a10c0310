/*
 * Plays a GIF in an ImageView by decoding it with GifDecoder and stepping through its frames on a
 * background thread, passing each frame to the view's thread through mHandler. Each setGIFResource
 * call records a cache key and starts a new decoder. The playback thread stops when m_isPlayingGif
 * is cleared or when a later call replaces m_gifDecoder. If decoding fails, a still bitmap stored
 * under the same key in BitmapCache is shown instead.
 */
package com.evsavo.publiccommon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evsavo.publiccommon.R;
import com.evsavo.publiccommon.util.BitmapCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 
 * gif图片显示类。</br>本类内使用GifDecoder类对gif图片进行解码操作。</br>
 * 
 * 
 * @see GifDecoder
 */
@SuppressLint("DrawAllocation")
public class GifView extends ImageView {
	/**
	 * Volatile because the playback thread compares it with its own decoder to detect that it has
	 * been replaced.
	 */
	private volatile GifDecoder m_gifDecoder;
	private Bitmap m_tmpBitmap;
	private volatile boolean m_isPlayingGif = false;

	private String m_strResource;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(attrs);
	}

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttrs(attrs);
	}

	/**
	 * 从XML文件中获取设置参数
	 * 
	 * @param attrs
	 * @return
	 */
	private boolean setAttrs(AttributeSet attrs) {
		boolean f = false;
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs,
					R.styleable.GIFView);
			int taCount = ta.length();
			// 只对运行的时候，进行参数判断。
			if (!isInEditMode()) {
				for (int i = 0; i < taCount; i++) {
					switch (ta.getIndex(i)) {
					case R.styleable.GIFView_src:
						int id = ta.getResourceId(R.styleable.GIFView_src, 0);
						if (id != 0) {
							setGIFResource(id);
							f = true;
						}
						break;
					default:
						break;
					}
				}
			}
			ta.recycle();
		}
		return f;
	}

	final Handler mHandler = new Handler();
	/**
	 * Shows the latest frame; a bitmap recycled between posting and running is skipped.
	 */
	final Runnable m_updateResults = new Runnable() {
		public void run() {
			if (m_tmpBitmap != null && !m_tmpBitmap.isRecycled())
				setImageBitmap(m_tmpBitmap);
		}
	};

	private void playGif(final InputStream stream) {
		final GifDecoder decoder = new GifDecoder();
		m_gifDecoder = decoder;
		// A read status of 0 starts threaded playback; any other status falls back to the cache.
		if (decoder.read(stream) == 0) {
			m_isPlayingGif = true;
			new Thread(new Runnable() {

				public void run() {
					final int n = decoder.getFrameCount();
					final int ntimes = decoder.getLoopCount();
					int repetitionCounter = 0;
					do {
						for (int i = 0; i < n; i++) {
							m_tmpBitmap = decoder.getFrame(i); // frame i
							int t = decoder.getDelay(i); // display duration of frame in milliseconds
							// update imageView here
							mHandler.post(m_updateResults);
							try {
								Thread.sleep(t);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (m_isPlayingGif == false || m_gifDecoder != decoder)
								break;
						}
						// A loop count of 0 never advances the counter, so playback repeats until
						// stopped. A count of 2 gives three passes, because the loop continues
						// while the counter is at most that count.
						if (ntimes != 0) {
							repetitionCounter++;
						}
					} while (m_isPlayingGif && m_gifDecoder == decoder && (repetitionCounter <= ntimes));
				}
			}).start();
		}
		else {
			// The cache key is the one just recorded: the file path, or the formatted resource id.
			this.m_tmpBitmap = BitmapCache.getInstance().get(m_strResource);
			if (this.m_tmpBitmap != null) {
				m_isPlayingGif = true;
				mHandler.post(m_updateResults);
			}
		}
	}

	/**
	 * 设置gif动画停止。
	 */
	public void stopRendering() {
		// Only clears the flag; the thread exits after the sleep for its current frame ends.
		m_isPlayingGif = false;
	}

	/**
	 * 使用资源文件来设置gif。
	 * @param id
	 */
	public void setGIFResource(int id) {
		if (id != 0) {
			m_strResource = String.format("RID:%d", id);
			InputStream is = getContext().getResources().openRawResource(id);
			playGif(is);
		}
	}

	/**
	 * 使用文件路径来设置gif。
	 * @param strPath
	 */
	public void setGIFResource(String strPath) {
		m_strResource = strPath;
		File f = new File(strPath);
		InputStream in;
		try {
			in = new FileInputStream(f);
			playGif(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
