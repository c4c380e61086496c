/*
 * Keeps groups and their participants in a second SQLite file, SecretSanta.db, whose two tables
 * have no id column. Groups are identified only by their GroupName text: updateGroupDetails
 * matches on it and getAllparticipantsForGroup filters participants by it. Every method asks the
 * helper for a database handle on each call.
 */
package com.pelremex.secretsanta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "SecretSanta.db";
	private static final int SCHEMA_VERSION = 1;
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE SantaLists (GroupName TEXT, Status TEXT, Currency TEXT, Amount NUMERIC, Name TEXT)");
		db.execSQL("CREATE TABLE SantaParticipants (GroupName TEXT, Name TEXT, Number TEXT, Email TEXT, Facebook TEXT, Other Text)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No need to do anything here, because this is the first version.
	}

	/**
	 * Returns column 1 of the cursor's current row, which is Status for a getAllGroups cursor and
	 * Number for a getAllparticipantsForGroup cursor; the cursor must already sit on a row.
	 */
	public String getClassName(Cursor c) {
		return c.getString(1);
	}

	/**
	 * Runs the given text as a single statement with no bound arguments and no result.
	 */
	public void executeSQL(String my_sql) {
		getWritableDatabase().execSQL(my_sql);
	}

	public void insertGroup(String name, String currency, String status,
			Integer amount) {
		ContentValues values = new ContentValues();
		values.put("GroupName", name);
		values.put("Currency", currency);
		values.put("Status", status);
		values.put("Amount", amount);
		// No unique constraint applies, so inserting an existing name adds a second row, and a
		// later update then changes both.
		getWritableDatabase().insert("SantaLists", null, values);
	}

	public void updateGroupDetails(String name, String currency, String status,
			Integer amount) {
		ContentValues values = new ContentValues();
		values.put("GroupName", name);
		values.put("Currency", currency);
		values.put("Status", status);
		values.put("Amount", amount);
		// Name is both the match key and a written value, so this cannot rename a group; when no
		// row matches, nothing is written or inserted.
		getWritableDatabase().update("SantaLists", values, "GroupName = ?", new String[] { name });
	}

	public void insertparticipant(String groupname, String name, String number,
			String email, String facebookID, String otherID) {
		ContentValues values = new ContentValues();
		values.put("GroupName", groupname);
		values.put("Name", name);
		values.put("Number", number);
		values.put("Email", email);
		values.put("Facebook", facebookID);
		values.put("Other", otherID);
		getWritableDatabase().insert("SantaParticipants", null, values);
	}

	public Cursor getAllGroups() {

		// Column 0 is GroupName and column 1 is Status, sorted by name.
		return getReadableDatabase().rawQuery(
				"Select GroupName,Status from SantaLists order by GroupName",
				null);

	}

	public Cursor getAllparticipantsForGroup(String GroupName) {

		// Column 0 is Name and column 1 is Number, sorted by Name; an unknown group yields an
		// empty cursor.
		return getReadableDatabase().rawQuery(
				"Select  Name, Number from SantaParticipants where GroupName = ?"
						+ " order by Name", new String[] { GroupName });

	}

}
