package com.evsavo.fooddiet.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.evsavo.fooddiet.R;

/**
 * Shared constants. The date formats are not thread-safe: use them on the UI thread only.
 */
public class StaticUtil
{
	public static final SimpleDateFormat YYYYMMDD = new SimpleDateFormat("yyyyMMdd", Locale.US);
	public static final SimpleDateFormat YYYYMMDDHHMMSS = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	
	// 使用教学: 0 theory (encyclopedia), 1 attention notes (weight record), 2 and 3 obtain way
	// (charge, today's scans). TEACH_RES and TEACH_TL are read with the same index.
	public static final int[] TEACH_RES = {
		R.drawable.teach_baike,
		R.drawable.teach_weightrec,
		R.drawable.teach_charge,
		R.drawable.teach_todayscans
	};
	public static final int[] TEACH_TL = {
		R.string.encyclopedia_theory_title,
		R.string.weightrecord_title,
		R.string.chargeorder_title,
		R.string.todayscans_title
	};
}
