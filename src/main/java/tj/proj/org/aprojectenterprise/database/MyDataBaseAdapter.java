/*
 * Wraps one local SQLite database file for the app and offers generic insert, delete, update and
 * query helpers keyed by table and column names. Callers build it with a Context, call open() to
 * get a writable connection through the inner SQLiteOpenHelper, run any number of data calls, then
 * call close(). Every data method goes through the shared mSQLiteDatabase field, so it only works
 * between open() and close(). Query helpers hand back a Cursor the caller must close, or null when
 * the query throws. Delete and update helpers return booleans, taken either from the affected row
 * count or from whether execSQL threw.
 */
package tj.proj.org.aprojectenterprise.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.utils.Util;

/**
 * 数据库适配器，用于操作本地sqlite
 * 需要对数据进行操作时，使用这个类，用法如下：
 * MyDataBaseAdapter myDBAdapter = new MyDataBaseAdapter(context);
 * myDBAdapter.open();
 * myDBAdapter.execSql(sqlString);
 * myDBAdapter.close();
 * open和close必须在一起使用
 */

public class MyDataBaseAdapter {
    /**
     * Log tag for every caught exception and for the update SQL logged by several updateData
     * overloads.
     */
    private String TAG = "MyDataBaseAdapter";

    // constants for database operations
    private static final int DB_VERSION = 2;
    /**
     * File name given to DatabaseHelper; with DB_VERSION at 2, an existing file stored at version
     * 1 is passed to onUpgrade when it is first opened.
     */
    private static final String DB_NAME = "TujiDatabase.db";

    /**
     * Public so callers pass these names as the tableName argument of the generic helpers below.
     */
    public static final String TABLE_MYPROJECT = "myProject";
    public static final String TABLE_ATTENTION = "attention";    // 关注的公司
    public static final String TABLE_MYMESSAGE = "myMessage";
    public static final String TABLE_LOCATION = "location";
    public static final String TABLE_OFFLINE_DISTRIBUTION = "offlineDistribution";
    public static final String TABLE_AUTOCOMPLETETEXT = "autoCompletedText";
    public static final String TABLE_UNFINISHED_DISTRIBUTION = "unfinishedDistribution";

    /**
     * Autoincrement primary key declared in every CREATE statement below; insertData also passes
     * it as the nullColumnHack column.
     */
    public static final String _ID = "_id";
    // 无规律字段，暂存字段
    public static final String REMARK1 = "remarkFir";
    public static final String REMARK2 = "remarkSec";
    public static final String REMARK3 = "remarkThi";
    public static final String REMARK4 = "remarkFor";
    public static final String REMARK5 = "remarkFiv";
    /**
     * Column present in every table except autoCompletedText, so per-user filtering is done by
     * passing this name as a where column.
     */
    public static final String _USERID = "userId";
    /**
     * 我的工地
     */
    public static final String PROJECT_ID = "id";
    /**
     * Several prefixed constants map to the same SQL name, for example PROJECT_ID, ATTENTION_ID,
     * MESSAGE_ID and LOCATION_ID are all "id"; this server-side id is a separate column from the
     * local _id key.
     */
    public static final String PROJECT_NAME = "name";
    public static final String PROJECT_ADELIVERYPLACE = "adeliveryPlace";   //工程部位
    public static final String PROJECT_CONTACTPERSON = "contactPerson";
    public static final String PROJECT_CONTACTPHONE = "contactPhone";
    public static final String PROJECT_CREATIONTIME = "creationTime";
    public static final String PROJECT_ISCONTRACT = "isContract";
    /**
     * 关注的公司
     */
    public static final String ATTENTION_ID = "id";
    public static final String ATTENTION_NAME = "name";
    public static final String ATTENTION_ADDRESS = "address";
    public static final String ATTENTION_INTRODUCTION = "introduction";
    public static final String ATTENTION_LATITUDE = "latitude";
    public static final String ATTENTION_LONGITUDE = "longitude";
    public static final String ATTENTION_GRADE = "grade";
    /**
     * 我的消息
     */
    public static final String MESSAGE_ID = "id";
    public static final String MESSAGE_TITLE = "title";
    public static final String MESSAGE_CONTENT = "content";
    public static final String MESSAGE_FROMNAME = "fromName";
    public static final String MESSAGE_COMPANYID = "companyId";
    public static final String MESSAGE_CREATIONTIME = "creationTime";
    public static final String MESSAGE_MESSAGETYPE = "messageType";
    public static final String MESSAGE_TIME_STAMP = "timestamp";
    public static final String MESSAGE_ISREAD = "isRead";
    /**
     * 定位
     */
    public static final String LOCATION_ID = "id";
    public static final String LOCATION_VEHICLE_CODE = "vehicleCode";
    public static final String LOCATION_COMPANY_ID = "companyId";
    public static final String LOCATION_LONGITUDE = "longitude";
    public static final String LOCATION_LATITUDE = "latitude";
    public static final String LOCATION_GPSTIME = "GPSTime";
    public static final String LOCATION_DEVICENAME = "deviceName";
    /**
     * 离线点位数据
     */
    public static final String DISTRI_ID = "DistributionID";
    /**
     * Columns of the offlineDistribution table, built by SQL_TABLE_OFFLINE_DISTRI.
     */
    public static final String ARRIVAL_LATITUDE = "ArrLatitude";
    public static final String ARRIVAL_LONGITUDE = "ArrLongitude";
    public static final String ARRIVAL_ADDRESS = "ArrAddress";
    /**
     * FACT_VOLUME, IS_SURPLUS and SIGN_REMARK share their SQL names with DISTRIBUTION_FACTVOLUME,
     * DISTRIBUTION_ISSURPLUS and DISTRIBUTION_SIGNREMARK, so either constant works as a where
     * column against whichever table holds it.
     */
    public static final String FACT_VOLUME = "FactVolume";
    public static final String IS_SURPLUS = "IsSurplus";
    public static final String SIGN_REMARK = "SignRemark";
    public static final String SIGN_IMG_PATH = "SignImgPATH";
    public static final String SERVER_URL = "ServiceURL";
    public static final String UPALOAD_TIME = "UploadTime";
    public static final String DISTRI_INDEX = "DistriIndex";
    /**
     * 自动填充框
     */
    public static final String AUTOCOMPLETETEXT_TYEP = "type";
    /**
     * Columns of autoCompletedText: an integer type, a short leading-letter key and the stored
     * text.
     */
    public static final String AUTOCOMPLETETEXT_FIRSTALPHA = "firstAlpha";
    public static final String AUTOCOMPLETETEXT_CONTENT = "content";

