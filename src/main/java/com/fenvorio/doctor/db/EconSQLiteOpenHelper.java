/*
 * Owns the app's single SQLite database file and the static handle that every data call goes
 * through. getInstance builds the helper once and opens a writable database, which runs onCreate
 * on a fresh install or onUpgrade when the stored version is older than VERSION. The insert,
 * delete, update and query wrappers all use that shared static handle. Each wrapper turns an
 * exception into a log line plus a sentinel return (-1 or null). ClosDB closes both the handle and
 * the helper.
 */
package com.fenvorio.doctor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvorio.doctor.util.EconLogUtil;

public class EconSQLiteOpenHelper extends SQLiteOpenHelper
{
	private static final String TAG = "EconSQLiteOpenHelper";
	
	private static final String DATABASE_NAME = "econ_doctor.db";
	
	/**
	 * Schema version; raising it makes the next getWritableDatabase call run onUpgrade with the
	 * old and new numbers, e.g. going from 1 to 2 drops and rebuilds the news and entity tables.
	 */
	private static final int VERSION = 2;
	
	/**
	 * Static handle opened once in getInstance and shared by all CRUD wrappers; it is null until
	 * the first getInstance call.
	 */
	private static SQLiteDatabase db;
	
	private static EconSQLiteOpenHelper econSQLiteOpenHelper;
	
	/**
	 * Synchronized so two threads cannot both see null and build two helpers; only the first
	 * caller's context is used, and later contexts are ignored.
	 */
	public static synchronized EconSQLiteOpenHelper getInstance(Context context)
	{
		if(econSQLiteOpenHelper == null)
		{
			econSQLiteOpenHelper = new EconSQLiteOpenHelper(context);
			// Opening here forces onCreate or onUpgrade to run now, before any wrapper uses db.
			db = econSQLiteOpenHelper.getWritableDatabase();
		}
		return econSQLiteOpenHelper;
	}
	
