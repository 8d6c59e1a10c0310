/*
 * Copies every row of one table from a plain Android SQLite database into a SQLCipher database,
 * driven by that table's metadata. It reads the source rows in _id order and builds ContentValues
 * from the projection-map columns, using the item-type map to pick the cursor getter for each
 * column. Each row is then written to the cipher table by updating on the key column and inserting
 * when nothing matched, or by a plain insert when the table has no key. If the source table cannot
 * be queried, that is logged and nothing is copied, and whenever the method returns, it returns
 * true.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import net.sqlcipher.database.SQLiteDatabase;

public class CommonDataTransCipher {

    /**
     * The class holds only a static method and is not meant to be instantiated.
     */
    private CommonDataTransCipher() {}

    public static boolean trans(ProviderMetaData.ModelTableMetaData table,
                                SQLiteDatabase dbCipher, android.database.sqlite.SQLiteDatabase db) {

        String pkItem = table.getPkItem();
        Cursor csr = null;
        try {
            // sorting always by _id asc.
            csr = db.query(table.getTableName(), null, null, null, null, null, "_id ASC ");
        } catch (SQLiteException e) {
            Log.d("Trans-e:", table.getTableName()+" is not exist, or had been dropped.");
            e.printStackTrace();
        }
        if (csr != null ) {
            while (csr.moveToNext() ) {
                Log.d("Trans-Table:", table.getTableName() );
                Iterator<String> it = table.getProjectionMap().keySet().iterator();
                String item;
                ProviderMetaData.ModelTableMetaData.CTYPE itemType;
                ContentValues cv = new ContentValues();
                while (it.hasNext() ) {
                    item = it.next();
                    // _id is not copied, so the cipher database assigns its own row ids, and the
                    // source _id values are not carried over.
                    if ("_id".equals(item)) {
                        continue;
                    }
                    Log.d("------Item:", item);
                    itemType = (ProviderMetaData.ModelTableMetaData.CTYPE) table.getItemTypeMap().get(item);
                    // A column with no type entry gives null here, and the switch then throws
                    // NullPointerException.
                    switch (itemType) {
                        case TEXT:
                            cv.put(item, csr.getString(csr.getColumnIndex(item)));
                            break;
                        case INTEGER:
                            // INTEGER and REAL are checked with isNull first because getLong and
                            // getDouble cannot return null, so reading them directly would lose
                            // SQL NULLs. TEXT needs no check, since getString returns null as is.
                            if (csr.isNull(csr.getColumnIndex(item))) {
                                cv.putNull(item);
                            } else {
                                cv.put(item, csr.getLong(csr.getColumnIndex(item)));
                            }
                            break;
                        case REAL:
                            if (csr.isNull(csr.getColumnIndex(item))) {
                                cv.putNull(item);
                            } else {
                                cv.put(item, csr.getDouble(csr.getColumnIndex(item)));
                            }
                            break;
                        default:
                            cv.put(item, csr.getString(csr.getColumnIndex(item)));
                            break;
                    }
                }// end while
                // update or insert the item. considered the transform perhaps had been done.
                if ( !TextUtils.isEmpty(pkItem) ) {
                    // String.valueOf turns a null key into the text "null". For example, a row
                    // whose sid is NULL updates where sid='null', matches nothing, and is
                    // inserted.
                    String pkValue = String.valueOf(csr.getString(csr.getColumnIndex(pkItem)));
                    // Update-then-insert makes a repeated or interrupted copy overwrite rows it
                    // has already written. For example, if a row with sid "a1" is copied twice,
                    // the second pass updates one row (count 1) and skips the insert.
                    if ( dbCipher.update(table.getTableName(), cv, pkItem + "=?", new String[] { pkValue }) < 1) {
                        // Passing "_id" as the null-column hack lets an empty ContentValues still
                        // produce a valid INSERT.
                        dbCipher.insert(table.getTableName(), "_id", cv);
                    }
                } else {
                    // direct insert the item.
                    dbCipher.insert(table.getTableName(), "_id", cv);
                }
            }// end while
            csr.close();
            return true;
        }
        return true;
    }

}
