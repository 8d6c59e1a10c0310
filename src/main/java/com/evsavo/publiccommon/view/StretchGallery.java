/*
 * A Gallery that lets a zoomed child image be panned until its edge before a horizontal swipe
 * changes items. onInterceptTouchEvent stores the raw x on down. On a move of more than 10 px that
 * isSlide approves, it relabels the event as a down, feeds it to the Gallery's own onTouchEvent
 * and returns true to take over the gesture. isSlide refuses swipes past the first or last item
 * and asks StretchImageView.isOverDrag when the selected view is one.
 */
package com.evsavo.publiccommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * @ClassName: StretchGallery
 * @Description: 解决main和itemOnTouch冲突
 */
public class StretchGallery extends Gallery
{
    /**
     * Raw screen x, so the delta is unaffected by the view's own position.
     */
    private int mLastMotionX = 0;
    
	public StretchGallery(Context context) {
		super(context);
	}

	public StretchGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent e) {
        boolean ret = false;
        int x = (int) e.getRawX();
        
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
            	int deltaX = x - this.mLastMotionX;
            	if(Math.abs(deltaX) > 10 
            			&& isSlide(deltaX)) {
            		// Gallery's onTouchEvent did not handle the original down, so it is started
            		// here as a down at the current point before interception.
            		e.setAction(MotionEvent.ACTION_DOWN); 
            		this.onTouchEvent(e);
            		ret = true;
            	}
            	break;
            case MotionEvent.ACTION_UP:
                break;
        }
        
        return ret;
    }
    
    private boolean isSlide(int deltaX) {
    	boolean ret = false;
    	
    	int iSel = getSelectedItemPosition();
    	// Positive delta is a rightward finger move toward the previous item; there is none at
    	// position 0, and no next item at the last position.
    	if((iSel == 0 && deltaX > 0)
    			|| (iSel == (getCount() - 1) && deltaX < 0)) {
    		return ret;
    	}
    	
    	View view = getSelectedView();
		// Exact class comparison, so any other view, including a subclass, always allows the
		// slide.
		if(view.getClass() != StretchImageView.class) {
			ret = true;
		} else {
			StretchImageView sv = (StretchImageView) view;
			ret = sv.isOverDrag(deltaX);
		}
		
		return ret;
    }
    
}
