/*
 * Carries a user's profile between Android components as a Parcelable, holding every scalar as a
 * String rather than the int and float fields UserInfo uses. writeToParcel writes the fields in a
 * fixed order. The private Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The head picture travels as its two URLs plus its download percent, not as a nested
 * object.
 */
package com.evsavo.fooddiet.util;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserInfoParcelable implements Parcelable
{
	public String m_uid; 		// 用户id
	
	public String m_pwd;		// 密码
	
	public String m_nick;		// 用户昵称
	
	public PictureInfo m_headPic;	// 用户头像
	
	public String m_wearAchv1Id;		// 穿戴成就id1
	
	public String m_wearAchv2Id;		// 穿戴成就id2
	
	public String m_wearAchv3Id;		// 穿戴成就id3
	
	public String m_sign;		// 签名
	
	public String m_goldAmt;			// 金牌数量
	
	public String m_silverAmt;		// 银牌数量
	
	public String m_fansAmt;			// 粉丝数量
	
	public String m_weightOri;		// 初始体重
	
	public String m_weightTarget;	// 目标体重
	
	public String m_weightCur;		// 目前体重
	
	public String m_totalReduceCalories;
	
	public String m_sex;		// 性别
	
	public String m_age;			// 年龄
	
	public String m_height;		// 身高
	
	public String m_email;		// 邮箱
	
	public String m_jobNature;	// 工作性质
	
	public String m_lastSyncTm;	// 上次同步时间
	
	public String m_syncFlg;
	
	/**
	 * Leaves every field null, including m_headPic. writeToParcel dereferences m_headPic, so it
	 * must be set before the object is parceled.
	 */
	public UserInfoParcelable()
	{
		m_uid						= null;
		m_pwd						= null;
		m_nick						= null;
		m_headPic					= null;
		m_wearAchv1Id				= null;	
		m_wearAchv2Id				= null;		
		m_wearAchv3Id				= null;	
		m_sign						= null;
		m_goldAmt					= null;	
		m_silverAmt					= null;
		m_fansAmt					= null;
		m_weightOri					= null;
		m_weightTarget				= null;
		m_weightCur					= null;
		m_totalReduceCalories		= null;
		m_sex						= null;
		m_age						= null;
		m_height					= null;
		m_email						= null;
		m_jobNature					= null;
		m_lastSyncTm				= null;
		m_syncFlg					= null;
	}
	
	/**
	 * Must read with the same order and types that writeToParcel writes: three strings, then two
	 * picture URL strings and one int, then eighteen strings. Adding a field means putting
	 * matching read and write calls at the same position in both methods.
	 */
	private UserInfoParcelable(Parcel in)
	{
		m_uid						= in.readString();	
		m_pwd						= in.readString();	
		m_nick						= in.readString();	
		
		// A new PictureInfo is always built here, so an unparceled object never has a null
		// m_headPic.
		m_headPic					= new PictureInfo();	
		m_headPic.m_picUrll			= in.readString();
		m_headPic.m_picUrls			= in.readString();
		m_headPic.m_picPercent		= in.readInt();
		
		m_wearAchv1Id				= in.readString();	
		m_wearAchv2Id				= in.readString();	
		m_wearAchv3Id				= in.readString();	
		m_sign						= in.readString();	
		m_goldAmt					= in.readString();	
		m_silverAmt					= in.readString();	
		m_fansAmt					= in.readString();	
		m_weightOri					= in.readString();	
		m_weightTarget				= in.readString();	
		m_weightCur					= in.readString();
		m_totalReduceCalories		= in.readString();
		m_sex						= in.readString();	
		m_age						= in.readString();	
		m_height					= in.readString();	
		m_email						= in.readString();	
		m_jobNature					= in.readString();	
		m_lastSyncTm				= in.readString();	
		m_syncFlg					= in.readString();
	}
	
	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(m_uid);	
		dest.writeString(m_pwd);	
		dest.writeString(m_nick);	
		// m_headPic must be non-null at this point. It is flattened into m_picUrll, m_picUrls and
		// m_picPercent, which the constructor reads back in that order.
		dest.writeString(m_headPic.m_picUrll);	
		dest.writeString(m_headPic.m_picUrls);
		dest.writeInt(m_headPic.m_picPercent);
		dest.writeString(m_wearAchv1Id);	
		dest.writeString(m_wearAchv2Id);	
		dest.writeString(m_wearAchv3Id);	
		dest.writeString(m_sign);	
		dest.writeString(m_goldAmt);	
		dest.writeString(m_silverAmt);	
		dest.writeString(m_fansAmt);	
		dest.writeString(m_weightOri);	
		dest.writeString(m_weightTarget);	
		dest.writeString(m_weightCur);	
		dest.writeString(m_totalReduceCalories);
		dest.writeString(m_sex);	
		dest.writeString(m_age);	
		dest.writeString(m_height);	
		dest.writeString(m_email);	
		dest.writeString(m_jobNature);	
		dest.writeString(m_lastSyncTm);	
		dest.writeString(m_syncFlg);			
	}
	
	/**
	 * The Parcelable mechanism looks up this static field by the name CREATOR. createFromParcel
	 * delegates to the private constructor, and newArray returns an array of nulls of the
	 * requested size.
	 */
	public static final Parcelable.Creator<UserInfoParcelable> CREATOR = new Parcelable.Creator<UserInfoParcelable>(){
		public UserInfoParcelable[] newArray(int size)
		{
			return new UserInfoParcelable[size];
		}
		public UserInfoParcelable createFromParcel(Parcel source)
		{
			return new UserInfoParcelable(source);
		}
	};
}
