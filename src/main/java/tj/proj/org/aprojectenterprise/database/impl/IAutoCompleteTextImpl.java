/*
 * Stores autocomplete entries in table autoCompletedText, where a row counts as a duplicate when
 * both content and type match. Saving skips duplicates, while reads, deletes and clears select by
 * type. Each working method opens its own MyDataBaseAdapter and closes it in finally. The isExist
 * overloads reuse an adapter the caller passes and close only one they opened themselves.
 */
package tj.proj.org.aprojectenterprise.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.database.BaseDao;
import tj.proj.org.aprojectenterprise.database.MyDataBaseAdapter;
import tj.proj.org.aprojectenterprise.entitys.AutoCompleteTextItem;

public class IAutoCompleteTextImpl extends BaseImpl implements
		BaseDao<AutoCompleteTextItem> {

	public IAutoCompleteTextImpl(Context context) {
		super(context);
	}

	/**
	 * Checks and inserts share one adapter; an exception ends the loop and is only logged, so
	 * items after the failing one are skipped.
	 */
	@Override
	public void save(List<AutoCompleteTextItem> entrys) {
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		try {
			for (AutoCompleteTextItem item : entrys) {
				if (!isExist(item, adapter)) {
					adapter.insertData("autoCompletedText",
							getContentValues(item));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			close(adapter, null);
		}
	}

	/**
	 * Returns the insert result for a new pair, or -1 when the pair is already stored or an
	 * exception occurs.
	 */
	@Override
	public long save(AutoCompleteTextItem entry) {
		long res = -1;
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		try {
			boolean isExist = isExist(entry, adapter);
			if (!isExist) {
				res = adapter.insertData("autoCompletedText",
						getContentValues(entry));
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			close(adapter, null);
		}
		return res;
	}

	@Override
	public List<AutoCompleteTextItem> get() {
		return new ArrayList<AutoCompleteTextItem>();
	}

	/**
	 * Returns the rows whose type equals the argument. An empty table, a null cursor or an
	 * exception all give an empty list, and the finally block closes adapter and cursor even on
	 * the early return.
	 */
	public List<AutoCompleteTextItem> get(int type) {
		List<AutoCompleteTextItem> items = new ArrayList<AutoCompleteTextItem>();
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		Cursor cursor = null;
		try {
			cursor = adapter.getTableInfo(
					"autoCompletedText",
					new String[] { "type" },
					new String[] { String.valueOf(type) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					AutoCompleteTextItem item = get(cursor);
					items.add(item);
					cursor.moveToNext();
				}
				return items;
			}

		} catch (Exception e) {
		} finally {
			close(adapter, cursor);
		}
		return items;
	}

	/**
	 * Maps the current row only; the caller must position the cursor and advance it.
	 */
	@Override
	public AutoCompleteTextItem get(Cursor cursor) {
		AutoCompleteTextItem item = new AutoCompleteTextItem();
		item.setContent(cursor.getString(cursor.getColumnIndex("content")));
		item.setFirstAlpha(cursor.getString(cursor.getColumnIndex("firstAlpha")));
		item.setType(cursor.getInt(cursor.getColumnIndex("type")));
		return item;
	}

	/**
	 * Deletes the rows matching both content and type; returns false when an exception occurs.
	 */
	public boolean delete(String content, int type) {
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		boolean res = false;
		try {
			res = adapter.deleteData("autoCompletedText",
					new String[] { "content", "type" },
							new String[] { content, String.valueOf(type) });
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			close(adapter, null);
		}
		return res;
	}

	@Override
	public boolean delete(String id) {
		return false;
	}

	/**
	 * Matches on content alone, so any type counts, and returns the first match's _id or -1. The
	 * adapter is closed only when created here, because a caller's adapter stays in use after the
	 * call.
	 */
	@Override
	public int isExist(String id, MyDataBaseAdapter adapter) {
		boolean isCreate = false;
		int res = -1;
		if (adapter == null) {
			adapter = new MyDataBaseAdapter(context);
			adapter.open();
			isCreate = true;
		}
		try {
			Cursor cursor = adapter.getTableInfo(
					"autoCompletedText",
					new String[] { "content" },
					new String[] { id });
			if (cursor != null && cursor.getCount() >= 1) {
				cursor.moveToFirst();
				res = cursor.getInt(cursor
						.getColumnIndex("_id"));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (isCreate) {
				close(adapter, null);
			}
		}
		return res;
	}

	@Override
	public long update(AutoCompleteTextItem entry, MyDataBaseAdapter adapter) {
		return -1;
	}

	/**
	 * True when at least one row has this content and type; an exception, including a null cursor
	 * failing at getCount, gives false.
	 */
	public boolean isExist(AutoCompleteTextItem item, MyDataBaseAdapter adapter) {
		boolean isCreate = false;
		int count;
		if (adapter == null) {
			adapter = new MyDataBaseAdapter(context);
			adapter.open();
			isCreate = true;
		}
		try {
			Cursor cursor = adapter.getTableInfo(
					"autoCompletedText", new String[] {
							"content",
							"type" },
					new String[] { item.getContent(),
							String.valueOf(item.getType()) });
			count = cursor.getCount();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return false;
		} finally {
			if (isCreate) {
				close(adapter, null);
			}
		}
		if (count > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean clear() {
		return false;
	}

	/**
	 * For type 2 the statement is "delete from autoCompletedText where type = '2'"; the result is
	 * execSql's, or false on exception.
	 */
	public boolean clear(int type) {
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		String sql = "delete from autoCompletedText where type = '" + type + "'";
		boolean res = false;
		try {
			res = adapter.execSql(sql);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			close(adapter, null);
		}
		return res;
	}

	/**
	 * The keys must match the column names get(Cursor) reads back.
	 */
	@Override
	public ContentValues getContentValues(AutoCompleteTextItem item) {
		ContentValues values = new ContentValues();
		values.put("firstAlpha",
				item.getFirstAlpha());
		values.put("type", item.getType());
		values.put("content",
				item.getContent());
		return values;
	}

	/**
	 * Either argument may be null and is then skipped.
	 */
	@Override
	public void close(MyDataBaseAdapter adapter, Cursor cursor) {
		if (adapter != null) {
			adapter.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

}
