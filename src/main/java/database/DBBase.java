/*
 * Singleton over one private SQLite database holding a single key/value table. The database opens
 * once both a Context and a name are known, whichever of setContext or createOrOpenDatabase comes
 * last, and every open creates the table if it is missing. Reads return null and writes do nothing
 * while the database is closed.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.FileNotFoundException;

/**
 * 应用的数据库(android的SQLite), 其中的表keyvalue保存键值对
 */
public class DBBase {
	private static DBBase _instance;
	private Context context;
	private String dbName;
	private SQLiteDatabase db;

	public static synchronized DBBase getInstance() {
		if (_instance == null) {
			_instance = new DBBase();
		}
		return _instance;
	}

	private DBBase() {
	}

	/**
	 * 还没有context时createOrOpenDatabase抛出NullPointerException, 设置context后在此打开该数据库
	 */
	public void setContext(Context context) {
		this.context = context;
		if (db == null && dbName != null) {
			open();
		}
	}

	public synchronized void createOrOpenDatabase(String name) throws FileNotFoundException {
		// The name is stored before open runs, so a later setContext can still open it if this
		// call fails for lack of a context.
		dbName = name;
		try {
			open();
		} catch (SQLiteException e) {
			// Only SQLiteException becomes FileNotFoundException, with the name as a prefix; a
			// NullPointerException from a missing context passes through unchanged.
			throw new FileNotFoundException(name + ": " + e.getMessage());
		}
	}

	private synchronized void open() {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS keyvalue (key TEXT PRIMARY KEY, value TEXT)");
	}

	public int getVersion() {
		return db.getVersion();
	}

	public void setVersion(int version) {
		db.setVersion(version);
	}

	/** 键对应的值, 没有该键或数据库未打开时为null */
	public synchronized String getKeyValue(String key) {
		if (db == null) {
			return null;
		}
		Cursor c = db.rawQuery("SELECT value FROM keyvalue WHERE key = ?", new String[] { key });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** 保存键值, 已有的键则替换其值 */
	public synchronized void updateKeyValue(String key, String value) {
		if (db != null) {
			// INSERT OR REPLACE on the primary key: saving the same key twice leaves one row that
			// holds the last value.
			db.execSQL("INSERT OR REPLACE INTO keyvalue (key, value) VALUES (?, ?)", new Object[] { key, value });
		}
	}

	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
