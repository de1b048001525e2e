/*
 * Keeps a per-user local copy of distribution records in the "unfinishedDistribution" table,
 * flattening each DistributionDetail with its nested project and detail objects into one row.
 * getContentValues and get(Cursor) are the two halves of that mapping: booleans become 1/0
 * integers, contacts become a JSON string, and project and detail fields become columns. Rows are
 * matched by DistributionId plus userId; save(d) upserts through isExist, while save(List) only
 * inserts. save, get(), delete and clear open and close their own adapter, whereas update and
 * isExist can borrow a caller's open one.
 */
package tj.proj.org.aprojectenterprise.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.database.BaseDao;
import tj.proj.org.aprojectenterprise.database.MyDataBaseAdapter;
import tj.proj.org.aprojectenterprise.entitys.Contact;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetail;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetailInner;
import tj.proj.org.aprojectenterprise.entitys.DistributionProject;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;

public class IUnfinishedDistriImpl extends BaseImpl implements BaseDao<DistributionDetail>
{

	public IUnfinishedDistriImpl(Context context)
	{
		super(context);
	}

	/**
	 * Inserts every record as a new row without an isExist check, logging per record whether the
	 * insert returned a row id or -1. An exception stops the loop and is logged; earlier inserts
	 * remain. The synchronized modifier serialises it with clear on the same instance.
	 */
	@Override
	public synchronized void save(List<DistributionDetail> data)
	{
		if (data == null || data.size() == 0) { return; }
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		try
		{
			long ret = -1;
			for (DistributionDetail d : data)
			{
				ret = adapter.insertData("unfinishedDistribution", getContentValues(d));
				Log.i(TAG, ret > -1 ? "保存成功!" : "保存失败！");
			}
		} catch (Exception e)
		{
			Log.e(TAG, e.toString());
		} finally
		{
			close(adapter, null);
		}
	}

	/**
	 * When a row with this DistributionId exists for the user, it is updated by its _id and that
	 * _id returned; otherwise the insert result is returned. An exception leaves -1.
	 */
	@Override
	public long save(DistributionDetail d)
	{
		long ret = -1;
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		try
		{
			int existId = isExist(d.getId(), adapter);
			if (existId > -1)
			{
				adapter.updateData("unfinishedDistribution", getContentValues(d), "_id", new String[] { String.valueOf(existId) });
				ret = existId;
			}
			else
			{
				ret = adapter.insertData("unfinishedDistribution", getContentValues(d));
			}
		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		} finally
		{
			close(adapter, null);
		}
		return ret;

	}

