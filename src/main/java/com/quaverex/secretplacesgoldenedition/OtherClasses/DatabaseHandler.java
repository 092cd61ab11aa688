/*
 * Stores verified visits in one SQLite table of auto-numbered rows, each holding a place id and a
 * category. addLocation inserts one row and getAllLocations reads them all back. Each call opens
 * the database through the helper and closes it again, so no connection is held between calls.
 */
package com.quaverex.secretplacesgoldenedition.OtherClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaverex.secretplacesgoldenedition.Model.LocationVisited;

import java.util.ArrayList;
import java.util.List;

/**
 * The verified visits, kept in SQLite so they last across restarts.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "visitedLocations";
    private static final String TABLE_LOCATIONS = "locations";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_CATEGORY = "category";

    /**
     * The database file is created on first use, which is when onCreate runs.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOCATIONS + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NAME + " TEXT," + KEY_CATEGORY + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION drops the table and recreates it empty, losing every stored
        // visit.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
        onCreate(db);
    }

    public void addLocation(LocationVisited location) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, location.getName());
        values.put(KEY_CATEGORY, location.getCategory());
        // There is no duplicate check: adding the same place twice stores two rows, and both then
        // appear in the home list.
        db.insert(TABLE_LOCATIONS, null, values);
        db.close();
    }

    /**
     * All visits in the order they were added.
     */
    public List<LocationVisited> getAllLocations() {
        List<LocationVisited> locationList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Only name and category are selected, so getString(0) and getString(1) below follow this
        // column order.
        Cursor cursor = db.query(TABLE_LOCATIONS, new String[]{KEY_NAME, KEY_CATEGORY}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            locationList.add(new LocationVisited(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return locationList;
    }
}
