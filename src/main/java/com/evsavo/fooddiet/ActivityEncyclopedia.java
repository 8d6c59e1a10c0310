/*
 * Shows a three-page encyclopedia screen in a swipe-back activity. The pages are a scrolling
 * theory page, a grid atlas of diet entries and a list of GI pictures, held in a ViewPager that a
 * radio group mirrors. onCreate builds all three pages up front and wires the pager and radio
 * group to drive each other and the top title. It fills the atlas from the encyclopedia content
 * provider through AtlasAdapter and the GI list from GiPicInfo.loadAll() through GiAdapter.
 * Tapping a filled atlas cell opens ActivityTreat, and the back button and back key both leave
 * through backPage.
 */
package com.evsavo.fooddiet;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsavo.fooddiet.database.EncyclopediaTableMetaData;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.util.FoodDietInfo;
import com.evsavo.fooddiet.util.GiPicInfo;
import com.evsavo.fooddiet.view.DownloadImageAdapter;
import com.evsavo.fooddiet.view.MyViewPagerAdapter;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.LazyScrollView;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

public class ActivityEncyclopedia extends SwipeBackActivity
{
	/**
	 * Grid adapter for the atlas page. It loads every resolvable encyclopedia entry once, in the
	 * constructor, and then always reports a fixed number of cells.
	 */
	public class AtlasAdapter extends DownloadImageAdapter
	{
		class AtlasHolder
		{
			ImageView ivImage;
			TextView tvTitle;
		}
		
		/**
		 * Entries in cursor order, minus rows whose id could not be resolved. Cell positions index
		 * straight into this list.
		 */
		private ArrayList<FoodDietInfo> m_EncyclopediaList = null;
		
		/**
		 * Runs the provider query on the calling thread, which is onCreate here. For each row it
		 * reads "dietId" and looks the entry up through ProviderFoodDietDetailsHelper. A null
		 * result is dropped, so a later entry moves up one cell.
		 */
		public AtlasAdapter()
		{
			m_EncyclopediaList = new ArrayList<FoodDietInfo>();
			
			ContentResolver cr = getContentResolver();
			Cursor cur = cr.query(EncyclopediaTableMetaData.CONTENT_URI_CIPHER, null, null, null, null);
			
			while(cur.moveToNext())
			{
				String id =  cur.getString(cur.getColumnIndex("dietId"));
				FoodDietInfo info = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(id);
				
				if(info != null)
					m_EncyclopediaList.add(info);
			}
			cur.close();
		}
		
		@Override
		public int getCount()
		{
			// The grid always shows 60 cells whatever the list holds. Cells past the end of the
			// list get a null item from getItem and are drawn as placeholders in getView.
			return 60;
		}
		
		@Override
		public int getViewTypeCount()
		{
			// Must equal the number of distinct values getItemViewType returns. A recycled view
			// then always comes from the same layout, which the AtlasHolder cast in getView relies
			// on.
			return 3;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			// Cycles left, mid, right. For example, position 7 gives 7 % 3 = 1, so the mid layout
			// is used.
			return position % 3;
		}
		
	    @Override
	    public Object getItem(int position)
	    {
	        // Returns null for any position at or past the list size. getView and the click
	        // handler both treat null as an empty cell.
	        return m_EncyclopediaList.size() > position ? m_EncyclopediaList.get(position) : null;
	    }

	    @Override
	    public long getItemId(int position)
	    {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	AtlasHolder holder = null;
	        if (convertView == null)
	        {
	        	int iType = getItemViewType(position);
	        	// Type 0 inflates the left layout and type 2 the right one. Type 1 falls through
	        	// to the mid layout.
	        	if(iType == 0)
	        		convertView = LayoutInflater.from(ActivityEncyclopedia.this).inflate(R.layout.item_atlas_left, null);
	        	else if(iType == 2)
	        		convertView = LayoutInflater.from(ActivityEncyclopedia.this).inflate(R.layout.item_atlas_right, null);
	        	else
	        		convertView = LayoutInflater.from(ActivityEncyclopedia.this).inflate(R.layout.item_atlas_mid, null);
	        		
	            holder = new AtlasHolder();
	            
	            holder.ivImage = (ImageView) convertView.findViewById(R.id.atlasitem_img_iv);
	            holder.tvTitle = (TextView) convertView.findViewById(R.id.atlasitem_title_iv);
	            
	            convertView.setTag(holder);
	        }
	        else
	        {
	            holder = (AtlasHolder) convertView.getTag();
	        }
	        
	        FoodDietInfo info = (FoodDietInfo)getItem(position);
	        if(info != null)
	        {
	        	// If getImage returns no bitmap for the thumbnail, the error drawable is used and
	        	// centred instead of stretched. A real picture is stretched with FIT_XY to fill
	        	// the cell.
	        	Bitmap bmp = getImage(info.m_thumPic, "fdphoto");
	        	if(bmp == null)
	        	{
	     			bmp = BitmapCache.getInstance().get(R.drawable.err, ActivityEncyclopedia.this);
	    			holder.ivImage.setScaleType(ScaleType.CENTER_INSIDE);
	        	}
	        	else
	        	{
	        		holder.ivImage.setScaleType(ScaleType.FIT_XY);
	        	}
	            
	            holder.ivImage.setImageBitmap(bmp);
	            holder.tvTitle.setText(info.m_dietName);
	        }
	        else
	        {
	     		// Placeholder for cells with no entry: a default image and "?" as the title.
	     		holder.ivImage.setScaleType(ScaleType.CENTER_INSIDE);
	        	holder.ivImage.setImageResource(R.drawable.default_achieve);
	            holder.tvTitle.setText("?");
	        }
	        
	        return convertView;
	    }
	    
