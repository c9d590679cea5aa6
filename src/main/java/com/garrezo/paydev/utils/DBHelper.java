/*
 * Creates the app's SQLite database, seeds its single about row, and later reads that row back
 * into the shared Constant.itemAbout. SQLiteOpenHelper calls onCreate only when the database file
 * does not exist yet. So the stored name and version are the ones from the run that created the
 * file, and later runs read that row unchanged.
 */
package com.garrezo.paydev.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrezo.paydev.R;
import com.garrezo.paydev.item.ItemAbout;

/**
 * The app's local database. Its about table holds one row, written when the database is created.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mp3.db";
    private static final String TABLE_ABOUT = "about";
    private static final String TAG_APP_NAME = "name";
    private static final String TAG_APP_VERSION = "version";
    private static final String TAG_AUTHOR = "author";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_WEBSITE = "website";
    private static final String TAG_DESC = "description";

    private final Context context;

    public DBHelper(Context context) {
        // Schema version 1. The helper calls onCreate for a missing database, and calls onUpgrade
        // only when this number rises above the stored one.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ABOUT + " (" + TAG_APP_NAME + " TEXT, " + TAG_APP_VERSION + " TEXT, "
                + TAG_AUTHOR + " TEXT, " + TAG_EMAIL + " TEXT, " + TAG_WEBSITE + " TEXT, " + TAG_DESC + " TEXT)");
        ContentValues values = new ContentValues();
        // The app name comes from string resources and the version from Constant, both captured at
        // creation time. Author, email, website and description start empty.
        values.put(TAG_APP_NAME, context.getString(R.string.app_name));
        values.put(TAG_APP_VERSION, Constant.appVersion);
        values.put(TAG_AUTHOR, "");
        values.put(TAG_EMAIL, "");
        values.put(TAG_WEBSITE, "");
        values.put(TAG_DESC, "");
        db.insert(TABLE_ABOUT, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Fills Constant.itemAbout from the about table; leaves it as it was when the table is empty.
     */
    public void getAbout() {
        // Queries every column of every row. Try-with-resources closes the cursor even when a
        // column lookup throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_ABOUT, null, null, null, null, null, null)) {
            // Only the first row is read. getColumnIndexOrThrow throws IllegalArgumentException if
            // the table lacks one of the named columns.
            if (cursor.moveToFirst()) {
                Constant.itemAbout = new ItemAbout(cursor.getString(cursor.getColumnIndexOrThrow(TAG_APP_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(TAG_APP_VERSION)),
                        cursor.getString(cursor.getColumnIndexOrThrow(TAG_AUTHOR)),
                        cursor.getString(cursor.getColumnIndexOrThrow(TAG_EMAIL)),
                        cursor.getString(cursor.getColumnIndexOrThrow(TAG_WEBSITE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(TAG_DESC)));
            }
        }
        // Closes the helper's database after the read. A later getReadableDatabase call reopens
        // it.
        close();
    }
}
