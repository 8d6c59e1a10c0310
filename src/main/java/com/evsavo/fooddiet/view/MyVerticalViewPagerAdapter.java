package com.evsavo.fooddiet.view;

import android.view.View;

import java.util.List;

/**
 * Pages of the vertical pager, backed by a list of views as in MyViewPagerAdapter.
 */
public class MyVerticalViewPagerAdapter extends MyViewPagerAdapter
{
	public MyVerticalViewPagerAdapter(List<View> listViews)
	{
		super(listViews);
	}
}