    /**
     * 未完成的点位
     */
    public static final String DISTRIBUTION_ID = "DistributionId";
    /**
     * DISTRIBUTION_ID ("DistributionId") and DISTRI_ID ("DistributionID") differ only in case, and
     * SQLite column names are case-insensitive, but each belongs to its own table.
     */
    public static final String DISTRIBUTION_CODE = "Code";
    public static final String DISTRIBUTION_USER_ID = "DisUserId";
    public static final String DISTRIBUTION_PROJECTID = "ProjectId";
    public static final String DISTRIBUTION_PROJECTNAME = "ProjectName";
    public static final String DISTRIBUTION_PROJECTLAT = "ProjectLat";
    public static final String DISTRIBUTION_PROJECTLON = "ProjectLon";
    public static final String DISTRIBUTION_CONSTRUCTIONSITE = "ConstructionSite";
    public static final String DISTRIBUTION_CONSTRUCTIONUNIT = "ConstructionUnit";
    public static final String DISTRIBUTION_ADELIVERYPLACE = "ADeliveryPlace";
    public static final String DISTRIBUTION_CONTACTS = "Contacts";
    public static final String DISTRIBUTION_COMPANYLATITUDE = "CompanyLatitude";
    public static final String DISTRIBUTION_COMPANYLONGITUDE = "CompanyLongitude";
    public static final String DISTRIBUTION_BSUPPLIERCOMPANY = "BSupplierCompany";
    public static final String DISTRIBUTION_VOLUME = "Volume";
    public static final String DISTRIBUTION_VEHICLECODE = "VehicleCode";
    public static final String DISTRIBUTION_CARNUMBER = "CarNumber";
    public static final String DISTRIBUTION_DRIVERNAME = "DriverName";
    public static final String DISTRIBUTION_DRIVERTEL = "DriverTel";
    public static final String DISTRIBUTION_PRODUCTNAME = "ProductName";
    public static final String DISTRIBUTION_CREATIONTIME = "CreationTime";
    public static final String DISTRIBUTION_ISARRIVAL = "IsArrival";
    public static final String DISTRIBUTION_ARRIVALTIME = "ArrivalTime";
    public static final String DISTRIBUTION_ARRIVALPOS = "ArrivalPosition";
    public static final String DISTRIBUTION_ARRIVALLAT = "ArrivalLatitude";
    public static final String DISTRIBUTION_ARRIVALLON = "ArrivalLongitude";
    public static final String DISTRIBUTION_ISUNLOAD = "IsUnload";
    public static final String DISTRIBUTION_UNLOADTIME = "UnloadTime";
    public static final String DISTRIBUTION_ISFINISHUNLOAD = "IsFinishUnload";
    public static final String DISTRIBUTION_FINISHUNLOADTIME = "FinishUnloadTime";
    public static final String DISTRIBUTION_ISSIGN = "IsSign";
    public static final String DISTRIBUTION_FACTVOLUME = "FactVolume";
    public static final String DISTRIBUTION_ISSURPLUS = "IsSurplus";
    public static final String DISTRIBUTION_SIGNREMARK = "SignRemark";
    public static final String DISTRIBUTION_SIGNIMG = "SignImg";


