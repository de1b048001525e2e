/*
 * Stores project list records in a local "myProject" table, keyed by the record's own id together
 * with the userId field, which reads, lookups and deletes all filter on. Writes look up an
 * existing row with isExist and then either update it by its local _id or insert a new one, while
 * reads walk a cursor and map each row back through get(Cursor). save, get() and delete open their
 * own MyDataBaseAdapter and close it in finally; update and isExist can instead borrow an open
 * adapter from the caller and then leave it open.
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
import tj.proj.org.aprojectenterprise.entitys.ProjectListData;

public class IProjectImpl extends BaseImpl implements BaseDao<ProjectListData>
{

	public IProjectImpl(Context context)
	{
		super(context);
	}

	/**
	 * Upserts each record over one shared adapter, so isExist and update reuse that connection
	 * rather than opening their own. An exception on any record is logged and ends the loop, so
	 * later records are not saved while earlier ones stay stored.
	 */
	@Override
	public void save(List<ProjectListData> datas)
	{
		if (datas == null || datas.size() == 0) { return; }
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		try
		{
			for (ProjectListData data : datas)
			{
				int existId = isExist(data.getId(), adapter);
				if (existId > -1)
				{
					update(data, adapter);
				}
				else
				{
					adapter.insertData("myProject", getContentValues(data));
				}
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
	 * Returns the local _id: the matched row's _id after an update, or the insert result
	 * otherwise. For example, a project whose id is already stored at _id 7 is updated where _id =
	 * "7" and 7 is returned. On an exception the result stays -1.
	 */
	@Override
	public long save(ProjectListData d)
	{
		long ret = -1;
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		try
		{
			ContentValues vlaues = getContentValues(d);
			int existId = isExist(d.getId(), adapter);
			if (existId > -1)
			{
				adapter.updateData("myProject", vlaues, "_id", new String[] { String.valueOf(existId) });
				ret = existId;
			}
			else
			{
				ret = adapter.insertData("myProject", vlaues);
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
	 * Loads all rows whose userId matches, in cursor order; the early return on an empty result
	 * still passes through finally, so adapter and cursor are closed. An exception yields the rows
	 * read before it.
	 */
	@Override
	public List<ProjectListData> get()
	{
		List<ProjectListData> ret = new ArrayList<ProjectListData>();
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		Cursor cursor = null;
		try
		{
			cursor = adapter.getTableInfo("myProject", new String[] { "userId" }, new String[] { userId });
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
	 * Maps only the row the cursor is on; the caller positions and advances it. The contactPhone
	 * column feeds the contactTel property, mirroring getContentValues.
	 */
	@Override
	public ProjectListData get(Cursor cursor)
	{
		ProjectListData data = new ProjectListData();
		data.setId(cursor.getString(cursor.getColumnIndex("id")));
		data.setName(cursor.getString(cursor.getColumnIndex("name")));
		data.setContactPerson(cursor.getString(cursor.getColumnIndex("contactPerson")));
		data.setContactTel(cursor.getString(cursor.getColumnIndex("contactPhone")));
		data.setCreationTime(cursor.getString(cursor.getColumnIndex("creationTime")));
		data.setIsContract(cursor.getInt(cursor.getColumnIndex("isContract")));
		data.setADeliveryPlace(cursor.getString(cursor.getColumnIndex("adeliveryPlace")));
		return data;
	}


	@Override
	public boolean clear()
	{
		return false;
	}

	/**
	 * Keys and values pair by position, so only the row with this id that belongs to the current
	 * userId is removed.
	 */
	@Override
	public boolean delete(String id)
	{
		boolean ret = false;
		MyDataBaseAdapter adapter = new MyDataBaseAdapter(context);
		adapter.open();
		String[] keys = { "userId", "id" };
		String[] vars = { userId, id };
		try
		{
			ret = adapter.deleteData("myProject", keys, vars);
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
	 * Uses the caller's adapter when given and leaves it open; only an adapter opened here is
	 * closed. The row's _id is found through isExist and returned.
	 */
	@Override
	public long update(ProjectListData d, MyDataBaseAdapter adapter)
	{
		boolean needClose = false;
		int ret = -1;
		if (adapter == null)
		{
			adapter = new MyDataBaseAdapter(context);
			adapter.open();
			needClose = true;
		}
		try
		{
			int existId = isExist(d.getId(), adapter);
			adapter.updateData("myProject", getContentValues(d), "_id", new String[] { String.valueOf(existId) });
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

	// Returns the local row _id of the project, or -1 if it is not stored.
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
			cursor = adapter.getTableInfo("myProject", new String[] { "id", "userId" }, new String[] { id, userId });
			if (cursor == null || cursor.getCount() < 1) { return -1; }
			cursor.moveToFirst();
			ret = cursor.getInt(cursor.getColumnIndex("_id"));
		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		} finally
		{
			close(null, cursor);
			if (needClose)
			{
				close(adapter, null);
			}
		}
		return ret;
	}

	/**
	 * userId is written into every row, which is what lets isExist, get and delete filter by user.
	 */
	@Override
	public ContentValues getContentValues(ProjectListData d)
	{
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("id", d.getId());
		values.put("name", d.getName());
		values.put("contactPerson", d.getContactPerson());
		values.put("contactPhone", d.getContactTel());
		values.put("creationTime", d.getCreationTime());
		values.put("isContract", d.getIsContract());
		values.put("adeliveryPlace", d.getADeliveryPlace());
		return values;
	}

	@Override
	public void close(MyDataBaseAdapter adapter, Cursor cursor)
	{
		if (adapter != null)
		{
			adapter.close();
		}
		if (cursor != null)
		{
			cursor.close();
		}
	}

}
