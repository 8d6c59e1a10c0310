/*
 * Holds one encyclopedia entry's id and name, and load copies the dietId and name columns from the
 * cursor's current row.
 */
package com.evsavo.fooddiet.util;

import android.database.Cursor;

public final class EncyclopediaInfo {
    public String m_dietId = null; // 编号
    public String m_name = null;   // 名称

    public static EncyclopediaInfo load(Cursor csr) {
        EncyclopediaInfo diet = new EncyclopediaInfo();
        diet.m_dietId = csr.getString(csr.getColumnIndex("dietId"));
        diet.m_name   = csr.getString(csr.getColumnIndex("name"));
        return diet;
    }
}
