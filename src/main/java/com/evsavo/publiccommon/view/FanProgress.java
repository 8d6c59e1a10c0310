/*
 * Draws a drawable through a pie-shaped clip whose angle grows with progress, so the picture is
 * revealed as a widening wedge from the start angle. Angles and the max come from XML through
 * setAttrs. onSizeChanged fits FanAttribute's oval to the padded area, and onDraw rebuilds the
 * clip path from the current progress on each draw. setMainProgress clamps the value and
 * invalidates. CartoomEngine animates by temporarily replacing the max with a tick count and
 * advancing progress by one per timer tick; when it stops, it restores the max and resets progress
 * to 0.
 */
package com.evsavo.publiccommon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evsavo.publiccommon.R;
import com.evsavo.publiccommon.util.PublicUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 扇形轮盘控件。</br> 使用封装了画图的步骤直接得到扇形图像渲染path得到进度条的轮廓，使用本图片作为蒙版 逐步显示底层的图像，达到进度条的反馈。</br>
 * 
 */
@SuppressLint("HandlerLeak")
public class FanProgress extends View {
	private Path m_fanPath;

	private FanAttribute m_fanAttribute;
	private CartoomEngine m_cartoomEngine;

	private int m_iMaxProgress;
	private int m_iMainCurProgress;
	private Drawable m_srcPicture;

	private static final int DEFAULT_START_ANGLE = -90;
	private static final int DEFAULT_END_ANGLE = 270;
	private static final int DEFAULT_MAX_VALUE = 100;

