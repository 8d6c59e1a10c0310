/*
 * Draws a horizontal progress bar that fills from the left edge in proportion to progress over
 * max, with a bold value-and-unit label and a second context label. The fields start from the
 * constants through defaultParam, and the attribute-taking constructors then override them from
 * XML. onDraw measures both labels, places each inside the filled part when it fits or after it
 * when it does not, and picks each label's colour from that placement and the good/bad flag.
 * drawText then paints each label centred vertically. Only setProgress requests a redraw itself.
 */
package com.evsavo.publiccommon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evsavo.publiccommon.R;

public class TextProgressBar extends View {
	private static final float DEFAULT_MAX_VALUE = 100;
	private static final float DEFAULT_PROGRESS_VALUE = 0;
	private static final String DEFAULT_UNIT_VALUE = "";
	private static final String DEFAULT_CONTEXT_VALUE = "";
	private static final boolean DEFAULT_ISGOOD_VALUE = true;
	private static final int DEFAULT_GOODPROGRESSCOLOR_VALUE = (int) 0xFF00FF00;
	private static final int DEFAULT_GOODTEXTCOLOR_VALUE = (int) 0xFF000000;
	private static final int DEFAULT_BADPROGRESSCOLOR_VALUE = (int) 0xFFFF0000;
	private static final int DEFAULT_BADTEXTCOLOR_VALUE = (int) 0xFFFFFFFF;
	private static final int DEFAULT_CONTEXTCOLOR_VALUE = (int) 0xFF000000;
	private static final int DEFAULT_TEXTCOLOR_VALUE = (int) 0xFF000000;
	private static final int DEFAULT_TEXTFONTSIZE_VALUE = 16;
	private static final int DEFAULT_CONTEXTFONTSIZE_VALUE = 16;
	private static final int DEFAULT_SPACE_VALUE = 0;
	private float m_fMax, m_fProgress;
	private String m_strUnit, m_strContext;
	private boolean m_bGood;
	private int m_iGoodProgressColor, m_iGoodTextColor, m_iBadProgressColor,
			m_iBadTextColor, m_iContextColor, m_iTextColor;
	private int m_iTextFontSize, m_iContextFontSize, m_iSpace;

	public TextProgressBar(Context context) {
		super(context);
		defaultParam();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// defaultParam runs first so that any attribute left out of the XML keeps its default
		// value.
		defaultParam();
		setAttrs(attrs);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultParam();
		setAttrs(attrs);
	}

	// Reads the TextProgressbar styleable attributes by their index in the array.
	private boolean setAttrs(AttributeSet attrs) {
		// Stays false when attrs is null, in which case every field keeps its default.
		boolean bRet = false;
		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs,
					R.styleable.TextProgressbar);
			m_fMax = array.getFloat(0,
					DEFAULT_MAX_VALUE);
			m_fProgress = array.getFloat(1,
					DEFAULT_PROGRESS_VALUE);
			// getString gives null for an absent attribute, so it is replaced with an empty string
			// because onDraw measures both strings by their length.
			m_strUnit = array.getString(2);
			if (m_strUnit == null) {
				m_strUnit = DEFAULT_UNIT_VALUE;
			}

			m_strContext = array.getString(3);
			if (m_strContext == null) {
				m_strContext = DEFAULT_CONTEXT_VALUE;
			}

			m_bGood = array.getBoolean(4,
					DEFAULT_ISGOOD_VALUE);

			m_iGoodProgressColor = array.getColor(
					5,
					DEFAULT_GOODPROGRESSCOLOR_VALUE);

			m_iGoodTextColor = array.getColor(
					6,
					DEFAULT_GOODTEXTCOLOR_VALUE);

			m_iBadProgressColor = array.getColor(
					7,
					DEFAULT_BADPROGRESSCOLOR_VALUE);

			m_iBadTextColor = array.getColor(
					8,
					DEFAULT_BADTEXTCOLOR_VALUE);

			m_iContextColor = array.getColor(
					9,
					DEFAULT_CONTEXTCOLOR_VALUE);

			m_iTextColor = array.getColor(10,
					DEFAULT_TEXTCOLOR_VALUE);

			// getLayoutDimension yields pixels, so the defaults of 16 and 0 are also taken as
			// pixel values.
			m_iTextFontSize = array.getLayoutDimension(
					11,
					DEFAULT_TEXTFONTSIZE_VALUE);

			m_iContextFontSize = array.getLayoutDimension(
					12,
					DEFAULT_CONTEXTFONTSIZE_VALUE);