    // 以下是存在的所有表及其创建语句
    public final String SQL_TABLE_ATTENTIONS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_ATTENTION
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _USERID + " VARCHAR(15),"
            + ATTENTION_ID + " INTEGER,"
            + ATTENTION_NAME + " VARCHAR(50),"
            + ATTENTION_ADDRESS + " VARCHAR(50),"
            + ATTENTION_INTRODUCTION + " VARCHAR(100),"
            + ATTENTION_LATITUDE + " DOUBLE,"
            + ATTENTION_LONGITUDE + " DOUBLE,"
            + ATTENTION_GRADE + " DOUBLE" + ")";

    /**
     * Every CREATE uses IF NOT EXISTS, so running it again from onUpgrade or clearuser leaves an
     * existing table and its rows untouched; SQLite does not enforce the VARCHAR lengths, they
     * only give TEXT affinity.
     */
    public final String SQL_TABLE_PROJECTS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_MYPROJECT
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _USERID + " VARCHAR(15),"
            + PROJECT_ID + " INTEGER,"
            + PROJECT_NAME + " VARCHAR(50),"
            + PROJECT_ADELIVERYPLACE + " VARCHAR(50),"
            + PROJECT_CONTACTPERSON + " VARCHAR(15),"
            + PROJECT_CONTACTPHONE + " VARCHAR(15),"
            + PROJECT_CREATIONTIME + " VARCHAR(20),"
            + PROJECT_ISCONTRACT + " INTEGER" + ")";

    /**
     * creationTime is declared TIMESTAMP, which SQLite maps to NUMERIC affinity, so
     * numeric-looking values are stored as numbers and other text stays text.
     */
    public final String SQL_TABLE_MESSAGE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_MYMESSAGE
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _USERID + " VARCHAR(15),"
            + MESSAGE_ID + " INTEGER,"
            + MESSAGE_TITLE + " VARCHAR(100),"
            + MESSAGE_CONTENT + " VARCHAR(1000),"
            + MESSAGE_FROMNAME + " VARCHAR(50),"
            + MESSAGE_COMPANYID + " INTEGER,"
            + MESSAGE_CREATIONTIME + " TIMESTAMP,"
            + MESSAGE_MESSAGETYPE + " VARCHAR(20),"
            + MESSAGE_ISREAD + " INTEGER" + ")";

    /**
     * DOUBLE columns here and below get REAL affinity in SQLite.
     */
    public final String SQL_TABLE_LOCATION = "CREATE TABLE IF NOT EXISTS "
            + TABLE_LOCATION
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _USERID + " VARCHAR(15),"
            + LOCATION_ID + " INTEGER,"
            + LOCATION_VEHICLE_CODE + " VARCHAR(20),"
            + LOCATION_COMPANY_ID + " INTEGER,"
            + LOCATION_LONGITUDE + " DOUBLE,"
            + LOCATION_LATITUDE + " DOUBLE,"
            + LOCATION_GPSTIME + " VARCHAR(30),"
            + LOCATION_DEVICENAME + " VARCHAR(20)" + ")";

    /**
     * Holds distribution results captured while offline, with the target ServiceURL and UploadTime
     * stored per row.
     */
    public final String SQL_TABLE_OFFLINE_DISTRI = "CREATE TABLE IF NOT EXISTS "
            + TABLE_OFFLINE_DISTRIBUTION
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _USERID + " VARCHAR(15),"
            + DISTRI_ID + " VARCHAR(30),"
            + ARRIVAL_LATITUDE + " DOUBLE,"
            + ARRIVAL_LONGITUDE + " DOUBLE,"
            + ARRIVAL_ADDRESS + " VARCHAR(30),"
            + FACT_VOLUME + " DOUBLE,"
            + IS_SURPLUS + " INTEGER,"
            + SIGN_REMARK + " VARCHAR(200),"
            + SIGN_IMG_PATH + " VARCHAR(100),"
            + SERVER_URL + " VARCHAR(150),"
            + UPALOAD_TIME + " VARCHAR(30),"
            + DISTRI_INDEX + " INTEGER" + ")";

