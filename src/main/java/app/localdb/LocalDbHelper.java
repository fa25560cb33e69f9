/*
 * Keeps one process-wide SQLite database for music, video and training download and playback
 * records, in a file named after the phone value saved in shared preferences. getInstance must run
 * first: it builds the helper once and opens the writable database into a static field that every
 * instance method then uses. The first open of a new file runs onCreate to build the tables and
 * seed the play-state rows, and every open then runs onOpen. releaseHelper closes that database
 * and clears both statics, so the next getInstance reads the phone again and can open a different
 * file.
 */
package app.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.config.AppConstants;

public class LocalDbHelper extends SQLiteOpenHelper {
	private static final String musictime = "create table musictime( id text primary key, musicid text,ldate text,ltime integer)";
	private static final String musicplay = "create table musicplay( id text primary key, musicid text,ptime integer,alltime integer)";
	/**
	 * Seeds one row with id '1', an empty music id and zero times when the tables are first
	 * created; videoplayinit does the same for videoplay.
	 */
	private static final String musicplayinit = "insert into musicplay (id,musicid,ptime,alltime) values ('1','', 0, 0) ";
	private static final String musicemy = "create table musicemy( musicid text primary key, ptime integer,alltime integer)";
	private static final String music = "create table music("
			+ "musicid text primary key,"
			+ "musicname text," // 课程名字
			+ "orderid text,"
			+ "ordername text,"
			+ "status integer, "
			+ "flag integer, "
			+ "createtime text, "
			+ "downtime text, "
			+ "process integer, "
			+ "realmusicid text"
			+ ")";

	private static final String video = "create table video(" + "videoid text primary key," + "videoname text," // 课程名字
			+ "orderid text,"
			+ "ordername text,"
			+ "status integer, "
			+ "flag integer, "
			+ "createtime text, "
			+ "downtime text, " + "process integer"
			+ ")";

	private static final String videomy = "create table videomy( videoid text primary key, ptime integer,alltime integer)";
	private static final String videoplay = "create table videoplay( id text primary key, videoid text,ptime integer,alltime integer)";
	private static final String videoplayinit = "insert into videoplay (id,videoid,ptime,alltime) values ('1','', 0, 0) ";

	/**
	 * 强化训练
	 */
	public static final String trainingVideo = "create table training(" + "videoid text primary key,"
			+ "videoname text," // 课程名字
			+ "thumbnail text," // 课程缩略图
			+ "status integer,"
			+ "flag integer,"
			+ "createtime text,"
			+ "downtime text," + "process integer"
			+ ")";

	/**
	 * Version 1 is passed to the base class, so onUpgrade is only reached if that number is
	 * raised.
	 */
	private LocalDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	/**
	 * Both statics are shared by all callers, and the instance methods below need getInstance to
	 * have run since the last releaseHelper.
	 */
	private static LocalDbHelper helper = null;
	private static SQLiteDatabase db = null;
	/**
	 * 缓存的数据库名
	 */
	private static String DB_NAME = "local.db";

	/**
	 * 释放数据库
	 */
	public static void releaseHelper() {
		if (helper != null) {
			helper.close();
		}
		helper = null;
		db = null;
	}

	/**
	 * 初始化数据库
	 */
	public static LocalDbHelper getInstance(Context context) {

		if (helper == null) {
			// The file name is chosen only while no helper exists, so a changed phone takes effect
			// after releaseHelper; for example, phone "p1" gives AppConstants.CACHE + "p1.db".
			SharedPreferences setPreferences2 = context.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
			String phone = setPreferences2.getString("phone", "");
			DB_NAME = AppConstants.CACHE + phone + ".db";
			helper = new LocalDbHelper(context);
		}
		// This also reopens the database when close() cleared db but left the helper in place.
		if (db == null) {
			db = helper.getWritableDatabase();
		}
		return helper;
	}

	/**
	 * 插入一行记录
	 */
	public long insertRow(String table, ContentValues cv) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long b = db.insert(table, null, cv);
		return b;
	}

	public void reset() {
		releaseHelper();
	}

	/**
	 * 修改一行或多行记录
	 */
	public int updateRows(String table, ContentValues cv, String whereClause, String[] whereArgs) {
		return db.update(table, cv, whereClause, whereArgs);
	}

	/**
	 * 删除一行或多行记录
	 */
	public int deleteRows(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * 关闭数据库
	 */
	@Override
	public void close() {
		// Only the static handle is closed and cleared; the helper stays, so the next getInstance
		// reopens the database through it.
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * 查询记录
	 */
	public Cursor queryRaw(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public void execute(String sql) {
		db.execSQL(sql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs inside getWritableDatabase before the static db is assigned, so the parameter,
		// which shadows that field, must be used.
		db.execSQL(music);
		db.execSQL(musictime);
		db.execSQL(musicplay);
		db.execSQL(musicplayinit);
		db.execSQL(musicemy);
		db.execSQL(video);
		db.execSQL(videomy);
		db.execSQL(videoplay);
		db.execSQL(videoplayinit);
		db.execSQL(trainingVideo);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// 旧库补充 realmusicid 列，列已存在时忽略异常
		try {
			// This runs on every open, including right after onCreate, when music already has this
			// column and the exception path is taken.
			db.execSQL("ALTER TABLE music ADD COLUMN realmusicid text");
		} catch (Exception e) {

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}
}