	private EconSQLiteOpenHelper(Context context)
	{
		super(context, DATABASE_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createTables(db);
	}
	
	private void createTables(SQLiteDatabase db)
	{
		// Creates the version, news type, news and entity tables; the user table named by
		// UserTable is not created here.
		createVersionTable(db);
		createNewsTypeTable(db);
		createNewsTable(db);
		createEntityTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Equal versions need no work, and any target other than 2 also leaves the schema
		// unchanged.
		if (oldVersion == newVersion)
		{
			
		}
		else if (newVersion == 2)
		{
			upgradeTablesForVersion2(db);
		}
	}

	/**
	 * Drops and recreates only news and entity, so their rows are lost while news_type rows
	 * survive; the version table is emptied so no stored version string outlives the rebuilt
	 * tables.
	 */
	private void upgradeTablesForVersion2(SQLiteDatabase db)
	{
		dropTable(db, NewsTable.TABLE_NAME);
		dropTable(db, EntityTable.TABLE_NAME);
		
		createNewsTable(db);
		createEntityTable(db);
		
		// clear all rows of the version table common_version
		db.delete(VersionTable.TABLE_NAME, null, null);
	}
	
	private void createVersionTable(SQLiteDatabase db)
	{
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append(VersionTable.TABLE_NAME);
		sql.append(" (");
		sql.append(VersionTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append(VersionTable.TYPE_NAME + " TEXT,");
		sql.append(VersionTable.TYPE_VERSION + " TEXT");
		sql.append(")");
		db.execSQL(sql.toString());
	}
	
	private void createNewsTypeTable(SQLiteDatabase db)
	{
		final StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append(NewsTypeTable.TABLE_NAME);
		sql.append(" (");
		sql.append(NewsTypeTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append(NewsTypeTable.TYPE_ID + " TEXT,");
		sql.append(NewsTypeTable.TYPE_NAME + " TEXT");
		sql.append(")");
		db.execSQL(sql.toString());
	}
	
	private void createNewsTable(SQLiteDatabase db)
	{
		final StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append(NewsTable.TABLE_NAME);
		sql.append(" (");
		sql.append(NewsTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append(NewsTable.TYPE_ID + " TEXT,");
		sql.append(NewsTable.TITLE + " TEXT,");
		sql.append(NewsTable.IMG_URL + " TEXT,");
		sql.append(NewsTable.RESERVE_THREE + " TEXT,");
		sql.append(NewsTable.RESERVE_TWO + " TEXT,");
		sql.append(NewsTable.RESERVE_ONE + " TEXT,");
		sql.append(NewsTable.VIDEO_IMG_URL + " TEXT,");
		sql.append(NewsTable.VIDEO_URL + " TEXT,");
		sql.append(NewsTable.PDF_URL + " TEXT,");
		sql.append(NewsTable.VIEWNUM + " TEXT,");
		sql.append(NewsTable.NEWS_ID + " TEXT,");
		sql.append(NewsTable.NEWS_DATE + " TEXT,");
		sql.append(NewsTable.SINGLE_URL + " TEXT,");
		sql.append(NewsTable.AUTHOR + " TEXT,");
		sql.append(NewsTable.CONTENT + " TEXT");
		sql.append(")");
		db.execSQL(sql.toString());
	}
	
	private void createEntityTable(SQLiteDatabase db)
	{
		final StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append(EntityTable.TABLE_NAME);
		sql.append(" (");
		sql.append(EntityTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append(EntityTable.ENTITY_ID + " TEXT,");
		sql.append(EntityTable.ENTITY_NAME + " TEXT,");
		sql.append(EntityTable.ENTITY_TYPE_NAME + " TEXT");
		sql.append(")");
		db.execSQL(sql.toString());
	}
	
	
	/**
	 * defaultValue is appended verbatim after the type, so it must be a whole clause:
	 * addColumn(db, "news", "flag", "INTEGER", "DEFAULT 0") builds ALTER TABLE news ADD COLUMN
	 * flag INTEGER DEFAULT 0;. A null defaultValue adds the column with no default.
	 */
	@SuppressWarnings("unused")
	private void addColumn(SQLiteDatabase db, String tableName, String colum, String type, String defaultValue)
	{
		StringBuffer sql = new StringBuffer("ALTER TABLE ");
		sql.append(tableName).append(" ADD COLUMN ").append(colum).append(" ").append(type);
		if(defaultValue != null)
		{
			sql.append(" ").append(defaultValue);
		}
		sql.append(";");
		
		db.execSQL(sql.toString());
	}
	
	private void dropTable(SQLiteDatabase db, String tableName) 
	{  
		// IF EXISTS keeps the upgrade from failing when the table is absent.
		String sql = "DROP TABLE IF EXISTS " + tableName;  
	    db.execSQL(sql);
	}  
	
	/*********************************************************************
	 * 
	 * 			普通操作
	 * 
	 *********************************************************************/
	
	public long insert(String tableName, ContentValues values) 
	{
		// Returns the new row id, or -1 when the insert fails or throws; the exception is logged,
		// not rethrown.
		long insertLine = -1;
		try
		{
			insertLine = db.insert(tableName, null, values);
		}
		catch (Exception e)
		{
			EconLogUtil.e(TAG, e.toString() + e.getMessage());
		}
		return insertLine;
	}

	public int delete(String tableName, String whereClause, String[] whereArgs) 
	{
		// -1 marks an exception and is kept apart from 0, which means no row matched.
		int deleteLine = -1;
		try
		{
			deleteLine = db.delete(tableName, whereClause, whereArgs);
		}
		catch (Exception e)
		{
			EconLogUtil.e(TAG, e.toString() + e.getMessage());
		}
		return deleteLine;
	}
	
	public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) 
	{
		// Same convention as delete: 0 means nothing matched, -1 means the update threw.
		int updateLine = -1;
		try
		{
			updateLine = db.update(tableName, values, whereClause, whereArgs);
		}
		catch (Exception e)
		{
			EconLogUtil.e(TAG, e.toString() + e.getMessage());
		}
		return updateLine;
	}


	public Cursor query(String table, String[] columns, String selection,String[] selectionArgs, String groupBy, String having,String orderBy) 
	{
		// Returns null when the query throws; the table classes' list builders accept a null
		// cursor and return an empty list. The caller owns the returned cursor and must close it.
		Cursor queryCursor = null;
		try
		{
			queryCursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		catch (Exception e)
		{
			EconLogUtil.e(TAG, e.toString() + e.getMessage());
		}
		return queryCursor;
	}
	
	/**
	 * Same as above with a LIMIT clause, e.g. "10" for at most ten rows.
	 */
	public Cursor query(String table, String[] columns, String selection,String[] selectionArgs, String groupBy, String having, String orderBy, String limit) 
	{
		Cursor queryCursor = null;
		try
		{
			queryCursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		}
		catch (Exception e)
		{
			EconLogUtil.e(TAG, e.toString() + e.getMessage());
		}
		return queryCursor;
	}
	
	/**
	 * distinct set to true adds SELECT DISTINCT, which suits getEntityTypeList when each type name
	 * is wanted once.
	 */
	public Cursor query(boolean distinct, String table, String[] columns, String selection,String[] selectionArgs, String groupBy, String having,String orderBy, String limit)
	{
		Cursor queryCursor = null;
		try
		{
			queryCursor = db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		}
		catch (Exception e)
		{
			EconLogUtil.e(TAG, e.toString() + e.getMessage());
		}
		return queryCursor;
	}
	
	/**
	 * Closes the shared handle if it is open, then the helper itself.
	 */
	public void ClosDB()
	{
		if(db!= null && db.isOpen())
		{
			db.close();
		}
		if(econSQLiteOpenHelper!=null)
		{
			econSQLiteOpenHelper.close();
		}
	}

}
