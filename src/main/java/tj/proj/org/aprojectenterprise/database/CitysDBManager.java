/*
 * Gives read access to a bundled SQLite database of provinces, cities and zones. The constructor
 * copies the asset china_Province_city_zone into the databases folder on first use. It then opens
 * the file and keeps that one connection for all queries, so closeDatabase must come last.
 * getCityData and getZoneData each query the next level down by the parent entity's code, while
 * the code lookups turn stored codes back into names for getLocationByCode.
 */
package tj.proj.org.aprojectenterprise.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.entitys.ProvinceCityZone;

/**
 * 全国省市区数据库管理(加载assets目录下的: china_Province_city_zone)
 */
public class CitysDBManager {
	private final int BUFFER_SIZE = 307200;
	public static final String DB_NAME = "ChinaProvinceCityZone.db"; // 保存的数据库文件名
	/**
	 * Built once when the class loads, from the device data directory and the package name; the
	 * constructor appends DB_NAME to it.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath()
			+ "/tj.proj.org.aprojectenterprise/databases"; // 在手机里存放数据库的位置
	/**
	 * Opened in the constructor and shared by every query method; null when the copy or open
	 * failed.
	 */
	private SQLiteDatabase database;
	private Context context;
	private static final String TABLE_PROVINCE = "T_Province";
	private static final String TABLE_CITY = "T_City";
	private static final String TABLE_ZONE = "T_Zone";
	
