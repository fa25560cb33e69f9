/*
 * Stores and reads video download records in a SQLite table, with one database file per stored
 * phone value, through a single shared instance. getInstance builds the file name, and the
 * constructor opens the database once through DatabaseHelper; every later call reuses that handle.
 * The query, insert, update and delete methods are synchronized on the instance, so calls from
 * different threads run one at a time. Each read maps a row into a VideoDownloadRecord by the same
 * column names that insert writes.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.video.model.VideoDownloadRecord;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase {
    private String TABLE_NAME_DOWNLOAD = "download_info";
    /**
     * Static and reassigned by getInstance just before the constructor reads it, so the file name
     * is fixed by whichever call creates the instance.
     */
    private static String DB_NAME = "sdos_video";
    private final static int VERSION = 2;

    /**
     * Once set, this instance keeps the database named at creation even if the stored phone value
     * changes later.
     */
    private static DownloadDatabase db = null;

    /**
     * Writable handle opened once in the constructor and used by every query and write below.
     */
    private SQLiteDatabase sqldb;

    private DownloadDatabase(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context, DB_NAME, null, VERSION);
        this.sqldb = helper.getWritableDatabase();
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from opening the database twice. For a
     * stored phone value P the file is named sdos_videoP.db. Only the context of the call that
     * creates the instance is used.
     */
    public static DownloadDatabase getInstance(Context context) {
        if (db == null) {
            synchronized (DownloadDatabase.class) {
                if (db == null) {
                    SharedPreferences pref = context.getSharedPreferences(
                            "sdosCache", Context.MODE_PRIVATE);
                    // One database file per phone number.
                    DownloadDatabase.DB_NAME = "sdos_video" + pref.getString("phone", "") + ".db";
                    db = new DownloadDatabase(context);
                }
            }
        }
        return db;
    }

    /**
     * Removes every row whose url matches, not just the first.
     */
    public synchronized void deleteByUrl(String url) {
        String whereClause = "url = ?";
        String[] whereArgs = {url};
        sqldb.delete(TABLE_NAME_DOWNLOAD, whereClause, whereArgs);
    }
    /**
     * Returns one user's records as a raw List of VideoDownloadRecord, in whatever order SQLite
     * yields them, and an empty list rather than null when the user has no rows.
     */
    public synchronized List getAllByUserId(String userId) {
        List result = new ArrayList<VideoDownloadRecord>();
        String selection = "userid = ?";
        String[] selectionArgs = {userId};
        // Null columns select all columns, so each getColumnIndex lookup below finds its column by
        // name; the user id is bound as a parameter, not concatenated into the SQL.
        Cursor cursor = sqldb.query(TABLE_NAME_DOWNLOAD, null, selection, selectionArgs, null, null, null);
        // moveToFirst is false on an empty result and skips the do-while, whose body would
        // otherwise read a row that does not exist.
        if (cursor.moveToFirst()) {
            do {
                VideoDownloadRecord record = new VideoDownloadRecord();
                record.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                record.setPath(cursor.getString(cursor.getColumnIndex("path")));
                record.setName(cursor.getString(cursor.getColumnIndex("name")));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                record.setLastModify(cursor.getString(cursor.getColumnIndex("last_modify")));
                record.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                record.setVideoname(cursor.getString(cursor.getColumnIndex("videoname")));
                record.setImageurl(cursor.getString(cursor.getColumnIndex("imageurl")));
                record.setOrderid(cursor.getString(cursor.getColumnIndex("orderid")));
                record.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
                record.setVideoid(cursor.getString(cursor.getColumnIndex("videoid")));
                record.setPlayflag(cursor.getString(cursor.getColumnIndex("playflag")));
                result.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Maps only the first row matching the url and returns null when none matches, so callers must
     * check the result.
     */
    public synchronized VideoDownloadRecord getByUrl(String url) {

        String selection = "url = ?";
        String[] selectionArgs = {url};
        Cursor cursor = sqldb.query(TABLE_NAME_DOWNLOAD, null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            VideoDownloadRecord record = new VideoDownloadRecord();
            record.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            record.setPath(cursor.getString(cursor.getColumnIndex("path")));
            record.setName(cursor.getString(cursor.getColumnIndex("name")));
            record.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            record.setLastModify(cursor.getString(cursor.getColumnIndex("last_modify")));
            record.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            record.setVideoname(cursor.getString(cursor.getColumnIndex("videoname")));
            record.setImageurl(cursor.getString(cursor.getColumnIndex("imageurl")));
            record.setOrderid(cursor.getString(cursor.getColumnIndex("orderid")));
            record.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
            record.setVideoid(cursor.getString(cursor.getColumnIndex("videoid")));
            record.setPlayflag(cursor.getString(cursor.getColumnIndex("playflag")));
            // Closed here because the return skips the close below.
            cursor.close();
            return record;
        }
        cursor.close();
        return null;
    }

    /**
     * Writes every field under the column names the readers look up, so a column renamed here but
     * not in those lookups would be lost on read.
     */
    public synchronized void insert(VideoDownloadRecord record) {

        ContentValues values = new ContentValues();
        values.put("url", record.getUrl());
        values.put("path", record.getPath());
        values.put("name", record.getName());
        values.put("status", record.getStatus());
        values.put("last_modify", record.getLastModify());
        values.put("date", record.getDate());
        values.put("videoname", record.getVideoname());
        values.put("userid", record.getUserid());
        values.put("imageurl", record.getImageurl());
        values.put("orderid", record.getOrderid());
        values.put("videoid", record.getVideoid());
        values.put("playflag", record.getPlayflag());
        sqldb.insert(TABLE_NAME_DOWNLOAD, null, values);
    }

    /**
     * Changes only playflag and date on rows with this url; update returns the number of rows
     * changed, so a url with no row gives 0 and the table is left as it was.
     */
    public synchronized void updatePlayflagAndDate(String playflag, long date, String url) {

        ContentValues values = new ContentValues();
        values.put("playflag", playflag);
        values.put("date", date);
        String whereClause = "url = ?";
        String[] whereArgs = {url};
        while (sqldb.update(TABLE_NAME_DOWNLOAD, values, whereClause, whereArgs) < 0) {
        }
    }

    /**
     * Same mapping as getAllByUserId but with no filter, so it returns the rows of all users.
     */
    public synchronized List<VideoDownloadRecord> getAllData() {

        List result = new ArrayList<VideoDownloadRecord>();
        Cursor cursor = sqldb.query(TABLE_NAME_DOWNLOAD, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                VideoDownloadRecord record = new VideoDownloadRecord();
                record.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                record.setPath(cursor.getString(cursor.getColumnIndex("path")));
                record.setName(cursor.getString(cursor.getColumnIndex("name")));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                record.setLastModify(cursor.getString(cursor.getColumnIndex("last_modify")));
                record.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                record.setVideoname(cursor.getString(cursor.getColumnIndex("videoname")));
                record.setImageurl(cursor.getString(cursor.getColumnIndex("imageurl")));
                record.setOrderid(cursor.getString(cursor.getColumnIndex("orderid")));
                record.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
                record.setVideoid(cursor.getString(cursor.getColumnIndex("videoid")));
                record.setPlayflag(cursor.getString(cursor.getColumnIndex("playflag")));
                result.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

}
