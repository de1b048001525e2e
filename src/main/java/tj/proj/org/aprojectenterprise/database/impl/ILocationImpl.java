/*
 * Stores GpsEntity records in table location, each row tagged with the userId captured by
 * BaseImpl; get and clear act only on that user's rows. Saving inserts without any existence
 * check. The methods that touch the database each open and close their own MyDataBaseAdapter.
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
import tj.proj.org.aprojectenterprise.entitys.GpsEntity;

public class ILocationImpl extends BaseImpl implements BaseDao<GpsEntity> {

	public ILocationImpl(Context context) {
		super(context);

	}

	/**
	 * All entries go through one adapter; an exception ends the loop and is only logged, so later
	 * entries are not stored.
	 */
	@Override
	public void save(List<GpsEntity> entrys) {

		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		try {
			for (GpsEntity entry : entrys) {
				adapter.insertData("location",
						getContentValues(entry));
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			close(adapter, null);
		}

	}

	/**
	 * Returns the insert result, or -1 when an exception occurs.
	 */
	@Override
	public long save(GpsEntity entry) {
		long res = -1;
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		try {
			res = adapter.insertData("location",
					getContentValues(entry));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			close(adapter, null);
		}
		return res;
	}

	@Override
	public long update(GpsEntity entry, MyDataBaseAdapter adapter) {
		return 0;
	}

	/**
	 * Returns the rows whose userId equals this instance's, or an empty list when none match or an
	 * exception occurs; the finally block still closes adapter and cursor.
	 */
	@Override
	public List<GpsEntity> get() {
		List<GpsEntity> entrys = new ArrayList<GpsEntity>();
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		Cursor cursor = null;
		try {
			cursor = adapter.getTableInfo("location",
					new String[] { "userId" }, new String[] { userId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					GpsEntity entry = get(cursor);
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
	 * Maps the current row; GPSTime fills gpsTime, and the userId column is not read back.
	 */
	@Override
	public GpsEntity get(Cursor cursor) {
		GpsEntity entry = new GpsEntity();
		entry.setId(cursor.getInt(cursor
				.getColumnIndex("id")));
		entry.setVehicleCode(cursor.getString(cursor
				.getColumnIndex("vehicleCode")));
		entry.setCompanyId(cursor.getInt(cursor
				.getColumnIndex("companyId")));
		entry.setLatitude(cursor.getDouble(cursor
				.getColumnIndex("latitude")));
		entry.setLongitude(cursor.getDouble(cursor
				.getColumnIndex("longitude")));
		entry.setGpsTime(cursor.getString(cursor
				.getColumnIndex("GPSTime")));
		entry.setDeviceName(cursor.getString(cursor
				.getColumnIndex("deviceName")));
		return entry;
	}

	@Override
	public boolean delete(String id) {
		return false;
	}

	/**
	 * For userId 7 the statement is "delete from location where userId = '7'"; returns false on
	 * exception.
	 */
	@Override
	public boolean clear() {
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		boolean res = false;
		String sql = "delete from location where userId = " + DatabaseUtils.sqlEscapeString(String.valueOf(userId));
		try {
			 res = adapter.execSql(sql);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			close(adapter, null);
		}
		return res;
	}

	@Override
	public int isExist(String id, MyDataBaseAdapter adapter) {
		return 0;
	}

	/**
	 * The keys, including the capitalised GPSTime, must match those get(Cursor) reads.
	 */
	@Override
	public ContentValues getContentValues(GpsEntity gpsEntity) {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("id", gpsEntity.getId());
		values.put("vehicleCode",
				gpsEntity.getVehicleCode());
		values.put("companyId",
				gpsEntity.getCompanyId());
		values.put("longitude",
				gpsEntity.getLongitude());
		values.put("latitude", gpsEntity.getLatitude());
		values.put("GPSTime", gpsEntity.getGpsTime());
		values.put("deviceName",
				gpsEntity.getDeviceName());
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
