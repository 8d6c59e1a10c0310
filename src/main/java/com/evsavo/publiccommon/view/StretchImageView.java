/*
 * An ImageView that supports one-finger panning, two-finger pinch zoom and tap clicks, all by
 * editing m_matrix and applying it as the image matrix. After each setImageBitmap, a one-shot
 * pre-draw listener fits the bitmap in the view, centres it and fixes the minimum scale
 * m_minScaleR. Touch handling keeps a mode: a down inside starts DRAG, and a second pointer more
 * than 10 px away switches to ZOOM around the midpoint. Each move rebuilds m_matrix from
 * m_savedMatrix. center and centerTranslate centre the image when it is smaller than the view and
 * keep its edges flush when it is larger. isOverDrag exposes that edge test to StretchGallery;
 * m_bitmap must be set before any of these run.
 */
package com.evsavo.publiccommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class StretchImageView extends ImageView { 

    /**
     * Zoom is capped at 30 times the fit scale.
     */
    private static final float MAX_SCALE = 30.0f;

    private Matrix  m_matrix = new Matrix(); 
    private Matrix  m_savedMatrix = new Matrix(); 

    /**
     * Fit-to-view scale from minZoom; also the lower bound for pinch zoom.
     */
    private float   m_minScaleR;

    private static final int NONE = 0; 
    private static final int DRAG = 1; 
    private static final int ZOOM = 2; 
    private int m_mode = NONE; 

    /**
     * Start point of the current drag; m_mid is the pinch centre and m_dist the finger spacing
     * when the pinch began.
     */
    private PointF m_prev = new PointF(); 
    private PointF m_mid = new PointF(); 
    private float m_dist = 1f; 
 
    /**
     * Public copies of Matrix indices for getValues arrays; in this class only MSCALE_X is read.
     */
    public final static int MSCALE_X = Matrix.MSCALE_X;  //!< use with getValues/setValues 
    public final static int MSKEW_X  = Matrix.MSKEW_X;   //!< use with getValues/setValues 
    public final static int MTRANS_X = Matrix.MTRANS_X;  //!< use with getValues/setValues 
    public final static int MSKEW_Y  = Matrix.MSKEW_Y;   //!< use with getValues/setValues 
    public final static int MSCALE_Y = Matrix.MSCALE_Y;  //!< use with getValues/setValues 
    public final static int MTRANS_Y = Matrix.MTRANS_Y;  //!< use with getValues/setValues 
    public final static int MPERSP_0 = Matrix.MPERSP_0;  //!< use with getValues/setValues 
    public final static int MPERSP_1 = Matrix.MPERSP_1;  //!< use with getValues/setValues 
    public final static int MPERSP_2 = Matrix.MPERSP_2;  //!< use with getValues/setValues 

    private Bitmap  m_bitmap = null;

    public StretchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); 
    } 

    public StretchImageView(Context context, AttributeSet attrs) {
        super(context, attrs); 
    } 

    public StretchImageView(Context context) {
        super(context);
    } 

    private OnClickListener m_clkListener = null;
    /**
     * Kept here instead of passed to ImageView, so clicks come only from this class's tap
     * detection.
     */
    @Override
    public void setOnClickListener(OnClickListener l)
    {
        m_clkListener = l;
    }

	@Override 
    public void setImageBitmap(Bitmap bmp)
    {
        super.setImageBitmap(bmp);
        m_bitmap = bmp;
        
        // setup the matrix such that the image is fit to screen aspect...
        ViewTreeObserver vto = getViewTreeObserver();
        // Waits for the next pre-draw so the view size is known before fitting, then removes
        // itself so it runs once per bitmap.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                // minZoom resets the matrix, dropping any earlier zoom or pan.
                minZoom();
                center();
                setImageMatrix(m_matrix);
                return true;
            }
        });
    }

    private long m_lDownTime = 0;
    @Override 
    public boolean onTouchEvent(MotionEvent event) { 
        switch (event.getActionMasked()) { 
            case MotionEvent.ACTION_DOWN:
            {
                m_lDownTime = System.currentTimeMillis();

                Rect rc = new Rect();
                rc.set(0, 0, getWidth(), getHeight());
                // A down outside the bounds leaves the mode as it was and falls through to the
                // code after the switch.
                if(rc.contains((int)event.getX(), (int)event.getY()))
                {
                    m_savedMatrix.set(m_matrix); 
                    m_prev.set(event.getX(), event.getY()); 
                    m_mode = DRAG; 
                    // Returns before setImageMatrix, center and super.onTouchEvent for a down
                    // inside the view.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: 
            	// Fingers 10 px apart or closer do not start ZOOM, and the mode stays as it was.
            	m_dist = spacing(event); 
            	if (spacing(event) > 10f) { 
            		m_savedMatrix.set(m_matrix); 
            		midPoint(m_mid, event); 
            		m_mode = ZOOM; 
            	} 
            	break; 
            case MotionEvent.ACTION_POINTER_UP: 
            {
                // Same tap test as release: under 500 ms since the down and under 20 px from it; a
                // move of (12, 16) is exactly 20 and gives no click.
                long lCurrent = System.currentTimeMillis();
                if((null != m_clkListener)
                        && ((lCurrent - m_lDownTime) < 500)
                        && (DRAG == m_mode))
                {
                    float x = event.getX() - m_prev.x;
                    float y = event.getY() - m_prev.y;
                    if(Math.sqrt(x*x + y*y) < 20)
                    {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        m_clkListener.onClick(this);
                    } 
                }
                m_mode = NONE; 
            	break; 
        	}
            case MotionEvent.ACTION_UP: 
            {
                long lCurrent = System.currentTimeMillis();
                if((null != m_clkListener)
                        && ((lCurrent - m_lDownTime) < 500)
                        && (DRAG == m_mode))
                {
                    float x = event.getX() - m_prev.x;
                    float y = event.getY() - m_prev.y;
                    if(Math.sqrt(x*x + y*y) < 20)
                    {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        m_clkListener.onClick(this);
                    } 
                }
                m_mode = NONE; 
                break; 
            }
            case MotionEvent.ACTION_MOVE: 
                if (m_mode == DRAG) { 
                    // Each move starts again from the matrix saved at the down, so the offset is
                    // the total since the down, not per event.
                    m_matrix.set(m_savedMatrix);
                    centerTranslate(event.getX() - m_prev.x, event.getY() - m_prev.y);
                } 
            	else if (m_mode == ZOOM)
            	{ 
            		float newDist = spacing(event); 
            		if (newDist > 10f) { 
                        m_matrix.set(m_savedMatrix); 
                		// Spacing ratio since the pinch began, e.g. 100 to 150 px gives 1.5.
                		float tScale = newDist / m_dist;
            			float[] p = new float[9]; 
            			m_matrix.getValues(p); 
            			if(tScale > 1) { 
            				// With m_minScaleR 0.5 the cap is 15; at scale 14, 1.5 would give 21,
            				// so tScale becomes 15/14.
            				if(p[MSCALE_X]*tScale > m_minScaleR*MAX_SCALE) { 
            					tScale = m_minScaleR*MAX_SCALE / p[MSCALE_X];
            				} 
            		    } else { 
            		        // Shrinking stops at the fit scale.
            		        if(p[MSCALE_X]*tScale < m_minScaleR) { 
            		    			tScale = m_minScaleR / p[MSCALE_X]; 
            		    	} 
            		    } 
            		    m_matrix.postScale(tScale, tScale, m_mid.x, m_mid.y); 
            	    } 
            	} 
            	break; 
        } 
        // Runs for every event except a down inside the view; center then adjusts m_matrix after
        // it is applied.
        setImageMatrix(m_matrix);
        center();
        return super.onTouchEvent(event); 
    } 

    private void minZoom() { 
        // The smaller ratio fits the whole bitmap, e.g. view 1080x1920 and bitmap 2160x1080 give
        // min(0.5, 1.78) = 0.5.
        m_minScaleR = Math.min((float)getWidth() / (float)m_bitmap.getWidth(), (float)getHeight() / (float)m_bitmap.getHeight()); 
        m_matrix.reset();
        m_matrix.postScale(m_minScaleR, m_minScaleR); 
    } 

    private void center() { 
        center(true, true); 
    } 

    /**
     * Maps the bitmap bounds through the matrix. An axis smaller than the view is centred, e.g.
     * height 540 at top 0 in a 1000 px view moves by 230; a larger axis has any edge gap pulled
     * closed.
     */
    protected void center(boolean horizontal, boolean vertical) { 
        Matrix m = new Matrix(); 
        m.set(m_matrix);
        RectF rect = new RectF(0, 0, m_bitmap.getWidth(), m_bitmap.getHeight()); 
        m.mapRect(rect); 
        float height = rect.height(); 
        float width = rect.width(); 
        float deltaX = 0, deltaY = 0; 
        if (vertical) { 
            int screenHeight = getHeight(); 
            if (height < screenHeight) { 
            	deltaY = (screenHeight - height)/2 - rect.top; 
            } else if (rect.top > 0) { 
            	deltaY = -rect.top; 
            } else if (rect.bottom < screenHeight) { 
            	deltaY = getHeight() - rect.bottom; 
            } 
        } 
        if (horizontal) { 
            int screenWidth = getWidth();
        	if (width < screenWidth) { 
        		deltaX = (screenWidth - width)/2 - rect.left; 
        	} else if (rect.left > 0) { 
        		deltaX = -rect.left; 
        	} else if (rect.right < screenWidth) { 
        		deltaX = screenWidth - rect.right; 
        	} 
        } 
        m_matrix.postTranslate(deltaX, deltaY);
    } 

    /**
     * Like center, but tests the edges after the proposed move: with left -30 and dx 50 the left
     * edge would reach 20, so deltaX becomes 30 and the edge stops at 0.
     */
    protected void centerTranslate(float dx, float dy) { 
        Matrix m = new Matrix(); 
        m.set(m_matrix);
        RectF rect = new RectF(0, 0, m_bitmap.getWidth(), m_bitmap.getHeight()); 
        m.mapRect(rect); 
        float height = rect.height(); 
        float width = rect.width(); 
        float deltaX = dx, deltaY = dy; 
        int screenHeight = getHeight(); 
        if (height < screenHeight) { 
        	deltaY = (screenHeight - height)/2 - rect.top; 
        } else if (rect.top + dy > 0) { 
        	deltaY = -rect.top; 
        } else if (rect.bottom + dy < screenHeight) { 
        	deltaY = getHeight() - rect.bottom; 
        } 
        int screenWidth = getWidth();
        if (width < screenWidth) { 
        	deltaX = (screenWidth - width)/2 - rect.left; 
        } else if (rect.left + dx > 0) { 
        	deltaX = -rect.left; 
        } else if (rect.right + dx < screenWidth) { 
        	deltaX = screenWidth - rect.right; 
        } 
        m_matrix.postTranslate(deltaX, deltaY);
    } 
     
    /**
     * True when the image is no wider than the view or the move would bring an edge inside it;
     * screen 1080, left -100, deltalX 150 gives 50 > 0, so true.
     */
    public boolean isOverDrag(int deltalX) {
        Matrix m = new Matrix(); 
        m.set(m_matrix);
        RectF rect = new RectF(0, 0, m_bitmap.getWidth(), m_bitmap.getHeight()); 
        m.mapRect(rect); 
        int width = (int)rect.width(); 
        
        int screenWidth = getWidth();
        // 图片宽于屏幕且拖动未越过边缘时不算越界
        if (width > screenWidth 
        		&&  
        		!(rect.left + deltalX > 0
        				|| rect.right + deltalX < screenWidth)) {
        	return false;
        }
        
        return true;
    }
     
    /**
     * Distance between pointers 0 and 1; called only at a second pointer down and during ZOOM
     * moves.
     */
    private float spacing(MotionEvent event) { 
        float x = event.getX(0) - event.getX(1); 
        float y = event.getY(0) - event.getY(1); 
        return (float)Math.sqrt(x * x + y * y); 
    }

    private void midPoint(PointF point, MotionEvent event) { 
        float x = event.getX(0) + event.getX(1); 
        float y = event.getY(0) + event.getY(1); 
        point.set(x / 2, y / 2); 
    } 
}
