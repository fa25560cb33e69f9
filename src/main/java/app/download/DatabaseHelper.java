/*
 * SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the version passed in is
 * higher than the stored one. Both read the single COLUMNS table, so a column added there reaches
 * new and upgraded tables alike.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the per-user database of downloaded training videos and creates its table download_info
 * (one row per downloaded video: url, local path and file name, status, dates, video and order
 * ids, user and the clock-in flag).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String TABLE_NAME_DOWNLOAD = "download_info";
    /**
     * Name and SQLite type of each column after the _id key, in the column order of a new table.
     */
    private static final String[][] COLUMNS = {
            {"url", "TEXT"}, {"path", "TEXT"}, {"name", "TEXT"}, {"status", "INTEGER"},
            {"last_modify", "TEXT"}, {"date", "INTEGER"}, {"videoname", "TEXT"}, {"imageurl", "TEXT"},
            {"orderid", "TEXT"}, {"userid", "TEXT"}, {"videoid", "TEXT"}, {"playflag", "TEXT"}};

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this on a database that already has the table.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DOWNLOAD
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String[] column : COLUMNS) {
            sql.append(", ").append(column[0]).append(' ').append(column[1]);
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    /**
     * 旧版本的表缺少的列补上，已有的下载记录保留
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // If the table was missing, it is created here with every column and the loop below adds
        // none.
        onCreate(db);
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + TABLE_NAME_DOWNLOAD + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        for (String[] column : COLUMNS) {
            if (!existing.contains(column[0])) {
                // ADD COLUMN keeps the existing rows, which get null in the new column.
                db.execSQL("ALTER TABLE " + TABLE_NAME_DOWNLOAD + " ADD COLUMN " + column[0] + ' ' + column[1]);
            }
        }
    }
}
