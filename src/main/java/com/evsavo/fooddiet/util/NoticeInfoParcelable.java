/*
 * Carries four notice strings across Android component or process boundaries as a Parcelable.
 * writeToParcel flattens them, and CREATOR rebuilds an instance through the private Parcel
 * constructor.
 */
package com.evsavo.fooddiet.util;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeInfoParcelable implements Parcelable {

	public String m_jtype;
	public String m_stime;
	public String m_etime;
	public String m_context;
	
	public NoticeInfoParcelable() {
		m_jtype = null;
		m_stime = null;
		m_etime = null;
		m_context = null;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The four strings are written in a fixed order that the private constructor reads back in
		// the same order. Reordering only one side would swap field values.
		dest.writeString(m_jtype);
		dest.writeString(m_stime);
		dest.writeString(m_etime);
		dest.writeString(m_context);
	}

	public static final Creator<NoticeInfoParcelable> CREATOR = new Creator<NoticeInfoParcelable>(){

		@Override
		public NoticeInfoParcelable createFromParcel(Parcel source) {
			
			NoticeInfoParcelable info = new NoticeInfoParcelable(source);
			return info;
		}

		@Override
		public NoticeInfoParcelable[] newArray(int size) {
			return new NoticeInfoParcelable[size];
		}
		
	};
	
	private NoticeInfoParcelable(Parcel in){
		m_jtype = in.readString();
		m_stime = in.readString();
		m_etime = in.readString();
		m_context = in.readString();
	}
}
