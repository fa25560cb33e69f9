/*
 * Connects android.widget.Filter to a client that owns a Cursor. performFiltering asks the client
 * for a cursor on the filter's worker thread and wraps it with its row count. publishResults then
 * runs on the UI thread and hands that cursor to the client's changeCursor.
 */
package app.widget;

import android.database.Cursor;
import android.widget.Filter;

// 通过客户端按约束条件查询 Cursor 的过滤器
class CursorFilter extends Filter {
	CursorFilterClient mClient;

	CursorFilter(CursorFilterClient client) {
		mClient = client;
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		return mClient.convertToString((Cursor) resultValue);
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		Cursor cursor = mClient.runQueryOnBackgroundThread(constraint);

		FilterResults results = new FilterResults();
		if (cursor != null) {
			results.count = cursor.getCount();
			results.values = cursor;
		} else {
			results.count = 0;
			results.values = null;
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		Cursor oldCursor = mClient.getCursor();

		// A null query result keeps the current cursor. Getting back the same cursor already held
		// is skipped, so changeCursor is only called with a different, non-null cursor.
		if (results.values != null && results.values != oldCursor) {
			mClient.changeCursor((Cursor) results.values);
		}

	}

	// Interface - implemented by the owner of the filtered cursor
	static interface CursorFilterClient {
		CharSequence convertToString(Cursor cursor);

		Cursor runQueryOnBackgroundThread(CharSequence constraint);

		Cursor getCursor();

		void changeCursor(Cursor cursor);
	}
}