	/**
	 * Returns the current user's rows in cursor order; a null or empty cursor returns the empty
	 * list, and finally still closes both cursor and adapter. An exception returns whatever was
	 * read before it.
	 */
	@Override
	public List<DistributionDetail> get()
	{
		List<DistributionDetail> ret = new ArrayList<DistributionDetail>();
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		Cursor cursor = null;
		try
		{
			cursor = adapter.getTableInfo("unfinishedDistribution", new String[] { "userId" }, new String[] { userId });
			if (cursor == null || cursor.getCount() <= 0) { return ret; }
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				ret.add(get(cursor));
				cursor.moveToNext();
			}
		} catch (Exception e)
		{
		} finally
		{
			close(adapter, cursor);
		}
		return ret;
	}

	/**
	 * Rebuilds the record from the row the cursor is on; the caller moves the cursor. Project and
	 * detail objects are created here every time, even when getContentValues left their columns
	 * out.
	 */
	@Override
	public DistributionDetail get(Cursor cursor)
	{
		DistributionDetail d = new DistributionDetail();
		d.setId(cursor.getString(cursor.getColumnIndex("DistributionId")));
		d.setCode(cursor.getString(cursor.getColumnIndex("Code")));

		DistributionProject project = new DistributionProject();
		project.setId(cursor.getString(cursor.getColumnIndex("ProjectId")));
		project.setName(cursor.getString(cursor.getColumnIndex("ProjectName")));
		project.setLatitude(cursor.getDouble(cursor.getColumnIndex("ProjectLat")));
		project.setLongitude(cursor.getDouble(cursor.getColumnIndex("ProjectLon")));
		project.setConstructionSite(cursor.getString(cursor.getColumnIndex("ConstructionSite")));
		project.setConstructionUnit(cursor.getString(cursor.getColumnIndex("ConstructionUnit")));
		project.setADeliveryPlace(cursor.getString(cursor.getColumnIndex("ADeliveryPlace")));

		// Contacts are stored as a JSON array string; the anonymous TypeToken subclass keeps the
		// List<Contact> element type so the parser can build Contact objects rather than generic
		// maps.
		String contactsString = cursor.getString(cursor.getColumnIndex("Contacts"));
		List<Contact> contacts = JSONUtil.fromJson(contactsString, new TypeToken<List<Contact>>()
		{
		});
		project.setContacts(contacts);

		project.setCompanyLatitude(cursor.getDouble(cursor.getColumnIndex("CompanyLatitude")));
		project.setCompanyLongitude(cursor.getDouble(cursor.getColumnIndex("CompanyLongitude")));

		DistributionDetailInner detail = new DistributionDetailInner();
		detail.setBSupplierCompany(cursor.getString(cursor.getColumnIndex("BSupplierCompany")));
		detail.setVolume(cursor.getDouble(cursor.getColumnIndex("Volume")));
		detail.setVehicleCode(cursor.getString(cursor.getColumnIndex("VehicleCode")));
		detail.setCarNumber(cursor.getString(cursor.getColumnIndex("CarNumber")));
		detail.setDriverName(cursor.getString(cursor.getColumnIndex("DriverName")));
		detail.setDriverTel(cursor.getString(cursor.getColumnIndex("DriverTel")));
		detail.setProductName(cursor.getString(cursor.getColumnIndex("ProductName")));
		detail.setCreationTime(cursor.getString(cursor.getColumnIndex("CreationTime")));
		// Stored flags are integers: 1 becomes true and any other value, 0 included, becomes
		// false.
		detail.setIsArrival(cursor.getInt(cursor.getColumnIndex("IsArrival")) == 1 ? true : false);
		detail.setArrivalTime(cursor.getString(cursor.getColumnIndex("ArrivalTime")));
		detail.setArrivalPosition(cursor.getString(cursor.getColumnIndex("ArrivalPosition")));
		detail.setArrivalLatitude(cursor.getDouble(cursor.getColumnIndex("ArrivalLatitude")));
		detail.setArrivalLongitude(cursor.getDouble(cursor.getColumnIndex("ArrivalLongitude")));
		detail.setIsUnload(cursor.getInt(cursor.getColumnIndex("IsUnload")) == 1 ? true : false);
		detail.setUnloadTime(cursor.getString(cursor.getColumnIndex("UnloadTime")));
		detail.setIsFinishUnload(cursor.getInt(cursor.getColumnIndex("IsFinishUnload")) == 1 ? true : false);
		detail.setFinishUnloadTime(cursor.getString(cursor.getColumnIndex("FinishUnloadTime")));
		detail.setIsSign(cursor.getInt(cursor.getColumnIndex("IsSign")) == 1 ? true : false);
		detail.setFactVolume(cursor.getDouble(cursor.getColumnIndex("FactVolume")));
		// IsSurplus stays an int rather than becoming a boolean, matching how getContentValues
		// writes it.
		detail.setIsSurplus(cursor.getInt(cursor.getColumnIndex("IsSurplus")));
		detail.setSignRemark(cursor.getString(cursor.getColumnIndex("SignRemark")));
		detail.setSignImg(cursor.getString(cursor.getColumnIndex("SignImg")));
		d.setProject(project);
		d.setDetail(detail);
		return d;
	}

	/**
	 * Removes only the current user's row with this DistributionId, pairing keys and values by
	 * position. Returns the adapter's result, or false if it throws.
	 */
	@Override
	public boolean delete(String id)
	{
		boolean ret = false;
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		String[] keys = { "userId", "DistributionId" };
		String[] vars = { userId, id };
		try
		{
			ret = adapter.deleteData("unfinishedDistribution", keys, vars);
		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		} finally
		{
			close(adapter, null);
		}
		return ret;
	}

	/**
	 * Borrows the caller's adapter when one is given and leaves it open for the caller; an adapter
	 * opened here is closed in finally. The target row's _id comes from isExist and is returned.
	 */
	@Override
	public long update(DistributionDetail d, MyDataBaseAdapter adapter)
	{
		boolean needClose = false;
		long ret = -1;
		if (adapter == null)
		{
			adapter = new MyDataBaseAdapter(context);
			adapter.open();
			needClose = true;
		}
		try
		{
			int existId = isExist(d.getId(), adapter);
			adapter.updateData("unfinishedDistribution", getContentValues(d), "_id", new String[] { String.valueOf(existId) });
			ret = existId;
		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		} finally
		{
			if (needClose)
			{
				close(adapter, null);
			}
		}
		return ret;
	}

	// Returns the local row _id of the distribution, or -1 if it is not stored.
	@Override
	public int isExist(String id, MyDataBaseAdapter adapter)
	{
		boolean needClose = false;
		int ret = -1;
		if (adapter == null)
		{
			adapter = new MyDataBaseAdapter(context);
			adapter.open();
			needClose = true;
		}
		Cursor cursor = null;
		try
		{
			cursor = adapter.getTableInfo("unfinishedDistribution", new String[] { "DistributionId", "userId" }, new String[] { id, userId });
			// The early return of -1 still runs finally, so the cursor, and any adapter opened
			// here, are closed.
			if (cursor == null || cursor.getCount() < 1) { return -1; }
			cursor.moveToFirst();
			ret = cursor.getInt(cursor.getColumnIndex("_id"));
		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		} finally
		{
			// The cursor is closed in every case, but a caller-supplied adapter stays open because
			// needClose is false.
			close(null, cursor);
			if (needClose)
			{
				close(adapter, null);
			}
		}
		return ret;
	}

	/**
	 * Deletes every row of the current user in one SQL statement, unlike delete, which removes a
	 * single record. Start and end are logged at error level. Returns the result of execSql, or
	 * false on an exception.
	 */
	@Override
	public synchronized boolean clear()
	{
		Log.e(TAG, "clear() start.");
		boolean ret = false;
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		// Quotes in the user id are doubled so it stays a single SQL literal.
		String sql = "delete from unfinishedDistribution where userId = '" + String.valueOf(userId).replace("'", "''") + "'";
		try
		{
			ret = adapter.execSql(sql);
		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		} finally
		{
			close(adapter, null);
			Log.e(TAG, "clear() end.");
		}
		return ret;
	}

	@Override
	public ContentValues getContentValues(DistributionDetail d)
	{
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("DistributionId", d.getId());
		values.put("Code", d.getCode());

		// A null project leaves all project columns out of the values, so an insert stores only
		// what is present and an update keeps those columns' existing values.
		DistributionProject project = d.getProject();
		if (project != null)
		{
			values.put("ProjectId", project.getId());
			values.put("ProjectName", project.getName());
			values.put("ProjectLat", project.getLatitude());
			values.put("ProjectLon", project.getLongitude());
			values.put("ConstructionSite", project.getConstructionSite());
			values.put("ConstructionUnit", project.getConstructionUnit());
			values.put("ADeliveryPlace", project.getADeliveryPlace());
			values.put("Contacts", JSONUtil.toJson(project.getContacts(), false));
			values.put("CompanyLatitude", project.getCompanyLatitude());
			values.put("CompanyLongitude", project.getCompanyLongitude());
		}

		// The same holds for a null detail. Booleans are written as 1 or 0 so get(Cursor) can read
		// them back with an == 1 test.
		DistributionDetailInner detail = d.getDetail();
		if (detail != null)
		{
			values.put("BSupplierCompany", detail.getBSupplierCompany());
			values.put("Volume", detail.getVolume());
			values.put("VehicleCode", detail.getVehicleCode());
			values.put("CarNumber", detail.getCarNumber());
			values.put("DriverName", detail.getDriverName());
			values.put("DriverTel", detail.getDriverTel());
			values.put("ProductName", detail.getProductName());
			values.put("CreationTime", detail.getCreationTime());
			values.put("IsArrival", detail.isIsArrival() ? 1 : 0);
			values.put("ArrivalTime", detail.getArrivalTime());
			values.put("ArrivalPosition", detail.getArrivalPosition());
			values.put("ArrivalLatitude", detail.getArrivalLatitude());
			values.put("ArrivalLongitude", detail.getArrivalLongitude());
			values.put("IsUnload", detail.isIsUnload() ? 1 : 0);
			values.put("UnloadTime", detail.getUnloadTime());
			values.put("IsFinishUnload", detail.isIsFinishUnload() ? 1 : 0);
			values.put("FinishUnloadTime", detail.getFinishUnloadTime());
			values.put("IsSign", detail.isIsSign() ? 1 : 0);
			values.put("FactVolume", detail.getFactVolume());
			values.put("IsSurplus", detail.getIsSurplus());
			values.put("SignRemark", detail.getSignRemark());
			values.put("SignImg", detail.getSignImg());
		}
		return values;
	}

	/**
	 * Closes the cursor before the adapter; either argument may be null and is then skipped.
	 */
	@Override
	public void close(MyDataBaseAdapter adapter, Cursor cursor)
	{

		if (cursor != null)
		{
			cursor.close();
		}
		if (adapter != null)
		{
			adapter.close();
		}
	}
}
