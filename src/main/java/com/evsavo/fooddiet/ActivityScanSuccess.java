/*
 * Shows the result of scanning a food code. onCreate splits the intent's "acdata" value into a
 * three-character type tag and a food id, then loads that food from the local encrypted table. If
 * the food is not there, it fetches it through TaskGetDietInfo, caches it and continues in
 * onGetDietInfoComplet. setDatas picks a random comparison food, computes and shows the
 * theoretical weight and the calorie difference, updates the user's running total and sends a scan
 * record through TaskScanSign. onScanSignComplet then writes the local diary row from the fields
 * setDatas stored, so setDatas must run first.
 */
package com.evsavo.fooddiet;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.database.FoodDietDetailsTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordScanTableMetaData;
import com.evsavo.fooddiet.database.ProviderEncyclopediaHelper;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMatchFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordScanHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.task.TaskGetDietInfo;
import com.evsavo.fooddiet.task.TaskScanSign;
import com.evsavo.fooddiet.util.AchievementGrantSystem;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.FoodDietInfo;
import com.evsavo.fooddiet.util.MatchFoodDietInfo;
import com.evsavo.fooddiet.util.PictureInfo;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.fooddiet.view.DownloadImageHelper;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import java.util.Date;
import java.util.GregorianCalendar;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for both async tasks, so all network results come back through
 * the two callbacks at the end of the class.
 */
public class ActivityScanSuccess extends SwipeBackActivity implements TaskGetDietInfo.OnGetDietInfoCompletListener, TaskScanSign.OnScanSignCompletListener
{
    /**
     * Shown only while the remote food lookup runs; it is dismissed on every exit path of
     * onGetDietInfoComplet.
     */
    private DialogLoading m_dlgLoading = null;
    /**
     * Supplies the bitmaps for both the scanned food and the comparison food in setDatas.
     */
    private DownloadImageHelper m_downImgHelper = null;

