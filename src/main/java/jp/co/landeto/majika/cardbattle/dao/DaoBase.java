package jp.co.landeto.majika.cardbattle.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

/**
 * Shared base of the DAOs: each call opens the database, runs one statement on its table and closes it.
 */
public abstract class DaoBase<T> {
	protected Context context;
	private final String table;

	protected DaoBase(Context context, String table) {
		this.context = context;
		this.table = table;
	}

	/** Builds a dto from the cursor's current row. */
	protected abstract T read(Cursor c);

	protected ArrayList<T> list(String where, String order, String... args) {
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Cursor c = helper.getWritableDatabase().query(table, null, where, args, null, null, order);
			ArrayList<T> result = new ArrayList<T>();
			while (c.moveToNext()) result.add(read(c));
			c.close();
			return result;
		} finally {
			helper.close();
		}
	}

	/** The first row in id order, or null. */
	protected T one(String where, String... args) {
		ArrayList<T> result = list(where, "id", args);
		return result.isEmpty() ? null : result.get(0);
	}

	/** Inserts (replace false) or replaces a row; returns its row id. */
	protected long insert(ContentValues values, boolean replace) {
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			return replace ? db.replaceOrThrow(table, null, values) : db.insertOrThrow(table, null, values);
		} finally {
			helper.close();
		}
	}

	protected int update(ContentValues values, String where, String... args) {
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			return helper.getWritableDatabase().update(table, values, where, args);
		} finally {
			helper.close();
		}
	}

	protected static Integer getInteger(Cursor c, String column) {
		int i = c.getColumnIndexOrThrow(column);
		return c.isNull(i) ? null : Integer.valueOf(c.getInt(i));
	}

	protected static int getInt(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	protected static String getString(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	protected static Date getDate(Cursor c, String column) {
		int i = c.getColumnIndexOrThrow(column);
		return c.isNull(i) ? null : new Date(c.getLong(i));
	}

	/** Puts a date as epoch millis, or null. */
	protected static void put(ContentValues values, String column, Date date) {
		values.put(column, date == null ? null : Long.valueOf(date.getTime()));
	}
}
