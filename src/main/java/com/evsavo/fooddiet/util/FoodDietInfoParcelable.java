/*
 * Carries a diet record's fields through a Parcel so it can pass between Android components;
 * unlike FoodDietInfo it has no diet type. writeToParcel and the private Parcel constructor form a
 * pair that must write and read the same fields in the same order.
 */
package com.evsavo.fooddiet.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * [FoodDietInfoParcelable]
 *
 */
public class FoodDietInfoParcelable implements Parcelable {

    /** 主键*/
    public String m_sid = null;
    /** 饮食名称*/
    public String m_dietName = null;
    /** 饮食缩略图*/
    public PictureInfo m_thumPic = null;
    /** 饮食正式图*/
    public PictureInfo m_pic = null;
    /** 饮食说明*/
    public String m_dscp = null;
    /** 卡路里 */    
    public String m_calories = null;

    /** 最终同步时间 */
    public String m_lastSyncTm = null;
    /** sync flg*/
    public String m_syncFlg = null;
    
    /**
     * Android reads this public static field to rebuild instances, and createFromParcel delegates
     * to the private constructor.
     */
    public static final Creator<FoodDietInfoParcelable> CREATOR = new Creator<FoodDietInfoParcelable>() {

        @Override
        public FoodDietInfoParcelable[] newArray(int size) {
            return new FoodDietInfoParcelable[size];
        }

        @Override
        public FoodDietInfoParcelable createFromParcel(Parcel source) {
            return new FoodDietInfoParcelable(source);
        }
       
    };
    
    /**
     * 默认构造方法
     */
    public FoodDietInfoParcelable(){
    }
    
    /**
     * 构造方法
     * @param in
     *          饮食信息的Parcel
     */
    private FoodDietInfoParcelable(Parcel in){
        // Reads in the order writeToParcel writes: sid and name, then the thumbnail's m_picUrll,
        // m_picUrls and m_picPercent, then the same three for the picture, and finally
        // description, calories, sync time and sync flag. Changing the order on only one side
        // shifts every later value.
        m_sid = in.readString();
        m_dietName = in.readString();
        m_thumPic = new PictureInfo();
        m_thumPic.m_picUrll = in.readString();
        m_thumPic.m_picUrls = in.readString();
        m_thumPic.m_picPercent = in.readInt();
        m_pic = new PictureInfo();
        m_pic.m_picUrll = in.readString();
        m_pic.m_picUrls = in.readString();
        m_pic.m_picPercent = in.readInt();
        m_dscp = in.readString();
        m_calories = in.readString();
        m_lastSyncTm = in.readString();
        m_syncFlg = in.readString(); 
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // m_thumPic and m_pic are dereferenced here, so both must be set first; the no-argument
        // constructor leaves them null.
        dest.writeString(m_sid);
        dest.writeString(m_dietName );
        dest.writeString(m_thumPic.m_picUrll);
        dest.writeString(m_thumPic.m_picUrls);
        dest.writeInt(m_thumPic.m_picPercent);
        dest.writeString(m_pic.m_picUrll);
        dest.writeString(m_pic.m_picUrls);
        dest.writeInt(m_pic.m_picPercent);
        dest.writeString(m_dscp);
        dest.writeString(m_calories);
        dest.writeString(m_lastSyncTm);
        dest.writeString(m_syncFlg);
    }
}