			m_iSpace = array.getLayoutDimension(13,
					DEFAULT_SPACE_VALUE);
			array.recycle();
			bRet = true;
		}
		return bRet;
	}

	private void defaultParam() {
		m_fMax = DEFAULT_MAX_VALUE;
		m_fProgress = DEFAULT_PROGRESS_VALUE;
		m_strUnit = DEFAULT_UNIT_VALUE;
		m_strContext = DEFAULT_CONTEXT_VALUE;
		m_bGood = DEFAULT_ISGOOD_VALUE;
		m_iGoodProgressColor = DEFAULT_GOODPROGRESSCOLOR_VALUE;
		m_iGoodTextColor = DEFAULT_GOODTEXTCOLOR_VALUE;
		m_iBadProgressColor = DEFAULT_BADPROGRESSCOLOR_VALUE;
		m_iBadTextColor = DEFAULT_BADTEXTCOLOR_VALUE;
		m_iContextColor = DEFAULT_CONTEXTCOLOR_VALUE;
		m_iTextColor = DEFAULT_TEXTCOLOR_VALUE;
		m_iTextFontSize = DEFAULT_TEXTFONTSIZE_VALUE;
		m_iContextFontSize = DEFAULT_CONTEXTFONTSIZE_VALUE;
		m_iSpace = DEFAULT_SPACE_VALUE;
	}

	public void setMax(float fMax) {
		m_fMax = fMax;
	}

	public void setProgress(float fProgress) {
		m_fProgress = fProgress;
		invalidate();
	}

	public void setContext(String strContext) {
		m_strContext = strContext;
	}

	public void setUnit(String strUnit) {
		m_strUnit = strUnit;
	}

	public void setIsGood(boolean bGood) {
		m_bGood = bGood;
	}

	@SuppressLint({ "DrawAllocation", "DefaultLocale" })
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int iHeight = getHeight();
		int iWidth = getWidth();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		// The fill length scales progress to the view width; for example, width 400, progress 25
		// and max 100 give a bar of 100 px.
		int iProLength = (int) (iWidth * m_fProgress / m_fMax);
		Rect rectText = new Rect();
		paint.setFakeBoldText(true);
		paint.setTextSize(m_iTextFontSize);
		// The value is shown with one decimal place in the default locale, so progress 25 with
		// unit "%" becomes "25.0%".
		String strText = String.format("%.1f%s", m_fProgress, m_strUnit);

		paint.getTextBounds(strText, 0, strText.length(), rectText);

		Rect rectContext = new Rect();
		paint.setTextSize(m_iContextFontSize);
		// The paint keeps the fake-bold setting from the value label, so the context label is
		// measured and drawn bold as well.
		paint.getTextBounds(m_strContext, 0, m_strContext.length(), rectContext);

		int iStartText = 0;
		int iStartContext = 0;

		int iTextColor = 0, iContextColor = 0;
		if (m_bGood) {
			paint.setColor(m_iGoodProgressColor);
		} else {
			paint.setColor(m_iBadProgressColor);
		}

		canvas.drawRect(0, 0, iProLength, iHeight, paint);

		// Place the text inside the bar when it fits, otherwise right after it
		if (iProLength > rectText.width() + m_iSpace) {
			iStartText = m_iSpace;
			if (m_bGood) {
				iTextColor = m_iGoodTextColor;
			} else {
				iTextColor = m_iBadTextColor;
			}

			// For the context to sit inside the bar as well, the fill must exceed both label
			// widths plus three gaps: one before the text, one between the labels and one after
			// the context. With a gap of 10, text 50 and context 60, a 100 px bar fails this test,
			// so the context is drawn at 110 in the outside colour.
			if (iProLength > rectText.width() + 3 * m_iSpace
					+ rectContext.width()) {

				// Right-aligns the context so that it ends one gap before the end of the fill.
				iStartContext = iProLength - m_iSpace - rectContext.width();

				if (m_bGood) {
					iContextColor = m_iGoodTextColor;
				} else {
					iContextColor = m_iBadTextColor;
				}
			} else {
				iStartContext = iProLength + m_iSpace;
				iContextColor = m_iContextColor;
			}
		} else {
			// When the value label does not fit, both labels follow the bar in their outside
			// colours, and the context starts one gap after the end of the text.
			iStartText = iProLength + m_iSpace;
			iTextColor = m_iTextColor;
			iStartContext = rectText.width() + iStartText + m_iSpace;
			iContextColor = m_iContextColor;
		}

		drawText(strText, iStartText, iTextColor, m_iTextFontSize, canvas, paint);
		drawText(m_strContext, iStartContext, iContextColor,
				m_iContextFontSize, canvas, paint);
	}

	private void drawText(String strText, int iStartX, int iColor,
			int iFontSize, Canvas canvas, Paint paint) {
		paint.setAlpha(255);
		paint.setColor(iColor);
		paint.setTextSize(iFontSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Vertically centre the text baseline within the view
		int iPositionY = (int) ((getHeight() - fontMetrics.bottom - fontMetrics.top) / 2);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(strText, iStartX, iPositionY, paint);
	}
}
