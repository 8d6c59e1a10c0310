/*
 * A toggle switch drawn from three bitmaps: an on background, an off background and a sliding
 * knob. Images come from XML attributes in setAttrs, with built-in drawables as fallback, and init
 * decodes any still missing. The view handles its own touches: a down inside it starts a drag,
 * moves update NowX, and release sets the state by which half of the width the finger lifts in,
 * notifying the listener on change. onDraw reads OnSlip, NowX and NowChoose to pick the background
 * and place the knob, scaled to the view height.
 */
package com.evsavo.publiccommon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evsavo.publiccommon.R;

public class SlipCheckBox extends View implements View.OnTouchListener {
    /**
     * Backgrounds are stretched to the full view size; the knob is scaled uniformly so its height
     * equals the view's height.
     */
    private Bitmap bg_on, bg_off, slip_btn;

    // 当前是否选中
    private boolean NowChoose = false;
    // 是否正在滑动
    private boolean OnSlip = false;

    /**
     * Touch x in view pixels; while dragging NowX is where the knob's centre is drawn.
     */
    private float DownX, NowX;

    private OnChangedListener ChgLsn;
    /**
     * Set by SetOnChangedListener and required before ChgLsn is called on release.
     */
    private boolean isChgLsnOn = false;

    public interface OnChangedListener {
        public void OnChanged(boolean CheckState);
    }

    public SlipCheckBox(Context context) {
        super(context);
        init();
    }

    /**
     * setAttrs runs before init so XML images win; init only decodes fields still null.
     */
    public SlipCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttrs(attrs);
        init();
    }

    public boolean isChecked(){
        return NowChoose;
    }

    /**
     * Does not call the change listener; only a touch release does.
     */
    public void setChecked(boolean check){
        NowChoose = check;
        invalidate();
    }


    private void init() {
        // 读取默认图片资源
        if(bg_on == null){
            bg_on = BitmapFactory.decodeResource(this.getResources(), R.drawable.slipcb_on);
        }
        if(bg_off == null){
            bg_off = BitmapFactory.decodeResource(this.getResources(), R.drawable.slipcb_off);
        }
        if(slip_btn == null){
            slip_btn = BitmapFactory.decodeResource(this.getResources(), R.drawable.slipcb_button);
        }
        this.setOnTouchListener(this);
    }

    private boolean setAttrs(AttributeSet attrs){
        boolean f = false;
        if (attrs != null)
        {
            // Styleable positions read here: 0 is the on image, 1 the off image, 2 the knob, 3 the
            // initial checked state.
            TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.SlipCheckBox);
            int rid = array.getResourceId(1, -1);
            // -1 is returned when the attribute is absent, which selects the built-in drawable.
            if (rid >= 0){
                bg_off = BitmapFactory.decodeResource(this.getResources(), rid);
            }
            else{
                bg_off = BitmapFactory.decodeResource(this.getResources(), R.drawable.slipcb_off);
            }
            rid = array.getResourceId(0, -1);
            if (rid >= 0){
                bg_on = BitmapFactory.decodeResource(this.getResources(), rid);
            }
            else{
                bg_on = BitmapFactory.decodeResource(this.getResources(), R.drawable.slipcb_on);
            }
            rid = array.getResourceId(2, -1);
            if (rid >= 0){
                slip_btn = BitmapFactory.decodeResource(this.getResources(), rid);
            }
            else{
                slip_btn = BitmapFactory.decodeResource(this.getResources(), R.drawable.slipcb_button);
            }
            boolean bChecked = array.getBoolean(3, false);
            setChecked(bChecked);
            f = true;

            // The TypedArray is returned to the system only after all four values are read.
            array.recycle();
        }
        return f;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x = 0f;
        paint.setAntiAlias(true);

        // 根据滑动位置或选中状态绘制背景
        if (OnSlip)
        {
            // While dragging, the background flips at half of the view's width, compared
            // against the touch x.
            if (NowX < (getWidth() / 2)) {
                matrix.setScale((float)getWidth() / bg_off.getWidth(), (float)getHeight() / bg_off.getHeight());
                canvas.drawBitmap(bg_off, matrix, paint);
            } else {
                matrix.setScale((float)getWidth() / bg_on.getWidth(), (float)getHeight() / bg_on.getHeight());
                canvas.drawBitmap(bg_on, matrix, paint);
            }
        } else
        {
            if (!NowChoose)
            {
                matrix.setScale((float)getWidth() / bg_off.getWidth(), (float)getHeight() / bg_off.getHeight());
                canvas.drawBitmap(bg_off, matrix, paint);
            } else
            {
                matrix.setScale((float)getWidth() / bg_on.getWidth(), (float)getHeight() / bg_on.getHeight());
                canvas.drawBitmap(bg_on, matrix, paint);
            }
        }


        // 计算滑块位置，滑动时以手指位置为滑块中心
        if (OnSlip)
        {
            // Knob width at view height is k = height / knobH * knobW, and the knob centres on the
            // finger, so x = NowX - k/2; view 120x40 with a 20x20 knob gives k 40, and NowX 70
            // gives x 50.
            if (NowX >= getWidth())
                x = getWidth() - (float)getHeight() / slip_btn.getHeight() * slip_btn.getWidth() / 2;
            else
                x = NowX - (float)getHeight() / slip_btn.getHeight() * slip_btn.getWidth() / 2;
        } else
        {
            // At rest the knob sits flush right when checked, e.g. 120 - 40 = 80, or at 0 when
            // not.
            if (NowChoose)
                x = getWidth() - (float)getHeight() / slip_btn.getHeight() * slip_btn.getWidth();
            else
                x = 0;
        }
        // Clamps x to [0, width - k] so the knob stays inside; NowX 10 gives -10, which becomes 0.
        if (x < 0)
            x = 0;
        else if (x > getWidth() - (float)getHeight() / slip_btn.getHeight() * slip_btn.getWidth())
            x = getWidth() - (float)getHeight() / slip_btn.getHeight() * slip_btn.getWidth();

        // 按计算出的位置绘制滑块
        matrix.setScale((float)getHeight() / slip_btn.getHeight(), (float)getHeight() / slip_btn.getHeight());
        // Scaling is set first and the translation applied after it, so x is in view pixels.
        matrix.postTranslate(x, 0);
        canvas.drawBitmap(slip_btn, matrix, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every path except a refused down returns true, so the view keeps receiving the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                NowX = event.getX();
                break;

            case MotionEvent.ACTION_DOWN:
                // A down beyond the view's size is refused and starts no drag.
                if (event.getX() > getWidth() || event.getY() > getHeight())
                    return false;
                OnSlip = true;
                DownX = event.getX();
                NowX = DownX;
                break;

            case MotionEvent.ACTION_UP:
                OnSlip = false;
                boolean LastChoose = NowChoose;
                // Only the release position counts, against integer half width (101 gives 50), so
                // a simple tap on the right half checks the box.
                if (event.getX() >= (getWidth() / 2))
                    NowChoose = true;
                else
                    NowChoose = false;
                // 选中状态改变时通知监听器
                if (isChgLsnOn && LastChoose != NowChoose)
                    ChgLsn.OnChanged(NowChoose);
                break;

            // Cancel ends the drag without touching NowChoose, so the knob returns to its previous
            // side.
            case MotionEvent.ACTION_CANCEL:
                OnSlip = false;
                break;

        }
        // Redraws after every handled event, so the knob follows each move.
        invalidate();
        return true;
    }

    /**
     * A single listener is kept; a later call replaces it.
     */
    public void SetOnChangedListener(OnChangedListener l) {
        isChgLsnOn = true;
        ChgLsn = l;
    }

}
