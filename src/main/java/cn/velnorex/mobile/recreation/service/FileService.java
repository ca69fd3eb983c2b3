/*
 * Keeps a SQLite table in download.db that maps each download URL to its local file path. save
 * writes or overwrites a row, getData looks one up and deleteAll empties the table. Each method
 * opens and closes the database itself, so the calls need no particular order or setup.
 */
package cn.velnorex.mobile.recreation.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载记录: each URL's local path, one record a URL, in SQLite.
 * @ClassName: FileService
 */
public class FileService {

	private SQLiteOpenHelper openHelper;

	public FileService(Context context) {
		openHelper = new SQLiteOpenHelper(context, "download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE filedownlog (downpath TEXT PRIMARY KEY, localpath TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void save(String path, String localpath) {
		ContentValues values = new ContentValues();
		values.put("downpath", path);
		values.put("localpath", localpath);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// replace first deletes any row with the same downpath primary key, so saving a URL twice
		// keeps only the newer path.
		db.replace("filedownlog", null, values);
		db.close();
	}

	public Map<String, String> getData(String path) {
		Map<String, String> data = new HashMap<String, String>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT localpath FROM filedownlog WHERE downpath=?", new String[] { path });
		// The map is empty when the URL has no row; otherwise it holds one entry keyed by path.
		if (cursor.moveToFirst()) {
			data.put(path, cursor.getString(0));
		}
		cursor.close();
		db.close();
		return data;
	}

	public void deleteAll() {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.delete("filedownlog", null, null);
		db.close();
	}
}
