/*
 * Shows how a user-created recipe is made: the menu id arrives in the "acdata" intent extra, the
 * menu record and its steps are loaded by that id, and a ListView shows them through
 * MenuStepsAdapter. Row 0 is always a header built from the outer m_menuInfo (picture and
 * materials), and each following row is one step, drawn as text only or as text with a picture
 * depending on whether the step's picture is invalid. If no menu record is found, the activity
 * finishes before any title or list is set up.
 */
package com.evsavo.fooddiet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavo.fooddiet.util.DiyDietMenuInfo;
import com.evsavo.fooddiet.util.DiyDietStepsInfo;
import com.evsavo.fooddiet.view.DownloadImageAdapter;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 自创食谱制作流程展示界面
 */
public class ActivityDiyMenuProcess extends SwipeBackActivity {

    /**
     * This is set once in onCreate and read by the adapter for row 0; it is non-null whenever the
     * adapter exists, because onCreate returns before creating the adapter when the lookup fails.
     */
    private DiyDietMenuInfo m_menuInfo; // 菜单信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diymenu_process);

        SQLiteDatabase.loadLibs(this);

        ActivityManager.getInstance().pushActivity(this);

        SwipeBackLayout layout = getSwipeBackLayout();
        layout.setScrimColor(Color.TRANSPARENT);
        layout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        Button btnBack = (Button)findViewById(R.id.menuprocess_back_btn);
        btnBack.setOnClickListener(new OnClickFDListener() {
            @Override
            public void OnClick(View v) {
                backPage();
            }
        });

        // 获取菜单ID
        String strMenuId = getIntent().getStringExtra("acdata");

        // 加载基础信息
        m_menuInfo = DiyDietMenuInfo.loadByMenuId(strMenuId);
        // finish() ends the screen, and the return skips everything below so nothing reads a null
        // record.
        if (m_menuInfo == null) {
            finish();
            return;
        }

        // 设置顶部信息
        TextView tvTitle = (TextView)findViewById(R.id.menuprocess_topbar_tv);
        tvTitle.setText(m_menuInfo.m_name);

        // 加载步骤信息
        List<DiyDietStepsInfo> lstSteps = DiyDietStepsInfo.loadByMenuId(strMenuId);

        // 加载数据
        ListView lvSteps = (ListView)findViewById(R.id.menuprocess_process_lv);
        lvSteps.setAdapter(new MenuStepsAdapter(this, lstSteps));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        System.gc();
    }

    @Override
    public void onBackPressed() {
        backPage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void backPage() {
        ActivityManager.getInstance().popActivity(this);
        overridePendingTransition(R.anim.keep, R.anim.right_out);
    }

    // 绑定菜单步骤的Adapter类
    class MenuStepsAdapter extends DownloadImageAdapter {

        // 内部类
        class TopHolder {
            /**
             * Each holder caches the child views of one row layout and is stored as that row's
             * tag, so a recycled row skips findViewById.
             */
            ImageView ivPic;
            TextView tvMaterial;
        }

        class TextHolder {
            TextView tvDscp;
        }

        class TextPicHolder {
            TextView tvDscp;
            ImageView ivPic;
        }

        /**
         * This context inflates every row and is returned from getContext.
         */
        Context m_context;
        List<DiyDietStepsInfo> m_lstSteps;

        // 构造函数
        public MenuStepsAdapter(Context context, List<DiyDietStepsInfo> lstSteps) {
            m_context = context;
            m_lstSteps = lstSteps;
        }


        @Override
        public int getCount() {
            // 第一行为菜单信息，步骤数加1
            return m_lstSteps != null && m_lstSteps.size() > 0 ? m_lstSteps.size() + 1 : 1;
        }

        @Override
        public Object getItem(int i) {

            // 最上面的
            if (i == 0) {
                return m_menuInfo;
            }
            else {
                // Row i maps to step i - 1, e.g. row 2 shows the second step (index 1), and with
                // no steps any row past 0 yields null.
                return m_lstSteps != null && m_lstSteps.size() > 0 ? m_lstSteps.get(i - 1) : null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // This must equal the number of distinct values from getItemViewType (0, 1, 2), so the
            // ListView recycles each layout only into rows of the same type, which the holder
            // casts in getView rely on.
            return 3;
        }

        @Override
        public int getItemViewType(int i) {
            // 0 is the header, 1 is a step whose m_pic.isInvalid() is true (text only), and 2 is a
            // step with a picture.
            return i == 0 ? 0 : m_lstSteps.get(i - 1).m_pic.isInvalid() ? 1 : 2;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            int itemType = getItemViewType(i);
            if (itemType == 0) {
                final TopHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(m_context).inflate(R.layout.item_menustep_top, null);
                    holder = new TopHolder();
                    holder.ivPic = (ImageView)view.findViewById(R.id.steptop_menuname_iv);
                    holder.tvMaterial = (TextView)view.findViewById(R.id.steptop_material_tv);
                    view.setTag(holder);
                }
                else {
                    holder = (TopHolder)view.getTag();
                }

                // 请求图片
                Bitmap bmp = getImage(m_menuInfo.m_pic, "fdphoto");
                if (bmp != null) {
                    holder.ivPic.setImageBitmap(bmp);
                }
                else {
                    holder.ivPic.setImageResource(R.drawable.menu_default);
                }

                holder.tvMaterial.setText(m_menuInfo.m_material);
            }
            else if (itemType == 1) {
                final TextHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(m_context).inflate(R.layout.item_menustep_text, null);
                    holder = new TextHolder();
                    holder.tvDscp = (TextView)view.findViewById(R.id.step_text_tv);
                    view.setTag(holder);
                }
                else {
                    holder = (TextHolder)view.getTag();
                }

                // A null item sets empty text, so a recycled row does not keep a previous step's
                // description.
                DiyDietStepsInfo item = (DiyDietStepsInfo)getItem(i);
                if (item != null) {
                    holder.tvDscp.setText(item.m_dscp);
                }
                else {
                    holder.tvDscp.setText("");
                }
            }
            else {
                final TextPicHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(m_context).inflate(R.layout.item_menustep_textpic, null);
                    holder = new TextPicHolder();
                    holder.tvDscp = (TextView)view.findViewById(R.id.step_text_tv);
                    holder.ivPic = (ImageView)view.findViewById(R.id.step_pic_iv);
                    view.setTag(holder);
                }
                else {
                    holder = (TextPicHolder)view.getTag();
                }

                DiyDietStepsInfo item = (DiyDietStepsInfo)getItem(i);
                if (item != null) {
                    holder.tvDscp.setText(item.m_dscp);
                }
                else {
                    holder.tvDscp.setText("");
                }

                // 请求图片
                Bitmap bmp = getImage(item.m_pic, "fdphoto");
                if (bmp != null) {
                    holder.ivPic.setImageBitmap(bmp);
                }
                else {
                    holder.ivPic.setImageResource(R.drawable.err);
                }
            }

            return view;
        }

        /**
         * This supplies DownloadImageAdapter's getContext with the context given to the
         * constructor.
         */
        @Override
        public Context getContext() {
            return m_context;
        }
    }
}
