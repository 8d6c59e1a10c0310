/*
 * Shows a two-page screen inside a ViewPager: a DIY diet page that lists menus for the stored diet
 * stage, and a scan page that sums today's scanned meals and ketone test-paper colour into one
 * effect score. A radio group and the pager keep each other in step, and the chosen page is saved
 * under the config key TodayscansDefaultOption so the next launch reopens it. Slot 1 of the pager
 * switches between a normal scan layout and a first-time layout, depending on whether the last
 * scan record carries a plan type. showNormal sets the per-plan effect weights, and
 * sfyResumeLayout and onSetTestPaperColorComplet both read them, so showNormal has to run for a
 * plan before any score for it is computed.
 */
package com.evsavo.fooddiet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsavo.fooddiet.database.MyDiaryRecordScanTableMetaData;
import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordScanHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordTestPaperHelper;
import com.evsavo.fooddiet.util.DiyDietMenuInfo;
import com.evsavo.fooddiet.util.FoodDietInfo;
import com.evsavo.fooddiet.util.MyDiaryScanInfo;
import com.evsavo.fooddiet.view.DownloadImageHelper;
import com.evsavo.fooddiet.view.MyViewPagerAdapter;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.fooddiet.view.OnItemClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.FanProgress;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Receives the results of the stage dialog and the test-paper colour dialog through the two
 * listener callbacks below.
 */