    /**
     * Keeps a full local copy of a distribution record; DisUserId is its own INTEGER column next
     * to the VARCHAR userId column shared by all user tables.
     */
    public final String SQL_TABLE_UNFINISHED_DISTRI = "CREATE TABLE IF NOT EXISTS "
            + TABLE_UNFINISHED_DISTRIBUTION
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _USERID + " VARCHAR(15),"
            + DISTRIBUTION_ID + " VARCHAR(10),"
            + DISTRIBUTION_CODE + " VARCHAR(50),"
            + DISTRIBUTION_USER_ID + " INTEGER,"
            + DISTRIBUTION_PROJECTID + " VARCHAR(50),"
            + DISTRIBUTION_PROJECTNAME + " VARCHAR(50),"
            + DISTRIBUTION_PROJECTLAT + " DOUBLE,"
            + DISTRIBUTION_PROJECTLON + " DOUBLE,"
            + DISTRIBUTION_CONSTRUCTIONSITE + " VARCHAR(100),"
            + DISTRIBUTION_CONSTRUCTIONUNIT + " VARCHAR(100),"
            + DISTRIBUTION_ADELIVERYPLACE + " VARCHAR(100),"
            + DISTRIBUTION_CONTACTS + " VARCHAR(200),"
            + DISTRIBUTION_COMPANYLATITUDE + " DOUBLE,"
            + DISTRIBUTION_COMPANYLONGITUDE + " DOUBLE,"
            + DISTRIBUTION_BSUPPLIERCOMPANY + " VARCHAR(50),"
            + DISTRIBUTION_VOLUME + " DOUBLE,"
            + DISTRIBUTION_VEHICLECODE + " VARCHAR(10),"
            + DISTRIBUTION_CARNUMBER + " VARCHAR(10),"
            + DISTRIBUTION_DRIVERNAME + " VARCHAR(30),"
            + DISTRIBUTION_DRIVERTEL + " VARCHAR(20),"
            + DISTRIBUTION_PRODUCTNAME + " VARCHAR(10),"
            + DISTRIBUTION_CREATIONTIME + " VARCHAR(30),"
            + DISTRIBUTION_ISARRIVAL + " INTEGER,"
            + DISTRIBUTION_ARRIVALTIME + " VARCHAR(30),"
            + DISTRIBUTION_ARRIVALPOS + " VARCHAR(100),"
            + DISTRIBUTION_ARRIVALLAT + " DOUBLE,"
            + DISTRIBUTION_ARRIVALLON + " DOUBLE,"
            + DISTRIBUTION_ISUNLOAD + " INTEGER,"
            + DISTRIBUTION_UNLOADTIME + " VARCHAR(30),"
            + DISTRIBUTION_ISFINISHUNLOAD + " INTEGER,"
            + DISTRIBUTION_FINISHUNLOADTIME + " VARCHAR(30),"
            + DISTRIBUTION_ISSIGN + " INTEGER,"
            + DISTRIBUTION_FACTVOLUME + " DOUBLE,"
            + DISTRIBUTION_ISSURPLUS + " INTEGER,"
            + DISTRIBUTION_SIGNREMARK + " VARCHAR(200),"
            + DISTRIBUTION_SIGNIMG + " VARCHAR(100)" + ")";

    /**
     * The only table without a userId column; it is created in onCreate but not in the version 2
     * upgrade path.
     */
    public final String SQL_TABLE_AUTOCOMPLETEDTEXT = "CREATE TABLE IF NOT EXISTS "
            + TABLE_AUTOCOMPLETETEXT
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + AUTOCOMPLETETEXT_TYEP + " INTEGER,"
            + AUTOCOMPLETETEXT_FIRSTALPHA + " VARCHAR(5),"
            + AUTOCOMPLETETEXT_CONTENT + " VARCHAR(50)" + ")";

    /**
     * The table name is appended directly to this prefix; clearuser uses it only for the attention
     * table.
     */
    public final String SQL_DROP_TABLE_ATTENTIONS_PREFIX = "DROP TABLE IF EXISTS ";

    // variables
    private Context mContext = null;
    /**
     * Both fields are set by open() and reset to null by close(); every data method dereferences
     * mSQLiteDatabase, so a call before open() or after close() throws NullPointerException.
     */
    public DatabaseHelper mDatabaseHelper = null;
    public SQLiteDatabase mSQLiteDatabase = null;

    /**
     * constructor
     *
     * @param context
     */
    public MyDataBaseAdapter(Context context) {
        // Only keeps the context; no database file is touched until open().
        mContext = context;
    }

