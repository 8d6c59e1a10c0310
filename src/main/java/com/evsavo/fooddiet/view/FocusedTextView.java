package com.evsavo.fooddiet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that always reports focus, so a single-line marquee keeps scrolling without it.
 */
public class FocusedTextView extends TextView
{
	public FocusedTextView(Context context)
	{
		super(context);
	}

	public FocusedTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FocusedTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused()
	{
		return true;
	}
}