	public CitysDBManager(Context context) {
		this.context = context;
		this.database = openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * @return：构造时已打开的数据库
	 */
	public SQLiteDatabase openDatabase() {
		// Returns the connection opened in the constructor without reopening it, so after
		// closeDatabase it hands back the closed handle.
		return this.database;
	}

	/**
	 * @param dbFile
	 *            (数据库路径,含数据库名)
	 * @return：打开数据库(如果数据库文件不存在,则从assets里读取)
	 */
	private SQLiteDatabase openDatabase(String dbFile) {
		try {
			// An existing file is opened as is; the asset is only read when the file is missing.
			if (!(new File(dbFile).exists())) {
				new File(dbFile).getParentFile().mkdirs();
				InputStream is = this.context.getAssets().open("china_Province_city_zone"); // 欲导入的数据库
				FileOutputStream fos = new FileOutputStream(dbFile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, ending the loop; writing only count bytes
				// keeps a short last chunk from adding stale buffer bytes.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile,
					null);
			return db;
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		// Reached only after an exception was logged, so the constructor stores null in database.
		return null;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		this.database.close();
	}

	/**
	 * 获取省数据
	 */
	public List<ProvinceCityZone> getProvinceData() {
		 // Reads name and ProSort from every province row; with no selection or order clause, rows
		 // come in the table's own order.
		 Cursor c = database.query(TABLE_PROVINCE,
				 new String[] {"ProName","ProSort"}, null, null, null, null, null);
		
		List<ProvinceCityZone> list = new ArrayList<ProvinceCityZone>();
		if (c != null) {
			while (c.moveToNext()) {
				String name=c.getString(c.getColumnIndex("ProName"));
				int proSort=c.getInt(c.getColumnIndex("ProSort"));
				
				ProvinceCityZone entity = new ProvinceCityZone(name, proSort,3);
				list.add(entity);
			}
		}
		return list;
	}
	/**
	 * 获取市数据
	 */
	public List<ProvinceCityZone> getCityData(ProvinceCityZone entity) {
		
		
		  // Only cities whose ProID equals the parent's code are returned; for example, a code of
		  // 12 becomes the selection argument "12".
		  Cursor c = database.query(TABLE_CITY,
		  new String[] {"CityName","CitySort"}, "ProID=?", new String[]{String.valueOf(entity.getCode())}, null, null, null);
			
		
		List<ProvinceCityZone> list = new ArrayList<ProvinceCityZone>();
		if (c != null) {
			while (c.moveToNext()) {
				String name=c.getString(c.getColumnIndex("CityName"));
				int CitySort=c.getInt(c.getColumnIndex("CitySort"));
				
				ProvinceCityZone m = new ProvinceCityZone(name, CitySort,entity,4);
				list.add(m);
			}
		}
		return list;
	}
	
	/**
	 * 获取区县数据
	 */
	public List<ProvinceCityZone> getZoneData(ProvinceCityZone entity) {
		
		
		  // Zones are matched on CityID against the parent city's code, the same way getCityData
		  // matches provinces.
		  Cursor c = database.query(TABLE_ZONE,
		  new String[] {"ZoneName","ZoneID"}, "CityID=?", new String[]{String.valueOf(entity.getCode())}, null, null, null);
			
		
		List<ProvinceCityZone> list = new ArrayList<ProvinceCityZone>();
		if (c != null) {
			while (c.moveToNext()) {
				String name=c.getString(c.getColumnIndex("ZoneName"));
				int zoneId=c.getInt(c.getColumnIndex("ZoneID"));
				
				ProvinceCityZone m = new ProvinceCityZone(name, zoneId,entity,5);
				list.add(m);
			}
		}
		return list;
	}
	
	/**
	 * 根据编码获取省
	 */
	public ProvinceCityZone getProvinceByCode(String orderBy) {
		
		
		  // Only the first row with this ProSort is used; when none matches, the entity from the
		  // no-arg constructor is returned unchanged. Integer.valueOf throws NumberFormatException
		  // for a non-numeric orderBy, but only after a row has matched.
		  Cursor c = database.query(TABLE_PROVINCE,
		  null, "ProSort=?", new String[]{orderBy}, null, null, null);
		
		
		ProvinceCityZone m = new ProvinceCityZone();
		if (c != null && c.moveToFirst()) {
			
			String name=c.getString(c.getColumnIndex("ProName"));
			
			m.setName(name);
			m.setCode(Integer.valueOf(orderBy));
			m.setType(4);
			
		}
		return m;
	}
	
	/**
	 * 根据编码获取市
	 */
	public ProvinceCityZone getCityByCode(String orderBy) {
		
		
		  Cursor c = database.query(TABLE_CITY,
				  null, "CitySort=?", new String[]{orderBy}, null, null, null);
		
		
		ProvinceCityZone m = new ProvinceCityZone();
		if (c != null && c.moveToFirst()) {
			String name=c.getString(c.getColumnIndex("CityName"));
			
			m.setName(name);
			m.setCode(Integer.valueOf(orderBy));
			m.setType(3);
			
		}
		return m;
	}
	
	/**
	 * 根据编码获取地区
	 */
	public ProvinceCityZone getZoneByCode(String orderBy) {
		
		
		  // Keyed on ZoneID in T_Zone, the same column getZoneData reads for each zone.
		  Cursor c = database.query(TABLE_ZONE,
				  null, "ZoneID=?", new String[]{orderBy}, null, null, null);
		
		
		ProvinceCityZone m = new ProvinceCityZone();
		if (c != null && c.moveToFirst()) {
			
			String name=c.getString(c.getColumnIndex("ZoneName"));
			
			m.setName(name);
			m.setCode(Integer.valueOf(orderBy));
			m.setType(5);
			
		}
		return m;
	}
	
	/**
	 * 根据省市区的code获取地址名称
	 * @param splitSymbol ：多个名称的分割符号
	 */
	public String getLocationByCode(String provinceCode,String cityCode,String zoneCode,String splitSymbol){
		//省
		ProvinceCityZone entity1=this.getProvinceByCode(provinceCode);
		//市
				ProvinceCityZone entity2=this.getCityByCode(cityCode);
		//区县
				ProvinceCityZone entity3=this.getZoneByCode(zoneCode);
		// Each part is looked up independently, so with "-" as splitSymbol the result reads
		// province-city-zone; a code with no matching row contributes whatever name the no-arg
		// entity holds.
		return entity1.getName()+splitSymbol+entity2.getName()+splitSymbol+entity3.getName();
	}
	
}