	public FanProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultParam();
		setAttrs(attrs);
	}

	public FanProgress(Context context) {
		super(context);
		defaultParam();
	}

	public FanProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultParam();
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
			TypedArray array = getContext().obtainStyledAttributes(attrs,
					R.styleable.FanProgressBar);
			// The max is read before the progress so that setMainProgress clamps the XML progress
			// against it. Example: max 50 with progress 80 stores 50.
			setMainMaxProgress(array.getInteger(
					R.styleable.FanProgressBar_max,
					DEFAULT_MAX_VALUE));
			m_srcPicture = array
					.getDrawable(R.styleable.FanProgressBar_progressdrawable);
			m_fanAttribute.m_iStartAngle = array.getInteger(
					R.styleable.FanProgressBar_startangle, DEFAULT_START_ANGLE);
			m_fanAttribute.m_iEndAngle = array.getInteger(
					R.styleable.FanProgressBar_endangle, DEFAULT_END_ANGLE);
			// The sweep at full progress. The defaults -90 and 270 give 360, a full turn starting
			// at twelve o'clock.
			m_fanAttribute.m_iAllAngle = m_fanAttribute.m_iEndAngle
					- m_fanAttribute.m_iStartAngle;

			setMainProgress(array.getInteger(
					R.styleable.FanProgressBar_progress, 0));

			f = true;

			array.recycle();
		}
		return f;
	}

	/**
	 * 默认初始化参数
	 */
	@SuppressLint("NewApi")
	private void defaultParam() {
		m_fanAttribute = new FanAttribute();

		m_cartoomEngine = new CartoomEngine();

		m_fanPath = new Path();

		m_iMaxProgress = DEFAULT_MAX_VALUE;
		m_iMainCurProgress = 0;

		int iSDKVer = PublicUtil.getSDKVersionNumber();
		// clipPath is not supported under hardware acceleration on API 11 to 17, so the view is
		// drawn in software there.
		if (iSDKVer <= 17 && iSDKVer >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sides are resolved from one width, the drawable's minimum width when there is one,
		// so the view asks for a square.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (m_srcPicture != null) {
			width = m_srcPicture.getMinimumWidth();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		m_fanAttribute.autoFix(w, h);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// 没有底图时无可绘制内容
		if (m_srcPicture == null) {
			return;
		}
		// Example: progress 25 of 100 with the default angles gives a rate of 0.25 and a 90-degree
		// sweep, from twelve to three o'clock.
		float rate = (float) m_iMainCurProgress / (float) m_iMaxProgress;
		float sweep = m_fanAttribute.m_iAllAngle * rate;
		float center_X, center_Y, r, startAngle, sweepAngle;
		center_X = m_fanAttribute.m_rRoundOval.centerX();
		center_Y = m_fanAttribute.m_rRoundOval.centerY();

		// r is the oval's shorter side, not half of it, so in a square view the wedge reaches past
		// the corners and the clip can cover the whole drawable.
		r = Math.min(m_fanAttribute.m_rRoundOval.width(),
				m_fanAttribute.m_rRoundOval.height());

		startAngle = m_fanAttribute.m_iStartAngle;
		// Holds the end angle, start plus sweep; addArc below receives the difference, which is
		// the sweep itself.
		sweepAngle = m_fanAttribute.m_iStartAngle + sweep;

		m_fanPath.reset();

		// The path joins the centre to the edge points at the start and end angles and closes that
		// triangle, then adds the arc between them on the same circle. Degrees are converted to
		// radians, and since y grows downward, positive angles turn clockwise.
		m_fanPath.moveTo(center_X, center_Y);

		float x = (float) (center_X + r * Math.cos(startAngle * Math.PI / 180));
		float y = (float) (center_Y + r * Math.sin(startAngle * Math.PI / 180));
		m_fanPath.lineTo(x, y);

		x = (float) (center_X + r * Math.cos(sweepAngle * Math.PI / 180));
		y = (float) (center_Y + r * Math.sin(sweepAngle * Math.PI / 180));
		m_fanPath.lineTo(x, y);

		m_fanPath.close();

		RectF rectF = new RectF(center_X - r, center_Y - r, center_X + r,
				center_Y + r);
		m_fanPath.addArc(rectF, startAngle, sweepAngle - startAngle);

		canvas.clipPath(m_fanPath);
		// The drawable fills the whole view; only the clipped wedge of it shows.
		m_srcPicture.setBounds(0, 0, getWidth(), getHeight());
		m_srcPicture.draw(canvas);
	}

	/**
	 * 设置界面的进度值
	 * 
	 * @param progress
	 */
	public synchronized void setMainProgress(int progress) {
		m_iMainCurProgress = progress;
		if (m_iMainCurProgress < 0)
			m_iMainCurProgress = 0;
		if (m_iMainCurProgress > m_iMaxProgress)
			m_iMainCurProgress = m_iMaxProgress;
		invalidate();
	}

	/**
	 * 获取到界面的进度设置
	 * 
	 * @return
	 */
	public synchronized int getMainProgress() {
		return m_iMainCurProgress;
	}

	/**
	 * 设置最大值
	 * 
	 * @param max
	 */
	public synchronized void setMainMaxProgress(int max) {
		// A non-positive max falls back to 100. Current progress is not re-clamped.
		m_iMaxProgress = max;
		if (m_iMaxProgress <= 0)
			m_iMaxProgress = DEFAULT_MAX_VALUE;
	}

	/**
	 * 获取到最大值
	 * 
	 * @return
	 */
	public synchronized int getMainMaxProgress() {
		return m_iMaxProgress;
	}

	/**
	 * 开始动画
	 * 
	 * @param time
	 *            动画的持续时间（秒）
	 */
	public void startCartoom(int time) {
		m_cartoomEngine.startCartoom(time);
	}

	/**
	 * 停止动画
	 */
	public void stopCartoom() {
		m_cartoomEngine.stopCartoom();
	}

	/**
	 * 扇形属性
	 * 
	 */
	class FanAttribute {
		/**
		 * Padded content rectangle set by autoFix on each size change; it is all zeros until the
		 * first layout.
		 */
		public RectF m_rRoundOval;
		public int m_iStartAngle;
		public int m_iEndAngle;
		public int m_iAllAngle;

		public FanAttribute() {
			m_rRoundOval = new RectF();
			m_iStartAngle = DEFAULT_START_ANGLE;
			m_iEndAngle = DEFAULT_END_ANGLE;
			// Matches the default end angle minus the default start angle.
			m_iAllAngle = 360;
		}

		public void autoFix(int w, int h) {
			int sl = getPaddingLeft();
			int sr = getPaddingRight();
			int st = getPaddingTop();
			int sb = getPaddingBottom();
			m_rRoundOval.set(sl, st, w - sr, h - sb);
		}
	}

	/**
	 * 轮盘动画类
	 */
	class CartoomEngine {

		/**
		 * 处理定时消息，逐步推进进度，到达最大值后停止动画。
		 */
		public Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Runs on the thread that constructed the view, because the Handler binds to that
				// thread's looper. Each tick adds 1, and the run stops once the temporary max is
				// reached.
				case TIMER_ID:
					if (mBCartoom) {
						mCurFloatProcess += 1;
						setMainProgress((int) mCurFloatProcess);
						if (mCurFloatProcess >= m_iMaxProgress) {
							stopCartoom();
						}
					}
					break;
				default:
					break;
				}
			}
		};

		class MyTimerTask extends TimerTask {

			@Override
			public void run() {
				// Runs on the timer thread and only posts a message, so progress changes happen on
				// the handler's thread.
				Message msg = mHandler.obtainMessage(TIMER_ID);
				msg.sendToTarget();
			}
		}

		private static final int TIMER_ID = 0x10;

		/**
		 * 是否正在播放动画
		 */
		public boolean mBCartoom = false;
		/**
		 * A timer thread is created for each run and cancelled when the run stops.
		 */
		public Timer mTimer;
		/** 对最大值进行备份 */
		public int mSaveMax = 0;
		public int mTimerInterval = 50;
		public MyTimerTask mTimerTask;

		public float mCurFloatProcess = 0;

		public CartoomEngine() {
		}

		/**
		 * 开始动画
		 * 
		 * @param time
		 *            动画的持续时间（秒）
		 */
		public synchronized void startCartoom(int time) {
			// A non-positive duration, or a call while a run is in progress, is ignored.
			if (time <= 0 || mBCartoom)
				return;
			mBCartoom = true;
			setMainProgress(0);
			mSaveMax = m_iMaxProgress;
			// The max becomes the tick count: 1000 / 50 = 20 ticks per second, so time 3 gives 60
			// ticks of 50 ms, taking three seconds from empty to full.
			m_iMaxProgress = 1000 / mTimerInterval * time;
			mCurFloatProcess = 0;

			mTimerTask = new MyTimerTask();
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, mTimerInterval, mTimerInterval);
		}

		/**
		 * 停止动画
		 */
		public synchronized void stopCartoom() {
			if (!mBCartoom)
				return;
			mBCartoom = false;
			// Restores the saved max and clears progress, so a finished or stopped run leaves the
			// fan empty.
			m_iMaxProgress = mSaveMax;
			setMainProgress(0);
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		}
	}
}
