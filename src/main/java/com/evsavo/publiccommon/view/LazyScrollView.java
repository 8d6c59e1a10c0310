/*
 * A ScrollView that reports, once scrolling has come to rest after the finger lifts, whether it
 * stopped at the bottom, at the top or in between. setOnScrollListener calls getView, which takes
 * the first child and, if there is one, runs init to install the touch listener and create the
 * Handler. On release a message is posted 200 ms later, and the Handler polls every 10 ms until
 * two readings of getScrollY match. It then fires exactly one callback. The child must already be
 * added before setOnScrollListener is called.
 */
package com.evsavo.publiccommon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onTop();

        void onScroll();

        void onBottom();
    }

    /**
     * Checked at touch time and at each poll, so it may be set after getView without losing
     * reports.
     */
    private OnScrollListener onScrollListener;
    /**
     * First child, captured in getView; its measured height against scroll offset plus viewport
     * height decides the bottom case.
     */
    private View view;
    /**
     * Created only in init, together with the touch listener, so a non-null view in the touch
     * listener implies this exists.
     */
    private Handler handler;
    // 残留的最后一个Y坐标
    private int lastY = 0;

    public LazyScrollView(Context context) {
        super(context);
    }

    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Installed by init; returning false leaves every touch to the ScrollView itself, so this only
     * observes the finger release.
     */
    OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            // 当手指松开的时候
                case MotionEvent.ACTION_UP:
                    if (view != null && onScrollListener != null) {
                        // 延迟200ms后检查滚动位置
                        handler.sendMessageDelayed(
                                handler.obtainMessage(1),
                                200);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Widens ScrollView's protected method to public so outside code can read the scroll range;
     * behaviour is unchanged.
     */
    @Override
    public int computeVerticalScrollRange()
    {
        return super.computeVerticalScrollRange();
    }

    /**
     * Public for the same reason as the range, delegating unchanged.
     */
    @Override
    public int computeVerticalScrollOffset()
    {
        return super.computeVerticalScrollOffset();
    }



    @SuppressLint("HandlerLeak")
    private void init() {
        this.setOnTouchListener(onTouchListener);
        // Message 1 is the only one handled; each poll either re-posts itself or ends with one
        // callback.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        // 当两次数据相等时执行操作
                        if (lastY == getScrollY()) {
                      /*
                       * 判断滚动到底部 当内部组件高度小于等于滚动位置加上ScrollView的高度。
                       */
                            if (view.getMeasuredHeight() <= getScrollY()
                                    + getHeight()) {
                                // Bottom is tested first, so content shorter than the viewport
                                // reports onBottom, e.g. child 300, height 500, scrollY 0 gives
                                // 300 <= 500.
                                if (onScrollListener != null) {
                                    onScrollListener.onBottom();
                                }
                            } else if (getScrollY() == 0) {
                                if (onScrollListener != null) {
                                    onScrollListener.onTop();
                                }
                            } else {
                                if (onScrollListener != null) {
                                    onScrollListener.onScroll();
                                }
                            }
                        } else {
                            // Still moving: poll again in 10 ms and remember this position, e.g.
                            // lastY 0 and scroll 120 stores 120, and a next reading of 120 ends
                            // polling.
                            handler.sendMessageDelayed(
                                    handler.obtainMessage(1),
                                    10);
                            lastY = getScrollY();
                        }
                        break;
                }
            }
        };
    }

    /**
     * 获取内部子视图，存在时进行初始化
     */
    public void getView() {
        // Only child 0 is used; with no child nothing is set up and no callbacks will ever fire.
        view = getChildAt(0);
        if (view != null) {
            init();
        }
    }

    /**
     * 设置OnScrollListener
     *
     * @param onScrollListener
     */

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Runs init again whenever a child exists, replacing the Handler and re-registering the
        // touch listener on each call.
        getView();
        this.onScrollListener = onScrollListener;

    }
    /**
     * Exposes ScrollView's protected fading-edge strength as public without changing it.
     */
    @Override
    public float getBottomFadingEdgeStrength() {
        return super.getBottomFadingEdgeStrength();
    }
}
