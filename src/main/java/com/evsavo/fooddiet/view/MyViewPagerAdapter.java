package com.evsavo.fooddiet.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages backed by a list of views. The list is kept, not copied, so a page replaced in it shows
 * after notifyDataSetChanged.
 */
public class MyViewPagerAdapter extends PagerAdapter
{
	private List<View> m_listViews;
	
	public MyViewPagerAdapter(List<View> listViews)
	{
		m_listViews = listViews;
	}

	@Override
	public int getCount()
	{
		return m_listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	// r7 routes the ViewGroup overloads to these.
	@Override
	public Object instantiateItem(View container, int position)
	{
		View view = m_listViews.get(position);
		((ViewGroup) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewGroup) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object)
	{
		// 每次刷新都重新生成页面
		return POSITION_NONE;
	}
}
