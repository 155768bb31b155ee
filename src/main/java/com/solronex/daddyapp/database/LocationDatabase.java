/*
 * A single shared SQLite helper that stores saved places in the table tl_location. getInstance
 * builds it from the application context. On first use it seeds the home row whenever the table is
 * empty. getAllLocations reads every row into a LocationModel by column position. The Columns
 * indexes must therefore follow the column order in CREATE_TABLE_SQL. The private helpers insert
 * rows, update rows by _id and delete rows by location key.
 */
package com.solronex.daddyapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soltara.weatherlib.models.LocationModel;

import java.util.ArrayList;
import java.util.List;

public final class LocationDatabase extends SQLiteOpenHelper {
    /**
     * Created at most once; getInstance is synchronized so two threads cannot both build it.
     */
    private static LocationDatabase instance;

    private LocationDatabase(Context context) {
        super(context, LocationDatabase.Columns.DB_NAME, null, LocationDatabase.Columns.DATABASE_VERSION);
    }

    /**
     * Every inserted row gets tab index 1 and the home flag 1. The database is closed afterwards,
     * and SQLiteDatabase.insert returns the new row id or -1 on failure.
     */
    private long insertLocation(String locationName, double latitude, double longitude, String key, String timezoneId, String listenerKey) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.TAB_INDEX_COLUMN, 1);  //地点编号
        contentValues.put(Columns.SET_HOME_COLUMN, 1);    //是否主位置
        contentValues.put(Columns.LOCATION_NAME_COLUMN, locationName);   //地名
        contentValues.put(Columns.LATITUDE_COLUMN, latitude);  //纬度
        contentValues.put(Columns.LONGITUDE_COLUMN, longitude);  //经度
        contentValues.put(Columns.LOCATION_KEY_COLUMN, key);  //地点唯一id
        contentValues.put(Columns.TIME_ZONE_COLUMN, timezoneId);    //时区id
        contentValues.put(Columns.LISTENER_KEY_COLUMN, listenerKey);
        long result = sqLiteDatabase.insert(Columns.TABLE_NAME, null, contentValues);
        sqLiteDatabase.close();
        return result;
    }

    public static synchronized LocationDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new LocationDatabase(context.getApplicationContext());
            // The device location ("home") is row _id 1, inserted before any other row.
            if (instance.getAllLocations().isEmpty()) instance.insertHomeLocation();
        }
        return instance;
    }

    //更新位置的主位置标记
    private void updateHomeFlag(int id, int setHome) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Columns.SET_HOME_COLUMN, setHome);
        // The id is an int, so the concatenated where clause can only hold a number.
        String where = "_id = " + id;
        sqLiteDatabase.update(Columns.TABLE_NAME, cv, where, null);
    }

    //更新位置名称
    private void updateLocationName(String value) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Columns.LOCATION_NAME_COLUMN, value);
        // Always targets row 1, the home row seeded by getInstance.
        String where = "_id = 1";
        sqLiteDatabase.update(Columns.TABLE_NAME, cv, where, null);
    }

    /**
     * Only the home flag and both keys are filled; the name, coordinates, time zone and tab index
     * stay null until updated.
     */
    private void insertHomeLocation() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.SET_HOME_COLUMN, 1);
        contentValues.put(Columns.LISTENER_KEY_COLUMN, "home");
        contentValues.put(Columns.LOCATION_KEY_COLUMN, "home");
        sqLiteDatabase.insert(Columns.TABLE_NAME, null, contentValues);
        sqLiteDatabase.close();
    }

    //删除位置
    private void deleteLocation(String key) {
        SQLiteDatabase sdb = this.getWritableDatabase();
        // A null key returns without deleting anything.
        if (key == null) {
            return;
        }
        // Every row with a matching key is removed, so duplicate keys are all deleted together.
        sdb.delete(Columns.TABLE_NAME, "location_key = ?", new String[]{key});
    }

    public final List<LocationModel> getAllLocations() {
        List<LocationModel> locationModelList = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // "Select *" returns columns in table order, which the COLUMN_INDEX constants rely on. An
        // empty table makes moveToFirst false and yields an empty list, which getInstance uses to
        // decide on seeding.
        Cursor cursor = database.rawQuery("Select * from tl_location", null);
        if (cursor.moveToFirst()) {
            do {
                LocationModel locationModel = new LocationModel();
                locationModel.latitude = cursor.getDouble(Columns.COLUMN_INDEX_LATITUDE);
                locationModel.longitude = cursor.getDouble(Columns.COLUMN_INDEX_LONGITUDE);
                locationModel.key = cursor.getString(Columns.COLUMN_INDEX_LOCATION_KEY);
                // id holds the location key string, not the numeric _id.
                locationModel.id = cursor.getString(Columns.COLUMN_INDEX_LOCATION_KEY);
                locationModel.name = cursor.getString(Columns.COLUMN_INDEX_LOCATION_NAME);
                locationModel.timeZone = cursor.getString(Columns.COLUMN_INDEX_TIME_ZONE);
                locationModel.listenerKey = cursor.getString(Columns.COLUMN_INDEX_LISTENER_KEY);
                locationModelList.add(locationModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locationModelList;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created; IF NOT EXISTS makes a repeat
        // harmless.
        sqLiteDatabase.execSQL(LocationDatabase.Columns.CREATE_TABLE_SQL);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {}

    /**
     * The COLUMN_INDEX values run 0 to 8 in the same order as CREATE_TABLE_SQL (_id, set_home,
     * name, latitude, longitude, key, time zone, listener key, tab index). Changing either one
     * means changing the other.
     */
    public interface Columns {
        int COLUMN_INDEX_ID = 0;
        int DATABASE_VERSION = 1;
        int COLUMN_INDEX_SET_HOME = 1;
        int COLUMN_INDEX_LOCATION_NAME = 2;
        int COLUMN_INDEX_LATITUDE = 3;
        int COLUMN_INDEX_LONGITUDE = 4;
        int COLUMN_INDEX_LOCATION_KEY = 5;
        int COLUMN_INDEX_TIME_ZONE = 6;
        int COLUMN_INDEX_LISTENER_KEY = 7;
        int COLUMN_INDEX_TAB_INDEX = 8;
        String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS  tl_location (_id INTEGER PRIMARY KEY AUTOINCREMENT, set_home INTEGER, location_name TEXT,location_latitude DOUBLE,location_longitude DOUBLE,location_key STRING,location_time_zone STRING,listener_key STRING, location_tab_index INTEGER)";
        String DB_NAME = "Location_Db";
        String TABLE_NAME = "tl_location";
        String ID_COLUMN = "_id";
        String SET_HOME_COLUMN = "set_home";
        String LOCATION_NAME_COLUMN = "location_name";
        String LATITUDE_COLUMN = "location_latitude";
        String LONGITUDE_COLUMN = "location_longitude";
        String LOCATION_KEY_COLUMN = "location_key";
        String TAB_INDEX_COLUMN = "location_tab_index";
        String TIME_ZONE_COLUMN = "location_time_zone";
        String LISTENER_KEY_COLUMN = "listener_key";
    }
}
