/*
 * Generic persistence contract for one entity type; update and isExist take an adapter so a caller
 * can reuse a connection it already opened.
 */
package tj.proj.org.aprojectenterprise.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public interface BaseDao<T> {
	long save(T entry);

	void save(List<T> entrys);

	long update(T entry, MyDataBaseAdapter adapter);

	List<T> get();

	T get(Cursor cursor);

	boolean delete(String id);

	boolean clear();

	int isExist(String id, MyDataBaseAdapter adapter);

	void close(MyDataBaseAdapter adapter,Cursor cursor);

	ContentValues getContentValues(T t);
}