public class ActivityTodayScans extends SwipeBackActivity 
                                implements DialogSetDiyDietStage.OnSetDiyDietStageListener,  
                                           DialogSetTestPaperColor.OnSetTestPaperColorListener {
    private ViewPager               m_vpContent = null;
    private MyViewPagerAdapter      m_adapter;
    /**
     * Holds the pager's two pages. Index 0 is always the DIY page, and index 1 is swapped between
     * m_vDietSfy and m_vDietSfyFirst by sfyResumeLayout.
     */
    private List<View>              m_listView;
    
    /**
     * All three are inflated once in onCreate, and only two of them are in m_listView at any time.
     */
    private View                    m_vDietDiy, m_vDietSfy, m_vDietSfyFirst;
    private Button                  m_btnCurStage;
    
    private ListView                m_lvMenuPic;
    private List<DiyDietMenuInfo>   m_menuAllList;
    private MenuPicListAdapter      m_menuAllAdapter;
    
    private DownloadImageHelper     m_DownImgHelper;
    
    /**
     * Points added for each meal type scanned today. showNormal sets it to 20, 25 or 30 by plan,
     * and it stays 0 until a known plan has been shown.
     */
    private int                     m_iScanEffect           = 0;
    /**
     * Scan points summed over today's distinct meal types. sfyResumeLayout recomputes it, and
     * onSetTestPaperColorComplet reuses it so that changing the paper colour does not requery the
     * meals.
     */
    private int                     m_iFoodEffect           = 0;
    /**
     * Extra points per test-paper colour index 0 to 4. It runs parallel to m_ketoneRids and the
     * testpapertips array, so a colour index must stay below 5.
     */
    private int[]                   m_iKetoneEffects        = new int[5];
    /**
     * Plan type the scan page was last laid out for. The starting value "none" differs from null
     * and from the plan strings showNormal checks, so the first sfyResumeLayout call builds a
     * layout.
     */
    private String                  m_strPlanType           = "none";
    private int[]                   m_ketoneRids            = {R.drawable.circle_ketonepaper0, 
                                                               R.drawable.circle_ketonepaper1,
                                                               R.drawable.circle_ketonepaper2,
                                                               R.drawable.circle_ketonepaper3,
                                                               R.drawable.circle_ketonepaper4};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todayscans);
        // Loads SQLCipher's native libraries before the provider and config helpers below are
        // called.
        SQLiteDatabase.loadLibs(this);
        ActivityManager.getInstance().pushActivity(this);
        
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Uses a fully transparent scrim and allows swipe-back from the left edge only.
        swipeBackLayout.setScrimColor(0x00000000);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        
        LayoutInflater lf = LayoutInflater.from(this);  
        m_vDietDiy              = lf.inflate(R.layout.item_diet_diy, null);
        m_vDietSfy              = lf.inflate(R.layout.item_diet_sfy, null);
        m_vDietSfyFirst         = lf.inflate(R.layout.item_diet_sfy_first, null);
        m_listView              = new ArrayList<View>();  
        m_listView.add(m_vDietDiy);  
        // Slot 1 starts as the normal scan layout, and sfyResumeLayout may replace it with the
        // first-time layout during initSfyView.
        m_listView.add(m_vDietSfy);
        
        m_adapter = new MyViewPagerAdapter(m_listView);
        
        m_vpContent = (ViewPager)findViewById(R.id.todayscans_content_viewpager);
        m_vpContent.setAdapter(m_adapter);
        // Swiping checks the matching radio button, which fires the group listener below, so a
        // swipe also moves the pager to the page it is already on and saves the default option.
        m_vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){   
            @Override
            public void onPageScrollStateChanged(int arg0) { }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { }
               
            @Override  
            public void onPageSelected(int arg0) { 
                RadioButton rbDiy = (RadioButton)findViewById(R.id.todayscans_dietdiy_rb);
                RadioButton rbSfy = (RadioButton)findViewById(R.id.todayscans_dietsfy_rb);
                if (arg0 == 0) {
                    rbDiy.setChecked(true);
                } else {
                    rbSfy.setChecked(true);
                }
            }  
        });  
        
        
        // Registered before the saved option is applied, so the check() calls below also move the
        // pager and re-save the option.
        RadioGroup rbShowType = (RadioGroup)findViewById(R.id.todayscans_showtype_rg);
        rbShowType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.todayscans_dietdiy_rb) {
                    m_vpContent.setCurrentItem(0);
                    ProviderConfigHelper.putConfigValue("TodayscansDefaultOption", "0");
                } else {
                    m_vpContent.setCurrentItem(1);
                    ProviderConfigHelper.putConfigValue("TodayscansDefaultOption", "1");
                }
            }
        });
        
        Button btnBack = (Button)findViewById(R.id.todayscans_back_btn);
        btnBack.setOnClickListener(new OnClickFDListener(){
            @Override
            public void OnClick(View v) {
                backPage();
            }
        });
        
        // Only "1" restores the scan page. A missing or any other value opens the DIY page.
        String defaultOpt = ProviderConfigHelper.getConfigValue("TodayscansDefaultOption");
        if ("1".equals(defaultOpt)) {
            rbShowType.check(R.id.todayscans_dietsfy_rb);
        } else {
            rbShowType.check(R.id.todayscans_dietdiy_rb);
        }
        
        // Must exist before initSfyView, because sfyResumeLayout fetches meal thumbnails through
        // it during the same call.
        m_DownImgHelper = new DownloadImageHelper(this);
        
        // initDiyView has to run first among these, since it sets m_btnCurStage, which
        // setStageTips reads.
        initDiyView();
        initSfyView();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the scan page on every resume while it is the current page, for example after
        // returning from the scan sign-in screen. While the DIY page is current, the scan page
        // keeps the data from its last build.
        if (m_vpContent.getCurrentItem() != 0) {
            initSfyView();
        }
        // Tells the pager adapter that the list may have changed, since sfyResumeLayout can
        // replace the view in slot 1.
        m_adapter.notifyDataSetChanged();
    }

    private void initDiyView() {
        m_btnCurStage       = (Button)m_vDietDiy.findViewById(R.id.diy_stage_btn);
        
        // The stored stage index is kept as a string, and an absent or empty value means stage 0.
        // The parsed value indexes DialogSetDiyDietStage.STAGES, so it must be within that array's
        // range, and non-numeric text throws NumberFormatException.
        String strCurStageIdx = ProviderConfigHelper.getConfigValue("DiyCurStage");
        int    iCurStageIdx   = 0;
        if (!TextUtils.isEmpty(strCurStageIdx)) {
            iCurStageIdx = Integer.parseInt(strCurStageIdx);
        }
        m_btnCurStage.setText(DialogSetDiyDietStage.STAGES[iCurStageIdx]);
        m_btnCurStage.setOnClickListener(new OnClickFDListener(){
            @Override
            public void OnClick(View v) {
                // Hands the dialog the stored stage string and this activity as the callback, so
                // the choice comes back through onSetDiyDietStageComplet.
                DialogSetDiyDietStage dl = new DialogSetDiyDietStage(ActivityTodayScans.this,        
                                                                   ActivityTodayScans.this,
                                                                   ProviderConfigHelper.getConfigValue("DiyCurStage"));
                dl.show();
            }
        });
        
        
        m_lvMenuPic         = (ListView)m_vDietDiy.findViewById(R.id.diy_menupic_lv);
        // The first character of the stage label is the key used to load that stage's menus.
        m_menuAllList       = DiyDietMenuInfo.loadByStage(DialogSetDiyDietStage.STAGES[iCurStageIdx].substring(0, 1));
        m_menuAllAdapter    = new MenuPicListAdapter(this, m_menuAllList);
        m_lvMenuPic.setAdapter(m_menuAllAdapter);
        m_lvMenuPic.setOnItemClickListener(new OnItemClickFDListener(){
            @Override
            public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through MenuPicListAdapter.getItem, which wraps the
                // position into the menu list.
                DiyDietMenuInfo menuInfo = (DiyDietMenuInfo)parent.getItemAtPosition(position);
                
                Intent intent = new Intent(ActivityTodayScans.this, ActivityDiyMenuProcess.class);
                // Passes only the menu's m_sid, under the extra key "acdata".
                intent.putExtra("acdata", menuInfo.m_sid);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.keep);
            }
        });
        
        setStageTips();
    }
    
    @Override
    public void onSetDiyDietStageComplet(int iCurStage) {
        // The button text is updated before setStageTips because setStageTips decides which tips
        // to show by reading that text.
        ProviderConfigHelper.putConfigValue("DiyCurStage", String.valueOf(iCurStage));
        m_btnCurStage.setText(DialogSetDiyDietStage.STAGES[iCurStage]);
        
        setStageTips();
        
        m_menuAllList       = DiyDietMenuInfo.loadByStage(DialogSetDiyDietStage.STAGES[iCurStage].substring(0, 1));
        // Gives the new list straight to the existing adapter rather than creating a new one, and
        // the notify call below redraws the rows.
        m_menuAllAdapter.m_menuList = m_menuAllList;
        
        m_menuAllAdapter.notifyDataSetChanged();
    }

    private void setStageTips() {
        TextView tvTipsStage    = (TextView)m_vDietDiy.findViewById(R.id.diy_stagetips_tv);
        TextView tvTipsDscp     = (TextView)m_vDietDiy.findViewById(R.id.diy_stagetipsdscp_tv);
        
        // Picks the tips by matching the button label against STAGES[0] and STAGES[1]. Any other
        // label gets the stage C texts.
        if (DialogSetDiyDietStage.STAGES[0].equals(m_btnCurStage.getText())) {
            tvTipsStage.setText(getString(R.string.stageA_tips));
            tvTipsDscp.setText(getString(R.string.stageA_dscp));
        } else if (DialogSetDiyDietStage.STAGES[1].equals(m_btnCurStage.getText())) {
            tvTipsStage.setText(getString(R.string.stageB_tips));
            tvTipsDscp.setText(getString(R.string.stageB_dscp));
        } else {
            tvTipsStage.setText(getString(R.string.stageC_tips));
            tvTipsDscp.setText(getString(R.string.stageC_dscp));
        }
    }
    
    private void initSfyView() {
        // Null means no scan has ever been recorded, which selects the first-time layout.
        MyDiaryScanInfo si = ProviderMyDiaryRecordScanHelper.queryTheLastScan();
        if (si != null) {
            sfyResumeLayout(si.m_planType);
        } else {
            sfyResumeLayout(null);
        }
    }
    
    private void sfyResumeLayout(String strPlan) {
        // Rebuilds the layout only when the plan changes, compared without regard to case. For
        // example, "[A]" followed by "[a]", or null followed by null, keeps the current layout,
        // its random tip and its listeners.
        if ((strPlan == null && m_strPlanType != null) ||
            (strPlan != null && !strPlan.equalsIgnoreCase(m_strPlanType))) {
            m_strPlanType = strPlan;
            
            if (m_strPlanType != null) {
                // The pager only picks up this swap after notifyDataSetChanged, which onResume
                // calls.
                m_listView.set(1, m_vDietSfy);
                showNormal(m_strPlanType);
            } else {
                m_listView.set(1, m_vDietSfyFirst);
                showFirst();
            }
        }
        
        // The first-time layout shows no statistics, so the daily summary is computed only when a
        // plan is known.
        if (m_strPlanType != null) {
            // Resets the score and blanks all four rows before refilling them from today's
            // records, so a meal with no record today shows the "no effect" text.
            m_iFoodEffect = 0;
            
            ImageView ivBreakfast = (ImageView)m_vDietSfy.findViewById(R.id.sfy_breakfast_iv);
            ivBreakfast.setImageResource(android.R.color.transparent);
            TextView tvBreakfastEffect = (TextView)m_vDietSfy.findViewById(R.id.sfy_breakfast_effect_tv);
            tvBreakfastEffect.setText(R.string.todayscans_foodeffect_no);
            
            ImageView ivLaunch = (ImageView)m_vDietSfy.findViewById(R.id.sfy_launch_iv);
            ivLaunch.setImageResource(android.R.color.transparent);
            TextView tvLaunchEffect = (TextView)m_vDietSfy.findViewById(R.id.sfy_launch_effect_tv);
            tvLaunchEffect.setText(R.string.todayscans_foodeffect_no);
            
            ImageView ivDinner = (ImageView)m_vDietSfy.findViewById(R.id.sfy_dinner_iv);
            ivDinner.setImageResource(android.R.color.transparent);
            TextView tvDinnerEffect = (TextView)m_vDietSfy.findViewById(R.id.sfy_dinner_effect_tv);
            tvDinnerEffect.setText(R.string.todayscans_foodeffect_no);
            
            ImageView ivTestpaper = (ImageView)m_vDietSfy.findViewById(R.id.sfy_color_iv);
            ivTestpaper.setImageResource(android.R.color.transparent);
            TextView tvTestpaper = (TextView)m_vDietSfy.findViewById(R.id.sfy_color_tv);
            tvTestpaper.setText(R.string.todayscans_coloreffect);
            
            // Today's date in the scan table's match format is used as the key for both the meal
            // query and the test-paper colour lookup.
            String matchDate = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(new Date(System.currentTimeMillis()));
            List<MyDiaryScanInfo> list = ProviderMyDiaryRecordScanHelper.queryMyDiaryScanInfo(matchDate);
            
            // These flags make each meal type add m_iScanEffect only once, however many records it
            // has. The row itself shows whichever record of that type comes last in the list. For
            // example, under plan [B], two breakfasts and one dinner give 25 + 25 = 50.
            boolean bFirstB = true;
            boolean bFirstL = true;
            boolean bFirstD = true;
            for (MyDiaryScanInfo info : list) {
                // Records whose diet id has no diet details are skipped entirely.
                FoodDietInfo dietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(info.m_dietId);
                if (dietInfo != null) {
                    // Diet types "1", "2" and "3" fill the breakfast, lunch and dinner rows
                    // respectively, and any other type is ignored.
                    if ("1".equals(dietInfo.m_dietType)) {
                        // When no bitmap is returned, the view keeps the transparent placeholder
                        // set above.
                        Bitmap bmp = m_DownImgHelper.getRoundImage(dietInfo.m_thumPic, "fdphoto", ivBreakfast);
                        if (bmp != null) {
                            ivBreakfast.setImageBitmap(bmp);
                        }
                        // The stored calorie and weight strings are parsed as floats, so a
                        // non-numeric value throws NumberFormatException.
                        tvBreakfastEffect.setText(String.format(getString(R.string.todayscans_foodeffect), 
                                                                Float.parseFloat(info.m_calories),
                                                                Float.parseFloat(info.m_theoWeighV)));
                        if (bFirstB) {
                            m_iFoodEffect += m_iScanEffect;
                            bFirstB = false;
                        }
                    } else if ("2".equals(dietInfo.m_dietType)) {
                        Bitmap bmp = m_DownImgHelper.getRoundImage(dietInfo.m_thumPic, "fdphoto", ivLaunch);
                        if (bmp != null) {
                            ivLaunch.setImageBitmap(bmp);
                        }
                        tvLaunchEffect.setText(String.format(getString(R.string.todayscans_foodeffect), 
                                                             Float.parseFloat(info.m_calories),
                                                             Float.parseFloat(info.m_theoWeighV)));
                        if (bFirstL) {
                            m_iFoodEffect += m_iScanEffect;
                            bFirstL = false;
                        }
                    } else if ("3".equals(dietInfo.m_dietType)) {
                        Bitmap bmp = m_DownImgHelper.getRoundImage(dietInfo.m_thumPic, "fdphoto", ivDinner);
                        if (bmp != null) {
                            ivDinner.setImageBitmap(bmp);
                        }
                        tvDinnerEffect.setText(String.format(getString(R.string.todayscans_foodeffect), 
                                                             Float.parseFloat(info.m_calories),
                                                             Float.parseFloat(info.m_theoWeighV)));
                        if (bFirstD) {
                            m_iFoodEffect += m_iScanEffect;
                            bFirstD = false;
                        }
                    }
                }
            }
            
            int effect = m_iFoodEffect;
            // A negative index means no colour has been recorded today. Otherwise it indexes the
            // tips array, m_ketoneRids and m_ketoneEffects.
            int idx = ProviderMyDiaryRecordTestPaperHelper.getColorIndex(matchDate);
            if (idx >= 0) {
                Resources res = getResources();
                String[] tips = res.getStringArray(R.array.testpapertips);
                
                tvTestpaper.setText(tips[idx]);
                ivTestpaper.setImageResource(m_ketoneRids[idx]);
                
                // For example, plan [A] with two meal types scanned and colour index 3 gives 40 +
                // 30 = 70.
                effect += m_iKetoneEffects[idx];
            }
            
            FanProgress fp = (FanProgress)m_vDietSfy.findViewById(R.id.sfy_effect_pb);
            // The total goes to the fan progress view without any clamping.
            fp.setMainProgress(effect);
        }
    }
    
    private void showNormal(String planType) {
        TextView tvPlanTitle    = (TextView)m_vDietSfy.findViewById(R.id.sfy_plan_titile_tv);
        TextView tvPlanTips     = (TextView)m_vDietSfy.findViewById(R.id.sfy_plan_tips_tv);
        TextView tvTips         = (TextView)m_vDietSfy.findViewById(R.id.sfy_tips_tv);
        
        // Plan strings are matched without regard to case. An unrecognised plan leaves the titles,
        // the tip and the effect weights as they were, though the buttons below are still wired.
        if ("[A]".equalsIgnoreCase(planType)) {
            tvPlanTitle.setText(R.string.todayscans_plantitle_a);
            tvPlanTips.setText(R.string.todayscans_plancontext_a);
            
            m_iScanEffect = 20;
            m_iKetoneEffects[0] = 0;
            m_iKetoneEffects[1] = 10;
            m_iKetoneEffects[2] = 20;
            m_iKetoneEffects[3] = 30;
            m_iKetoneEffects[4] = 40;
            
            String[] tips = getResources().getStringArray(R.array.planatips);
            // Math.random() is below 1, so the index falls in the range 0 to length - 1.
            int idx = (int) (Math.random() * tips.length);
            tvTips.setText(tips[idx]);
        } else if ("[B]".equalsIgnoreCase(planType)) {
            tvPlanTitle.setText(R.string.todayscans_plantitle_b);
            tvPlanTips.setText(R.string.todayscans_plancontext_b);
            
            m_iScanEffect = 25;
            m_iKetoneEffects[0] = 0;
            m_iKetoneEffects[1] = 15;
            m_iKetoneEffects[2] = 25;
            m_iKetoneEffects[3] = 25;
            m_iKetoneEffects[4] = 25;
            
            String[] tips = getResources().getStringArray(R.array.planbtips);
            int idx = (int) (Math.random() * tips.length);
            tvTips.setText(tips[idx]);
        } else if ("[C]".equalsIgnoreCase(planType)) {
            tvPlanTitle.setText(R.string.todayscans_plantitle_c);
            tvPlanTips.setText(R.string.todayscans_plancontext_c);
            
            m_iScanEffect = 30;
            m_iKetoneEffects[0] = 10;
            m_iKetoneEffects[1] = 10;
            m_iKetoneEffects[2] = 10;
            m_iKetoneEffects[3] = 10;
            m_iKetoneEffects[4] = 10;
            
            String[] tips = getResources().getStringArray(R.array.planctips);
            int idx = (int) (Math.random() * tips.length);
            tvTips.setText(tips[idx]);
        }
        
        // One listener is shared by the three meal-scan buttons, and all of them open
        // ActivityScanSignin with no extras.
        OnClickFDListener l = new OnClickFDListener(){
            @Override
                public void OnClick(View v) {
                Intent intent = new Intent(ActivityTodayScans.this, ActivityScanSignin.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.keep);
            }
        };
        Button btnBreakfast      = (Button)m_vDietSfy.findViewById(R.id.sfy_scanbreakfast_btn);
        btnBreakfast.setOnClickListener(l);
        Button btnLaunch         = (Button)m_vDietSfy.findViewById(R.id.sfy_scanlaunch_btn);
        btnLaunch.setOnClickListener(l);
        Button btnDinner         = (Button)m_vDietSfy.findViewById(R.id.sfy_scandinner_btn);
        btnDinner.setOnClickListener(l);
        
        Button btnSetKetons      = (Button)m_vDietSfy.findViewById(R.id.sfy_setcolor_btn);
        btnSetKetons.setOnClickListener(new OnClickFDListener(){
            @Override
            public void OnClick(View v) {
                // The dialog opens at today's stored colour, or at index 0 when none has been
                // recorded.
                String matchDate = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(new Date(System.currentTimeMillis()));
                int idx = ProviderMyDiaryRecordTestPaperHelper.getColorIndex(matchDate);
                if (idx < 0) {
                    idx = 0;
                }
                DialogSetTestPaperColor dlg = new DialogSetTestPaperColor(ActivityTodayScans.this, 
                                                                          ActivityTodayScans.this,
                                                                          idx);
                dlg.show();
            }
        });
    }
    
    private void showFirst() {
        // The first-time layout gets the same scan sign-in navigation as the normal layout, plus a
        // buy button that opens ActivityChargeOrder.
        OnClickFDListener l = new OnClickFDListener(){
            @Override
            public void OnClick(View v) {
                Intent intent = new Intent(ActivityTodayScans.this, ActivityScanSignin.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.keep);
            }
        };
        Button btnBreakfast      = (Button)m_vDietSfyFirst.findViewById(R.id.sfy_first_scanbreakfast_btn);
        btnBreakfast.setOnClickListener(l);
        Button btnLaunch         = (Button)m_vDietSfyFirst.findViewById(R.id.sfy_first_scanlaunch_btn);
        btnLaunch.setOnClickListener(l);
        Button btnDinner         = (Button)m_vDietSfyFirst.findViewById(R.id.sfy_first_scandinner_btn);
        btnDinner.setOnClickListener(l);
        
        Button btnBuy            = (Button)m_vDietSfyFirst.findViewById(R.id.sfy_first_buy_btn);
        btnBuy.setOnClickListener(new OnClickFDListener(){
            @Override
            public void OnClick(View v) {
                Intent intent = new Intent(ActivityTodayScans.this, ActivityChargeOrder.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.keep);
            }
        });
    }

    @Override
    public void onSetTestPaperColorComplet(int index) {
        // A negative index changes nothing.
        if (index >= 0) {
            Resources res   = getResources();
            String[] tips   = res.getStringArray(R.array.testpapertips);
            
            // Starts from the meal score cached by the last sfyResumeLayout, so the meal records
            // are not queried again here.
            int effect = m_iFoodEffect;
            
            // Saves the colour before updating the views. The index must be below 5 to fit the
            // tips, drawable and effect arrays.
            ProviderMyDiaryRecordTestPaperHelper.putColorIndex(index);
            
            TextView tvTestpaper = (TextView)m_vDietSfy.findViewById(R.id.sfy_color_tv);
            tvTestpaper.setText(tips[index]);
            
            ImageView ivTestpaper = (ImageView)m_vDietSfy.findViewById(R.id.sfy_color_iv);
            ivTestpaper.setImageResource(m_ketoneRids[index]);
            
            effect += m_iKetoneEffects[index];
            
            FanProgress fp = (FanProgress)m_vDietSfy.findViewById(R.id.sfy_effect_pb);
            fp.setMainProgress(effect);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy(); 
        
        // Passes the root layout to PublicUtil.unbindDrawables and then requests garbage
        // collection.
        PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        System.gc();
    }
    
    @Override
    public void onBackPressed() {
        
        // The system back key takes the same exit path as the on-screen back button.
        backPage();
    }
    
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
    }  
    
    private void backPage() {
        // Pairs with the pushActivity call in onCreate, and then plays the slide-out exit
        // animation.
        ActivityManager.getInstance().popActivity(this);
        overridePendingTransition(R.anim.keep, R.anim.right_out);
    }
    
    /**
     * An inner, non-static class, so getView can use the activity's m_DownImgHelper.
     * onSetDiyDietStageComplet replaces m_menuList directly.
     */
    class MenuPicListAdapter extends BaseAdapter {
        Context                         m_c;
        List<DiyDietMenuInfo>           m_menuList;
        
        public MenuPicListAdapter(Context c, List<DiyDietMenuInfo> menuList) {
            m_c = c;
            m_menuList = menuList;
        }

        // Endless list: positions wrap around the menu list
        @Override
        public int getCount() {
            // A null or empty list reports 0 rows, so getItem never takes a modulo by zero.
            return (m_menuList == null || m_menuList.size() <= 0) ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public DiyDietMenuInfo getItem(int position) {
            // For example, with 3 menus, position 7 maps to 7 % 3 = 1, which is the second menu.
            return (m_menuList == null || m_menuList.size() <= 0) ? null : m_menuList.get(position % m_menuList.size());
        }

        @Override
        public long getItemId(int position) {
            // The raw position is returned unwrapped, so repeated menus still get distinct ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuPicHolder holder;
            // A new row is inflated only when the list has no recycled view, and its holder is
            // stored as the tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(m_c).inflate(R.layout.item_diymenu_pic, null);
                holder = new MenuPicHolder();
                holder.ivPic                = (ImageView)convertView.findViewById(R.id.diymenu_pic_iv);
                holder.tvName               = (TextView)convertView.findViewById(R.id.diymenu_name_tv);
                convertView.setTag(holder); 
            } else {
                holder = (MenuPicHolder)convertView.getTag();
            }
            
            DiyDietMenuInfo menuInfo = getItem(position);
            // When no bitmap is returned, the error drawable is shown instead of leaving the
            // recycled image in place.
            Bitmap bmp = m_DownImgHelper.getImage(menuInfo.m_pic, "fdphoto", holder.ivPic);
            if (bmp != null) {
                holder.ivPic.setImageBitmap(bmp);
            } else {
                holder.ivPic.setImageResource(R.drawable.err);
            }
            holder.tvName.setText(menuInfo.m_name);
            
            return convertView;
        }
        
        /**
         * Caches the row's two child views, so a recycled row skips its findViewById lookups.
         */
        class MenuPicHolder {
            ImageView   ivPic;
            TextView    tvName;
        }
    }
}