    // 清除本地的用户信息
    public void clearuser() {
        // Dropping and recreating removes the attention rows of every userId at once, not just the
        // current user's.
        mSQLiteDatabase.execSQL(SQL_DROP_TABLE_ATTENTIONS_PREFIX + TABLE_ATTENTION);
        // Recreated right away so later queries on attention find the table instead of failing
        // with no such table.
        mSQLiteDatabase.execSQL(SQL_TABLE_ATTENTIONS);
    }

    /**
     * create the inner class to create the Database
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * A null cursor factory makes the helper use the default Cursor implementation.
         */
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * SQLiteOpenHelper calls this only when the database file does not yet exist, so all seven
         * tables are created together at version 2.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            //生成数据库所有表
            db.execSQL(SQL_TABLE_ATTENTIONS);
            db.execSQL(SQL_TABLE_PROJECTS);
            db.execSQL(SQL_TABLE_MESSAGE);
            db.execSQL(SQL_TABLE_LOCATION);
            db.execSQL(SQL_TABLE_OFFLINE_DISTRI);
            db.execSQL(SQL_TABLE_AUTOCOMPLETEDTEXT);
            db.execSQL(SQL_TABLE_UNFINISHED_DISTRI);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Trace for 1 to 2: attention, myProject and offlineDistribution are dropped and
            // recreated empty, unfinishedDistribution is added if absent, and myMessage, location
            // and autoCompletedText keep their rows.
            Log.d("DB_VERSION", "Version:" + oldVersion + "," + newVersion);
            // Returns with no schema change when the stored version is not lower than the target.
            if (newVersion <= oldVersion) {
                return;
            }
            // Only a target of exactly 2 runs the rebuild; any other target version falls through
            // with no schema change.
            if (newVersion == 2) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_ATTENTION);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYPROJECT);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_DISTRIBUTION);
                db.execSQL(SQL_TABLE_ATTENTIONS);
                db.execSQL(SQL_TABLE_PROJECTS);
                db.execSQL(SQL_TABLE_OFFLINE_DISTRI);
                // Not dropped first, so with IF NOT EXISTS an existing unfinishedDistribution
                // table keeps its rows.
                db.execSQL(SQL_TABLE_UNFINISHED_DISTRI);
            }
        }
    }

    // ---opens the database---
    public void open() {
        // A new helper is made on every call, but the connection is reused while it is still open,
        // so calling open() twice keeps one connection; any failure is only logged, leaving
        // mSQLiteDatabase null or at its prior value.
        try {
            mDatabaseHelper = new DatabaseHelper(mContext);
            if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen())
                mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    // ---closes the database---
    public void close() {
        // The helper is closed first, which also closes the database it opened, then the direct
        // reference is closed; both are nulled so a later open() starts fresh.
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            mDatabaseHelper = null;
        }

        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.close();
            mSQLiteDatabase = null;
        }
    }

    // use to insert data to the table
    public long insertData(String tableName, ContentValues values) {
        // return _id of the column
        return mSQLiteDatabase.insert(tableName, _ID, values);
    }

    // use to replace data to the table
    public long replaceData(String tableName, ContentValues values) {
        // return _id of the column
        return mSQLiteDatabase.replace(tableName, null, values);
    }

    // use to delete data to the table
    public boolean deleteData(String tableName, String initColumnName, long rowId) {
        // The long key is concatenated directly into the where clause, for example "_id=12";
        // returns true only when at least one row was removed.
        return mSQLiteDatabase.delete(tableName, initColumnName + "=" + rowId, null) > 0;
    }

    /**
     * Deletes every row of the table; returns false when the table was already empty.
     */
    public boolean deleteData(String tableName) {
        return mSQLiteDatabase.delete(tableName, null, null) > 0;
    }

    public boolean deleteData(String tableName, String initColumnName, String value) {
        // If either the column or the value is null, the whole table is emptied rather than only
        // rows whose column IS NULL.
        if (initColumnName != null && value != null) {
            return mSQLiteDatabase.delete(tableName, initColumnName + "=?", new String[]{value}) > 0;
        } else {
            return mSQLiteDatabase.delete(tableName, null, null) > 0;
        }
    }

    public boolean deleteData(String tableName, String[] initColumnNames, String[] values) {
        // Builds "a=? and b=?" from the arrays, for example ["userId","DistributionID"] with
        // ["7","A1"] gives "userId=? and DistributionID=?" bound to 7 and A1; values must be at
        // least as long as initColumnNames, and empty arrays give an empty clause, which Android
        // runs as an unfiltered delete.
        if (initColumnNames != null && values != null) {
            StringBuffer buffer = new StringBuffer();
            String[] args = new String[initColumnNames.length];

            for (int i = 0; i < initColumnNames.length; i++) {
                if (i == (initColumnNames.length - 1)) {
                    buffer.append(initColumnNames[i]);
                    buffer.append("=?");
                } else {
                    buffer.append(initColumnNames[i]);
                    buffer.append("=? and ");
                }
                // A null element passes through String.valueOf(Object) and is bound as the literal
                // text "null".
                args[i] = String.valueOf(values[i]);
            }

            return mSQLiteDatabase.delete(tableName, buffer.toString(), args) > 0;
        } else {
            return mSQLiteDatabase.delete(tableName, null, null) > 0;
        }
    }

    /**
     * 删除多个值相同的。做删除事务处理
     */
    public boolean deleteGroup(String tableName, String initColumnName, String value) {
        // On any exception the method returns false and endTransaction runs without
        // setTransactionSuccessful, so the delete is rolled back.
        this.mSQLiteDatabase.beginTransaction();
        try {
            Boolean result = deleteData(tableName, initColumnName, value);
            this.mSQLiteDatabase.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        } finally {
            this.mSQLiteDatabase.endTransaction();
        }
    }

    /**
     * Deletes matching rows from the second table, then from the first, inside one transaction so
     * both deletes commit or neither does; the result reflects only the first table's delete.
     */
    public boolean deleteChat(String tableName, String initColumnName, String tableName2, String initColumnName2, String value) {
        this.mSQLiteDatabase.beginTransaction();
        try {
            deleteData(tableName2, initColumnName2, value);
            Boolean result = deleteData(tableName, initColumnName, value);
            this.mSQLiteDatabase.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        } finally {
            this.mSQLiteDatabase.endTransaction();
        }
    }

    // use to update data to the table
    public boolean updateData(String tableName, String initColumnName, long rowId, ContentValues values) {
        // Row key concatenated as a number, for example "_id=5"; returns true when at least one
        // row changed.
        return mSQLiteDatabase.update(tableName, values, initColumnName + "=" + rowId, null) > 0;
    }

    /**
     * Runs any statement; true only means no SQLException was thrown, not that a row changed.
     */
    public boolean updateData(String updateSQL) {
        //使用SQL语句对表中数据进行修改
        try {
            mSQLiteDatabase.execSQL(updateSQL);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            return false;
        }

    }

    public boolean updateData(String tableName, String columnName, String newValue, String keyColumnName, long keyValue) {
        //使用SQL语句对表中数据进行修改
        try {
            String updateSQL = "update " + tableName + " set " + columnName
                    + "=? where " + keyColumnName + " = ?";
            Log.i(TAG, "updateSQL=" + updateSQL);
            // newValue is bound as text and keyValue as a Long; the result is true even when no
            // row matches the key.
            mSQLiteDatabase.execSQL(updateSQL, new Object[]{String.valueOf(newValue), keyValue});
            return true;
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            return false;
        }

    }

    public boolean updateData(String tableName, String columnName, String newValue, String keyColumnName, String keyValue) {
        //使用SQL语句对表中数据进行修改
        try {
            String updateSQL = "update " + tableName + " set " + columnName
                    + "=? where " + keyColumnName + " =?";
            Log.i(TAG, "updateSQL=" + updateSQL);
            // Both the new value and the key are bound as text, so the key is compared as a
            // string, for example "A1".
            mSQLiteDatabase.execSQL(updateSQL, new Object[]{String.valueOf(newValue), String.valueOf(keyValue)});
            return true;
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            return false;
        }

    }

    public boolean updateData(String tableName, String columnName, String oldValue, String keyColumnName, String keyValue, String newValue) {
        //使用SQL语句对表中数据进行修改
        try {
            String updateSQL = "update " + tableName + " set " + columnName
                    + "=? where " + keyColumnName + " = ?"
                    + " and " + columnName + "=?";
            Log.i(TAG, "updateSQL=" + updateSQL);
            mSQLiteDatabase.execSQL(updateSQL, new Object[]{String.valueOf(newValue), String.valueOf(keyValue), String.valueOf(oldValue)});
            return true;
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            // The same error also goes to standard output besides the log.
            System.out.println("---------------数据库报错----------------------" + e);
            return false;
        }
    }

    public boolean updateData(String tableName, String[] columnNames, String[] newValues, String keyColumnName, long keyValue) {
        //使用SQL语句对表中数据进行修改
        try {
            // The SET text from Util.getUpdateAppend and the numeric key are written into the SQL
            // itself, with no bound arguments.
            String updateSQL = "update " + tableName + " set " + Util.getUpdateAppend(columnNames, newValues)
                    + " where " + keyColumnName + " = " + keyValue;
            Log.i(TAG, "updateSQL=" + updateSQL);
            mSQLiteDatabase.execSQL(updateSQL);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            return false;
        }

    }

    public boolean updateData(String tableName, String columnName, int newValue, String keyColumnName, String keyValues) {
        //使用SQL语句对表中数据进行修改
        try {
            // keyValues is inserted verbatim as a comma-separated list, for example "3,5,8" gives
            // "where _id in (3,5,8)"; newValue is written as an integer literal.
            String updateSQL = "update " + tableName + " set " + columnName + "=" + newValue
                    + " where " + keyColumnName + " in (" + keyValues + ")";

            mSQLiteDatabase.execSQL(updateSQL);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            return false;
        }

    }

    public boolean updateData(String tableName, ContentValues values, String whereClause, String whereArgs[]) {

        // "=?" is appended to whereClause, so it must be a single column name and whereArgs must
        // hold exactly one value, for example "userId" with ["7"].
        return mSQLiteDatabase.update(tableName, values, whereClause + "=?", whereArgs) > 0;

    }

    // use to query the all data of the column
    public Cursor getAllDatas(String tableName, String[] initColumnNames) {
        // A null column array returns every column; the caller owns and must close the Cursor.
        return mSQLiteDatabase.query(tableName, initColumnNames, null, null, null, null, null);
    }

    public Cursor getDatasbyLimit(String tableName, String[] initColumnNames, String limitNum) {
        // limitNum is the LIMIT text passed to SQLiteDatabase.query, for example "20".
        return mSQLiteDatabase.query(tableName, initColumnNames, null, null, null, null, null, limitNum);
    }

    public Long getDatasCount(String tableName) {
        String sql = "select count(*) from " + tableName;
        Cursor cursor = null;
        // Stays 0 when the query throws, for example on a missing table, so 0 also stands for a
        // failed count.
        Long value = (long) 0;
        try {
            cursor = mSQLiteDatabase.rawQuery(sql, null);
            // count(*) always yields exactly one row, so moveToFirst lands on it and column 0 is
            // the count.
            cursor.moveToFirst();
            value = cursor.getLong(0);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return value;
    }

    public Cursor getAllDatascontain(String tableName, String initColumnNames, String value, String orderName) {
        // Filters by one bound value and orders by orderName, which is written into the SQL as
        // given; a failed query returns null.
        String sql = "select * from " + tableName + " where " + initColumnNames + " = ? Order By " + orderName;
        Cursor cursor = null;
        try {
            cursor = mSQLiteDatabase.rawQuery(sql, new String[]{String.valueOf(value)});
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return cursor;
    }

    public Cursor getTableInfo(String tableName, String columnName, String value) {
        // This overload and the ones below funnel into the nine-argument version; zero limit and
        // offset mean no paging, and null arrays mean no filter.
        return getTableInfo(tableName, new String[]{columnName}, new String[]{value}, null, false, 0, 0);
    }

    public Cursor getTableInfo(String tableName, String[] columnName, String[] value) {
        return getTableInfo(tableName, columnName, value, null, false, 0, 0);
    }

    public Cursor getTableInfo(String tableName, String[] columnName, String[] value, String orderName, boolean isDesc) {
        return getTableInfo(tableName, columnName, value, orderName, isDesc, 0, 0);
    }

    //增加分页查询功能
    public Cursor getTableInfo(String tableName, String[] columnName, String[] value, String orderName, boolean isDesc, int limitNum, int offset) {
        // No exclusion filters are passed, only equality filters, ordering and paging.
        return getTableInfo(tableName, columnName, value, null, null, orderName, isDesc, limitNum, offset);
    }

    public Cursor getTableInfo(String tableName, String[] columnName, String[] value, String[] notColumnName, String[] notValue) {
        return getTableInfo(tableName, columnName, value, notColumnName, notValue, null, false, 0, 0);
    }

    /**
     * 添加排除字段功能
     */
    public Cursor getTableInfo(String tableName, String[] columnName, String[] value, String[] notColumnName, String[] notValue, String orderName, boolean isDesc) {
        return getTableInfo(tableName, columnName, value, notColumnName, notValue, orderName, isDesc, 0, 0);
    }

    /**
     * 增加排除字段功能
     */
    public Cursor getTableInfo(String tableName, String[] columnName, String[] value, String[] notColumnName, String[] notValue, String orderName, boolean isDesc, int limitNum, int offset) {
        // Example: columns ["userId"], values ["7"], excluded ["IsSign"] with ["1"], order
        // "CreationTime" descending, limit 10 offset 20 gives "select * from t where userId = ?
        // and IsSign != ? order by CreationTime desc limit 10 offset 20" with args ["7","1"].
        StringBuffer sql = new StringBuffer("select * from " + tableName);
        List<String> args = new ArrayList<String>();
        // value must be at least as long as columnName; arguments are collected in the same order
        // the placeholders are appended.
        if (columnName != null && value != null) {
            sql.append(" where ");
            for (int i = 0; i < columnName.length; i++) {
                if (i == 0) {
                    sql.append(columnName[i]);
                    sql.append(" = ?");
                } else {
                    sql.append(" and ");
                    sql.append(columnName[i]);
                    sql.append(" = ?");
                }
                args.add(String.valueOf(value[i]));
            }
        }

        // 增加排除字段功能
        if (notColumnName != null && notValue != null) {
            for (int i = 0; i < notColumnName.length; i++) {
                // Exclusions join with "and" when equality filters already opened the where
                // clause, otherwise they open it themselves.
                if (columnName != null && value != null) {
                    sql.append(" and ");
                    sql.append(notColumnName[i]);
                    sql.append(" != ?");
                } else {
                    sql.append(" where ");
                    sql.append(notColumnName[i]);
                    sql.append(" != ?");
                }
                args.add(String.valueOf(notValue[i]));
            }
        }
        // The order clause is added only when Util.isEmpty reports orderName as non-empty; isDesc
        // has no effect without it.
        if (!Util.isEmpty(orderName)) {
            sql.append(" order by ");
            sql.append(orderName);
            if (isDesc)
                sql.append(" desc");
        }
        // offset is written only alongside a positive limit, so an offset given with limitNum 0 is
        // ignored.
        if (limitNum > 0) {
            sql.append(" limit ");
            sql.append(limitNum);
            sql.append(" offset ");
            sql.append(offset);
        }
        Cursor cursor = null;
        try {
            // A failed query is logged and null is returned, so callers must check for null before
            // reading or closing.
            cursor = mSQLiteDatabase.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return cursor;
    }

    /**
     * 查询包含的数据
     */
    public Cursor getTableInfo(String tableName, String columnName, String[] value) {
        // One value gives "col = ?", several give "col in(?,?,...)", for example ["3","5"] gives
        // "ProjectId in(?,?)"; value must not be null, and an empty array leaves a bare where, so
        // the query throws and null is returned.
        StringBuffer sql = new StringBuffer("select * from " + tableName);
        sql.append(" where ");
        String[] args = new String[value.length];
        for (int i = 0; i < value.length; ++i) {
            args[i] = String.valueOf(value[i]);
        }
        if (value.length == 1) {
            sql.append(columnName);
            sql.append(" = ?");
        } else if (value.length > 1) {
            sql.append(columnName);
            sql.append(" in");
            sql.append("(");
            String tempStr = "";
            for (int i = 0; i < value.length; ++i) {
                if (i == (value.length - 1)) {
                    tempStr += "?";
                } else {
                    tempStr += "?,";
                }
            }
            sql.append(tempStr);
            sql.append(")");
        }
        Cursor cursor = null;
        try {
            cursor = mSQLiteDatabase.rawQuery(sql.toString(), args);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return cursor;
    }

    //    增加同步代码块功能
    public synchronized Cursor rawQuery(String sql) {
        // use to store the query data set
        Cursor cursor = null;
        // The synchronized modifier only serializes calls to this method on the same adapter; the
        // other methods share the connection without it.
        try {
            cursor = mSQLiteDatabase.rawQuery(sql, null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return cursor;
    }

    /*
     * 查询条目是否存在,true存在,false不存在
     */
    public boolean checkExistById(String tableName, String initialFieldNames, String value) {
        String sql = "select * from " + tableName + " where " + initialFieldNames + " = ?";
        // use to store the query data set
        Cursor cursor = null;
        try {

            // A row exists when the cursor holds at least one match; the finally block closes the
            // cursor after the result is chosen.
            cursor = mSQLiteDatabase.rawQuery(sql, new String[]{String.valueOf(value)});
            if (cursor == null)
                return false;
            else if (cursor.getCount() == 0)
                return false;
            else
                return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return true;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public boolean execSql(String sql) {
        try {
            // Runs a statement that returns no rows; any failure is logged and reported as false.
            mSQLiteDatabase.execSQL(sql);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    public boolean execSql(String sql, String[] arg) {
        try {
            // The String array binds to the placeholders through execSQL's Object[] parameter, in
            // array order.
            mSQLiteDatabase.execSQL(sql, arg);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }
}
