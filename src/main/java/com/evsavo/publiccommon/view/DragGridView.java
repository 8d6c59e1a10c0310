/*
 * Lets the user long-press a grid item and drag an enlarged floating snapshot of it, then reports
 * on release whether it landed on another position or somewhere else. On every press,
 * dispatchTouchEvent records the pressed item and its bitmap and queues m_longClickRunnable. If
 * the finger stays on the item for m_dragResponseMS, that runnable enters drag mode and adds the
 * snapshot window. From then on, onTouchEvent consumes moves, which reposition the window through
 * onDragItem and can drive mScrollRunnable, and the release, which calls onStopDrag to restore the
 * item and notify OnChanageListener. cancelDrag undoes the same state when the gesture is
 * cancelled or the view detaches.
 */
package com.evsavo.publiccommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class DragGridView extends GridView{
	// 长按多久后开始拖动（毫秒）
	private long m_dragResponseMS = 500;
	// 是否处于拖动状态（只有拖动状态下才能移动）
	private boolean m_bIsDrag = false;
	// 拖动的位置
	private int m_iDragPosition;
	// 拖动开始时x位置
	private int m_iDownX;
	// 拖动开始时y位置
	private int m_iDownY;
	// 拖动时x位置
	private int m_iMoveX;
	// 拖动时y位置
	private int m_iMoveY;

	// 用来处理是否为长按事件
	private Handler m_handler = new Handler();

	private Vibrator m_vibrator;
	private WindowManager m_windowManager;
	private WindowManager.LayoutParams m_windowLayoutParams;

	// 拖动的BitMap
	private Bitmap m_bmpDrag;
	// 状态栏高度
	private int m_iStatusHeight;
	// 拖动过程中是否自动滚动窗体
	private boolean m_bScrollWhenDrag = false;
	// 向下滚动的边界值
	private int m_iDownScrollBorder;
	// 向上滚动的边界值，大于此值向上滚动
	private int m_iUpScrollBorder;

	/**
	 * Id of a child view inside each item that serves as the dragged snapshot and anchor. A value
	 * of 0, or an id not found in the item, makes the whole item the snapshot.
	 */
	private int m_iDragThumberViewId = 0;

	/** 自动滚动速度 */
	private static final int SPEED = 80;

	private ImageView m_ivDrag;

	private OnChanageListener m_onChanageListener;

	// 移动目标项
	private View m_vStartDragItem = null;
	// 保存原有背景
	private Drawable m_orgBackground = null;

	// 拖动点与其所在项的顶边的相对距离
	private int m_iPoint2ItemTop;
	// 拖动点与其所在项的左边的相对距离
	private int m_iPoint2ItemLeft;
	// 拖动点与View的顶边的相对距离
	private int m_iOffset2Top;
	// 拖动点与View的左边的相对距离
	private int m_iOffset2Left;

	/**
	 * Runs on m_handler once the press has been held for m_dragResponseMS without lifting or
	 * leaving the item. It uses the item and bitmap captured at that press, and the mirror window
	 * is twice the bitmap's size in each dimension.
	 */
	private Runnable m_longClickRunnable = new Runnable()// 定义一个Runnable，启动拖拽
	{
		@Override
		public void run() {
			m_bIsDrag = true;
			m_vibrator.vibrate(50);
			m_orgBackground = m_vStartDragItem.getBackground();
			// 设置拖动项位背景
			m_vStartDragItem.setBackgroundColor(Color.argb(125, 0, 0, 0));
			// 根据我们按下的点显示item镜像
			createDragImage(m_bmpDrag, m_iDownX, m_iDownY,
					m_bmpDrag.getWidth() * 2, m_bmpDrag.getHeight() * 2);
		}
	};

	/**
	 * Reposts itself every 25 ms while the finger is in the grid's top or bottom quarter, scrolling
	 * towards that edge. Between the borders it drops any queued copy and scrolls by 0. Each drag
	 * move replaces the queued copy, so only one runs.
	 */
	private Runnable mScrollRunnable = new Runnable() {

		@Override
		public void run() {
			int speed = 0;
			if (m_iMoveY > m_iUpScrollBorder) {
				speed = SPEED;
				m_handler.postDelayed(mScrollRunnable, 25);
			} else if (m_iMoveY < m_iDownScrollBorder) {
				speed = -SPEED;
				m_handler.postDelayed(mScrollRunnable, 25);
			} else {
				speed = 0;
				m_handler.removeCallbacks(mScrollRunnable);
			}
			smoothScrollBy(speed, 5);
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In edit mode the system services are not fetched, so m_vibrator and m_windowManager stay
		// null and the status bar height stays 0.
		if (!isInEditMode()) {
			m_vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			m_windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			m_iStatusHeight = getStatusBarHeight(context);
		}
	}

	public interface OnChanageListener {
		/**
		 * 交换位置时触发
		 * 
		 * @param from
		 *            目标项的位置
		 * @param to
		 *            目标要去的位置
		 */
		public void onChange(int from, int to);

		/**
		 * 不交换位置时触发
		 * 
		 * @param from
		 *            目标项的位置
		 * @param uploadX
		 *            拖拽结束时的x坐标
		 * @param uploadY
		 *            拖拽结束时的y坐标
		 */
		public void onChange(int from, int uploadX, int uploadY);
	}

	/**
	 * Runs for every event before onTouchEvent, so press bookkeeping and long-press cancellation
	 * happen whether or not a drag is active. The event is always passed on to GridView.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 开启监听长按事件
			m_handler.postDelayed(m_longClickRunnable, m_dragResponseMS);
			m_iDownX = (int) ev.getX();
			m_iDownY = (int) ev.getY();
			// 获得下按点的项
			m_iDragPosition = pointToPosition(m_iDownX, m_iDownY);

			if (m_iDragPosition == AdapterView.INVALID_POSITION) {
				// 没有按在项上，不启动拖拽
				m_handler.removeCallbacks(m_longClickRunnable);
				return super.dispatchTouchEvent(ev);
			}
			// pointToPosition returns an adapter position, while getChildAt takes an index among
			// visible children, hence the subtraction of the first visible position.
			m_vStartDragItem = getChildAt(m_iDragPosition
					- getFirstVisiblePosition());

			if (null != m_vStartDragItem) {
				// Raw minus local coordinates give the grid's own top-left on screen, which the
				// mirror needs because its window is placed in screen coordinates. Example: raw y
				// 530 at local y 230 gives 300.
				m_iOffset2Top = (int) (ev.getRawY() - m_iDownY);
				m_iOffset2Left = (int) (ev.getRawX() - m_iDownX);

				// 设置向下滚动边界为控件上方四分之一处
				m_iDownScrollBorder = getHeight() / 4;
				// 设置向上滚动边界为控件下方四分之一处
				m_iUpScrollBorder = getHeight() * 3 / 4;

				View vThumber = null;
				if (m_iDragThumberViewId != 0) {
					vThumber = m_vStartDragItem.findViewById(m_iDragThumberViewId);
				}
				if (vThumber == null) {
					vThumber = m_vStartDragItem;
					// Without a thumb view, the anchor is the press point's offset inside the
					// item, so the mirror starts aligned over the item. Example: item top 200 and
					// press y 230 give 30.
					m_iPoint2ItemTop = m_iDownY - m_vStartDragItem.getTop();
					m_iPoint2ItemLeft = m_iDownX - m_vStartDragItem.getLeft();
				} else {
					// With a thumb view, the anchor is the thumb's width and height, so the
					// mirror's top-left sits that far above and to the left of the finger.
					m_iPoint2ItemTop = vThumber.getHeight();
					m_iPoint2ItemLeft = vThumber.getWidth();
				}

				// 获取Cache图片
				vThumber.setDrawingCacheEnabled(true);
				// The cache bitmap is copied before the cache is disabled and destroyed, because
				// destroying the cache releases its bitmap, which the mirror shows later.
				m_bmpDrag = Bitmap.createBitmap(vThumber.getDrawingCache());
				// 清除缓存
				vThumber.setDrawingCacheEnabled(false);
				vThumber.destroyDrawingCache();
			}

			break;
		case MotionEvent.ACTION_UP:
			// 移除监听事件
			m_handler.removeCallbacks(m_longClickRunnable);
			m_handler.removeCallbacks(mScrollRunnable);
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			// Moving off the pressed item before the delay cancels the long press. With no item
			// recorded, isTouchInItem returns false, so any move cancels it.
			if (!isTouchInItem(m_vStartDragItem, moveX, moveY)) {
				m_handler.removeCallbacks(m_longClickRunnable);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 是否点击在GridView的item上面
	 * 
	 * @param dragView
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isTouchInItem(View dragView, int x, int y) {
		if (dragView == null) {
			return false;
		}
		// The item's left and top are relative to the grid, which matches the event coordinates;
		// points on the edges count as inside.
		int leftOffset = dragView.getLeft();
		int topOffset = dragView.getTop();
		if (x < leftOffset || x > leftOffset + dragView.getWidth()) {
			return false;
		}
		if (y < topOffset || y > topOffset + dragView.getHeight()) {
			return false;
		}
		return true;
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		m_onChanageListener = onChanageListener;
	}

	/**
	 * Read at each press, so a new value applies from the next press.
	 */
	public void setDragResponseMS(long dragResponseMS) {
		this.m_dragResponseMS = dragResponseMS;
	}

	/**
	 * Off by default; when on, every drag move requeues mScrollRunnable.
	 */
	public void setCanScrollWhenDrag(boolean bScroll) {
		this.m_bScrollWhenDrag = bScroll;
	}

	public void setDragThumberViewId(int iId) {
		this.m_iDragThumberViewId = iId;
	}

	/**
	 * 拖动状态下处理移动与抬起
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only an active drag with a mirror window is handled here, and returning true keeps
		// GridView from also scrolling or clicking; otherwise default handling runs.
		if (m_bIsDrag && m_ivDrag != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				m_iMoveX = (int) ev.getX();
				m_iMoveY = (int) ev.getY();
				onDragItem(m_iMoveX, m_iMoveY);
				break;
			case MotionEvent.ACTION_UP:
				int upX = (int) ev.getX();
				int upY = (int) ev.getY();
				onStopDrag(upX, upY);
				m_bIsDrag = false;
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 创建拖动的镜像
	 * 
	 * @param bitmap
	 * @param downX
	 *            按下的点相对父控件的X坐标
	 * @param downY
	 *            按下的点相对父控件的Y坐标
	 * @param w
	 *            缩放后的宽度
	 * @param h
	 *            缩放后的高度
	 */
	private void createDragImage(Bitmap bitmap, int downX, int downY, int w,
			int h) {
		m_windowLayoutParams = new WindowManager.LayoutParams();
		m_windowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
		m_windowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		// Puts the mirror's top-left at the grid's screen origin plus the touch point minus the
		// anchor, then raises it by the status bar height. Example: press y 230, anchor 30, grid
		// at screen y 300 and status bar 50 give window y 450.
		m_windowLayoutParams.x = downX - m_iPoint2ItemLeft + m_iOffset2Left;
		m_windowLayoutParams.y = downY - m_iPoint2ItemTop + m_iOffset2Top
				- m_iStatusHeight;
		m_windowLayoutParams.alpha = 0.9f;

		m_windowLayoutParams.width = w;
		m_windowLayoutParams.height = h;
		// 镜像不获取焦点，也不接收触摸事件
		m_windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		// 新建一个ImageView镜像，并显示出来
		m_ivDrag = new ImageView(getContext());
		m_ivDrag.setImageBitmap(bitmap);
		// The added window stays on screen until removeDragImage removes it, at the drop or at
		// cancelDrag.
		m_windowManager.addView(m_ivDrag, m_windowLayoutParams);
	}

	/**
	 * Ends a drag without a drop, when a parent takes the gesture or the grid leaves its window.
	 */
	private void cancelDrag() {
		m_handler.removeCallbacks(m_longClickRunnable);
		m_handler.removeCallbacks(mScrollRunnable);
		// The background and mirror are restored only if the long press already fired; before
		// that, removing the pending runnables is enough.
		if (m_bIsDrag) {
			m_vStartDragItem.setBackgroundDrawable(m_orgBackground);
			m_orgBackground = null;
			removeDragImage();
			m_bIsDrag = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes a pending long press, any scrolling and any mirror window before the grid leaves
		// its window.
		cancelDrag();
		super.onDetachedFromWindow();
	}

	/**
	 * 从界面上面移动、删除相应的镜像
	 */
	private void removeDragImage() {
		// The field is set to null after removal, so a second call does nothing.
		if (m_ivDrag != null) {
			m_windowManager.removeView(m_ivDrag);
			m_ivDrag = null;
		}
	}

	/**
	 * 拖动item
	 * 
	 * @param x
	 * @param y
	 */
	private void onDragItem(int x, int y) {
		// Same placement as createDragImage, using the current finger position in place of the
		// press point.
		m_windowLayoutParams.x = x - m_iPoint2ItemLeft + m_iOffset2Left;
		m_windowLayoutParams.y = y - m_iPoint2ItemTop + m_iOffset2Top
				- m_iStatusHeight;
		m_windowManager.updateViewLayout(m_ivDrag, m_windowLayoutParams); // 更新镜像的位置
		if (m_bScrollWhenDrag) {
			m_handler.removeCallbacks(mScrollRunnable);
			m_handler.post(mScrollRunnable);
		}
	}

	/**
	 * 停止拖拽动作，并调用回调接口
	 * 
	 * @param x
	 * @param y
	 */
	private void onStopDrag(int x, int y) {
		// 还原
		m_vStartDragItem.setBackgroundDrawable(m_orgBackground);
		m_orgBackground = null;
		// 从界面移除拖动项
		removeDragImage();
		// The drop point is mapped to an adapter position using grid coordinates.
		int tempPosition = pointToPosition(x, y);
		// A different valid position reports a swap. Dropping on the same item or on no item
		// reports the drop point instead, shifted by the grid's left and top into its parent's
		// coordinates. Example: grid left 20 and drop x 100 give 120.
		if (tempPosition != m_iDragPosition
				&& tempPosition != AdapterView.INVALID_POSITION) {
			// 回调，调用适配器交换两个位置的数据
			if (m_onChanageListener != null) {
				m_onChanageListener.onChange(m_iDragPosition, tempPosition);
			}
		} else {
			if (m_onChanageListener != null) {
				m_onChanageListener.onChange(m_iDragPosition, this.getLeft() + x,
						this.getTop() + y);
			}
		}
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param context
	 * @return
	 */
	private int getStatusBarHeight(Context context) {
		// Reads the internal status_bar_height dimension id by reflection. Any of the caught
		// failures leaves the height at 0, and the mirror is then not shifted up.
		int statusBarHeight = 0;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			Field field = clazz.getField("status_bar_height");
			int id = Integer.parseInt(field.get(object).toString());
			System.out.println("id=" + id);
			statusBarHeight = context.getResources().getDimensionPixelSize(id);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

}
