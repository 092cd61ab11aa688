/*
 * Keeps the saved tours in one SQLite table, where each row pairs a title with a text id that
 * names another per-track database. addTour appends one row. getAllTours reads every row back into
 * two lists the caller supplies, ordered by the autoincrement key so that saving order is kept.
 * Each method opens the database itself and closes it before it returns.
 */
package com.quaverex.secretplacesgoldenedition.OtherClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The saved tours: a title and the id that names the tour's TrackingDatabaseHandler database.
 */
public class ToursDatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the table and every
     * saved tour in it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "tours";
    private static final String TABLE_TOURS = "tours";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TOUR_ID = "tour_id";

    public ToursDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TOURS + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_TITLE + " TEXT," + KEY_TOUR_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TOURS);
        onCreate(db);
    }

    public void addTour(String title, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title);
        values.put(KEY_TOUR_ID, id);
        db.insert(TABLE_TOURS, null, values);
        db.close();
    }

    /**
     * Fills the two parallel lists with the titles and ids of all tours, in the order saved.
     */
    public void getAllTours(List<String> titles, List<String> ids) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Sorting by the autoincrement id gives saving order. Column 0 is the title and column 1
        // the tour id, matching the projection.
        Cursor cursor = db.query(TABLE_TOURS, new String[]{KEY_TITLE, KEY_TOUR_ID}, null, null, null, null, KEY_ID);
        // Entries are appended, not replaced. Lists that already hold items keep them, and index i
        // of one matches index i of the other only if both lists started at the same length.
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(0));
            ids.add(cursor.getString(1));
        }
        cursor.close();
        db.close();
    }
}
