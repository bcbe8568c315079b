/*
 * Builds the appdata database the first time it is opened. onCreate runs each statement of the
 * schema asset, then fills tables from the master JSON. SQLiteOpenHelper runs onCreate inside a
 * transaction, so a rethrown failure leaves nothing committed, and creation runs again on the next
 * open.
 */
package jp.co.landeto.majika.cardbattle.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Opens the "appdata" database; on creation runs assets/db/schema.sql and inserts the master rows
 * of assets/db/master.json (per table: a header row of column names, then the value rows).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private final Context context;

	public DatabaseHelper(Context context) {
		super(context, "appdata", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// execSQL takes one statement at a time, so the schema is split on semicolons. Blank
			// pieces, such as the text after the last semicolon, are skipped.
			for (String sql : readAsset("db/schema.sql").split(";")) {
				if (sql.trim().length() > 0) db.execSQL(sql);
			}
			JSONObject master = new JSONObject(readAsset("db/master.json"));
			Iterator<String> tables = master.keys();
			while (tables.hasNext()) {
				String table = tables.next();
				JSONArray rows = master.getJSONArray(table);
				// Row 0 holds the column names and value rows start at index 1; value j goes to
				// column j. For example, [["id","charactercode"],["1","a"]] inserts one row with
				// id 1 and charactercode a.
				JSONArray columns = rows.getJSONArray(0);
				for (int i = 1; i < rows.length(); i++) {
					JSONArray row = rows.getJSONArray(i);
					ContentValues values = new ContentValues();
					for (int j = 0; j < columns.length(); j++) {
						// Every value is put as text, and the column's declared affinity in the
						// schema decides how SQLite stores it.
						values.put(columns.getString(j), row.getString(j));
					}
					db.insertOrThrow(table, null, values);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing asset or bad JSON, aborts onCreate.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String readAsset(String name) throws java.io.IOException {
		InputStream in = context.getAssets().open(name);
		try {
			// The \A delimiter makes next() return the whole stream as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
