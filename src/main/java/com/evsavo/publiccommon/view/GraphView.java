/*
 * Plots up to two series of samples, each an integer x with a float y, over vertical x tick lines:
 * connecting segments are drawn straight or as cubic curves, samples flagged real get filled
 * circles and optional value labels, and a tapped sample can show a tips bitmap. AddMap1Data and
 * AddMap2Data store samples in sparse arrays keyed by x. onDraw lazily turns them into pixel point
 * arrays cached in fields, and any change to data, ranges or size nulls those caches so the next
 * draw rebuilds them. onTouchEvent hit-tests the cached points, so taps only work after a draw has
 * built them: down picks a candidate, move drops it when the finger leaves, and up promotes it to
 * a tap and asks the adapter for a tips view that onDraw renders at an adapter-supplied offset.
 */
package com.evsavo.publiccommon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.evsavo.publiccommon.R;
import com.evsavo.publiccommon.util.PublicUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GraphView extends View {

	/**
	 * Circle radius, line width and font size defaults are used directly as pixel values, since
	 * getLayoutDimension returns its default unchanged when the attribute is absent.
	 */
	private static final int DEFAULT_CIRCLERADIUS_VALUE = 4;
	private static final int DEFAULT_LINEWIDTH_VALUE = 1;
	private static final int DEFAULT_MAXX_VALUE = 10;
	private static final int DEFAULT_MINX_VALUE = 0;
	private static final int DEFAULT_SCALEX_VALUE = 10;
	private static final float DEFAULT_MAXY_VALUE = 10;
	private static final float DEFAULT_MINY_VALUE = 0;
	private static final int DEFAULT_FONTSIZE_VALUE = 10;

	private LineStyle m_style;
	private int m_iMaxX;
	private int m_iMinX;
	private float m_fMaxY;
	private float m_fMinY;
	private int m_iScaleX;
	private int m_iLeftSpace;
	private int m_iRightSpace;
	private int m_iTopSpace;
	private int m_iBottomSpace;
	private int m_iTickMarksXColor;
	private int m_iSpecialXColor;
	private int m_iSpecialScaleIndex;

	private int m_iLine1Color;
	private int m_iLine2Color;
	private int m_iLine1CircleColor;
	private int m_iLine2CircleColor;
	private int m_iLine1CircleTapedColor;
	private int m_iLine2CircleTapedColor;
	private int m_iLine1ShadowColor;
	private int m_iLine2ShadowColor;
	private int m_iCircleRadius;
	private int m_iCircleTapedRadius;
	private int m_iLineWidth;
	private int m_iLineShadowWidth;

	/**
	 * Candidate indices into m_pointsLine1/m_pointsLine2 set on ACTION_DOWN and cleared on leaving
	 * the hit box; -1 means no candidate.
	 */
	private int m_iTouchLin1Index = -1;
	private int m_iTouchLin2Index = -1;

	private GraphTipsAdaper m_adapterTips;
	/**
	 * Confirmed tap indices; because the line point arrays follow map key order, index i also
	 * pairs with map.keyAt(i) for the data lookups in onDraw and onTouchEvent.
	 */
	private int m_iTapLin1Index = -1;
	private int m_iTapLin2Index = -1;
	/**
	 * Held weakly, so if the adapter's view is collected the tips bitmap is simply not drawn.
	 */
	private WeakReference<View> m_viewTips = null;

	private SparseArray<Data> m_map1;
	private SparseArray<Data> m_map2;
	/**
	 * m_points arrays hold only real samples for circles; m_pointsLine arrays hold every sample
	 * and stay parallel to the map keys.
	 */
	private Point[] m_points1;
	private Point[] m_points2;
	private Point[] m_pointsLine1;
	private Point[] m_pointsLine2;
	private boolean m_bDrawText = false;
	private int m_iLine1TextColor;
	private int m_iLine2TextColor;
	private int m_iFontSize;

	/**
	 * setAttrs maps the linestyle attribute onto this by ordinal; onDraw picks drawline for Line
	 * and drawscrollline for Curve.
	 */
	public enum LineStyle {

		// 直线
		Line,
		// 曲线
		Curve
	}

	public GraphView(Context context) {
		super(context);

		defaultParam();
	}

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);

		defaultParam();

		setAttrs(attrs);
	}

	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		defaultParam();

		setAttrs(attrs);
	}

	/**
	 * Overrides the values defaultParam set; with no attribute set it returns false and leaves
	 * every default in place.
	 */
	private boolean setAttrs(AttributeSet attrs) {

		if (attrs == null) {
			return false;
		}

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.GraphView);

		int iStyle = typedArray
				.getInt(R.styleable.GraphView_linestyle, LineStyle.Line.ordinal());

		// Any stored value other than Line's ordinal falls through to Curve.
		if (iStyle == LineStyle.Line.ordinal()) {
			m_style = LineStyle.Line;
		} else {
			m_style = LineStyle.Curve;
		}

		m_iMaxX = typedArray.getInteger(R.styleable.GraphView_maxX,
				DEFAULT_MAXX_VALUE);
		m_iMinX = typedArray.getInteger(R.styleable.GraphView_minX,
				DEFAULT_MINX_VALUE);

		m_fMaxY = typedArray.getFloat(R.styleable.GraphView_maxY,
				DEFAULT_MAXY_VALUE);
		m_fMinY = typedArray.getFloat(R.styleable.GraphView_minY,
				DEFAULT_MINY_VALUE);

		m_iScaleX = typedArray.getInteger(R.styleable.GraphView_scaleX,
				DEFAULT_SCALEX_VALUE);

		m_iLeftSpace = typedArray.getLayoutDimension(
				R.styleable.GraphView_leftSpace, 0);
		m_iRightSpace = typedArray.getLayoutDimension(
				R.styleable.GraphView_rightSpace, 0);
		m_iTopSpace = typedArray.getLayoutDimension(
				R.styleable.GraphView_topSpace, 0);
		m_iBottomSpace = typedArray.getLayoutDimension(
				R.styleable.GraphView_bottomSpace, 0);

		m_iTickMarksXColor = typedArray.getColor(
				R.styleable.GraphView_tickMarksXColor, Color.GRAY);
		m_iSpecialXColor = typedArray.getColor(
				R.styleable.GraphView_specialXColor, Color.RED);
		m_iSpecialScaleIndex = typedArray.getInteger(
				R.styleable.GraphView_specialXIndex, -1);

		m_iLine1Color = typedArray.getColor(R.styleable.GraphView_line1Color,
				Color.GREEN);
		m_iLine2Color = typedArray.getColor(R.styleable.GraphView_line2Color,
				Color.YELLOW);

		m_iLine1CircleColor = typedArray.getColor(
				R.styleable.GraphView_line1CircleColor, Color.GREEN);
		m_iLine2CircleColor = typedArray.getColor(
				R.styleable.GraphView_line2CircleColor, Color.YELLOW);

		// A default of 0 is a color with zero alpha, so tapped circles and shadows stay invisible
		// unless these attributes are set.
		m_iLine1CircleTapedColor = typedArray.getColor(
				R.styleable.GraphView_line1CircleTapedColor, 0);
		m_iLine2CircleTapedColor = typedArray.getColor(
				R.styleable.GraphView_line2CircleTapedColor, 0);

		m_iLine1ShadowColor = typedArray.getColor(
				R.styleable.GraphView_line1ShadowColor, 0);
		m_iLine2ShadowColor = typedArray.getColor(
				R.styleable.GraphView_line2ShadowColor, 0);

		m_iCircleRadius = typedArray.getLayoutDimension(
				R.styleable.GraphView_circleRadius, DEFAULT_CIRCLERADIUS_VALUE);
		m_iCircleTapedRadius = typedArray
				.getLayoutDimension(R.styleable.GraphView_circleTapedRadius,
						DEFAULT_CIRCLERADIUS_VALUE);
		m_iLineWidth = typedArray.getLayoutDimension(
				R.styleable.GraphView_lineWidth, DEFAULT_LINEWIDTH_VALUE);

		m_iLineShadowWidth = typedArray.getLayoutDimension(
				R.styleable.GraphView_lineShadowWidth, DEFAULT_LINEWIDTH_VALUE);

		m_bDrawText = typedArray.getBoolean(R.styleable.GraphView_showText,
				false);

		m_iLine1TextColor = typedArray.getColor(
				R.styleable.GraphView_line1TextColor, Color.BLACK);
		m_iLine2TextColor = typedArray.getColor(
				R.styleable.GraphView_line2TextColor, Color.BLACK);

		m_iFontSize = typedArray.getLayoutDimension(
				R.styleable.GraphView_fontSize, DEFAULT_FONTSIZE_VALUE);

		// The TypedArray must be recycled once every attribute has been read; it cannot be used
		// after this.
		typedArray.recycle();

		return true;
	}

	/**
	 * Also creates both sample maps, which is why every constructor calls this before setAttrs and
	 * before any data can be added.
	 */
	private void defaultParam() {

		m_style = LineStyle.Line;
		m_iMaxX = DEFAULT_MAXX_VALUE;
		m_iMinX = DEFAULT_MINX_VALUE;
		m_fMaxY = DEFAULT_MAXY_VALUE;
		m_fMinY = DEFAULT_MINY_VALUE;
		m_iScaleX = DEFAULT_SCALEX_VALUE;
		m_iLeftSpace = 0;
		m_iRightSpace = 0;
		m_iTopSpace = 0;
		m_iBottomSpace = 0;

		m_iTickMarksXColor = Color.GRAY;
		m_iSpecialXColor = Color.RED;
		m_iSpecialScaleIndex = -1;

		m_iLine1Color = Color.GREEN;
		m_iLine2Color = Color.YELLOW;

		m_iLine1CircleColor = Color.GREEN;
		m_iLine2CircleColor = Color.YELLOW;
		m_iLine1CircleTapedColor = 0;
		m_iLine2CircleTapedColor = 0;
		m_iCircleRadius = DEFAULT_CIRCLERADIUS_VALUE;
		m_iCircleTapedRadius = DEFAULT_CIRCLERADIUS_VALUE;

		m_iLine1ShadowColor = 0;
		m_iLine2ShadowColor = 0;
		m_iLineWidth = DEFAULT_LINEWIDTH_VALUE;
		m_iLineShadowWidth = DEFAULT_LINEWIDTH_VALUE;

		m_bDrawText = false;
		m_iLine1TextColor = Color.BLACK;
		m_iLine2TextColor = Color.BLACK;
		m_iFontSize = DEFAULT_FONTSIZE_VALUE;

		m_map1 = new SparseArray<GraphView.Data>();
		m_map2 = new SparseArray<GraphView.Data>();
	}

	/**
	 * put replaces any sample already stored at the same x; the cached arrays for series 1 are
	 * nulled so the next onDraw recomputes them.
	 */
	public void AddMap1Data(int iXValue, float fYValue, boolean bReal) {
		m_map1.put(iXValue, new Data(fYValue, bReal));
		m_points1 = null;
		m_pointsLine1 = null;
		GraphView.this.invalidate();
	}

	/**
	 * Resets tap and touch state because those indices point into the arrays being discarded; no
	 * redraw is requested here.
	 */
	public void clearData() {
		m_map1.clear();
		m_points1 = null;
		m_pointsLine1 = null;
		m_map2.clear();
		m_points2 = null;
		m_pointsLine2 = null;
		m_iTapLin1Index = -1;
		m_iTapLin2Index = -1;
		m_iTouchLin1Index = -1;
		m_iTouchLin2Index = -1;
		m_viewTips = null;
	}

	public void AddMap2Data(int iXValue, float fYValue, boolean bReal) {
		m_map2.put(iXValue, new Data(fYValue, bReal));
		m_points2 = null;
		m_pointsLine2 = null;
		GraphView.this.invalidate();
	}

	/**
	 * Arguments come max first; pixel positions depend on the range, so every cached array is
	 * dropped.
	 */
	public void setXRange(int max, int min) {
		m_iMaxX = max;
		m_iMinX = min;
		resetPoints();
		invalidate();
	}

	public void setYRange(float max, float min) {
		m_fMaxY = max;
		m_fMinY = min;
		resetPoints();
		invalidate();
	}

	/**
	 * Cached pixel coordinates were computed from the old width and height, so they are discarded
	 * here.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetPoints();
	}

	private void resetPoints() {
		m_points1 = null;
		m_pointsLine1 = null;
		m_points2 = null;
		m_pointsLine2 = null;
	}

	/**
	 * Stored only; the highlighted tick changes at the next redraw.
	 */
	public void setSpecialXIndex(int index) {
		m_iSpecialScaleIndex = index;
	}

	public void setTipsAdaper(GraphTipsAdaper adapter) {
		m_adapterTips = adapter;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		int iHeight = this.getHeight();
		int iWidth = this.getWidth();

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(1.0f);
		paint.setStyle(Style.STROKE);

		// Draw the X Scale
		for (int i = 0; i <= m_iScaleX; i++) {

			if (i == m_iSpecialScaleIndex) {
				paint.setColor(m_iSpecialXColor);
			} else {
				paint.setColor(m_iTickMarksXColor);
			}

			// Integer division happens before the multiply: width 105 with no spaces and 10 steps
			// gives 10 px per step, ticks at 0 to 100, leaving 5 px unused. Ticks span the full
			// height, ignoring top and bottom spaces.
			int ix = m_iLeftSpace + (iWidth - m_iLeftSpace - m_iRightSpace)
					/ m_iScaleX * i;
			canvas.drawLine(ix, 0, ix, iHeight, paint);
		}

		// Each array is rebuilt only when a data, range or size change has nulled it.
		if (m_points1 == null) {
			m_points1 = getPoints(m_map1);
		}

		if (m_pointsLine1 == null) {
			m_pointsLine1 = getLinePoints(m_map1);
		}

		if (m_points2 == null) {
			m_points2 = getPoints(m_map2);
		}

		if (m_pointsLine2 == null) {
			m_pointsLine2 = getLinePoints(m_map2);
		}

		// Draw line
		paint.setStyle(Style.STROKE);

		// The shadow pass uses the wider shadow stroke and is drawn first so the main line sits on
		// top of it.
		if (m_style == LineStyle.Curve) {

			paint.setStrokeWidth(m_iLineShadowWidth);
			paint.setColor(m_iLine1ShadowColor);
			drawscrollline(m_pointsLine1, canvas, paint);
			paint.setColor(m_iLine2ShadowColor);
			drawscrollline(m_pointsLine2, canvas, paint);

			paint.setStrokeWidth(m_iLineWidth);
			paint.setColor(m_iLine1Color);
			drawscrollline(m_pointsLine1, canvas, paint);
			paint.setColor(m_iLine2Color);
			drawscrollline(m_pointsLine2, canvas, paint);

		} else {

			paint.setStrokeWidth(m_iLineShadowWidth);
			paint.setColor(m_iLine1ShadowColor);
			drawline(m_pointsLine1, canvas, paint);
			paint.setColor(m_iLine2ShadowColor);
			drawline(m_pointsLine2, canvas, paint);

			paint.setStrokeWidth(m_iLineWidth);
			paint.setColor(m_iLine1Color);
			drawline(m_pointsLine1, canvas, paint);
			paint.setColor(m_iLine2Color);
			drawline(m_pointsLine2, canvas, paint);
		}

		paint.setStyle(Style.FILL);

		// draw taped circle
		if (m_iTapLin2Index >= 0) {
			paint.setColor(m_iLine2CircleTapedColor);
			canvas.drawCircle(m_pointsLine2[m_iTapLin2Index].x,
					m_pointsLine2[m_iTapLin2Index].y, m_iCircleTapedRadius,
					paint);
		}

		// draw circle
		paint.setColor(m_iLine2CircleColor);
		// m_points2 has only real samples, so non-real samples get no circle.
		for (int i = 0; i < m_points2.length; i++) {
			canvas.drawCircle(m_points2[i].x, m_points2[i].y, m_iCircleRadius,
					paint);
		}

		// Draw text for line2
		if (m_bDrawText) {
			FontMetrics fontmetrics = paint.getFontMetrics();

			for (int i = 0; i < m_pointsLine2.length; i++) {

				// The tapped sample gets no label, leaving room for its tips view.
				if (i != m_iTapLin2Index) {

					Data data = m_map2.get(m_map2.keyAt(i));

					if (data.bReal) {

						float fValue = data.fValue;
						drawText(String.format("%.1f", fValue),
								m_pointsLine2[i].x,
								(int) (m_pointsLine2[i].y + m_iCircleTapedRadius - fontmetrics.top),
								m_iLine2TextColor, m_iFontSize, canvas, paint);
					}
				}
			}
		}

		// draw taped circle
		if (m_iTapLin1Index >= 0) {
			paint.setColor(m_iLine1CircleTapedColor);
			canvas.drawCircle(m_pointsLine1[m_iTapLin1Index].x,
					m_pointsLine1[m_iTapLin1Index].y, m_iCircleTapedRadius,
					paint);
		}

		// draw circle
		paint.setColor(m_iLine1CircleColor);
		for (int i = 0; i < m_points1.length; i++) {
			canvas.drawCircle(m_points1[i].x, m_points1[i].y, m_iCircleRadius,
					paint);
		}

		// Draw text for line1
		if (m_bDrawText) {
			for (int i = 0; i < m_pointsLine1.length; i++) {

				if (i != m_iTapLin1Index) {

					Data data = m_map1.get(m_map1.keyAt(i));

					if (data.bReal) {

						float fValue = data.fValue;
						drawText(String.format("%.1f", fValue),
								m_pointsLine1[i].x, m_pointsLine1[i].y
										- m_iCircleTapedRadius, m_iLine1TextColor,
								m_iFontSize, canvas, paint);
					}
				}
			}
		}

		if (m_viewTips != null) {

			if (m_iTapLin1Index >= 0) {

				if (m_adapterTips != null) {

					int ix = m_map1.keyAt(m_iTapLin1Index);
					Data d = m_map1.get(ix);
					float fy = d.fValue;

					int iOffsetX = m_adapterTips.getLine1TipsOffsetX(
							m_iTapLin1Index, ix, fy);
					int iOffsetY = m_adapterTips.getLine1TipsOffsetY(
							m_iTapLin1Index, ix, fy);

					// The bitmap's top-left corner is the sample's pixel point shifted by the
					// adapter's offsets.
					int l = m_pointsLine1[m_iTapLin1Index].x + iOffsetX;
					int t = m_pointsLine1[m_iTapLin1Index].y + iOffsetY;

					View v = m_viewTips.get();
					if (v != null) {
						v.setDrawingCacheEnabled(true);
						Bitmap bmp = PublicUtil.convertViewToBitmap(v);
						canvas.drawBitmap(bmp, l, t, null);
						v.setDrawingCacheEnabled(false);
					}
				}

			} else if (m_iTapLin2Index >= 0) {

				if (m_adapterTips != null) {

					int ix = m_map2.keyAt(m_iTapLin2Index);
					Data d = m_map2.get(ix);
					float fy = d.fValue;

					int iOffsetX = m_adapterTips.getLine2TipsOffsetX(
							m_iTapLin2Index, ix, fy);
					int iOffsetY = m_adapterTips.getLine2TipsOffsetY(
							m_iTapLin2Index, ix, fy);

					int l = m_pointsLine2[m_iTapLin2Index].x + iOffsetX;
					int t = m_pointsLine2[m_iTapLin2Index].y + iOffsetY;

					View v = m_viewTips.get();
					if (v != null) {
						v.setDrawingCacheEnabled(true);
						Bitmap bmp = PublicUtil.convertViewToBitmap(v);
						canvas.drawBitmap(bmp, l, t, null);
						v.setDrawingCacheEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * Returning true for every action keeps the move and up events of the gesture coming to this
	 * view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {

			// Each new press clears the previous selection and tips view before hit-testing.
			m_iTapLin1Index = -1;
			m_iTapLin2Index = -1;

			m_iTouchLin1Index = -1;
			m_iTouchLin2Index = -1;

			m_viewTips = null;

			// The arrays are null before the first draw or after a data change until the next
			// draw, so touches then select nothing.
			if (m_pointsLine1 != null) {
				for (int i = 0; i < m_pointsLine1.length; i++) {

					// The first point whose hit box contains the touch ends the scan; if that
					// sample is not real nothing is selected, and series 2 is still tried.
					if (pointToRect(m_pointsLine1[i]).contains(x, y)) {

						// check Data flag
						Data data = m_map1.get(m_map1.keyAt(i));
						if (data.bReal) {
							m_iTouchLin1Index = i;
						}

						break;
					}
				}
			}

			// m_points2 and m_pointsLine2 are nulled and rebuilt together, so checking either
			// guards the loop.
			if (m_iTouchLin1Index == -1 && m_points2 != null) {
				for (int i = 0; i < m_pointsLine2.length; i++) {

					if (pointToRect(m_pointsLine2[i]).contains(x, y)) {

						// check Data flag
						Data data = m_map2.get(m_map2.keyAt(i));
						if (data.bReal) {
							m_iTouchLin2Index = i;
						}

						break;
					}
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP: {

			// Remove touch if not contained
			if (m_iTouchLin1Index >= 0) {

				// Lifting outside the candidate's hit box cancels it, so a tap needs both press
				// and release on the same sample.
				if (!pointToRect(m_pointsLine1[m_iTouchLin1Index]).contains(x,
						y)) {
					m_iTouchLin1Index = -1;
				}
			}

			if (m_iTouchLin2Index >= 0) {
				if (!pointToRect(m_pointsLine2[m_iTouchLin2Index]).contains(x,
						y)) {
					m_iTouchLin2Index = -1;
				}
			}

			if (m_iTouchLin1Index >= 0) {

				m_iTapLin1Index = m_iTouchLin1Index;

				if (m_adapterTips != null) {

					int ix = m_map1.keyAt(m_iTapLin1Index);
					Data d = m_map1.get(ix);
					float fy = d.fValue;

					// The adapter receives the index in key order, the x key and the y value; the
					// returned view is kept only through the weak reference.
					m_viewTips = new WeakReference<View>(
							m_adapterTips.getLine1TipsView(m_iTapLin1Index,
									ix, fy));

					View v = m_viewTips.get();
					if (v != null) {
						v.setDrawingCacheEnabled(true);
						PublicUtil.convertViewToBitmap(v);
						v.setDrawingCacheEnabled(false);
					}
				}

			} else if (m_iTouchLin2Index >= 0) {

				m_iTapLin2Index = m_iTouchLin2Index;

				if (m_adapterTips != null) {

					int ix = m_map2.keyAt(m_iTapLin2Index);
					Data d = m_map2.get(ix);
					float fy = d.fValue;

					m_viewTips = new WeakReference<View>(
							m_adapterTips.getLine2TipsView(m_iTapLin2Index,
									ix, fy));

					View v = m_viewTips.get();
					if (v != null) {
						v.setDrawingCacheEnabled(true);
						PublicUtil.convertViewToBitmap(v);
						v.setDrawingCacheEnabled(false);
					}
				}
			}

			// Redraws whether or not a tap was made, so a cleared selection also disappears.
			invalidate();
		}
			break;
		// Only cancels a candidate whose hit box the finger has left; no redraw happens until
		// release.
		case MotionEvent.ACTION_MOVE: {

			// Remove touch if not contained
			if (m_iTouchLin1Index >= 0) {

				if (!pointToRect(m_pointsLine1[m_iTouchLin1Index]).contains(x,
						y)) {
					m_iTouchLin1Index = -1;
				}
			}

			if (m_iTouchLin2Index >= 0) {
				if (!pointToRect(m_pointsLine2[m_iTouchLin2Index]).contains(x,
						y)) {
					m_iTouchLin2Index = -1;
				}
			}
		}
			break;
		}

		return true;
	}

	/**
	 * Yields one point per key in ascending key order. x uses integer division first: width 220,
	 * spaces 10 and 10, range 0..10 gives 200/10 = 20 px per unit, so key 5 lands at 10 + 100 =
	 * 110.
	 */
	private Point[] getLinePoints(SparseArray<Data> map) {

		Point[] points = new Point[map.size()];

		for (int i = 0; i < map.size(); i++) {

			int xIndex = map.keyAt(i);

			int x = m_iLeftSpace
					+ (this.getWidth() - m_iLeftSpace - m_iRightSpace)
					/ (m_iMaxX - m_iMinX) * (xIndex - m_iMinX);

			// y flips the axis: height 120 with spaces 10 and 10 gives H = 100; value 2.5 in range
			// 0..10 gives 100 - 25 + 10 = 85. Values outside the range are not clamped and land
			// outside the plot area.
			int H = this.getHeight() - m_iTopSpace - m_iBottomSpace;
			int y = H
					- (int) ((map.get(xIndex).fValue - m_fMinY) * H / (m_fMaxY - m_fMinY))
					+ m_iTopSpace;

			points[i] = new Point(x, y);
		}

		return points;
	}

	/**
	 * Same mapping as getLinePoints but skips non-real samples, so its indices do not line up with
	 * map keys.
	 */
	private Point[] getPoints(SparseArray<Data> map) {

		ArrayList<Point> list = new ArrayList<Point>();

		for (int i = 0; i < map.size(); i++) {

			int xIndex = map.keyAt(i);

			// check Data flag
			if (map.get(xIndex).bReal) {

				int x = m_iLeftSpace
						+ (this.getWidth() - m_iLeftSpace - m_iRightSpace)
						/ (m_iMaxX - m_iMinX) * (xIndex - m_iMinX);

				int H = this.getHeight() - m_iTopSpace - m_iBottomSpace;
				int y = H
						- (int) ((map.get(xIndex).fValue - m_fMinY) * H / (m_fMaxY - m_fMinY))
						+ m_iTopSpace;

				list.add(new Point(x, y));
			}
		}

		return list.toArray(new Point[] {});
	}

	/**
	 * Hit box is a square of side four radii centred on the point; the default radius 4 gives a 16
	 * by 16 box.
	 */
	private RectF pointToRect(Point p) {

		return new RectF(p.x - m_iCircleRadius * 2, p.y - m_iCircleRadius * 2,
				p.x + m_iCircleRadius * 2, p.y + m_iCircleRadius * 2);
	}

	/**
	 * Both control points sit at the horizontal midpoint, one at the start height and one at the
	 * end height, giving each segment a flat tangent at both samples. Fewer than two points draws
	 * nothing.
	 */
	private void drawscrollline(Point[] ps, Canvas canvas, Paint paint) {

		Point startp = new Point();// 起点
		Point endp = new Point();// 终点

		for (int i = 0; i < ps.length - 1; i++) {
			startp = ps[i];
			endp = ps[i + 1];

			int wt = (startp.x + endp.x) / 2;

			Point p3 = new Point();
			Point p4 = new Point();
			p3.y = startp.y;
			p3.x = wt;
			p4.y = endp.y;
			p4.x = wt;

			Path path = new Path();
			path.moveTo(startp.x, startp.y);
			path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Joins consecutive points with straight segments; fewer than two points draws nothing.
	 */
	private void drawline(Point[] ps, Canvas canvas, Paint paint) {

		Point startp = new Point();// 起点
		Point endp = new Point();// 终点

		for (int i = 0; i < ps.length - 1; i++) {
			startp = ps[i];
			endp = ps[i + 1];

			canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
		}
	}

	/**
	 * Changes the shared paint's color, alpha, size and alignment, which stay set for later
	 * drawing in onDraw; centre alignment makes x the middle of the text.
	 */
	private void drawText(String text, int x, int y, int color, int fontsize,
			Canvas canvas, Paint p) {
		p.setAlpha(255);
		p.setColor(color);
		p.setTextSize(fontsize);
		p.setTextAlign(Align.CENTER);

		canvas.drawText(text, x, y, p);
	}

	/**
	 * A non-real sample still shapes the line but gets no circle, label or touch selection.
	 */
	public class Data {

		float fValue;
		boolean bReal;

		public Data(float value, boolean real) {
			fValue = value;
			bReal = real;
		}
	}

	/**
	 * Index arguments count positions in the series' key order. The tips view is requested once
	 * per tap, while the offsets are requested on every draw that shows the tips.
	 */
	public interface GraphTipsAdaper {

		public View getLine1TipsView(int iIndex, int iXValue, float fYValue);

		public View getLine2TipsView(int iIndex, int iXValue, float fYValue);

		public int getLine1TipsOffsetX(int iIndex, int iXValue, float fYValue);

		public int getLine1TipsOffsetY(int iIndex, int iXValue, float fYValue);

		public int getLine2TipsOffsetX(int iIndex, int iXValue, float fYValue);

		public int getLine2TipsOffsetY(int iIndex, int iXValue, float fYValue);
	}
}
