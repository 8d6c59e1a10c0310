/*
 * Draws a weight chart for five days, scaled to the view's size, with a dashed target line and its
 * label, top and bottom border lines, labels for the highest and lowest measured weights, a
 * gradient-filled area under the weight line, and a ring on each day's point. setData validates
 * the input and, if it passes, builds the weight list and the vertical kg range. onDraw then reads
 * the view size, turns each weight into pixels through getX and getY, collects the points in
 * m_allPList and paints the layers in order. Colors, widths, margins and the shader image come
 * from defaultParam and can be overridden from XML by setAttrs.
 */
package com.evsavo.fooddiet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import com.evsavo.fooddiet.R;
import com.evsavo.publiccommon.util.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class MainGraphView extends View {

	//体重列表
	private float[] m_fWeightDataKg;
	//最后的体重是实际体重
	private boolean m_bLastWeightIsTruly = false;
	//目标体重
	private float m_fTarKg = 0;

	//绘制的所有点信息组合
	private List<float[]> m_allPList = null;
	
	//输入的体重数列是否合理
	private boolean m_bInputIsValidate = false;

	/**
	 * Highest and lowest positive input weights, including a last weight that was not measured.
	 */
	private float m_fMaxKg = 0;
	private float m_fMinKg = 0;
	private static final int YSCROLLCNT = 5;

	/**
	 * Extremes shown as the max and min labels; when the last weight is not measured, they leave
	 * that weight out.
	 */
	private float m_fRealMaxKg = 0;
	private float m_fRealMinKg = 0;

	/**
	 * Vertical kg range used by getY: the input extremes, widened so that the target weight always
	 * fits.
	 */
	private float m_fMaxY_kg = 0;
	private float m_fMinY_kg = 0;

	/**
	 * View width and height in pixels, refreshed at the start of each onDraw; getX and getY read
	 * them, so pixel values are only right after that refresh.
	 */
	private float m_fAreaX_px = 0;
	private float m_fAreaY_px = 0;
	//目标对应的Y点（像素）
	private float m_fTar_px = 0;
	//上边空高度（像素）
	private float m_fTopSpace_px = 0;

	//下边空高度（像素）
	private float m_fBottomSpace_px = 0;
	
	//左边空宽度（像素）
	private float m_fLeftSpace_px = 0;;
	//右边空宽度（像素）
	private float m_fRightSpace_px = 0;

	//////////////////与系数有关/////////////////////
	//中心点颜色
	private int m_iPointCenterColor;
	//中心点半径
	private float m_fPointCenterRadius;
	//环宽度
	private float m_fPointRingStrokeWidth;
	//环颜色
	private int m_iPointRingColor;
	
	//实折线颜色
	private int m_iBrokenSolidLineColor;
	//虚线颜色
	private int m_iBrokenDashLineColor;
	//虚线线段长度
	private float m_fBrokenDashLineSegmentLength;
	//虚线间隔长度
	private float m_fBrokenDashLineSegmentSpace;
	//折线宽度
	private float m_fBrokenLineStrokeWidth;

	//上下边线、右刻度边线、标尺背景，颜色
	private int m_iBorderlineColor;
	//上边线宽度
	private float m_fToplineStrokeWidth;
	//下边线宽度
	private float m_fBottomBorderlineStrokeWidth;

	//标尺线颜色
	private int m_iCenterDashLineColor;
	//中间标尺虚线线段长度
	private float m_fCenterDashLineSegmentLength;
	//中间标尺虚线间隔长度
	private float m_fCenterDashLineSegmentSpace;
	//中间标尺虚线宽度
	private float m_fCenterDashlineStrokeWidth;
	
	//最大体重，最小体重字体大小
	private int m_iLimitTextSize;
	//最大体重，最小体重字体颜色
	private int m_iLimitTextColor;

	//今日目标字体大小
	private int m_iTodayTargetTextSize;
	//今日目标字体颜色
	private int m_iTodayTargetTextColor;
	
	//梯度背景shader图Id
	private int m_iShaderBackgroud;
	
	/**
	 * build graph by code
	 * @param context
	 */
	public MainGraphView(Context context) {
		super(context);
		defaultParam();
	}

	/**
	 * build graph by xml
	 * @param context
	 * @param attr
	 */
	public MainGraphView(Context context, AttributeSet attr) {
		// Defaults come first so that any attribute set in XML overrides them.
		super(context, attr);
		defaultParam();
		setAttrs(attr);
	}

	public MainGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultParam();
		setAttrs(attrs);
	}
	/**
	 * 外部赋值接口
	 * @param fWeightData
	 * @param tarWeight
	 * @param bLastWeightIsTruly
	 */
	public void setData(final float[] fWeightData, float tarWeight, boolean bLastWeightIsTruly) {
		// A failed check leaves m_bInputIsValidate false, and onDraw then draws nothing even if
		// earlier data was valid; setData does not trigger a redraw itself.
		checkInput(fWeightData, tarWeight);
		if(m_bInputIsValidate){
			// This flag is stored before initWeightData because getMaxMinWeight reads it to choose
			// the real max and min.
			m_bLastWeightIsTruly = bLastWeightIsTruly;
			initWeightData(fWeightData, tarWeight);
		}
	}

	/**
	 * 缺省参数设置
	 */
	private void defaultParam() {
		// getDimension returns float pixels; setAttrs reads the same defaults as whole pixels
		// through getDimensionPixelSize.
		m_fTopSpace_px = getResources().getDimension(R.dimen.width_20_320);;
		m_fBottomSpace_px = getResources().getDimension(R.dimen.width_20_320);
		m_fLeftSpace_px = getResources().getDimension(R.dimen.width_10_320);
		m_fRightSpace_px = getResources().getDimension(R.dimen.width_90_320);
		//中心点颜色
		m_iPointCenterColor = 0xFF094947;
		//中心点半径
		m_fPointCenterRadius = 3f;
		//环宽度
		m_fPointRingStrokeWidth = 1f;
		//环颜色
		m_iPointRingColor = 0xFFFFFF00;
		
		//实折线颜色
		m_iBrokenSolidLineColor = 0xFFFFFFFF;
		//虚线颜色
		m_iBrokenDashLineColor = 0xFFFFFFFF;
		//虚线线段长度
		m_fBrokenDashLineSegmentLength = 3f;
		//虚线间隔长度
		m_fBrokenDashLineSegmentSpace = 3f;
		//折线宽度
		m_fBrokenLineStrokeWidth = 3f;

		//上下边线、右刻度边线、标尺背景，颜色
		m_iBorderlineColor = 0x9CBBC9C9;
		//上边线宽度
		m_fToplineStrokeWidth = 1.5f;
		//下边线宽度
		m_fBottomBorderlineStrokeWidth = 0.5f;

		//标尺线颜色
		m_iCenterDashLineColor = 0x9CBBC9C9;
		//中间标尺虚线线段长度
		m_fCenterDashLineSegmentLength = 3f;
		//中间标尺虚线间隔长度
		m_fCenterDashLineSegmentSpace = 3f;
		//中间标尺虚线宽度
		m_fCenterDashlineStrokeWidth = 1f;
		
		//最大体重，最小体重字体大小
		m_iLimitTextSize = Math.round(getResources().getDimension(R.dimen.font_8));
		//最大体重，最小体重字体颜色
		m_iLimitTextColor = 0xFFFFFF00;

		//今日目标字体大小
		m_iTodayTargetTextSize = Math.round(getResources().getDimension(R.dimen.font_10));
		//今日目标字体颜色
		m_iTodayTargetTextColor = 0x9CBBC9C9;
		
		//梯度背景shader
		m_iShaderBackgroud = R.drawable.curveshader_fromtop;		
	}

	/**
	 * 设置控件参数
	 * @param attrs
	 * @return true:设置控件参数 false:未设置控件参数
	 */
	private boolean setAttrs(AttributeSet attrs) {
		boolean bSet = false;

		if (attrs != null) {
			// The numeric indexes are positions in the R.styleable.MainGraphView array, so they
			// must follow that array's attribute order.
			TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MainGraphView);
			// getLayoutDimension returns whole pixels, and the fallback value is used when the
			// attribute is absent.
			m_fTopSpace_px = attributes.getLayoutDimension(2, getResources().getDimensionPixelSize(R.dimen.width_20_320));
			m_fBottomSpace_px = attributes.getLayoutDimension(3, getResources().getDimensionPixelSize(R.dimen.width_20_320));
			m_fLeftSpace_px = attributes.getLayoutDimension(0, getResources().getDimensionPixelSize(R.dimen.width_10_320));
			m_fRightSpace_px = attributes.getLayoutDimension(1, getResources().getDimensionPixelSize(R.dimen.width_90_320));
			//中心点颜色
			m_iPointCenterColor = attributes.getColor(4, 0xFF094947);
			//中心点半径
			m_fPointCenterRadius = attributes.getFloat(5, 3f);
			//环宽度
			m_fPointRingStrokeWidth = attributes.getFloat(6, 1f);
			//环颜色
			m_iPointRingColor = attributes.getColor(7, 0xFFFFFF00);
			
			//实折线颜色
			m_iBrokenSolidLineColor = attributes.getColor(8, 0xFFFFFFFF);
			//虚线颜色
			m_iBrokenDashLineColor = attributes.getColor(9, 0xFFFFFFFF);
			//虚线线段长度
			m_fBrokenDashLineSegmentLength = attributes.getFloat(10, 3f);
			//虚线间隔长度
			m_fBrokenDashLineSegmentSpace = attributes.getFloat(11, 3f);
			//折线宽度
			m_fBrokenLineStrokeWidth = attributes.getFloat(12, 3f);

			//上下边线、右刻度边线、标尺背景，颜色
			m_iBorderlineColor = attributes.getColor(13, 0x9CBBC9C9);
			//上边线宽度
			m_fToplineStrokeWidth = attributes.getFloat(14, 1.5f);
			//下边线宽度
			m_fBottomBorderlineStrokeWidth = attributes.getFloat(15, 0.5f);

			//标尺线颜色
			m_iCenterDashLineColor = attributes.getColor(16, 0x9CBBC9C9);
			//中间标尺虚线线段长度
			m_fCenterDashLineSegmentLength = attributes.getFloat(17, 3f);
			//中间标尺虚线间隔长度
			m_fCenterDashLineSegmentSpace = attributes.getFloat(18, 3f);
			//中间标尺虚线宽度
			m_fCenterDashlineStrokeWidth = attributes.getFloat(19, 1f);
		
			//最大体重，最小体重字体大小
			m_iLimitTextSize = attributes.getLayoutDimension(20, Math.round(getResources().getDimensionPixelSize(R.dimen.font_8)));
			//最大体重，最小体重字体颜色
			m_iLimitTextColor = attributes.getColor(21, 0xFFFFFF00);

			//今日目标字体大小
			m_iTodayTargetTextSize = attributes.getLayoutDimension(22, Math.round(getResources().getDimensionPixelSize(R.dimen.font_10)));
			//今日目标字体颜色
			m_iTodayTargetTextColor = attributes.getColor(23, 0x9CBBC9C9);

			//梯度背景shader
			m_iShaderBackgroud = attributes.getResourceId(24, R.drawable.curveshader_fromtop);

			bSet = true;
			// The TypedArray is recycled only after every value has been read; it must not be used
			// after this call.
			attributes.recycle();
		}
			
		return bSet;
	}
	
	/**
	 * 输入合理性检查
	 * 
	 * @param fWeightData
	 * @param tarWeight
	 */
	private void checkInput(float[] fWeightData, float tarWeight) {
		// Valid input needs a positive target, exactly five weights and a positive first weight;
		// later weights may be zero or negative to mark days with no entry.
		m_bInputIsValidate = true;
		//目标体重
		if (tarWeight <= 0) {
			m_bInputIsValidate = false;
		} else {
			//体重数列
			if (fWeightData == null || fWeightData.length != 5) {
				m_bInputIsValidate = false;
			} else {
				//第一天必须有体重，否则无法定坐标轴
				if (fWeightData[0] <= 0) {
					m_bInputIsValidate = false;
				}
			}
		}
	}

	/**
	 * 初始化体重列表
	 * 
	 * @param fWeightData
	 * @param tarWeight
	 */
	private void initWeightData(float[] fWeightData, float tarWeight) {
		//目标体重
		m_fTarKg = tarWeight;

		// The drawing list has the target at both ends, for example {65, 70, 0, 69, 68.5, 68, 65};
		// the loop leaves i at 5, so the tail goes into index 6.
		int i = 0;
		//构建首尾包含目标体重的绘图体重列表
		m_fWeightDataKg = new float[fWeightData.length + 2];
		m_fWeightDataKg[i] = m_fTarKg;
		for (i = 0; i < fWeightData.length; i++) {
			m_fWeightDataKg[i + 1] = fWeightData[i];
		}
		m_fWeightDataKg[i + 1] = m_fTarKg;
		//获取最大体重和最小体重（用于定坐标轴）
		getMaxMinWeight(fWeightData);

		//所有点集合
		m_allPList = new ArrayList<float[]>();

		//取最大最小值,用于计算各点的坐标值
		if (m_fTarKg > m_fMaxKg) {
			// For example, weights from 68 to 70 with a target of 65 give a range of 65 to 70,
			// which keeps the target line inside the plot.
			m_fMaxY_kg = m_fTarKg;
		} else {
			m_fMaxY_kg = m_fMaxKg;
		}
		if (m_fTarKg < m_fMinKg) {
			m_fMinY_kg = m_fTarKg;
		} else {
			m_fMinY_kg = m_fMinKg;
		}
	}

	/**
	 * 获取所有点的位置
	 */
	private void getAllPoint() {
		// The list is rebuilt on every draw because the x and y values depend on the current view
		// size.
		m_allPList.clear();
		float fCurX = 0;
		float fCurY = 0;
		// Entry j holds day j-1, so days 0 to 4 map to getX(0) through getX(4); the target copies
		// at either end get coordinates but are never added as points.
		for (int j = 0; j <= m_fWeightDataKg.length - 1; j++) {
			//x点的取值
			if (j == 0) {
				fCurX = m_fLeftSpace_px;
			} else if (j == m_fWeightDataKg.length - 1) {
				fCurX = getX(j - 2);
			} else {
				fCurX = getX(j - 1);
			}
			//y点的取值
			if (j == (m_fWeightDataKg.length - 1)) {
				fCurY = m_fTar_px;
			} else {
				fCurY = getY(m_fWeightDataKg[j]);
			}

			// Only day entries are passed on, and addAllP then drops any whose y is not above
			// zero, which is how days with no weight are skipped.
			if (j != 0 && j != (m_fWeightDataKg.length - 1)) {
				//非初项或者末项
				addAllP(fCurX, fCurY, j);
			}
		}
	}

	/**
	 * 画本函数
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//输入合理性check
		if (m_bInputIsValidate) {

			//返回X坐标的总长度
			m_fAreaX_px = getWidth();
			//返回Y坐标的总长度
			m_fAreaY_px = getHeight();
			//目标线点坐标
			m_fTar_px = getY(m_fTarKg);

			//所有点坐标取得
			getAllPoint();

			///////////////绘图操作//////////////////////
			//虚线点画笔
			Paint m_paint1 = new Paint();
			//标尺线虚线						
			m_paint1.setColor(m_iCenterDashLineColor);
			m_paint1.setStrokeWidth(m_fCenterDashlineStrokeWidth);
			m_paint1.setAntiAlias(true);
			m_paint1.setStyle(Paint.Style.STROKE); 
			//虚线实线样式
			PathEffect effects1 = new DashPathEffect(new float[]{m_fCenterDashLineSegmentLength,m_fCenterDashLineSegmentSpace},0);
			m_paint1.setPathEffect(effects1);

			//字符画笔
			Paint m_paint11 = new Paint();
			//今日目标字体显示						
			m_paint11.setColor(m_iTodayTargetTextColor);
			m_paint11.setTextSize(m_iTodayTargetTextSize);
			m_paint11.setAntiAlias(true);
			m_paint11.setSubpixelText(true);
			m_paint11.setStyle(Paint.Style.FILL);
			m_paint11.setStrokeWidth(1);

			//直线画笔
			Paint m_paint2 = new Paint();
			//上边界线																
			m_paint2.setColor(m_iBorderlineColor);
			m_paint2.setStrokeWidth(m_fToplineStrokeWidth);
			m_paint2.setAntiAlias(true);
			m_paint2.setStyle(Paint.Style.FILL);

			Paint m_paint3 = new Paint();
			//体重折线
			m_paint3.setAntiAlias(true);
			m_paint3.setStyle(Paint.Style.FILL);
			//实线颜色
			m_paint3.setColor(m_iBrokenSolidLineColor);
			m_paint3.setStrokeWidth(m_fBrokenLineStrokeWidth);

			//数字画笔
			Paint m_paint4 = new Paint();
			//刻度值   
			m_paint4.setColor(m_iLimitTextColor);
			m_paint4.setTextSize(m_iLimitTextSize);
			m_paint4.setAntiAlias(true);
			m_paint4.setSubpixelText(true);
			m_paint4.setStyle(Paint.Style.FILL);
			m_paint4.setStrokeWidth(1);

			//测量数字长度
			Rect r = new Rect();
			// A sample four-character number sets the width and height used to place every label
			// in the right margin.
			m_paint4.getTextBounds("77.7", 0, 4 , r);
			float m_fTxtHeight1 = r.height();
			float m_fTxtWidth1 = r.width();
			//测量文字长度
			Rect rz = new Rect();
			m_paint11.getTextBounds("今日目标", 0, 4 , rz);
			float m_fTxtHeight2 = rz.height();
			float m_fTxtWidth2 = rz.width();

			//今日目标字样
			canvas.drawText("今日目标", getWidth()-m_fRightSpace_px/2.0f-m_fTxtWidth1*2.0f +(m_fRightSpace_px/2.0f - m_fTxtWidth2)/ 2.0f, m_fTar_px - 0.5f*m_fTxtHeight2 , m_paint11);
			//目标体重显示
			canvas.drawText(" " + String.valueOf(m_fTarKg) + "KG ", getWidth()-m_fRightSpace_px/2.0f-m_fTxtWidth1*2.0f +(m_fRightSpace_px/2.0f - m_fTxtWidth2)/ 2.0f, m_fTar_px + 0.5f*m_fTxtHeight2 , m_paint11);

			//目标标尺虚线
			Path p1 = new Path();
			p1.moveTo(0, m_fTar_px);
			// The dashed line stops short of the right edge to leave room for the target label.
			p1.lineTo(m_fAreaX_px - m_fRightSpace_px/2 - 2*m_fTxtWidth1, m_fTar_px);
			canvas.drawPath(p1, m_paint1);
			
			//上边线
			float fTopLineY = getResources().getDimension(R.dimen.width_2_320);
			canvas.drawLine(0, fTopLineY, m_fAreaX_px, fTopLineY, m_paint2);
			//下边线
			float fBottomLineY = m_fAreaY_px - getResources().getDimension(R.dimen.width_2_320);
			// The stroke width is changed only after the top line is drawn, so the two border
			// lines keep their own widths.
			m_paint2.setStrokeWidth(m_fBottomBorderlineStrokeWidth);
			canvas.drawLine(0, fBottomLineY, m_fAreaX_px, fBottomLineY, m_paint2);

			//基准点:最大值和最小值添加显示
			float fMaxMinX = 0f;float fMaxY=0f;float fMinY=0f;
			// The half-margin terms cancel, so the max and min labels start 1.5 sample-number
			// widths from the right edge.
			fMaxMinX = getWidth()-m_fRightSpace_px/2.0f-m_fTxtWidth1*1.5f+m_fRightSpace_px/2.0f;
			fMaxY = fTopLineY+2.0f*m_fTxtHeight1;
			fMinY = fBottomLineY-m_fTxtHeight1;
			//最大限定值
			canvas.drawText(String.valueOf(m_fRealMaxKg), fMaxMinX, fMaxY , m_paint4);
			//最小限定值
			canvas.drawText(String.valueOf(m_fRealMinKg), fMaxMinX, fMinY , m_paint4);
			
			
			//折线下方的梯度填充区域
			if (m_allPList.size() > 1) {
				// Outline of the filled area: it starts on the bottom line at the left margin,
				// runs through the points and drops back down to the bottom line before closing.
				Path p = new Path();
				p.moveTo(m_fLeftSpace_px, fBottomLineY);
				for(int j= 0; j < m_allPList.size(); j++ ){
					//如果最后一项体重不是实测的，则跳过此项
					if ((j == (m_allPList.size() - 1)) && (m_bLastWeightIsTruly == false)) {
						continue;
					}
					p.lineTo(m_allPList.get(j)[0], m_allPList.get(j)[1]);
				}
				//如果最后一项体重不是实测的，则从倒数第2项体重位置进行连接
				if (m_bLastWeightIsTruly)
				{
					p.lineTo(m_allPList.get(m_allPList.size()-1)[0], fBottomLineY);
				}
				else
				{
					p.lineTo(m_allPList.get(m_allPList.size()-2)[0], fBottomLineY);
				}
				p.close();
				  
				//创建ShapeDraw，并传递相应的Path参数  
				ShapeDrawable mDrawable = new ShapeDrawable(new PathShape(p, 100, 100));
				
				//使用BitmapShader
				Bitmap bitmapShader = BitmapCache.getInstance().get(m_iShaderBackgroud,getContext());
				// The cached shader image is stretched to the full view size, so the gradient
				// spans the whole view and the path only cuts out the part under the line.
				Bitmap bitmapShaderScale = Bitmap.createBitmap((int)m_fAreaX_px, (int)m_fAreaY_px, Bitmap.Config.ARGB_8888);
				Canvas canvasS = new Canvas(bitmapShaderScale);
				Rect rectShader = new Rect(0, 0, bitmapShader.getWidth(), bitmapShader.getHeight());
				Rect rectShaderScale = new Rect(0, 0, (int)m_fAreaX_px, (int)m_fAreaY_px);
				Paint paintShader = new Paint();
				paintShader.setAntiAlias(true);
				canvasS.drawBitmap(bitmapShader, rectShader, rectShaderScale, paintShader);
				Shader mShader = new BitmapShader(bitmapShaderScale, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				
				mDrawable.getPaint().setShader(mShader);//设置画笔的渐变效果  
				mDrawable.setBounds(0, 0, 100, 100);//与PathShape的标准尺寸相同  
				mDrawable.draw(canvas);
			}
			
			//绘制所有折线	
			if (m_allPList.size() > 1) {
				int i = 0;
				// Every segment except the last is solid; after the loop, i equals size-2, so with
				// 5 points the loop draws 0-1, 1-2 and 2-3, and the last segment, 3-4, follows.
				for (i = 0; i < m_allPList.size() - 2; i++) {
					canvas.drawLine(m_allPList.get(i)[0], m_allPList.get(i)[1], m_allPList.get(i + 1)[0], m_allPList.get(i + 1)[1], m_paint3);
				}
				//绘制最后一段线段
				//最后体重是实际体重时画实线，否则画虚线
				if (m_bLastWeightIsTruly) {
					canvas.drawLine(m_allPList.get(i)[0], m_allPList.get(i)[1], m_allPList.get(i + 1)[0], m_allPList.get(i + 1)[1], m_paint3);
				} else {
					//画笔改为虚线画笔
					m_paint3.setStyle(Paint.Style.STROKE);
					m_paint3.setColor(m_iBrokenDashLineColor);
					
					PathEffect effects = new DashPathEffect(new float[]{m_fBrokenDashLineSegmentLength,m_fBrokenDashLineSegmentSpace},0);
					m_paint3.setPathEffect(effects);
					
					Path p = new Path();
					p.moveTo(m_allPList.get(i)[0], m_allPList.get(i)[1]);
					p.lineTo(m_allPList.get(i + 1)[0], m_allPList.get(i + 1)[1]);
					canvas.drawPath(p, m_paint3);
				}
			}

			//绘制所有点(环)
			for (int j = 0; j < m_allPList.size(); j++) {
				// The rings are drawn last so that they sit on top of the line and the fill.
				this.drawRing(canvas, m_allPList.get(j)[0], m_allPList.get(j)[1]);
			}
		}
	}
	
	/**
	 * 写环
	 * @param canvas
	 * @param x
	 * @param y
	 */
	private void drawRing(Canvas canvas, float x, float y) {
		Paint p1 = new Paint();
		p1.setAntiAlias(true);
		p1.setStyle(Paint.Style.STROKE);
		p1.setColor(m_iPointCenterColor);
		// A stroke is centred on the circle, so a width of twice the radius fills the dot from its
		// centre out to twice the radius, 6 px at the default radius of 3.
		p1.setStrokeWidth(m_fPointCenterRadius*2);
		//半径+画笔宽度=实心点
		canvas.drawCircle(x, y, m_fPointCenterRadius, p1);

		Paint p2 = new Paint();
		p2.setColor(m_iPointRingColor);
		p2.setStrokeWidth(m_fPointRingStrokeWidth);
		p2.setAntiAlias(true);
		p2.setStyle(Paint.Style.STROKE);
		
		// With the defaults r=3 and ring width 1, this ring covers 4 to 5 px, and the 2 px ring
		// below covers 3 to 5 px, which leaves the dark dot showing from 5 to 6 px.
		canvas.drawCircle(x, y, m_fPointCenterRadius+1+m_fPointRingStrokeWidth/2.0f,p2);

		p2.setStrokeWidth(2f);
		canvas.drawCircle(x, y, m_fPointCenterRadius+m_fPointRingStrokeWidth, p2);
	}

	/**
	 * 添加绘图点数据
	 * @param x
	 * @param y
	 * @param indexLocal
	 */
	private void addAllP(float x, float y, int indexLocal) {
		// getY returns 0 for weights that are not positive, so those days get no point; each point
		// is stored as {x, y, list index}.
		if (y > 0) {
			m_allPList.add(new float[] {x, y, indexLocal});
		}
	}

	/**
	 * 获取最大和最小体重
	 * @param fWeightData
	 */
	private void getMaxMinWeight(float[] fWeightData) {

		// Scans from the last day backwards, so the first positive value found is the most recent
		// weight, which is the one the measured flag refers to.
		boolean findLastOne = false;
		m_fMaxKg = 0;
		m_fMinKg = 0;

		for (int i = fWeightData.length - 1; i >= 0; i--) {
			if (findLastOne == false) {
				if (fWeightData[i] <= 0) {
					continue;
				}
				//共通设置最大最小值
				findLastOne = true;
				//最大值
				if (m_fMaxKg <= 0) {
					m_fMaxKg = fWeightData[i];
				} else if (fWeightData[i] > m_fMaxKg) {
					m_fMaxKg = fWeightData[i];
				}
				//最大值实际
				if ((i - 1) >= 0)
				{
					if (m_bLastWeightIsTruly == false)
					{
						//搜索最大实际值
						for (int j = i-1; j >= 0; j--) {
							if (fWeightData[j] > 0) {
								m_fRealMaxKg = fWeightData[j];
								break;
							}
						}
					}
					else
					{
						m_fRealMaxKg = fWeightData[i];
					}
				}
				else
				{
					m_fRealMaxKg = fWeightData[i];
				}
				
				//最小值
				if (m_fMinKg <= 0) {
					m_fMinKg = fWeightData[i];
				} else if (fWeightData[i] < m_fMinKg) {
					m_fMinKg = fWeightData[i];
				}
				//最小值实际
				if ((i - 1) >= 0)
				{
					if (m_bLastWeightIsTruly == false)
					{
						//搜索最小实际值
						for (int j = i-1; j >= 0; j--) {
							if (fWeightData[j] > 0) {
								m_fRealMinKg = fWeightData[j];
								break;
							}
						}
					}
					else
					{
						m_fRealMinKg = fWeightData[i];
					}
				}
				else
				{
					m_fRealMinKg = fWeightData[i];
				}
			} else {
				//最大值
				if (fWeightData[i] > 0 && fWeightData[i] > m_fMaxKg) {
					m_fMaxKg = fWeightData[i];
				}
				//最大值实际
				if (fWeightData[i] > 0 && fWeightData[i] > m_fRealMaxKg) {
					m_fRealMaxKg = fWeightData[i];
				}
				//最小值
				if (fWeightData[i] > 0 && fWeightData[i] < m_fMinKg) {
					m_fMinKg = fWeightData[i];
				}
				//最小值实际
				if (fWeightData[i] > 0 && fWeightData[i] < m_fRealMinKg) {
					m_fRealMinKg = fWeightData[i];
				}
			}
		}
	}

	/**
	 * 获取x轴坐标（像素）
	 * @param i
	 * @return
	 */
	private float getX(int i) {
		// Splits the plot width into four steps for days 0 to 4; for example, width 400 with
		// margins 10 and 90 puts day 2 at 10 + 300 × 2 / 4 = 160.
		return m_fLeftSpace_px + (m_fAreaX_px - m_fLeftSpace_px - m_fRightSpace_px) * i / 4;
	}

	/**
	 * 根据体重计算Y坐标(像素)，体重不大于0时返回0
	 * @param fWeightV
	 * @return
	 */
	private float getY(float fWeightV) {

		float y = 0;
		// 0 marks "no point" for addAllP; a weight that is not positive can never be a real
		// position.
		if(fWeightV <= 0){
			return y;
		}
		
		//最小值
		if(fWeightV <= m_fMinY_kg){
			y = m_fAreaY_px - m_fBottomSpace_px;
			return y;
		}
		
		//最大值
		if(fWeightV >= m_fMaxY_kg){
			y = m_fTopSpace_px;
			return y;
		}
		
		//最大和最小之间
		y = (m_fAreaY_px - m_fTopSpace_px - m_fBottomSpace_px) * Math.abs(m_fMaxY_kg - fWeightV) / Math.abs(m_fMaxY_kg - m_fMinY_kg) + m_fTopSpace_px;

		return y;
	}



}
