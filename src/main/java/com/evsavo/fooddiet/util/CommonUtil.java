/*
 * Static helpers for the diet app: a click debounce, second and millisecond conversion, picture
 * download gating, random phrase picking for weigh-in and meal-reminder text, date parsing,
 * picture layout sizing, nickname truncation, debug log files, rewriting content URIs to the
 * cipher provider, and launching a crop activity. Reminder text comes from getRemindContext, which
 * asks getRemindKey for a key built from the weekday, the clock and the meal types already
 * recorded today. The last accepted click time is the only state shared between calls.
 */
package com.evsavo.fooddiet.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.R;
import com.evsavo.fooddiet.database.MyDiaryRecordScanTableMetaData;
import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordScanHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordWeighHelper;
import com.evsavo.fooddiet.database.ProviderPhraseHelper;
import com.evsavo.publiccommon.util.PublicUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class CommonUtil {
    //将连续快速点击的多个点击事件过滤，只执行一个
    private static long m_lastClickTime;

    /**
     * Returns false for a click 1 to 800 ms after the last accepted one. A gap of zero or less, as
     * with a clock set back, counts as accepted and resets the time.
     */
    public static boolean isNotFastDoubleClick() {
        boolean b=true;
        long time = System.currentTimeMillis();

        long timeD = time - m_lastClickTime;
        if ( timeD > 0 && timeD <= 800) {
            b=false;
        }else{
            m_lastClickTime = time;
        }

        return b;
    }

    /**
     * get current system time
     * @return current system time
     */
    public static final long getSystemTime(){
        return System.currentTimeMillis()/1000;
    }

    public static final long toMillTime(long lTime){
        return 1000*lTime;
    }

    public static final long toMillTime(String strLongTime){
        return 1000L*Long.parseLong(strLongTime);
    }

    /**
     * Downloads only when a small-picture URL exists and a network is up. A config value of "0"
     * also requires Wi-Fi; any other value, including a missing one, allows any network.
     */
    public static boolean isSatisfiedDownload(PictureInfo picInfoS){
        boolean bDown = false;
        if ( null != picInfoS && !TextUtils.isEmpty(picInfoS.m_picUrls)
                && PublicUtil.isNetworkAvailable(ApplicationStatic.getInstance()) ){
            String isWifiDwnld = ProviderConfigHelper.getConfigValue("IsWifiDownloadPic");
            if ( "0".equals(isWifiDwnld) ){//允许只在wifi下载
                bDown = PublicUtil.isWifi(ApplicationStatic.getInstance());
            }else{
                bDown = true;
            }
        }

        return bDown;
    }

    /**
     * Picks a random template from phrase type "20" and formats it. The first weigh-in uses key
     * "21" and only the new weight. Later ones use "22" when the weight rose and "23" when it fell
     * or stayed the same, and also pass the absolute change to two decimals. Returns null when the
     * key has no phrases.
     */
    public static String editWeighDiaryDscp(boolean isfirst, float fWeight){
        String diaryDscp = null;

        Map<String, String[]> dscpMap = ProviderPhraseHelper.getPhraseMapByType("20");

        // The change on later weigh-ins is measured against this latest stored weight.
        float lastWeight = ProviderMyDiaryRecordWeighHelper.queryTheLastWeight();

        String key = "21";

        if ( isfirst ){//第一次称重
            String[] dscpArry = dscpMap.get(key);
            if ( null != dscpArry && dscpArry.length > 0 ){
                diaryDscp = dscpArry[Math.abs(new Random().nextInt()) % dscpArry.length];
            }
            if ( null != diaryDscp ){
                diaryDscp = String.format(diaryDscp, fWeight);
            }
        }else{
            if ( fWeight > lastWeight ){//增重
                key = "22";
            }else{//减重
                key = "23";
            }
            String[] dscpArry = dscpMap.get(key);
            if ( null != dscpArry && dscpArry.length > 0 ){
                diaryDscp = dscpArry[Math.abs(new Random().nextInt()) % dscpArry.length];
            }
            if ( null != diaryDscp ){
                // Rounding to hundredths: last 60.5 and new 59.87 give round(6050 - 5987) = 63,
                // and 63/100f = 0.63.
                diaryDscp = String.format(diaryDscp, fWeight, Math.abs(Math.round(100*lastWeight - 100*fWeight)/100f));
            }
        }

        return diaryDscp;
    }

    /**
     * 通过时间段以及用户当天饮食中包含的餐次，来定制提醒消息的内容，主要是对早、中、晚三餐分类组合，每个时间段的计算从00:00:00开始
     * @return 获取的某时段提醒内容
     */
    public static String getRemindContext(){
        String remind = null;

        Map<String, String[]> remindMap = ProviderPhraseHelper.getPhraseMapByType("30");
        String[] remindArry = remindMap.get(getRemindKey());
        if ( null != remindArry && remindArry.length > 0 ){
            remind = remindArry[Math.abs(new Random().nextInt()) % remindArry.length];
        }

        return remind;
    }

    /**
     * 计算remindMap对应时间段的Key
     * @return 返回key
     */
    private static String getRemindKey(){
        // "38" is the weekend key, and it is also the result if no time range below matches.
        String key = "38";
        DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Calendar cal = Calendar.getInstance(Locale.getDefault());

        if ( (Calendar.SATURDAY == cal.get(Calendar.DAY_OF_WEEK))
                || (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK))){//周六、周日
            key = "38";//周末
        }else{
            String matchDate = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(cal.getTime());
            boolean hadBreakFast = false;
            boolean hadLunch = false;
            boolean hadDinner = false;

            List<MyDiaryScanInfo> list = ProviderMyDiaryRecordScanHelper.queryMyDiaryScanInfo(matchDate);
            FoodDietInfo dietInfo = null;
            for ( int i = 0; i < list.size(); i++ ){
                dietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(list.get(i).m_dietId);
                if ( null != dietInfo ){
                    if ( "1".equals(dietInfo.m_dietType) ){//早餐
                        hadBreakFast = true;
                    }else if ( "2".equals(dietInfo.m_dietType) ){//中餐
                        hadLunch = true;
                    }else if ( "3".equals(dietInfo.m_dietType) ){//晚餐
                        hadDinner = true;
                    }
                }
            }

            // Zero-padded 24-hour "HH:mm" strings sort in time order, so plain string comparison
            // works. Ranges meet one minute apart: 13:30 is in the lunch range and 13:31 in the
            // afternoon range.
            String nowTime = format.format(cal.getTime());
            if ( nowTime.compareTo("00:00") >= 0 && nowTime.compareTo("10:00") <= 0 ){//00:00～10:00
                // Morning gives "31" whatever was eaten. Each later range picks between two keys
                // by whether the meal just past is recorded, so 12:00 with breakfast gives "33"
                // and without it gives "32".
                key = "31";
            }else if ( nowTime.compareTo("10:01") >= 0 &&
                    nowTime.compareTo("13:30") <= 0 ){//10:01～13:30
                if ( hadBreakFast ){//有早餐
                    key = "33";
                }else{//无早餐
                    key = "32";
                }
            }else if ( nowTime.compareTo("13:31") >= 0 &&
                    nowTime.compareTo("20:00") <= 0 ){//13:31～20:00
                if ( hadLunch ){//有中餐
                    key = "35";
                }else{//无中餐
                    key = "34";
                }
            }else if ( nowTime.compareTo("20:01") >= 0 &&
                    nowTime.compareTo("23:59") <= 0 ){//20:01～23:59
                if ( hadDinner ){//有晚餐
                    key = "37";
                }else{//无晚餐
                    key = "36";
                }
            }

        }

        return key;
    }

    /**
     * 将String类型的日期格式化成相应格式的Date
     * @param format 日期格式
     * @param strDate 原始的日期字符串
     */
    public static Date formatToDate(DateFormat format, String strDate){
        // Returns null when parsing fails; the exception is only printed.
        Date date = null;
        try {
            date = format.parse(strDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Width is the fixed dimension and height keeps the picture's aspect ratio with integer
     * division: a 600x400 picture at 284 px wide gives 400*284/600 = 189 px. Margins are set on
     * the left, top and right only.
     */
    public static RelativeLayout.LayoutParams getMoodPicRlParams(PictureInfo picInfo){
        int px = picInfo.m_iX;
        int py = picInfo.m_iY;

        int maxWidth = ApplicationStatic.getInstance().getResources().getDimensionPixelSize(R.dimen.width_284_320);
        int margin = ApplicationStatic.getInstance().getResources().getDimensionPixelSize(R.dimen.width_3_320);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxWidth, py*maxWidth/px);
        params.setMargins(margin, margin, margin, 0);

        return params;
    }

    /**
     * 昵称超过18个UTF-8字节时截断并加省略号
     * @return 膳食日记标题
     */
    public static String editDiaryTitle(String strNick){
        // Null comes back as null, and a nickname of at most 18 UTF-8 bytes is returned unchanged.
        if ( null == strNick )
            return strNick;

        try {
            if ( strNick.getBytes("UTF-8").length > 18 ){//昵称截取
                StringBuffer sbf = new StringBuffer();
                // Chars are added until the prefix reaches 18 bytes, so the last char is always
                // dropped before the ellipsis. Six 3-byte chars become five plus "…", and twenty
                // ASCII letters become seventeen plus "…".
                for ( int i = 0; i < strNick.length(); i++ ) {
                    sbf.append(strNick.charAt(i));
                    if ( sbf.toString().getBytes("UTF-8").length >= 18) {//截取到18个字节
                        break;
                    }
                }
                String tmp = sbf.toString();
                if ( tmp.getBytes("UTF-8").length >= 18 ){
                    tmp = tmp.substring(0, tmp.length() - 1) + "…";
                }
                return tmp;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            strNick = null;
        }

        return strNick;
    }

    public static void writeToFile(String tag, String content){

        DateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // Each call writes its own file under "fdSyncRst" in external storage, named by local time
        // to the second and the tag.
        File fDir = new File(Environment.getExternalStorageDirectory(), "fdSyncRst");
        if ( !fDir.exists() ){
            fDir.mkdirs();
        }
        String strPath = fDir.getAbsolutePath() + "/" + format.format(new Date(System.currentTimeMillis())) + "_" + tag + ".log";
        PublicUtil.savePhoto(content.getBytes(Charset.forName("UTF-8")), strPath);
    }

    /**
     * Moves a DataProvider URI to the cipher authority, so ".../DataProvider/diet/5" becomes
     * ".../DataProviderCipher/diet/5". Null and other URIs come back unchanged.
     */
    public static String toCipherUri(String strUri){
        String strCipherUri = strUri;
        if ( null != strUri && strUri.contains("content://com.evsavo.fooddiet.DataProvider/") ){
            strCipherUri = "content://com.evsavo.fooddiet.DataProviderCipher/" +
                    strUri.replace("content://com.evsavo.fooddiet.DataProvider/", "");
        }
        return strCipherUri;
    }

    public static String editTableUri(String tableName){
        return "content://com.evsavo.fooddiet.DataProviderCipher/" + tableName;
    }

    /**
     * @MethodName: startPhotoZoom
     * @Description: 写真を切り取る
     * @Param: Uri uri
     * @return the path the cropped head photo is written to
     */
    public static String startPhotoZoom(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //クロップ機能呼び出し
        intent.putExtra("crop", "true");
        //需要クロップ比率(1:1)
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //クロップ後イメージサイズ
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        //データはreturn-dataで返却しない
        intent.putExtra("return-data", false);
        //抬頭path
        String strHeadPath = PublicUtil.getCacheImgPath("headphoto" + CommonUtil.getSystemTime(), "fdcache");
        //顔検知なし
        intent.putExtra("noFaceDetection", true);
        //出力先
        intent.putExtra("output", Uri.fromFile(new File(strHeadPath)));
        //フォーマット
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
        return strHeadPath;
    }
}
