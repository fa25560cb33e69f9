package app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Provides readable and writable {@link SQLiteDatabase} instances.
 */
public interface DatabaseProvider {

  /** Prefix for table names. */
  String TABLE_PREFIX = "ExoPlayer";

  /** @see SQLiteDatabase#getReadableDatabase() */
  SQLiteDatabase getReadableDatabase();

  /** @see SQLiteDatabase#getWritableDatabase() */
  SQLiteDatabase getWritableDatabase();

}
