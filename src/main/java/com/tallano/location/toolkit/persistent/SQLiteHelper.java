/*
 * Keeps a local SQLite store, location.db at schema version 4, for track JSON waiting to be sent
 * and for serialized geofences. The constructor opens one writable connection into the db field,
 * and every method shares it. Most methods return false, 0 or an empty list when that connection
 * is null or closed, rather than throwing. Tracks go in through saveTrack and are read oldest
 * first by getLocations. They leave through deleteLocations, or through updateTimeoutCounts once
 * they reach their fourth timeout.
 */
package com.tallano.location.toolkit.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tallano.location.toolkit.model.DataBean;
import com.tallano.location.toolkit.model.GeoFence;
import com.tallano.location.toolkit.model.Track;
import com.tallano.location.toolkit.utils.ExceptionHandler;
import com.tallano.location.toolkit.utils.LogUtil;
import com.tallano.location.toolkit.utils.PackageInfoUtil;
import com.tallano.location.toolkit.utils.SerializableUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Used to find the app's files directory for the temporary store path.
     */
    private Context context;
    /**
     * The single shared connection; openDatabase sets it, and saveTrack reopens it if it was
     * closed.
     */
    private SQLiteDatabase db;
    /**
     * Static, so it counts resetDb calls across every instance for the life of the process.
     */
    public static int resetCount = 0;
    /**
     * Last key given out by saveTrack, so keys stay unique within the process.
     */
    private static long lastTrackTime = 0;

    public SQLiteHelper(Context context) {
        // With version 4, a file at any other version triggers onUpgrade or onDowngrade on first
        // open.
        super(context, "location.db", null, 4);
        this.context = context;
        openDatabase();
    }

    private void openDatabase() {
        try {
            // Reopens only when there is no open connection, so repeated calls keep the same one.
            if(db == null || !db.isOpen()){
                db = this.getWritableDatabase();
                // Caps the file at 10 × 1024 × 1024 = 10,485,760 bytes; writes beyond that size
                // fail.
                db.setMaximumSize(10*1024*1024);

                // Tables are also created here because onCreate runs only for a new file; "if not
                // exists" makes the repeat a no-op.
                createTables(db);
            }
        } catch (Throwable ex) {
            LogUtil.e("TAG_SQL", Log.getStackTraceString(ex));
        }
    }

    /**
     * Each table is created in its own try, so a failure on locations does not stop the geofence
     * table.
     */
    private void createTables(SQLiteDatabase db) {
        try {
            if(null != db && db.isOpen()){
                // timestamp is the primary key; saveTrack moves a key that would repeat to the
                // next free millisecond.
                db.execSQL("create table if not exists locations (timestamp INTEGER PRIMARY KEY," +
                        "location BLOB," +
                        "sensor BLOB," +
                        "TYPE TEXT," +
                        "timeoutcount INTEGER" +
                        ")");
            }
        } catch (Throwable e) {
            ExceptionHandler.writeException2File(e);
        }
        try {
            if(null != db && db.isOpen()){
                // Rows are keyed by fence id; saveGeoFence puts serialized bytes into the json
                // column.
                db.execSQL("create table if not exists geofence (id TEXT PRIMARY KEY,json TEXT)");
            }
        } catch (Throwable e) {
            ExceptionHandler.writeException2File(e);
        }
    }

    private void dropLocationsTable(SQLiteDatabase db) {
        try {
            if(null != db && db.isOpen()){
                // Without "if exists" a missing table throws; the error goes to file and resetDb
                // still runs createTables next.
                db.execSQL("DROP TABLE locations");
            }
        } catch (Throwable e) {
            ExceptionHandler.writeException2File(e);
        }
    }


    public boolean saveGeoFence(GeoFence fence){
        // Null or empty bytes, or no open connection, return false without touching the table.
        byte[] data = SerializableUtils.toSerializable(fence);
        if(null == data || data.length <= 0 || db == null || !db.isOpen()){
            return false;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("id", fence.id);
        contentValues.put("json", data);

        // A fence whose id already exists breaks the primary key, so insert returns -1 and the
        // stored fence is kept.
        if(db.insert("geofence", null, contentValues) != -1){
            LogUtil.e("TAG_SQL", "生成geofence成功");
            return true;
        }
        LogUtil.e("TAG_SQL", "生成geofence失败");
        return false;
    }

    @Override
    public void close() {
        // super.close closes the helper's cached database; the check then closes the field's
        // connection if it is still open.
        super.close();
        if(null != db && db.isOpen()){
            db.close();
        }
    }

    public boolean clearGeoFences (){
        if(null != db && db.isOpen()){
            // Deletes every fence row; true means only that the connection was open.
            db.delete("geofence", null, null);
            return true;
        }
        return false;
    }

    public boolean deleteGeoFence(String id){
        if(null != db && db.isOpen()){
            // Returns true even when no row had that id.
            db.delete("geofence", "id=?", new String[]{id});
            LogUtil.e("TAG_SQL", "删除fence成功");
            return true;
        }
        return false;
    }

    /**
     * Deletes each bean's row by timestamp inside one transaction and returns the count of rows
     * deleted. Example: three beans whose rows all exist give 3. An exception skips
     * setTransactionSuccessful, so endTransaction rolls back every deletion.
     */
    public int deleteLocations(List<DataBean> list) {
        int ret = 0;
        if (list.size() > 0) {
            try {
                this.db.beginTransaction();
                for (DataBean bean : list) {
                    ret += this.db.delete("locations", "timestamp =? ", new String[]{String.valueOf(
                            bean.timeStamp)});
                }
                this.db.setTransactionSuccessful();
            } catch (Throwable th) {
                ret = 0;
            }
            try {
                this.db.endTransaction();
            } catch (Throwable th2) {
            }
        }
        return ret;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            String packageId = PackageInfoUtil.getPackageId(this.context);
            // Builds a directory path under the app's files directory. If the directory exists
            // after mkdir, SQLite's temp_store_directory is pointed at it before the connection is
            // returned.
            String path = this.context.getFilesDir().getPath() + "/" + packageId + "/databases/main";
            File dir = new File(path);
            dir.mkdirs();
            if (dir.exists()) {
                // This first super call can itself run onCreate, onUpgrade or onDowngrade.
                super.getWritableDatabase().execSQL("PRAGMA temp_store_directory='" + path + "'");
            }
        } catch (Throwable e) {
            ExceptionHandler.writeException2File(e);
        }
        return super.getWritableDatabase();
    }

    public void closeDatabase() {
        close();
    }

    /**
     * Reads at most 100 fences and deserializes each blob; rows for which deserialization returns
     * null are skipped.
     */
    public List<GeoFence> getGeoFences(){
        List<GeoFence> list = new ArrayList<GeoFence>();
        Cursor cursor = null;


        try {
            if (db != null && db.isOpen()){
                cursor = db.query("geofence",
                        new String[]{"json"},
                        null,
                        null,
                        null,
                        null,
                        null,
                        String.valueOf(100));
            }
        } catch (Throwable e) {
            LogUtil.e("TAG_SQL",Log.getStackTraceString(e));
        }

        if(null != cursor){
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        byte[] data = cursor.getBlob(0);
                        GeoFence fence = SerializableUtils.getFromSerializableBytes(data, GeoFence.class);
                        if(fence != null){
                            list.add(fence);
                        }
                    }
                }
            } catch (Throwable th) {
                // A failure part-way still returns the fences read before it.
                ExceptionHandler.writeException2File(th);
            } finally {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                }
            }
        }

        return list;
    }

    /**
     * Counts rows by querying the id column and taking the cursor size; a closed connection or
     * query error gives 0.
     */
    public long getGeoFenceCount(){
        Cursor cursor = null;
        try {
            if (db != null && db.isOpen()) {
                cursor = this.db.query("geofence", new String[]{"id"}, null, null, null, null, null, null);
            }
        } catch (Throwable th) {
        }
        if (cursor != null) {
            try {
                long count = (long) cursor.getCount();
                return count;
            } catch (Throwable th) {
            } finally {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                }
            }

        }
        return 0L;
    }

    /**
     * Same pattern as getGeoFenceCount, applied to the locations table.
     */
    public long getLocationCount() {
        Cursor cursor = null;
        try {
            if (db != null && db.isOpen()) {
                cursor = this.db.query("locations", new String[]{"timestamp", "location"}, null, null, null, null, null, null);
            }
        } catch (Throwable th) {
        }
        if (cursor != null) {
            try {
                long count = (long) cursor.getCount();
                return count;
            } catch (Throwable th) {
            } finally {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                }
            }

        }
        return 0;
    }

    /**
     * Returns up to count rows ordered by timestamp ascending, using count as the SQL LIMIT.
     * Example: count 50 with 120 stored rows gives the 50 oldest.
     */
    public List<DataBean> getLocations(int count) {
        List<DataBean> list = new ArrayList<DataBean>();
        Cursor cursor = null;

        try {
                if (db != null && db.isOpen()) {
                    cursor = this.db.query("locations",
                            new String[]{"timestamp", "location", "sensor", "timeoutcount"},
                            null,
                            null,
                            null,
                            null,
                            "timestamp",
                            String.valueOf(count));
                }
            } catch (Throwable th) {
            }

        if(null != cursor){
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long time = cursor.getLong(cursor.getColumnIndex("timestamp"));
                        // The columns are read as strings; saveTrack stores JSON text in location
                        // and leaves sensor empty, so sensor reads as null for its rows.
                        String log = cursor.getString(cursor.getColumnIndex("location"));
                        String sensor = cursor.getString(cursor.getColumnIndex("sensor"));
                        // updateTimeoutCounts later reads the stored count back from bean.type.
                        int count_to = cursor.getInt(cursor.getColumnIndex("timeoutcount"));
                        DataBean bean = new DataBean(time, log, sensor, count_to);
                        list.add(bean);
                    }
                }
            } catch (Throwable th) {
                ExceptionHandler.writeException2File(th);
            } finally {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                }
            }
        }

        return list;
    }

    /**
     * Drops and recreates only the locations table, discarding pending tracks; geofences are
     * untouched. It works on the db field.
     */
    public void resetDb() {
        resetCount++;

        LogUtil.e("TAG_SQL", "resetDb");


        dropLocationsTable(db);

        createTables(db);
    }

    /**
     * In one transaction, bumps each bean's timeoutcount by one, or deletes the row when the
     * bumped count would reach 4. Example: type 2 becomes 3 and the row stays; type 3 would become
     * 4, so the row is deleted.
     */
    public void updateTimeoutCounts(List<DataBean> delete) {
        if (delete != null && delete.size() > 0) {
            try {
                this.db.beginTransaction();
                for (DataBean bean : delete) {
                    if (bean.type + 1 >= 4) {
                        this.db.delete("locations", "timestamp =? ", new String[]{String.valueOf(
                                bean.timeStamp)});
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("timeoutcount", Integer.valueOf(bean.type + 1));
                        this.db.update("locations", contentValues, "timestamp =? ",
                                new String[]{String.valueOf(bean.timeStamp)});
                    }
                }
                this.db.setTransactionSuccessful();
            } catch (Throwable th) {

            }
            try {
                this.db.endTransaction();
            } catch (Throwable th2) {
            }
        }
    }

    /**
     * Reopens the connection if needed, then stores the track's JSON keyed by the current time
     * with a zero timeout count. Returns false on a null track, no connection, a failed insert or
     * any exception.
     */
    public boolean saveTrack(Track track){
        boolean ret = false;
        try {
            if(null != track){
                if(null == db || !db.isOpen()){
                    openDatabase();
                }

                if(null != db && db.isOpen()){
                    ContentValues contentValue = new ContentValues();
                    // The key is the save time, moved past the last key if needed, not
                    // track.timestamp.
                    long time;
                    synchronized (SQLiteHelper.class) {
                        time = Math.max(System.currentTimeMillis(), lastTrackTime + 1);
                        lastTrackTime = time;
                    }
                    contentValue.put("timestamp", time);
                    contentValue.put("location", track.toJsonString());
                    contentValue.put("TYPE", "json");
                    contentValue.put("timeoutcount", 0);

                    // The "timestamp" null-column argument matters only for empty values, which
                    // never occur here.
                    if (this.db.insert("locations", "timestamp", contentValue) != -1) {
                        ret = true;
                    }
                }
            }
        } catch (Throwable th) {
        }

        return ret;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Uses the passed-in connection because the db field is not yet set while the helper is
        // first opening.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.e("TAG_SQL", "sqlite onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        // Any version change goes through resetDb; no columns are migrated.
        this.db = db;
        resetDb();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.e("TAG_SQL", "sqlite onDowngrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        this.db = db;
        resetDb();
    }



}