    // 扫描成功数据
    private String m_strDietId = null;
    /**
     * Holds the raw tag ("[A]", "[B]" or "[C]") from onCreate, which is sent to the server and
     * saved in the diary row.
     */
    private String m_strPlanType = null;
    /**
     * Holds the two-decimal string built in setDatas, which is read later when onScanSignComplet
     * writes the local record.
     */
    private String m_strTheoWeight = null;
    /**
     * Holds the one-decimal calorie difference from setDatas, which is stored in the diary row's
     * calories column.
     */
    private String m_strNegativeTang = null;
    /**
     * Holds the sid of the comparison food that setDatas picked at random.
     */
    private String m_strMatchId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scansuccess);
        // Loads the SQLCipher native libraries before any query on the encrypted tables below
        // runs.
        SQLiteDatabase.loadLibs(this);

        // 将当前Activity压入Activity栈
        ActivityManager.getInstance().pushActivity(this);

        // 右滑返回上页
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        // 设置滑动的透明度,设置为0表示全透明
        mSwipeBackLayout.setScrimColor(0);
        // 设置触发activity退出的方向
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        // Back Button
        Button btnBack = (Button) this.findViewById(R.id.scansuccess_back_btn);
        btnBack.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
                backPage();
            }
        });

        // loading dialog
        m_dlgLoading = new DialogLoading(this);

        m_downImgHelper = new DownloadImageHelper(this);

        // 随机显示Tips
        String[] array = getResources().getStringArray(R.array.scantips);
        // Math.random() is in [0,1), so the index stays in 0..length-1; for example, with 5 tips,
        // 0.99 gives (int)4.95 = 4.
        int idx = (int)(Math.random()*array.length);
        TextView tv = (TextView)findViewById(R.id.scansuccess_tips_tv);
        tv.setText(array[idx]);

        // 获取扫描内容
        String strFoodCode = getIntent().getStringExtra("acdata");
        // Takes the first three characters as the tag and the rest as the id; for example,
        // "[B]123" gives "[B]" and "123".
        String strType = strFoodCode.substring(0, "[A]".length());
        String strFoodId = strFoodCode.substring("[A]".length());

        // 验证条码是否有效
        if (("[A]".equalsIgnoreCase(strType) ||
                "[B]".equalsIgnoreCase(strType) ||
                "[C]".equalsIgnoreCase(strType)) && !TextUtils.isEmpty(strFoodId))
        {
            // Only a valid tag with a non-empty id gets here; anything else leaves the page
            // showing just the random tip.
            m_strPlanType = strType;

            // 先查本地数据库
            FoodDietInfo fdinfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(strFoodId);
            if (fdinfo != null)
            {
                // 进入Activity显示视图
                setDatas(fdinfo);
            }
            else
            {
                // 去远程查询FoodId信息
                m_dlgLoading.show();
                TaskGetDietInfo task = new TaskGetDietInfo(this);
                // executeOnExecutor exists only from API 11, so SDK 10 and below fall back to
                // plain execute.
                if(PublicUtil.getSDKVersionNumber() <= 10)
                {
                    task.execute(strFoodId);
                }
                else
                {
                    task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, strFoodId);
                }
            }
        }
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

        // Unbinds the drawables under the root layout so the image views stop holding their
        // bitmaps after the page closes.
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

    // 点击上一页按钮，可直接按返回键来响应
    private void backPage()
    {
        // 将当前Activity弹出Activity栈
        ActivityManager.getInstance().popActivity(this);
        // Keeps the page below in place while this one slides out to the right.
        overridePendingTransition(R.anim.keep, R.anim.right_out);
    }

    /**
     * Writes one diary row for this scan. A server sid sets syncFlg "0", and a null sid sets "1",
     * so rows the server did not confirm can be told apart.
     */
    private void insertMyDiaryRecordScan_Local(String dietId, String sId, String strPlanType, String strTheoWeight, String strNegativeTang, String strMatchId)
    {
        // 插入本地数据库
        ContentValues values = new ContentValues();
        if(sId != null)
        {
            values.put("sid", sId);
            values.put("syncFlg", "0");
        }
        else
        {
            values.put("syncFlg", "1");
        }
        values.put("dietId", dietId);
        values.put("PlanType", strPlanType);
        values.put("theoWeighV", strTheoWeight);
        values.put("calories", strNegativeTang);
        values.put("matchDietId", strMatchId);
        // 获取系统当前日期
        GregorianCalendar calNow = new GregorianCalendar();
        calNow.setTime(new Date());
        // matchDate uses the same format that setTotalNegativeTang queries on, so today's rows are
        // found by plain string equality.
        values.put("matchDate", MyDiaryRecordScanTableMetaData.MatchDateFormat.format(calNow.getTime()));
        // pblTm and lastSyncTm are stored in seconds; dividing by 1000 drops the milliseconds.
        values.put("pblTm", calNow.getTimeInMillis() / 1000L);
        values.put("lastSyncTm", calNow.getTimeInMillis() / 1000L);
        ProviderMyDiaryRecordScanHelper.insert(values);
    }

    private void setDatas(FoodDietInfo fdinfo)
    {
        if(fdinfo != null)
        {
            // 随机获取对比食物
            MatchFoodDietInfo mfdinfo = ProviderMatchFoodDietDetailsHelper.randomMatchFoodDietInfo(fdinfo.m_dietType);

            // Comparison calories minus scanned calories; for example, 300 and 120 give 180, and a
            // positive value means the scanned food has fewer calories. A non-numeric calories
            // string makes parseFloat throw.
            float fNegativeTang = Float.parseFloat(mfdinfo.m_calories) - Float.parseFloat(fdinfo.m_calories);

            // 计算理论体重
            float fTheoWeight = 0;
            // Returns 0 when there is no stored user info.
            fTheoWeight = getTheoWeight(fdinfo);

            // 获取当前食物图片
            ImageView iv = (ImageView) findViewById(R.id.scansuccess_detail_iv);
            // The view is set here only when getImage returns a bitmap right away.
            Bitmap image = m_downImgHelper.getImage(fdinfo.m_pic, "fdphoto", iv);
            if (image != null)
            {
                iv.setImageBitmap(image);
            }

            // 当前食物的理论体重
            TextView tvTitle = (TextView) findViewById(R.id.scansuccess_weight_title_tv);
            tvTitle.getPaint().setFakeBoldText(true);
            TextView tvWeight = (TextView) findViewById(R.id.scansuccess_weight_tv);
            String strWeight = String.format(getString(R.string.scansuccess_weight_format), fTheoWeight);
            tvWeight.setText(strWeight);

            // 与对比食物的热量差
            TextView tvNegativeTangTitle = (TextView) findViewById(R.id.scansuccess_compare_title_tv);
            tvNegativeTangTitle.getPaint().setFakeBoldText(true);
            TextView tvNegativeTang = (TextView) findViewById(R.id.scansuccess_compare_tv);
            String strNegativeTang = String.format(getString(R.string.scansuccess_compare_format), fNegativeTang);
            tvNegativeTang.setText(strNegativeTang);

            // 获取对比食物图片
            ImageView ivMatch = (ImageView) findViewById(R.id.scansuccess_comparefood_iv);
            Bitmap imageMatch = m_downImgHelper.getImage(mfdinfo.m_thumPic, "fdphoto", ivMatch);
            if (imageMatch != null)
            {
                ivMatch.setImageBitmap(imageMatch);
            }

            // 第一次扫到的新食物，记入图鉴并显示提示
            if (ProviderEncyclopediaHelper.getConfigValue(fdinfo.m_sid) == null)
            {
                ProviderEncyclopediaHelper.putConfigValue(fdinfo.m_dietName, fdinfo.m_sid);

                TextView tvAtlasTitle = (TextView) findViewById(R.id.scansuccess_atlas_tv);
                tvAtlasTitle.setVisibility(View.VISIBLE);
            }

            // 累计相消热量
            setTotalNegativeTang(fNegativeTang, fdinfo.m_dietType);

            //成就系统扫一个新食物，弹出气泡
            AchievementGrantSystem.getInstance().ScanSuccess(this, null);

            // 设置对应数值，待服务器返回后写入本地记录
            m_strDietId = fdinfo.m_sid;
            // Formats the values for the server and the local row; for example, 0.456f becomes
            // "0.46" and 180f becomes "180.0".
            m_strTheoWeight = String.format("%.2f", fTheoWeight);
            m_strNegativeTang = String.format("%.1f", fNegativeTang);
            m_strMatchId = mfdinfo.m_sid;

            // 保存扫描成功记录到服务端
            TaskScanSign task = new TaskScanSign(this);
            if(PublicUtil.getSDKVersionNumber() <= 10)
            {
                // Sends the food sid, comparison sid, difference, weight, today's date string,
                // system time and plan type, in that order.
                task.execute(m_strDietId, mfdinfo.m_sid, m_strNegativeTang, m_strTheoWeight, MyDiaryRecordScanTableMetaData.MatchDateFormat.format(new Date(System.currentTimeMillis())), Long.toString(CommonUtil.getSystemTime()), m_strPlanType);
            }
            else
            {
                task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, m_strDietId, mfdinfo.m_sid, m_strNegativeTang, m_strTheoWeight, MyDiaryRecordScanTableMetaData.MatchDateFormat.format(new Date(System.currentTimeMillis())), Long.toString(CommonUtil.getSystemTime()), m_strPlanType);
            }
        }
    }

    /**
     * Estimates weight change as a fraction of the user's daily energy minus four times the food's
     * calories, over 7700. For example, sex "1", 70 weight, 175 height and 30 age give BMR
     * 66+959+875-204 = 1696; job "1" adds 1904 for 3600. With diet type "1", that is 3600*0.275 =
     * 990, and 200 calories give (990-800)/7700 ≈ 0.0247, which is rounded with factor 100.
     */
    public static float getTheoWeight(FoodDietInfo fdinfo)
    {
        float fTheoWeight = 0;
        UserInfo uinfo = ProviderUserInfoHelper.getUserInfo();
        if (uinfo != null)
        {
            float BMR = 0;
            // 计算基础热量(BMR)
            if ("1".equalsIgnoreCase(uinfo.m_sex))
            {
                // Sex "1" uses the first formula; every other value, including null, uses the
                // second.
                BMR = (float)(66 + 13.7f * uinfo.m_weightCur + 5 * uinfo.m_height - 6.8 * uinfo.m_age);
            }
            else
            {
                BMR = (float)(655 + 9.6f * uinfo.m_weightCur + 1.7 * uinfo.m_height - 4.7 * uinfo.m_age);
            }

            float fWorkNatureCalories = 0;
            // 劳动工作量
            if ("1".equalsIgnoreCase(uinfo.m_jobNature))
            {
                // Job nature "1" adds 1904, "2" adds 3104, and any other value adds 2304.
                fWorkNatureCalories = 1904.0f;
            }
            else if ("2".equalsIgnoreCase(uinfo.m_jobNature))
            {
                fWorkNatureCalories = 3104.0f;
            }
            else
            {
                fWorkNatureCalories = 2304.0f;
            }

            // 获取当前食物的理论体重
            float fUserCalories = BMR + fWorkNatureCalories;
            // The diet type picks the share of daily energy: "1" uses 0.275, "2" uses 0.44, and
            // anything else, including the default "0" from the server callback, uses 0.385.
            if ("1".equalsIgnoreCase(fdinfo.m_dietType))
            {
                fTheoWeight = (float)(( fUserCalories * 0.275 - Float.parseFloat(fdinfo.m_calories) * 4.0f ) / 7700.0);
            }
            else if ("2".equalsIgnoreCase(fdinfo.m_dietType))
            {
                fTheoWeight = (float)(( fUserCalories * 0.44000000000000006 - Float.parseFloat(fdinfo.m_calories) * 4.0f ) / 7700.0);
            }
            else
            {
                fTheoWeight = (float)(( fUserCalories * 0.385 - Float.parseFloat(fdinfo.m_calories) * 4.0f ) / 7700.0);
            }

            fTheoWeight = PublicUtil.getFloatRound(fTheoWeight, 100);
        }

        return fTheoWeight;
    }

    /**
     * Any result other than ret 0 with an id ends at the error block below. This covers null,
     * unparsable JSON, a non-zero ret and a missing id, and each shows a toast and leaves the
     * page.
     */
    @Override
    public void onGetDietInfoComplet(String strRst)
    {
        if (strRst != null)
        {
            try
            {
                JSONObject jsonObj = new JSONObject(strRst);
                int nRet = jsonObj.optInt("ret", -1);
                // success
                if (nRet == 0)
                {
                    String sid = jsonObj.optString("id", null);
                    if(sid != null)
                    {
                        // 插入本地数据库
                        ContentValues values = new ContentValues();
                        values.put("sid", sid);
                        // Calories and type default to "0", so setDatas and getTheoWeight can
                        // still parse them when the server omits them.
                        String cal = jsonObj.optString("energy", "0");
                        values.put("calories", cal);
                        String name = jsonObj.optString("name", null);
                        if(name != null)
                        {
                            values.put("dietName", name);
                        }
                        String type = jsonObj.optString("type", "0");
                        values.put("dietType", type);
                        String thumb = jsonObj.optString("thumb", null);
                        if(thumb != null)
                        {
                            values.put("thumbnailUrls", thumb);
                        }
                        String pic = jsonObj.optString("img", null);
                        if(pic != null)
                        {
                            values.put("picUrls", pic);
                        }
                        String dscp = jsonObj.optString("dscp", null);
                        if(dscp != null)
                        {
                            values.put("dscp", dscp);
                        }
                        // Optional columns are put only when present, while syncFlg and lastSyncTm
                        // are always written.
                        values.put("syncFlg", "0");
                        long lt = CommonUtil.getSystemTime();
                        values.put("lastSyncTm", lt);
                        Uri uri = FoodDietDetailsTableMetaData.CONTENT_URI_CIPHER;
                        ContentResolver cr = getContentResolver();
                        cr.insert(uri, values);

                        // The in-memory object mirrors the values just inserted, so setDatas can
                        // run without querying the table again.
                        FoodDietInfo fdinfo = new FoodDietInfo();
                        fdinfo.m_calories = cal;
                        fdinfo.m_dietName = name;
                        fdinfo.m_dietType = type;
                        fdinfo.m_dscp = dscp;
                        fdinfo.m_lastSyncTm = String.valueOf(lt);
                        fdinfo.m_pic = new PictureInfo();
                        fdinfo.m_pic.m_picUrls = pic;
                        fdinfo.m_sid = sid;
                        fdinfo.m_syncFlg = "0";
                        fdinfo.m_thumPic = new PictureInfo();
                        fdinfo.m_thumPic.m_picUrls = thumb;

                        // 显示视图
                        setDatas(fdinfo);

                        // The return skips the error path, which would otherwise show the failure
                        // toast and close the page.
                        m_dlgLoading.dismiss();
                        return;
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // error
        m_dlgLoading.dismiss();
        Toast.makeText(this, R.string.scansuccess_faild, Toast.LENGTH_SHORT).show();
        backPage();
    }

    /**
     * Always writes the local diary row. sid stays null when the server fails, returns a non-zero
     * ret or sends bad JSON, and insertMyDiaryRecordScan_Local then marks the row syncFlg "1".
     */
    @Override
    public void onScanSignComplet(String strRst)
    {
        String sid = null;
        if (strRst != null)
        {
            try
            {
                JSONObject jsonObj = new JSONObject(strRst);
                int nRet = jsonObj.optInt("ret", -1);
                // success
                if (nRet == 0)
                {
                    sid = jsonObj.optString("sid", null);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        insertMyDiaryRecordScan_Local(m_strDietId, sid, m_strPlanType, m_strTheoWeight, m_strNegativeTang, m_strMatchId);
    }

    /**
     * Adds this scan's difference to the user's stored total, then subtracts the most recent
     * difference already recorded today for a food of the same diet type. For example, 500 plus
     * 180 minus an earlier 150 gives 530. The result is saved with syncFlg "3".
     */
    private void setTotalNegativeTang(float fAdd, String dietType)
    {
        UserInfo uinfo = ProviderUserInfoHelper.getUserInfo();
        Uri uriScan = MyDiaryRecordScanTableMetaData.CONTENT_URI_CIPHER;
        ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        String strToday = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(new Date(System.currentTimeMillis()));
        // The pblTm DESC order makes the first same-type match the newest row from today.
        Cursor curScan = cr.query(uriScan, null, "matchDate='" + strToday + "'", null, "pblTm" + " " + "DESC");
        Uri uriDiet = FoodDietDetailsTableMetaData.CONTENT_URI_CIPHER;
        float fT = uinfo.m_totalReduceCalories +fAdd;
        // 今天已扫描过同类型食物时，减去最近一次记录的热量
        while(curScan.moveToNext())
        {
            String id = curScan.getString(curScan.getColumnIndex("dietId"));
            float c = curScan.getFloat(curScan.getColumnIndex("calories"));
            // Looks up each recorded food to get its diet type; a row whose food is missing from
            // the food table is skipped.
            Cursor curDiet = cr.query(uriDiet, null, "sid=?", new String[]{id}, null);
            if(!curDiet.moveToFirst())
            {
                curDiet.close();
                continue;
            }else
            {
                String type = curDiet.getString(curDiet.getColumnIndex("dietType"));
                curDiet.close();
                // Stops after the first match, so at most one earlier record is subtracted.
                if(dietType.equalsIgnoreCase(type))
                {
                    fT -= c;
                    break;
                }
            }
        }
        curScan.close();

        ContentValues values = new ContentValues();
        // The int cast truncates toward zero; for example, 530.7 is stored as 530.
        values.put("totalReduceCalories", (int)fT);
        values.put("syncFlg", "3");
        ProviderUserInfoHelper.updateUserInfo(values);
    }
}
