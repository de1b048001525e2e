/*
 * Keeps offline distribution records in the offlineDistribution table, where a record is
 * identified by the current userId together with its DistributionID and DistriIndex. The
 * three-argument isExist resolves that triple to the row's local _id; both save methods use it as
 * their duplicate check and update uses it to pick the row to overwrite. The other reads filter by
 * userId, optionally narrowed by DistributionID or the full triple. They map rows through
 * get(Cursor), or, for the lightweight list, copy only three columns. Each method opens and closes
 * its own MyDataBaseAdapter, except that update and isExist reuse an adapter passed in and leave
 * it open.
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
import tj.proj.org.aprojectenterprise.entitys.OfflineDataItem;
import tj.proj.org.aprojectenterprise.entitys.SimpleOfflineDataItem;

public class IOfflineDataImpl extends BaseImpl implements
        BaseDao<OfflineDataItem> {

	public IOfflineDataImpl(Context context) {
		super(context);
	}

	@Override
	public void save(List<OfflineDataItem> list) {
		// One adapter serves all lookups and inserts; isExist receives it and so does not close
		// it.
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		try {
			// A result above -1 is an existing _id and the item is skipped; distribution "A" with
			// index 2 already stored returns its _id and no insert happens. A failed lookup also
			// returns -1 and so leads to an insert.
			for (OfflineDataItem info : list) {
				// 如果数据库中存在，就不保存了
				if (isExist(info.getDistriId(), info.getDistriIndex(), db) > -1) {
					continue;
				}
				db.insertData("offlineDistribution", getContentValues(info));
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		} finally {
			close(db, null);
		}
	}

	@Override
	public long save(OfflineDataItem t) {
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		try {
			// A duplicate triple yields -1; otherwise the row id from insertData is returned.
			if (isExist(t.getDistriId(), t.getDistriIndex(), db) > -1) {
				return -1;
			}
			return db.insertData("offlineDistribution", getContentValues(t));
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return -1;
		} finally {
			close(db, null);
		}
	}

	@Override
	public List<OfflineDataItem> get() {
		List<OfflineDataItem> list = new ArrayList<OfflineDataItem>();
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();

		Cursor cursor = null;
		try {
			// All rows of the current user, in whatever order getTableInfo yields; exceptions are
			// swallowed and the rows gathered so far are returned.
			cursor = db.getTableInfo("offlineDistribution",
					new String[] { "userId" }, new String[] { userId });
			if (cursor == null) {
				return list;
			}
			if (cursor.getCount() <= 0) {
				return list;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(get(cursor));
				cursor.moveToNext();
			}
		} catch (Exception ex) {

		} finally {
			close(db, cursor);
		}

		return list;
	}

	public List<OfflineDataItem> get(String distriId) {
		List<OfflineDataItem> list = new ArrayList<OfflineDataItem>();
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();

		Cursor cursor = null;
		try {
			// Every index of one distribution for the current user.
			cursor = db.getTableInfo("offlineDistribution", new String[] {
					"userId", "DistributionID" }, new String[] { userId,
					distriId });
			if (cursor == null) {
				return list;
			}
			if (cursor.getCount() <= 0) {
				return list;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(get(cursor));
				cursor.moveToNext();
			}
		} catch (Exception ex) {

		} finally {
			close(db, cursor);
		}

		return list;
	}

	// 简单的离线数据
	public List<SimpleOfflineDataItem> getSimpleOffData() {
		List<SimpleOfflineDataItem> list = new ArrayList<SimpleOfflineDataItem>();
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		// Raw SQL is used here to sort by DistriIndex ascending. Only userId, DistributionID and
		// DistriIndex are copied, giving a light list without coordinates, addresses or image
		// paths.
		String sql = "select * from offlineDistribution where userId = '"
				+ userId + "' order by DistriIndex asc";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql);
			if (cursor == null) {
				return list;
			}
			if (cursor.getCount() <= 0) {
				return list;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SimpleOfflineDataItem info = new SimpleOfflineDataItem();
				info.setUserId(cursor.getString(cursor
						.getColumnIndex("userId")));
				info.setDistriId(cursor.getString(cursor
						.getColumnIndex("DistributionID")));
				info.setDistriIndex(cursor.getInt(cursor
						.getColumnIndex("DistriIndex")));

				list.add(info);
				cursor.moveToNext();
			}
		} catch (Exception ex) {

		} finally {
			close(db, cursor);
		}

		return list;
	}

	/**
	 * The userId parameter hides the inherited field, so this lookup can target any user's record;
	 * the first match is returned, or null when there is none or on error.
	 */
	public OfflineDataItem get(String userId, String distriId, int distriIndex) {
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		Cursor cursor = null;
		try {
			cursor = db
					.getTableInfo(
							"offlineDistribution",
							new String[] { "userId", "DistributionID",
									"DistriIndex" },
							new String[] { userId, distriId,
									String.valueOf(distriIndex) });
			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() <= 0) {
				return null;
			}
			cursor.moveToFirst();

			return get(cursor);
		} catch (Exception ex) {

		} finally {
			close(db, cursor);
		}
		return null;
	}

	@Override
	public OfflineDataItem get(Cursor cursor) {

		// Reads the current cursor row without moving it; column names must match those written by
		// getContentValues, including the casing of SignImgPATH and ServiceURL.
		OfflineDataItem info = new OfflineDataItem();
		info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
		info.setDistriId(cursor.getString(cursor
				.getColumnIndex("DistributionID")));
		info.setArrLatitude(cursor.getDouble((cursor
				.getColumnIndex("ArrLatitude"))));
		info.setArrLongitude(cursor.getDouble((cursor
				.getColumnIndex("ArrLongitude"))));
		info.setArrAddress(cursor.getString(cursor.getColumnIndex("ArrAddress")));
		info.setFactVolume(cursor.getDouble(cursor.getColumnIndex("FactVolume")));
		info.setIsSurplus(cursor.getInt(cursor.getColumnIndex("IsSurplus")));
		info.setSignRemark(cursor.getString(cursor.getColumnIndex("SignRemark")));
		info.setSignImgPath(cursor.getString(cursor
				.getColumnIndex("SignImgPATH")));
		info.setServerUrl(cursor.getString(cursor.getColumnIndex("ServiceURL")));
		info.setUploadTime(cursor.getString(cursor.getColumnIndex("UploadTime")));
		info.setDistriIndex(cursor.getInt(cursor.getColumnIndex("DistriIndex")));
		return info;
	}

	@Override
	public boolean delete(String key) {
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		try {
			// Removes every index stored for this distribution of the current user;
			// delete(distriId, distriIndex) removes only one.
			return db.deleteData("offlineDistribution", new String[] {
					"userId", "DistributionID" }, new String[] { userId, key });
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return false;
		} finally {
			close(db, null);
		}
	}

	public boolean delete(String distriId, int distriIndex) {
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		try {
			return db.deleteData(
					"offlineDistribution",
					new String[] { "userId", "DistributionID", "DistriIndex" },
					new String[] { userId, distriId,
							String.valueOf(distriIndex) });
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return false;
		} finally {
			close(db, null);
		}
	}

	@Override
	public long update(OfflineDataItem t, MyDataBaseAdapter db) {

		boolean is_open = false;
		if (db == null) {
			db = new MyDataBaseAdapter(context);
			db.open();
			is_open = true;
		}

		try {
			// The _id found for the item's distribution and index picks the row to overwrite and
			// is returned; it is -1 when nothing matched or the lookup failed.
			int i = isExist(t.getDistriId(), t.getDistriIndex(), db);
			db.updateData("offlineDistribution", getContentValues(t), "_id",
					new String[] { String.valueOf(i) });
			return i;
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return -1;
		} finally {
			if (is_open) {
				close(db, null);
			}
		}
	}

	@Override
	public int isExist(String key, MyDataBaseAdapter db) {
		return -1;
	}

	public int isExist(String distriId, int distriIndex, MyDataBaseAdapter db) {
		boolean is_open = false;
		if (db == null) {
			db = new MyDataBaseAdapter(context);
			db.open();
			is_open = true;
		}

		Cursor cursor = null;
		try {
			// The query constrains the inherited userId, whereas getContentValues writes the
			// item's own userId, so an item saved with a different userId is not found here.
			cursor = db.getTableInfo(
					"offlineDistribution",
					new String[] { "userId", "DistributionID", "DistriIndex" },
					new String[] { userId, distriId,
							String.valueOf(distriIndex) });

			if (cursor == null) {
				return -1;
			}

			if (cursor.getCount() < 1) {
				return -1;
			}

			cursor.moveToFirst();
			// The local _id of the first match is what update then uses in its where clause.
			return cursor.getInt(cursor.getColumnIndex("_id"));

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		} finally {
			// The cursor is closed in both branches; the adapter is closed only when this call
			// opened it.
			if (is_open) {
				close(db, cursor);
			} else if (cursor != null) {
				cursor.close();
			}
		}

		return -1;
	}

	@Override
	public boolean clear() {
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();

		// Removes all records of the current user only, with userId placed inside the quoted
		// literal.
		String sql = "delete from offlineDistribution where userId = '" + userId
				+ "'";

		try {
			return db.execSql(sql);
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return false;
		} finally {
			close(db, null);
		}
	}

	/**
	 * Counts the current user's records by loading them through a cursor; returns 0 when there are
	 * none, when no cursor comes back, or on any error.
	 */
	public long getCount() {
		Cursor cursor = null;
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		try {
			cursor = db.getTableInfo("offlineDistribution",
					new String[] { "userId" }, new String[] { userId });
			if (cursor == null) {
				return 0;
			}
			if (cursor.getCount() <= 0) {
				return 0;
			}
			return cursor.getCount();
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return 0;
		} finally {
			// The cursor opened here is passed to close.
			close(db, cursor);
		}
	}

	@Override
	public ContentValues getContentValues(OfflineDataItem t) {
		ContentValues contentValues = new ContentValues();
		// Unlike the message table, userId is taken from the item itself rather than from the
		// inherited field.
		contentValues.put("userId", t.getUserId());
		contentValues.put("DistributionID", t.getDistriId());
		contentValues.put("ArrLatitude", t.getArrLatitude());
		contentValues.put("ArrLongitude", t.getArrLongitude());
		contentValues.put("ArrAddress", t.getArrAddress());
		contentValues.put("FactVolume", t.getFactVolume());
		contentValues.put("IsSurplus", t.getIsSurplus());
		contentValues.put("SignRemark", t.getSignRemark());
		contentValues.put("SignImgPATH", t.getSignImgPath());
		contentValues.put("ServiceURL", t.getServerUrl());
		contentValues.put("UploadTime", t.getUploadTime());
		contentValues.put("DistriIndex", t.getDistriIndex());
		return contentValues;
	}

	@Override
	public void close(MyDataBaseAdapter db, Cursor cursor) {
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

}
