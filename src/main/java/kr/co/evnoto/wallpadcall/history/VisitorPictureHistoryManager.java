package kr.co.evnoto.wallpadcall.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;

/**
 * The visitor picture history, one SQLite table: a row per picture with its name, caller's SIP ID,
 * checked and thief flags and the picture file's path. Rows are read newest first.
 */
public class VisitorPictureHistoryManager extends SQLiteOpenHelper
{
	static String TAG = "VisitorPictureHistory";

	public VisitorPictureHistoryManager(Context context)
	{
		super(context, "VisitorPictureHistory.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createTable(db, Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int nOld, int nNew)
	{
	}

	static void createTable(SQLiteDatabase db, String strTable, String[] astrColumn)
	{
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + strTable + " (ID INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String strColumn : astrColumn)
			sql.append(", ").append(strColumn).append(" TEXT");
		db.execSQL(sql.append(')').toString());
	}

	/** Drops the table and makes it again, empty. */
	public boolean initVisitorPictureDB(String strTable, String[] astrColumn)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL("DROP TABLE IF EXISTS " + strTable);
			createTable(db, strTable, astrColumn);
			return true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] initVisitorPictureDB()", e);
			return false;
		}
	}

	/** Adds a row; returns its ID, or -1 when it could not be stored. */
	public int addVisitorPictureHistory(DataClasses.VisitorPictureHistoryUnit unit)
	{
		try
		{
			ContentValues values = new ContentValues();
			for (int i = 0; i < Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE.length; i++)
				values.put(Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE[i], unit.astrValue[i]);
			return (int)getWritableDatabase().insertOrThrow(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, null, values);
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] addVisitorPictureHistory()", e);
			return -1;
		}
	}

	/** Every row, newest first; null when there is none. */
	public DataClasses.VisitorPictureHistoryInfoTable getVisitorPictureHistory_All()
	{
		DataClasses.VisitorPictureHistoryInfoTable table = new DataClasses.VisitorPictureHistoryInfoTable();
		try (Cursor cursor = getReadableDatabase().query(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, null, null, null, null, null, "ID DESC"))
		{
			while (cursor.moveToNext())
			{
				DataClasses.VisitorPictureHistoryUnit unit = new DataClasses.VisitorPictureHistoryUnit();
				unit.strID = cursor.getString(cursor.getColumnIndexOrThrow("ID"));
				for (int i = 0; i < unit.astrValue.length; i++)
					unit.astrValue[i] = cursor.getString(cursor.getColumnIndexOrThrow(Declare.DBInfo.VALUE_NAME_HISTORY_VISITORPICTURE[i]));
				table.add(unit);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "[Exception] getVisitorPictureHistory_All()", e);
		}
		return table.getCnt() == 0 ? null : table;
	}

	/** Deletes the rows with these ids from the table. */
	public int deleteHistoryList(String strTable, ArrayList<String> arrayID)
	{
		int nDeleted = 0;
		for (String strID : arrayID)
			nDeleted += getWritableDatabase().delete(strTable, "ID = ?", new String[] { strID });
		return nDeleted;
	}

	/** Deletes these picture files. */
	public int deleteHistoryList(ArrayList<String> arrayURI)
	{
		int nDeleted = 0;
		for (String strURI : arrayURI)
			if (new File(strURI).delete()) nDeleted++;
		return nDeleted;
	}
}
