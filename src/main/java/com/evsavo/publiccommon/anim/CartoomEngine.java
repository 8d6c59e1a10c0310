package com.evsavo.publiccommon.anim;

import android.os.Handler;
import android.os.Looper;

/**
 * Frame clock for animations: once started, calls onCartoomFrame on the main thread every
 * interval until stopped. A start after a stop begins again; destroyEngine ends it for good.
 */
public class CartoomEngine {

	public interface OnCartoomFrameListener {
		void onCartoomFrame();
	}

	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private OnCartoomFrameListener m_listener;
	private int m_iInterval;
	private boolean m_bRunning = false;

	private final Runnable m_frame = new Runnable() {
		@Override
		public void run() {
			if (!m_bRunning || m_listener == null)
				return;
			m_listener.onCartoomFrame();
			// The listener may have stopped the engine from inside the callback.
			if (m_bRunning)
				m_handler.postDelayed(this, m_iInterval);
		}
	};

	public CartoomEngine(OnCartoomFrameListener listener) {
		m_listener = listener;
	}

	/**
	 * Starts, or restarts, frames every intervalMs milliseconds.
	 */
	public void startCartoom(int intervalMs) {
		stopCartoom();
		if (m_listener == null)
			return;
		m_iInterval = Math.max(1, intervalMs);
		m_bRunning = true;
		m_handler.postDelayed(m_frame, m_iInterval);
	}

	public void stopCartoom() {
		m_bRunning = false;
		m_handler.removeCallbacks(m_frame);
	}

	public void destroyEngine() {
		stopCartoom();
		m_listener = null;
	}
}
