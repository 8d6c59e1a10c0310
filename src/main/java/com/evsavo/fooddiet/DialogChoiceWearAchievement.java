/*
 * A modal dialog in which the user picks up to three obtained achievements to wear. The
 * constructor builds two adapters: WearedAdapter is seeded with the three worn ids from stored
 * user info, and GetedAdapter loads the obtained achievements from the encrypted content provider.
 * Dragging an item from the obtained grid and dropping it on a slot fires onChange(from, x, y),
 * which finds the slot under the drop point, stores the id there and redraws both grids. Items
 * that are already worn are dimmed in the obtained grid. When the dialog stops, the three slot ids
 * go to the listener.
 */
package com.evsavo.fooddiet;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavo.fooddiet.database.AchievementMasterTableMetaData;
import com.evsavo.fooddiet.database.ObtainedAchievementsTableMetaData;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.AchievementInfo;
import com.evsavo.fooddiet.util.ObtainedAchievementInfo;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.view.DragGridView;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The slot grid's getView reads m_getedAdapter, and the obtained grid's getView reads
 * m_wearedAdapter, so both adapters must exist before either grid is laid out.
 */
public class DialogChoiceWearAchievement extends Dialog implements DragGridView.OnChanageListener
{
    /**
     * Gets called from onStop with slots 0, 1 and 2 in order. A slot that was never filled comes
     * back as the empty string unless stored user info supplied a value for it.
     */
    public interface OnChoiceWearAchievementListener
    {
        public void onChoiceWearAchievementComplet(String wearAcv1Id,
                String wearAcv2Id, String wearAcv3Id);
    }

    private ImageView m_ivEndSign = null;
    private Context m_context = null;
    // 佩戴位置的框的adapter
    private WearedAdapter m_wearedAdapter = null;
    // 已经获得的成就的adapter
    private GetedAdapter m_getedAdapter = null;
    // 3个佩戴成就的显示
    private GridView m_gvWeared = null;
    // 获得的成就的列表
    private DragGridView m_gvGeted = null;

    /**
     * When this is null, onStop reports nothing.
     */
    private OnChoiceWearAchievementListener m_listener = null;

