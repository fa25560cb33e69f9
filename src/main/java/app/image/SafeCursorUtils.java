/*
 * Static helpers wrap each Cursor call in a try/catch so that any exception becomes false or the
 * caller's default. Callers move with moveToFirstSafe or moveToNextSafe, read columns by name or
 * index, and finish with closeQuietly; nothing is kept between calls.
 */
package app.image;

import android.database.Cursor;

/**
 * Cursor reads that never throw: a null or closed cursor, a missing column or a bad value give the
 * default instead.
 */
public class SafeCursorUtils {

    public static boolean moveToFirstSafe(Cursor cursor) {
        try {
            // The null and closed checks run before moveToFirst, so it is never called on a null
            // or closed cursor; an empty cursor gives false.
            return cursor != null && !cursor.isClosed() && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean moveToNextSafe(Cursor cursor) {
        try {
            return cursor != null && !cursor.isClosed() && cursor.moveToNext();
        } catch (Exception e) {
            return false;
        }
    }

    public static String getStringByName(Cursor cursor, String column, String defValue) {
        try {
            // getColumnIndex returns -1 for an unknown column, and a null cursor throws here into
            // the catch, so both give defValue.
            int index = cursor.getColumnIndex(column);
            if (index < 0 || cursor.isNull(index)) {
                return defValue;
            }
            return cursor.getString(index);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int getIntByName(Cursor cursor, String column, int defValue) {
        try {
            int index = cursor.getColumnIndex(column);
            if (index < 0 || cursor.isNull(index)) {
                return defValue;
            }
            return cursor.getInt(index);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int getIntByIndex(Cursor cursor, int index, int defValue) {
        try {
            // Checked against getColumnCount, so an index past the last column gives defValue; for
            // example, index 3 of a 3-column cursor.
            if (index < 0 || index >= cursor.getColumnCount() || cursor.isNull(index)) {
                return defValue;
            }
            return cursor.getInt(index);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
