package com.quaverex.secretplacesgoldenedition.OtherClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaverex.secretplacesgoldenedition.Model.TrackingLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one track, in a database of its own named by the track's id (a millisecond
 * string), so a saved tour and each background cache keep their points apart.
 */
public class TrackingDatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_LOCATIONS = "locations";
    private static final String KEY_ID = "id";
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LON = "longitude";
    private Context context;
    private String databaseName;

    public TrackingDatabaseHandler(Context context, String id) {
        super(context, id, null, DATABASE_VERSION);
        this.context = context;
        this.databaseName = id;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOCATIONS + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_LAT + " TEXT," + KEY_LON + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
        onCreate(db);
    }

    public void addLocation(String latitude, String longitude) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_LAT, latitude);
        values.put(KEY_LON, longitude);
        db.insert(TABLE_LOCATIONS, null, values);
        db.close();
    }

    /**
     * The points in the order they were stored.
     */
    public List<TrackingLocation> getAllLocations() {
        List<TrackingLocation> locationList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_LOCATIONS, new String[]{KEY_LAT, KEY_LON}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            locationList.add(new TrackingLocation(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return locationList;
    }

    /**
     * Removes this track's database; a later handler with the same id starts empty.
     */
    public void deleteDB() {
        close();
        context.deleteDatabase(databaseName);
    }
}
