/*
 * Stores and reads message records in the myMessage table, always scoped to the inherited userId.
 * Each public operation creates its own MyDataBaseAdapter, opens it and closes it in finally. The
 * update and isExist overloads that take an adapter reuse a caller's open one and close only one
 * they opened themselves, so save(list) can run many existence checks on a single connection. Rows
 * go in through getContentValues and come out through get(Cursor). Failures are logged or ignored
 * and become -1, false, null or an empty list rather than being thrown.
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
import tj.proj.org.aprojectenterprise.entitys.MessageEntity;

public class IMessageImpl extends BaseImpl implements BaseDao<MessageEntity> {

	public IMessageImpl(Context context) {
		super(context);
	}

	@Override
	public void save(List<MessageEntity> list) {
		// The adapter is opened once for the whole list and handed to isExist, which therefore
		// leaves it open; it is closed only after the loop.
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		try {
			// isExist returns the match count, or -1 on error, so both 0 and -1 lead to an insert;
			// a message with id 7 already stored for this user gives count 1 and is skipped. An
			// exception part way through stops the loop, but rows inserted before it stay.
			for (MessageEntity entity : list) {
				// 如果数据库中存在，就不保存了
				if (isExist(String.valueOf(entity.getId()), db) < 1) {
					db.insertData("myMessage", getContentValues(entity));
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		} finally {
			close(db, null);
		}
	}

	@Override
	public long save(MessageEntity t) {
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		try {
			// This overload opens its own adapter and returns the stored entity, so a second
			// connection is briefly open beside db; a non-null result is a duplicate and yields -1
			// instead of a row id.
			if (isExist(String.valueOf(t.getId()), t.getMessageType()) != null) {
				return -1;
			}
			return db.insertData("myMessage", getContentValues(t));
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return -1;
		} finally {
			close(db, null);
		}
	}

	@Override
	public List<MessageEntity> get() {
		List<MessageEntity> list = new ArrayList<MessageEntity>();

		Cursor cursor = null;
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		try {
			// Only the current user's rows are read, ordered through creationTime with the flag
			// passed to getTableInfo; an exception ends the loop and returns the rows already
			// added.
			cursor = db.getTableInfo("myMessage",
					new String[] { "userId" },
					new String[] { userId }, "creationTime", true);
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

	@Override
	public MessageEntity get(Cursor cursor) {

		// Reads the row at the cursor's current position without moving it, so the caller must
		// position it first; isRead is stored as an integer and only 1 maps to true.
		MessageEntity entity = new MessageEntity();

		entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
		entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		entity.setContents(cursor.getString(cursor.getColumnIndex("content")));
		entity.setFromName(cursor.getString(cursor.getColumnIndex("fromName")));
		entity.setCompanyId(cursor.getInt(cursor.getColumnIndex("companyId")));
		entity.setCreationTime(cursor.getString(cursor
				.getColumnIndex("creationTime")));
		entity.setMessageType(cursor.getString(cursor
				.getColumnIndex("messageType")));
		entity.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 1);
		return entity;
	}

	@Override
	public boolean delete(String key) {

		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		try {
			// Removes the message with this id only for the current user.
			return db.deleteData("myMessage",
					new String[] { "userId", "id" },
					new String[] { userId, key });
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return false;
		} finally {
			close(db, null);
		}
	}

	@Override
	public long update(MessageEntity entity, MyDataBaseAdapter db) {
		boolean is_open = false;
		if (db == null) {
			db = new MyDataBaseAdapter(context);
			db.open();
			is_open = true;
		}
		try {
			// The lookup matches on id and userId; the _id it returns, or -1 when nothing matched
			// or the lookup failed, selects the row to overwrite and is also the return value.
			int i = isExist(entity.getMessageType(),
					String.valueOf(entity.getId()), db);
			db.updateData("myMessage", getContentValues(entity), "_id",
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

	/**
	 * Overwrites the row whose local _id is infoId, so the caller must already know that _id;
	 * nothing is reported back.
	 */
	public void update(int infoId, MessageEntity entity, MyDataBaseAdapter db) {
		boolean is_open = false;
		if (db == null) {
			db = new MyDataBaseAdapter(context);
			db.open();
			is_open = true;
		}
		try {
			db.updateData("myMessage", getContentValues(entity), "_id",
					new String[] { String.valueOf(infoId) });
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		} finally {
			if (is_open) {
				close(db, null);
			}
		}
	}

	/**
	 * 将所有信息设置为已读取状态
	 * 
	 * @return 是否成功
	 */
	public boolean undateReadAll() {
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		try {
			// Sets isRead to 1 on every row of the current user in one statement.
			return db.updateData("myMessage", "isRead", "1", "userId", userId);
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return false;
		} finally {
			close(db, null);
		}
	}

	@Override
	public int isExist(String key, MyDataBaseAdapter db) {
		boolean is_open = false;
		if (db == null) {
			db = new MyDataBaseAdapter(context);
			db.open();
			is_open = true;
		}
		Cursor cursor = null;
		try {
			// Yields the number of rows with this id for this user, 0 when absent, and -1 when no
			// cursor comes back or the query throws.
			cursor = db.getTableInfo("myMessage",
					new String[] { "id", "userId" },
					new String[] { key, userId });
			if (cursor == null) {
				return -1;
			}
			return cursor.getCount();
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return -1;
		} finally {
			// The cursor is always closed here; the adapter only if it was opened here.
			if (cursor != null) {
				cursor.close();
			}
			if (is_open) {
				close(db, null);
			}
		}
	}

	public int isExist(String messageType, String id, MyDataBaseAdapter db) {
		boolean is_open = false;
		if (db == null) {
			db = new MyDataBaseAdapter(context);
			db.open();
			is_open = true;
		}
		Cursor cursor = null;
		try {
			// Matches on id and userId; the first match's _id column is returned, or -1 when none
			// matches or on error.
			cursor = db.getTableInfo("myMessage",
					new String[] { "id", "userId" },
					new String[] { id, userId });
			if (cursor == null || cursor.getCount() < 1) {
				return -1;
			}
			cursor.moveToFirst();
			int infoId = cursor.getInt(cursor.getColumnIndex("_id"));
			return infoId;
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (is_open) {
				close(db, null);
			}
		}
		return -1;
	}

	public MessageEntity isExist(String key, String messageType) {
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		Cursor cursor = null;
		try {
			// Returns the full stored entity of the first match, or null when absent or on error.
			cursor = db.getTableInfo("myMessage",
					new String[] { "id", "userId" },
					new String[] { key, userId });
			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() < 1) {
				return null;
			}
			cursor.moveToFirst();
			return get(cursor);
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		} finally {
			close(db, cursor);
		}
		return null;
	}

	@Override
	public boolean clear() {
		MyDataBaseAdapter db = new MyDataBaseAdapter(context);
		db.open();
		// Deletes every message of the current user, with userId placed inside the quoted literal.
		String sql = "delete from myMessage where userId = '" + userId + "'";
		try {
			return db.execSql(sql);
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return false;
		} finally {
			close(db, null);
		}
	}

	@Override
	public ContentValues getContentValues(MessageEntity entity) {
		ContentValues contentValues = new ContentValues();

		// userId comes from this object rather than from the entity, so saved rows belong to the
		// current user; isRead becomes 1 or 0 to match what get(Cursor) reads back.
		contentValues.put("userId", userId);
		contentValues.put("id", entity.getId());
		contentValues.put("title", entity.getTitle());
		contentValues.put("content", entity.getContents());
		contentValues.put("fromName", entity.getFromName());
		contentValues.put("companyId", entity.getCompanyId());
		contentValues.put("creationTime", entity.getCreationTime());
		contentValues.put("messageType", entity.getMessageType());
		contentValues.put("isRead", entity.isIsRead() ? 1 : 0);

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