    public DialogChoiceWearAchievement(Context ct,
            OnChoiceWearAchievementListener l)
    {
        super(ct, R.style.dialog);
        setContentView(R.layout.dialog_choice_wearachievement);
        m_context = ct;
        m_listener = l;
        // Loads SQLCipher's native libraries before GetedAdapter, built below, queries the cipher
        // content URIs.
        SQLiteDatabase.loadLibs(m_context);
        this.setCanceledOnTouchOutside(true);

        // 已佩戴成就
        m_wearedAdapter = new WearedAdapter();
        m_gvWeared = (GridView) findViewById(R.id.choiceachieve_weared_gv);
        m_gvWeared.setAdapter(m_wearedAdapter);

        // 已拥有成就
        m_getedAdapter = new GetedAdapter();
        m_gvGeted = (DragGridView) findViewById(R.id.choiceachieve_geted_gv);
        m_gvGeted.setAdapter(m_getedAdapter);
        m_gvGeted.setOnChangeListener(this);
        // Sets which child view inside each obtained item is used as the drag handle or thumbnail.
        m_gvGeted.setDragThumberViewId(R.id.achieveitem_icon_iv);

        // 底部是否到底的标志
        m_ivEndSign = (ImageView) findViewById(R.id.choiceachieve_endsign_iv);
        m_gvGeted.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                // 到底了
                if (firstVisibleItem + visibleItemCount >= m_gvGeted.getCount())
                {
                    m_ivEndSign
                            .setImageResource(R.drawable.choiceachieve_end);
                }
                else
                {
                    m_ivEndSign
                            .setImageResource(R.drawable.choiceachieve_noend);
                }
            }
        });

        // 无法佩戴的简要原因说明
        TextView tvWarn = (TextView) findViewById(R.id.choiceachieve_weared_warn_tv);
        tvWarn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView tvTips = (TextView) findViewById(R.id.choiceachieve_tips_tv);
        // Checked once here, because the obtained list never changes after its adapter is built.
        // The tips text shows only when no achievement was loaded.
        if (m_gvGeted.getCount() <= 0)
        {
            tvTips.setVisibility(View.VISIBLE);
        }
        else
        {
            tvTips.setVisibility(View.GONE);
        }
        layoutWH(ct);
        getWindow().setWindowAnimations(R.style.dialoganim); // 添加动画
    }

    /**
     * Also runs after a back press or an outside touch, because cancel dismisses the dialog. The
     * listener therefore receives the current slots however the dialog closes.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if (m_listener != null)
        {
            m_listener.onChoiceWearAchievementComplet(
                    m_wearedAdapter.getWearedAchieveId(0),
                    m_wearedAdapter.getWearedAchieveId(1),
                    m_wearedAdapter.getWearedAchieveId(2));
        }
    }

    @Override
    public void onBackPressed()
    {
        // Cancels instead of using the default back handling, so onStop still reports the slots.
        this.cancel();
    }

    private void layoutWH(Context ct)
    {
        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        Resources resources = ct.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Sizes the window to 70% of each screen dimension, centred. A 1080x1920 screen gives
        // 756x1344.
        params.width = (int) (dm.widthPixels * 0.7F);
        params.height = (int) (dm.heightPixels * 0.7F);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Reordering inside the obtained grid is ignored. Only drops onto a slot change anything.
     */
    @Override
    public void onChange(int formPos, int toPos)
    {

    }

    @Override
    public void onChange(int formPos, int toX, int toY)
    {
        // Makes the drop point relative to the slot grid by subtracting the grid's left and top
        // edges. This assumes toX and toY are in the coordinates of that grid's parent. With left
        // 40 and top 100, a drop at (160,150) becomes (120,50).
        int vX = toX - m_gvWeared.getLeft();
        int vY = toY - m_gvWeared.getTop();
        int pos = m_gvWeared.pointToPosition(vX, vY);
        // pointToPosition gives a negative value when the point is over no slot, so drops outside
        // the slots change nothing.
        if (pos >= 0)
        {
            // formPos indexes GetedAdapter's list, which is the grid the drag started in.
            String id = m_getedAdapter.getAchieveId(formPos);
            m_wearedAdapter.setAchieveId(id, pos);
            m_wearedAdapter.notifyDataSetChanged();
            // Both grids are redrawn: the slot grid shows the new icon, and the obtained grid
            // recomputes which items are dimmed.
            m_getedAdapter.notifyDataSetChanged();
        }
    }

    // 已穿带的adapter
    public class WearedAdapter extends BaseAdapter
    {
        /**
         * Holds one id per slot, with the empty string meaning an empty slot.
         */
        private String[] m_wearedId = new String[3];

        public WearedAdapter()
        {
            for (int i = 0; i < m_wearedId.length; i++)
            {
                m_wearedId[i] = "";
            }
            // If no user info is stored, all three slots stay empty.
            UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
            if (userInfo != null)
            {
                m_wearedId[0] = userInfo.m_wearAchv1Id;
                m_wearedId[1] = userInfo.m_wearAchv2Id;
                m_wearedId[2] = userInfo.m_wearAchv3Id;
            }
        }

        /**
         * Places an id in a slot after removing it from every other slot, so one achievement fills
         * at most one slot. Whatever id the target slot held is overwritten. For example, [A,B,""]
         * with setAchieveId(A,2) becomes ["",B,A].
         */
        public void setAchieveId(String id, int position)
        {
            if (position <= 3 && position >= 0)
            {
                for (int i = 0; i < m_wearedId.length; i++)
                {
                    // 如果这个ID在其他位置，把其他位置上的删掉
                    if (!m_wearedId[i].equalsIgnoreCase(""))
                    {
                        if (m_wearedId[i].equals(id))
                        {
                            m_wearedId[i] = "";
                        }
                    }
                }
                m_wearedId[position] = id;
            }

        }

        @Override
        public int getCount()
        {
            // The slot grid always has exactly three cells, whatever the ids hold.
            return 3;
        }

        @Override
        public int getViewTypeCount()
        {
            return 1;
        }

        @Override
        public int getItemViewType(int position)
        {
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            return m_wearedId[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        class AchieveHolder
        {
            ImageView ivIcon;
            TextView tvName;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            AchieveHolder holder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(m_context).inflate(
                        R.layout.item_choiceachieve_weared, null);
                holder = new AchieveHolder();
                holder.ivIcon = (ImageView) convertView
                        .findViewById(R.id.achieveitem_icon_iv);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.achieveitem_name_tv);
                convertView.setTag(holder);
            }
            else
            {
                holder = (AchieveHolder) convertView.getTag();
            }
            String sid = (String) getItem(position);
            // An empty slot shows the default icon and no name.
            if (sid.equalsIgnoreCase(""))
            {
                holder.ivIcon.setImageResource(R.drawable.default_achieve);
                holder.tvName.setText("");
            }
            else
            {
                // Looks the id up among the loaded obtained achievements. A worn id with no loaded
                // entry falls back to the default icon.
                ObtainedAchievementInfo oinfo = m_getedAdapter.getInfo(sid);
                if (oinfo != null)
                {
                    Bitmap bmp = BitmapCache.getInstance().get(
                            oinfo.m_achieveInfo.m_icon.m_picUrll);
                    holder.ivIcon.setImageBitmap(bmp);
                    // Formats the name with the achieve_name string resource, the same format the
                    // obtained grid uses.
                    holder.tvName.setText(String
                            .format(m_context.getString(R.string.achieve_name),
                                    oinfo.m_achieveInfo.m_name));
                }
                else
                {
                    holder.ivIcon
                            .setImageResource(R.drawable.default_achieve);
                    holder.tvName.setText("");
                }
            }
            return convertView;
        }

        /**
         * Valid positions are 0 to 2, the slots reported in onStop.
         */
        public String getWearedAchieveId(int position)
        {
            return m_wearedId[position];
        }
    }

    // 已获得的adapter
    public class GetedAdapter extends BaseAdapter
    {
        // 列表
        ArrayList<ObtainedAchievementInfo> m_achieveList = null;

        public GetedAdapter()
        {
            m_achieveList = new ArrayList<ObtainedAchievementInfo>();
            ContentResolver contentResolver = m_context.getContentResolver();
            Uri uriObtained = ObtainedAchievementsTableMetaData.CONTENT_URI_CIPHER;
            Cursor csr = contentResolver.query(uriObtained, null, null, null,
                    null);
            Uri uri = AchievementMasterTableMetaData.CONTENT_URI_CIPHER;
            // For each obtained row, queries the master table by its achvId. Rows with no master
            // match are skipped, so they never appear or become wearable.
            while (csr.moveToNext())
            {
                ObtainedAchievementInfo oi = new ObtainedAchievementInfo();
                String acheid = csr.getString(csr
                        .getColumnIndex("achvId"));
                Cursor cur = contentResolver.query(uri, null,
                        "sid='" + acheid + "'", null, null);
                if (cur.moveToFirst())
                {
                    oi.m_achieveInfo = AchievementInfo.load(cur);
                    // The count comes from the obtained row, not the master row.
                    oi.m_iCount = csr.getInt(csr
                            .getColumnIndex("cnt"));
                    m_achieveList.add(oi);
                }
                // Each master cursor is closed inside the loop, so only two cursors are ever open
                // at a time.
                cur.close();
            }
            csr.close();
        }

        /**
         * A linear, case-insensitive scan by sid. Returns null when no loaded achievement matches.
         */
        public ObtainedAchievementInfo getInfo(String sid)
        {
            for (ObtainedAchievementInfo info : m_achieveList)
            {
                if (info.m_achieveInfo.m_sid.equalsIgnoreCase(sid))
                {
                    return info;
                }
            }
            return null;
        }

        public String getAchieveId(int position)
        {
            // Throws if position is outside the list, because it calls get on the ArrayList.
            return m_achieveList.get(position).m_achieveInfo.m_sid;
        }

        @Override
        public int getCount()
        {
            return m_achieveList.size();
        }

        @Override
        public int getViewTypeCount()
        {
            return 1;
        }

        @Override
        public int getItemViewType(int position)
        {
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            return m_achieveList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        class AchieveHolder
        {
            ImageView ivIcon;
            TextView tvName;
            TextView tvContext;
            TextView tvCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            AchieveHolder holder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(m_context).inflate(
                        R.layout.item_choiceachieve_geted, null);
                holder = new AchieveHolder();
                holder.ivIcon = (ImageView) convertView
                        .findViewById(R.id.achieveitem_icon_iv);
                holder.tvCount = (TextView) convertView
                        .findViewById(R.id.achieveitem_count_tv);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.achieveitem_name_tv);
                holder.tvContext = (TextView) convertView
                        .findViewById(R.id.achieveitem_context_tv);
                convertView.setTag(holder);
            }
            else
            {
                holder = (AchieveHolder) convertView.getTag();
            }
            ObtainedAchievementInfo oinfo = (ObtainedAchievementInfo) getItem(position);
            if (oinfo != null)
            {
                Bitmap bmp = BitmapCache.getInstance().get(
                        oinfo.m_achieveInfo.m_icon.m_picUrll);
                holder.ivIcon.setImageBitmap(bmp);
                boolean bWeared = false;
                // Compares against all three slots case-insensitively, the same way getInfo
                // matches.
                for (int i = 0; i < 3; i++)
                {
                    if (m_wearedAdapter.getWearedAchieveId(i).equalsIgnoreCase(
                            oinfo.m_achieveInfo.m_sid))
                    {
                        bWeared = true;
                        break;
                    }
                }
                if (bWeared)
                {
                    // Dims a worn item to 77/255, about 30% opacity. An item that is not worn is
                    // reset to full opacity, because recycled views may keep the alpha of an
                    // earlier item.
                    holder.ivIcon.setAlpha(77);
                }
                else
                {
                    holder.ivIcon.setAlpha(255);
                }
                holder.tvName.setText(String.format(
                        m_context.getString(R.string.achieve_name),
                        oinfo.m_achieveInfo.m_name));
                // Counts below 100 are shown as numbers. Counts of 100 or more are shown as "Max".
                if (oinfo.m_iCount < 100)
                {
                    holder.tvCount.setText(Integer.toString(oinfo.m_iCount));
                }
                else
                {
                    holder.tvCount.setText("Max");
                }
                holder.tvContext.setText(oinfo.m_achieveInfo.m_dscp);
            }
            return convertView;
        }
    }
};