	    @Override
	    public Context getContext()
	    {
	    	return ActivityEncyclopedia.this;
	    }
	}
	
	/**
	 * List adapter for the GI page. Row 0 is a fixed header and each picture follows it, shifted
	 * down by one.
	 */
	class GiAdapter extends DownloadImageAdapter
	{
		class Holder
		{
			ImageView ivPic;
		}
		
		List<GiPicInfo> m_lstGiPic = null;
		
		public GiAdapter(List<GiPicInfo> lstGiPic)
		{
			m_lstGiPic = lstGiPic;
		}
		
		@Override
		public int getCount()
		{
			// Adds one for the header. For example, 3 pictures give 4 rows, and a null or empty
			// list gives only the header row.
			return (m_lstGiPic != null && m_lstGiPic.size() > 0) ? (m_lstGiPic.size() + 1) : 1;
		}

		@Override
		public GiPicInfo getItem(int position)
		{
			// Maps a row to list index position - 1, so row 2 gives index 1. Only picture rows,
			// position 1 and up, call this, because getView never asks for row 0.
			return (m_lstGiPic != null && m_lstGiPic.size() > 0) ? m_lstGiPic.get(position - 1) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public int getViewTypeCount()
		{
			// The header gets its own view type, so a recycled header is never handed to a picture
			// row whose getTag cast expects a Holder.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			return position == 0 ? 0 : 1;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			int type = getItemViewType(position);
			
			if(type == 0)
			{
		        // The header layout has no data to bind, so it is only inflated and never tagged.
		        if (convertView == null)
		        {
		        	convertView = LayoutInflater.from(ActivityEncyclopedia.this).inflate(R.layout.item_gitop, null);
		        }
			}
			else
			{
		        if (convertView == null)
		        {
		        	convertView = LayoutInflater.from(ActivityEncyclopedia.this).inflate(R.layout.item_gipic, null);
		            
		        	holder = new Holder();
		            holder.ivPic = (ImageView) convertView.findViewById(R.id.item_gipic);
		            convertView.setTag(holder);
		        }
		        else
		            holder = (Holder) convertView.getTag();
		        
		        GiPicInfo info = getItem(position);
		        Bitmap bmp = null;
		        if(info != null)
		        	bmp = getImage(info.m_pic, "fdphoto");
		        
	        	// If there is no bitmap, whether from a null item or from getImage, the row shows
	        	// the error drawable.
	        	if(bmp != null)
	        	{
		            holder.ivPic.setImageBitmap(bmp);	        		
	        	}
	            else
	            	holder.ivPic.setImageResource(R.drawable.err);
			}
			
			return convertView;
		}
	    @Override
	    public Context getContext()
	    {
	    	return ActivityEncyclopedia.this;
	    }
	}

	/**
	 * Created in onCreate and read again by the grid click listener to map a position back to its
	 * entry.
	 */
	private AtlasAdapter m_adapter = null;
	private GridView m_gvAtlas = null;
	private ImageView m_ivTheoryEndSign = null;
	private LazyScrollView m_svTheory = null;
	private TextView m_tvTitle = null;
	private ViewPager m_vpContent = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encyclopedia);
        
        // Called before the atlas adapter below runs its query on the cipher content URI.
        SQLiteDatabase.loadLibs(this); 
        
        ActivityManager.getInstance().pushActivity(this);
        
