/*
 * Opens one SQLite database per signed-in account and offers thin insert, query, update, delete
 * and raw SQL calls over it. getDBHelper builds the file name from the "phone" value cached in
 * SharedPreferences, creates the single helper and opens the shared writable handle, and every
 * other method works on that static handle. restDBHelper closes and forgets both, so the next
 * getDBHelper call re-reads the phone value and may open a different file.
 */
package com.lanrivo.sdos.lorranor.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrivo.sdos.common.server.Const;

public class DBHelper extends SQLiteOpenHelper{
    /**
     * Process-wide instance. While it is non-null, later getDBHelper calls ignore any change to
     * the cached phone value.
     */
    private static DBHelper helper = null;
    /**
     * Static writable handle used by insert, execQuery, update, delete and execSQL. It is null
     * before the first getDBHelper call and after close, and those methods need it set.
     */
    private static SQLiteDatabase db = null;
    private static String DB_NAME = "local.db";

    private static final String music = "create table music(musicid text primary key,musicname text,orderid text,ordername text,status integer, flag integer, createtime text, downtime text, process integer)";

    private static final String musictime = "create table musictime( id text primary key, musicid text,ldate text,ltime integer)";

    private static final String musicplay = "create table musicplay( id text primary key, musicid text,ptime integer,alltime integer)";

    private static final String musicplayinit = "insert into musicplay (id,musicid,ptime,alltime) values ('1','', 0, 0) ";

    private static final String musicemy = "create table musicemy( musicid text primary key, ptime integer,alltime integer)";

    private static final String video = "create table video(videoid text primary key,videoname text,orderid text,ordername text,status integer, flag integer, createtime text, downtime text, process integer)";

    private static final String videomy = "create table videomy( videoid text primary key, ptime integer,alltime integer)";

    private static final String videoplay = "create table videoplay( id text primary key, videoid text,ptime integer,alltime integer)";

    private static final String videoplayinit = "insert into videoplay (id,videoid,ptime,alltime) values ('1','', 0, 0) ";
    public static final String trainingVideo = "create table training(videoid text primary key,videoname text,thumbnail text,status integer,flag integer,createtime text,downtime text,process integer)";
    private DBHelper(Context context){
        super(context, DB_NAME, null, 1);
    }

    public static DBHelper getDBHelper(Context context){
        if(helper == null){
            SharedPreferences sh = context.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
            String phone = sh.getString("phone", "");
            // The name must be set before the constructor runs, because super receives DB_NAME at
            // construction. Changing it afterwards has no effect on an existing helper.
            DB_NAME = Const.CACHE + phone+".db";
            helper = new DBHelper(context);
        }
        // Reopens the handle after close() even when the helper itself is kept.
        if(db == null)
            db = helper.getWritableDatabase();
        return helper;
    }

    /**
     * Also drops the helper, so a new phone value takes effect on the next getDBHelper call.
     */
    public void restDBHelper(){
        close();
        helper = null;
        db = null;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created. Each of the two play tables is seeded
        // so that it starts with exactly one row, whose id is '1'.
        sqLiteDatabase.execSQL(music);
        sqLiteDatabase.execSQL(musictime);
        sqLiteDatabase.execSQL(musicplay);
        sqLiteDatabase.execSQL(musicplayinit);
        sqLiteDatabase.execSQL(musicemy);

        sqLiteDatabase.execSQL(video);
        sqLiteDatabase.execSQL(videomy);
        sqLiteDatabase.execSQL(videoplay);
        sqLiteDatabase.execSQL(videoplayinit);
        sqLiteDatabase.execSQL(trainingVideo);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public long insert(String tabname, ContentValues values){
        return db.insert(tabname, null, values);
    }

    public Cursor execQuery(String sql, String[] args){

        return db.rawQuery(sql,args);
    }

    public int update(String table, ContentValues values,
                      String whereClause, String[] whereArgs){

        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs){
        return db.delete(table, whereClause, whereArgs);
    }

    public void execSQL(String sql){
        db.execSQL(sql);
    }

    @Override
    public void close() {
        // The null check makes repeated close calls harmless. Clearing db makes the next
        // getDBHelper call open a fresh handle.
        if(db != null){
            db.close();
            db = null;
        }
    }
}
