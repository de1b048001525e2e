/*
 * Stores CompanySearchList entries in table attention, each row tagged with the userId captured by
 * BaseImpl, so reads, lookups, deletes and clears see only this user's rows. Saving is an upsert:
 * isExist finds the row's _id by company id and userId, then update rewrites that row; otherwise a
 * new row is inserted. Methods open their own MyDataBaseAdapter, while update and isExist reuse a
 * caller's adapter and close only one they opened.
 */
package tj.proj.org.aprojectenterprise.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.database.BaseDao;
import tj.proj.org.aprojectenterprise.database.MyDataBaseAdapter;
import tj.proj.org.aprojectenterprise.entitys.CompanySearchList;

public class IFollowImpl extends BaseImpl implements BaseDao<CompanySearchList> {

	public IFollowImpl(Context context) {
		super(context);
	}

	/**
	 * One adapter serves every lookup, update and insert; an exception ends the loop and is only
	 * logged, so later entries are not saved.
	 */
	@Override
	public void save(List<CompanySearchList> entrys) {
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		try {
			for (CompanySearchList entry : entrys) {
				int id = isExist(String.valueOf(entry.getId()), adapter);
				if (id > -1) {
					//如果库中已有时，更新数据
					update(entry, adapter);
				} else {
					adapter.insertData("attention",
							getContentValues(entry));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			close(adapter, null);
		}
	}

	/**
	 * The early return still runs finally, closing the adapter after update is done with it. The
	 * result is the existing _id, the insert result, or -1 on exception.
	 */
	@Override
	public long save(CompanySearchList entry) {
		long res = -1;
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		try {
			int id = isExist(String.valueOf(entry.getId()), adapter);
			if (id > -1) {
				//如果库中已有时，更新数据
				return update(entry, adapter);
			}else{
				res = adapter.insertData(
						"attention",
						getContentValues(entry));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			close(adapter, null);
		}
		return res;
	}

	/**
	 * Returns an empty list when this user has no rows or an exception occurs.
	 */
	@Override
	public List<CompanySearchList> get() {
		List<CompanySearchList> entrys = new ArrayList<CompanySearchList>();
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		Cursor cursor = null;
		try {
			cursor = adapter.getTableInfo("attention",
					new String[] { "userId" }, new String[] { userId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					CompanySearchList entry = get(cursor);
					entrys.add(entry);
					cursor.moveToNext();
				}
				return entrys;
			}
		} catch (Exception e) {

		} finally {
			close(adapter, cursor);
		}
		return entrys;
	}

	/**
	 * The grade column fills timelyDelivery; _id and userId are not copied into the entity.
	 */
	@Override
	public CompanySearchList get(Cursor cursor) {
		CompanySearchList entry = new CompanySearchList();
		entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
		entry.setName(cursor.getString(cursor
				.getColumnIndex("name")));
		entry.setAddress(cursor.getString(cursor
				.getColumnIndex("address")));
		entry.setIntroduction(cursor.getString(cursor
				.getColumnIndex("introduction")));
		entry.setLatitude(cursor.getDouble(cursor
				.getColumnIndex("latitude")));
		entry.setLongitude(cursor.getDouble(cursor
				.getColumnIndex("longitude")));
		entry.setTimelyDelivery(cursor.getDouble(cursor
				.getColumnIndex("grade")));
		return entry;
	}

	/**
	 * Both userId and company id must match, so another user's row for the same company stays.
	 */
	@Override
	public boolean delete(String id) {
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		boolean res = false;
		try {
			res = adapter.deleteData("attention",
					new String[] { "userId",
							"id" },
					new String[] { userId, id });
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			close(adapter, null);
		}
		return res;
	}

	/**
	 * Looks up the _id again and passes it with the _id column name to updateData; with no stored
	 * row that lookup gives -1, which is then also returned.
	 */
	@Override
	public long update(CompanySearchList entry, MyDataBaseAdapter adapter) {
		long res = -1;
		boolean isCreate = false;
		if (adapter == null) {
			adapter = new MyDataBaseAdapter(context);
			adapter.open();
			isCreate = true;
		}
		try {
			int id = isExist(String.valueOf(entry.getId()), adapter);
			adapter.updateData("attention",
					getContentValues(entry), "_id",
					new String[] { String.valueOf(id) });
			res = id;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if(isCreate){
				close(adapter, null);
			}
		}
		return res;
	}

	/**
	 * For example, company id 42 selects rows with id "42" and this userId; the first row's _id is
	 * returned, or -1 when none match.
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
					"attention", new String[] { "id",
							"userId" }, new String[] {
							id, userId });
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

	/**
	 * userId comes from this instance, not the entity, so rows are owned by the user the DAO was
	 * created for.
	 */
	@Override
	public ContentValues getContentValues(CompanySearchList t) {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("id", t.getId());
		values.put("name", t.getName());
		values.put("address", t.getAddress());
		values.put("introduction", t.getIntroduction());
		values.put("latitude", t.getLatitude());
		values.put("longitude", t.getLongitude());
		values.put("grade", t.getTimelyDelivery());
		return values;
	}

	/**
	 * sqlEscapeString quotes the id, so a userId of 7 gives "delete from attention where userId =
	 * '7'".
	 */
	@Override
	public boolean clear() {
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		boolean res = false;
		String sql = "delete from attention where userId = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));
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