        // 侧滑返回
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // A scrim colour of 0 is fully transparent. Only a swipe from the left edge starts the
        // swipe-back gesture.
        swipeBackLayout.setScrimColor(0);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        
        Button backBtn = (Button) findViewById(R.id.encyclopedia_back_btn);
        backBtn.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
            	backPage();
            }
        });
        
        // 填充数据
		LayoutInflater lf = LayoutInflater.from(this);
		
		View vTheory = lf.inflate(R.layout.item_encyclopedia_theory, null);
		View vAtlas = lf.inflate(R.layout.item_encyclopedia_atlas, null);
		View vGi = lf.inflate(R.layout.item_encyclopedia_gi, null);
		// The order of this list sets the page indices: 0 theory, 1 atlas, 2 GI. The page listener
		// and the radio listener below both rely on it.
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(vTheory);
		viewList.add(vAtlas);
		viewList.add(vGi);
		
		// 装在ViewPager内容
		MyViewPagerAdapter adatper = new MyViewPagerAdapter(viewList);
		m_vpContent = (ViewPager) findViewById(R.id.encyclopedia_content_viewpager);
		m_vpContent.setAdapter(adatper);
		m_vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int arg0)
			{
		        RadioGroup rbShowType = (RadioGroup) findViewById(R.id.rencyclopedia_showtype_rg);
		        // Checking a button fires the group's change listener, which sets the title to
		        // match the page that was swiped to. Any index other than 0 or 1 selects the GI
		        // button.
		        if(arg0 == 0)
		        	rbShowType.check(R.id.encyclopedia_theory_rb);
		        else if(arg0 == 1)
		        	rbShowType.check(R.id.encyclopedia_atlas_rb);
		        else
		        	rbShowType.check(R.id.encyclopedia_gi_rb);
			}
		});
		
		m_adapter = new AtlasAdapter();
		m_gvAtlas = (GridView) vAtlas.findViewById(R.id.encyclopedia_atlas_gv);
		m_gvAtlas.setAdapter(m_adapter);
		m_gvAtlas.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Empty placeholder cells return null here and are ignored.
				FoodDietInfo info = (FoodDietInfo)m_adapter.getItem(position);
		        if(info != null)
		        {
		            Intent intent = new Intent(ActivityEncyclopedia.this, com.evsavo.fooddiet.ActivityTreat.class);
		            // Passes the entry's sid under the "acdata" key, and the new screen slides in
		            // from the right.
		            intent.putExtra("acdata", info.m_sid);
		            ActivityEncyclopedia.this.startActivity(intent);
		            ActivityEncyclopedia.this.overridePendingTransition(R.anim.right_in, R.anim.keep);
		        }
			}
		});
        
        m_tvTitle = (TextView) findViewById(R.id.encyclopedia_topbar_tv);
        
		// 理论知识
        m_ivTheoryEndSign = (ImageView)vTheory.findViewById(R.id.encyclopedia_endsign_iv);
		m_svTheory = (LazyScrollView)vTheory.findViewById(R.id.encyclopedia_theory_sv);
		m_svTheory.setOnScrollListener(new LazyScrollView.OnScrollListener()
		{
			@Override
			public void onTop()
			{
			}
			
			@Override
			public void onScroll(){
				// Any scroll shows the not-at-end mark, and reaching the bottom swaps in the end
				// mark. Reaching the top changes nothing.
				m_ivTheoryEndSign.setImageResource(R.drawable.choiceachieve_noend);
			}
			
			@Override
			public void onBottom()
			{
				m_ivTheoryEndSign.setImageResource(R.drawable.choiceachieve_end);
			}
		});
		
		// Gi图表
		ListView lvGiPics = (ListView)vGi.findViewById(R.id.encyclopedia_gi_lv);
		lvGiPics.setAdapter(new GiAdapter(GiPicInfo.loadAll()));
		
        RadioGroup rbShowType = (RadioGroup) findViewById(R.id.rencyclopedia_showtype_rg);
        rbShowType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Any id other than the theory and atlas buttons, including -1 when the group is
                // cleared, shows the GI page.
                if(checkedId == R.id.encyclopedia_theory_rb)
                {
                	m_vpContent.setCurrentItem(0);
                	m_tvTitle.setText(R.string.encyclopedia_theory_title);
                }
                else if(checkedId == R.id.encyclopedia_atlas_rb)
                {
                	m_vpContent.setCurrentItem(1);
                	m_tvTitle.setText(R.string.encyclopedia_atlas_title);
                }
                else 
                {
                	m_vpContent.setCurrentItem(2);
                	m_tvTitle.setText(R.string.encyclopedia_gi_title);
                }
            }
        });
        // The change listener is registered first, so this check can drive the pager. The title is
        // then set directly as well, because RadioGroup.check does not call the listener when that
        // button is already checked.
        rbShowType.check(R.id.encyclopedia_theory_rb);
        m_tvTitle.setText(R.string.encyclopedia_theory_title);
    }
	
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
	protected void onResume()
    {
		super.onResume();
	}
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Runs after super.onDestroy. It hands the root layout to PublicUtil.unbindDrawables and
		// then asks the VM for a collection.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        System.gc();
	}

    @Override
    public void onBackPressed()
    {
    	backPage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
	
    private void backPage()
    {
        // Pops this activity through ActivityManager, then uses keep and right_out so the screen
        // slides out to the right, the reverse of the right_in/keep pair used when a screen is
        // opened.
        ActivityManager.getInstance().popActivity(ActivityEncyclopedia.this);
        ActivityEncyclopedia.this.overridePendingTransition(R.anim.keep, R.anim.right_out);
    }
}
