/*
 * Looks up achievement master rows through the application's content resolver. The id lookups
 * filter on sid with a bound argument and build an AchievementInfo from the first matching row;
 * the icon lookup returns that info's m_icon, and the list lookup loads every row. Each method
 * closes its cursor before returning.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.AchievementInfo;
import com.evsavo.fooddiet.util.PictureInfo;

import java.util.ArrayList;

/**
 * 업적 DB 관련 도우미 기능.
 */
public class ProviderAchievementMasterHelper {

    /**
     * Private so the class is used only through its static methods.
     */
    private ProviderAchievementMasterHelper() {

    }

    /**
     * 입력받은 업적ID 기반으로 업적이미지 반환. 전달된 업적ID가 없으면 null 반환.
     */
    public static PictureInfo queryAchvIconPic(final String strAchvId) {
        PictureInfo icon = null;
        if( TextUtils.isEmpty( strAchvId ) == false ) {
            AchievementInfo achvInfo = null;
            ContentResolver contentResolver = ApplicationStatic.getInstance().getContentResolver();
            Cursor csr = contentResolver.query( AchievementMasterTableMetaData.CONTENT_URI_CIPHER, null,
                    "sid = ?", new String[] { strAchvId },
                    null);

            // When several rows share the sid only the first is used; with no row achvInfo stays
            // null, so null also comes back for an unknown id.
            if( csr.moveToFirst() == true ) {
                achvInfo = AchievementInfo.load( csr );
            }

            csr.close();

            if( achvInfo != null ) {
                icon = achvInfo.m_icon;
            }
        }

        return icon;
    }

    /**
     * 입력받은 업적ID 기반으로 업적정보 반환. 전달된 업적ID가 없으면 null 반환.
     */
    public static AchievementInfo queryAchvInfo(final String strAchvId) {
        AchievementInfo achvInfo = null;
        if( TextUtils.isEmpty( strAchvId ) == false ) {
            ContentResolver contentResolver = ApplicationStatic.getInstance().getContentResolver();
            Cursor csr = contentResolver.query(AchievementMasterTableMetaData.CONTENT_URI_CIPHER, null,
                    "sid = ?", new String[] { strAchvId },
                    null);

            // Same first-row rule as the icon lookup: no matching row returns null.
            if( csr.moveToFirst() == true ) {
                achvInfo = AchievementInfo.load( csr );
            }

            csr.close();
        }

        return achvInfo;
    }

    /**
     * DB에 있는 모든 업적정보 반환.
     */
    public static ArrayList<AchievementInfo> queryAchvInfoList() {
        ContentResolver contentResolver = ApplicationStatic.getInstance().getContentResolver();
        Cursor csr = contentResolver.query(AchievementMasterTableMetaData.CONTENT_URI_CIPHER, null,
                null, null, null );

        ArrayList<AchievementInfo> list = new ArrayList<>();

        // A fresh cursor sits before the first row, so moveToNext visits every row; an empty table
        // yields an empty list, never null.
        while( csr.moveToNext() ) {
            AchievementInfo achvInfo = AchievementInfo.load( csr );
            list.add( achvInfo );
        }

        csr.close();

        return list;
    }

}
