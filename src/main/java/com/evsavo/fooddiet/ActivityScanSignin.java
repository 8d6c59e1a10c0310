/*
 * Scans a code through the camera preview. The camera is opened in onResume and released in
 * onPause, while the SurfaceHolder callbacks track whether the preview surface exists; the preview
 * starts from whichever of openCamera and surfaceCreated comes second. Each frame goes to decode,
 * which uses ZXing's MultiFormatReader. The first text long enough to be accepted sets
 * m_blDecoded, plays a beep, opens ActivityScanSuccess and pops this screen.
 */
package com.evsavo.fooddiet;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 扫描签到界面: shows the camera preview and decodes each preview frame. A decoded code beeps
 * and opens ActivityScanSuccess with the code's text ("[A]id", "[B]id" or "[C]id") as "acdata".
 */
public class ActivityScanSignin extends SwipeBackActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera m_camera = null;
	/**
	 * Read when the camera opens; decode needs these dimensions to interpret the raw frame bytes.
	 */
	private Camera.Size m_previewSize = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed, so openCamera after a resume can start the
	 * preview at once.
	 */
	private boolean m_blHasSurface = false;
	/**
	 * Set on the first accepted code and never cleared, so frames delivered before the camera
	 * closes are ignored.
	 */
	private boolean m_blDecoded = false;
	private MultiFormatReader m_reader = null;
	private ToneGenerator m_tone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scansignin);
		SQLiteDatabase.loadLibs(this);
		ActivityManager.getInstance().pushActivity(this);
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setScrimColor(0);
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		Button btnBack = (Button) findViewById(R.id.scansignin_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});

		m_reader = new MultiFormatReader();
		// Created once per activity and released in onDestroy.
		m_tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);

		SurfaceView svPreview = (SurfaceView) findViewById(R.id.scansignin_preview);
		svPreview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	/**
	 * Opens the back camera and asks for every preview frame. The preview itself starts once the
	 * surface exists.
	 */
	private void openCamera() {
		try {
			// With no argument, open takes the first back-facing camera. It returns null when
			// there is none and throws when the camera is busy or unavailable; both cases end at
			// the scan_faild toast.
			m_camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
			m_camera = null;
		}
		if (m_camera == null) {
			Toast.makeText(this, R.string.scan_faild, Toast.LENGTH_SHORT).show();
			return;
		}
		m_previewSize = m_camera.getParameters().getPreviewSize();
		// Rotates only the displayed preview to portrait; the frames passed to onPreviewFrame keep
		// the sensor's orientation.
		m_camera.setDisplayOrientation(90);
		m_camera.setPreviewCallback(this);
		if (m_blHasSurface) {
			startPreview(((SurfaceView) findViewById(R.id.scansignin_preview)).getHolder());
		}
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			m_camera.setPreviewDisplay(holder);
			m_camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (m_camera != null) {
			// The callback is cleared before stopping and releasing, so no frame is delivered for
			// a released camera.
			m_camera.setPreviewCallback(null);
			m_camera.stopPreview();
			m_camera.release();
			m_camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guarded so that a repeated create call does not set the preview display twice.
		if (!m_blHasSurface) {
			m_blHasSurface = true;
			if (m_camera != null) {
				startPreview(holder);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_blHasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (m_blDecoded || data == null || m_previewSize == null) {
			return;
		}
		String strCode = decode(data, m_previewSize.width, m_previewSize.height);
		// ActivityScanSuccess reads the first three characters as the plan type, so shorter texts
		// are not codes of this app and scanning goes on.
		if (strCode != null && strCode.length() >= "[A]".length()) {
			m_blDecoded = true;
			m_tone.startTone(ToneGenerator.TONE_PROP_BEEP);
			Intent intent = new Intent(this, ActivityScanSuccess.class);
			intent.putExtra("acdata", strCode);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.keep);
			ActivityManager.getInstance().popActivity(this);
		}
	}

	/**
	 * Decodes a barcode or QR code in a YUV (NV21) preview frame.
	 *
	 * @return the code's text, or null when the frame holds none
	 */
	String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame (left 0, top 0, full width and height), without
		// mirroring. Only the luminance plane at the start of the NV21 data is read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return m_reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Reset runs on both success and failure, so each frame starts from a fresh reader
			// state.
			m_reader.reset();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_tone.release();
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
