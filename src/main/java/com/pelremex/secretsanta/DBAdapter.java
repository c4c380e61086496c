/*
 * Wraps a SQLite database with two tables, the group table named by DATABASE_TABLE and
 * SantaParticipants, which the nested DatabaseHelper creates the first time the file is opened.
 * Callers construct the adapter, call open() to get a writable handle in the db field, use the
 * insert, query and update methods, then call close(). Every data method goes through db, so none
 * can run before open(). Methods that return a Cursor leave closing it to the caller, while the
 * void query methods only count rows for logging and close their own cursor.
 */
package com.pelremex.secretsanta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

public class DBAdapter {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_GroupName = "GroupName";
	public static final String KEY_Status = "Status";
	public static final String KEY_Currency = "Currency";
	public static final String KEY_Amount = "Amount";
	public static final String KEY_SP_GroupName = "GroupName";
	public static final String KEY_SP_Name = "Name";
	public static final String KEY_SP_Number = "Number";
	public static final String KEY_SP_Email = "Email";
	public static final String KEY_SP_Facebook = "Facebook";
	public static final String KEY_SP_Other = "Other";

	/**
	 * ALL_KEYS lists the group-table columns in creation order, so COL_ROWID to COL_Amount are
	 * their positions when a query selects ALL_KEYS; the table's trailing Name column is not
	 * included.
	 */
	public static final String[] ALL_KEYS = new String[] { KEY_ROWID, KEY_GroupName,
			KEY_Status, KEY_Currency, KEY_Amount };
	public static final int COL_ROWID = 0;
	public static final int COL_GroupName = 1;
	public static final int COL_Status = 2;
	public static final int COL_Currency = 3;
	public static final int COL_Amount = 4;
	/**
	 * These positions follow the SantaParticipants column order in a "Select *" row: _id 0,
	 * GroupID 1, GroupName 2, Name 3, Number 4, Email 5, Facebook 6, Other 7, so COL_SP_ID points
	 * at GroupID.
	 */
	public static final int COL_SP_GroupName = 2;
	public static final int COL_SP_ID = 1;
	public static final int COL_SP_Name = 3;
	public static final int COL_SP_Number = 4;
	public static final int COL_SP_Email = 5;
	public static final int COL_SP_Facebook = 6;
	public static final int COL_SP_Other = 7;

	// DATABASE INFORMATION
	public static final String DATABASE_NAME = "SecretSantaSMS";
	public static final String DATABASE_TABLE = "tbl_SantaLists";
	public static final int DATABASE_VERSION = 1;

	/**
	 * Evaluated once when the class loads and used only for the log line and toast in open(); the
	 * helper locates the database by DATABASE_NAME instead.
	 */
	public static final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	private static final String TAG = "DBAdapter";

	// DATABASE TABLE
	private static final String DATABASE_CREATE_SQL = "CREATE TABLE "
			+ DATABASE_TABLE + " (" + KEY_ROWID
			+ " integer primary key autoincrement, "

			// the Other Columns
			+ KEY_GroupName + " TEXT, " + KEY_Status + " TEXT, "
			+ KEY_Currency + " TEXT, " + KEY_Amount + " NUMERIC, " + KEY_SP_Name + " TEXT);";

	/**
	 * insertContactRow fills only GroupName, Name and Number, so rows link to a group through the
	 * GroupName text and the other columns stay null.
	 */
	private static final String DATABASE_CREATE_SQL_people = "CREATE TABLE "
			+ "SantaParticipants" + " (" + KEY_ROWID
			+ " integer primary key autoincrement, "

			// the Other Columns
			+ "GroupID integer, " + KEY_SP_GroupName + " TEXT, " + KEY_SP_Name + " TEXT, "
			+ KEY_SP_Number + " TEXT, " + KEY_SP_Email + " TEXT, " + KEY_SP_Facebook + " TEXT, "
			+ KEY_SP_Other + " Text);";


	// Context of application who uses us.
	private final Context context;

	private DatabaseHelper myDBHelper;
	private SQLiteDatabase db;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		myDBHelper = new DatabaseHelper(context);
	}

	// Open the database connection.
	public DBAdapter open() {
		// On first use this creates the file and runs DatabaseHelper.onCreate, so both tables
		// exist before any insert or query.
		db = myDBHelper.getWritableDatabase();
		System.out.println("my SQL is " + DATABASE_PATH);
		Toast.makeText(context, DATABASE_PATH, Toast.LENGTH_SHORT).show();
		return this;
	}


	// Close the database connection.
	public void close() {
		// Closes the handle opened by open(); db still references it, so open() must be called
		// again before reuse.
		myDBHelper.close();
	}

	// Add a new set of values to the database.
	public long insertRow(String GroupName, String Status, String Currency,
			Integer Amount) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_GroupName, GroupName);
		initialValues.put(KEY_Status, Status);
		initialValues.put(KEY_Currency, Currency);
		initialValues.put(KEY_Amount, Amount);


		// Returns the new row id, or -1 when SQLite rejects the insert; a null Amount is stored as
		// SQL NULL.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public Cursor returnAllGroupNames() {
		System.out.println("IN returnAllGroupNames()");
		// Returns one row per group row, with repeats if several rows share a name, since there is
		// no DISTINCT.
		Cursor cursor = db.rawQuery("Select GroupName from " + DATABASE_TABLE,
				null);
		System.out.println("Leaving returnAllGroupNames()");
		return cursor;

	}

	public Cursor returnAllGroupNames(String s) {
		System.out.println("IN returnAllGroupNames(s)");
		String query = "Select GroupName from " + DATABASE_TABLE
				+ " where GroupName = ?";
		// The name is bound as a parameter; an empty cursor means no group has exactly that name,
		// so getCount() == 0 tests existence.
		Cursor cursor = db.rawQuery(query, new String[] { s });

		System.out.println("Leaving returnAllGroupNames(s)");
		return cursor;

	}

	public void getAllParticipantsData() {

		System.out.println("In SantaParticipants ");

		Cursor cursor = db.rawQuery("Select * from SantaParticipants", null);

		System.out.println("Total SantaParticipants :" + cursor.getCount());
		cursor.close();
	}
	public Cursor getAllParticipantsData(String groupName) {
		System.out.println("In SantaParticipants ");

        String query = "Select * from SantaParticipants"
                + " where GroupName = ?";
        // Matches participants by exact GroupName text; calling getCount() here runs the query
        // before the cursor, still before its first row, is returned.
        Cursor cursor = db.rawQuery(query, new String[] { groupName });
		System.out.println("Total SantaParticipants :" + cursor.getCount());
		return cursor;
	}

	public void getAllData() {

		System.out.println("In getAllData ");

		Cursor cursor = db.rawQuery("Select * from " + DATABASE_TABLE, null);

		System.out.println("Total getAllData :" + cursor.getCount());
		cursor.close();
	}

	public long insertContactRow(String GroupName, String Name, String Number) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_GroupName, GroupName);
		initialValues.put(KEY_SP_Name, Name);
		initialValues.put(KEY_SP_Number, Number);
		

		return db.insert("SantaParticipants", null, initialValues);
	}

	public void resetCategoryQuestions(String category_name) {

		db.rawQuery("update " + DATABASE_TABLE
				+ " set used =\"\" ", null);

	}

	public void returnLastRowID(String category_name) {

		db.rawQuery("select last_insert_rowid () from "
				+ DATABASE_TABLE + ";", null);

	}

	public boolean updateRow(long rowIndex) {
		// The where clause is built from a long, whose text holds only digits and a sign. Returns
		// true when at least one row changed, and false when no row has that id.
		String where = KEY_ROWID + "=" + rowIndex;
		ContentValues newValue = new ContentValues();
		newValue.put(KEY_Status, "Locked");

		return db.update(DATABASE_TABLE, newValue, where, null) != 0;
	}

	/**
	 * Creates both tables on first open; onUpgrade runs only when a higher version number is
	 * passed to the constructor.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		static final int DATABASE_VERSION = 1;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

			// The helper's own file in the app's database folder, opened and closed again.
			String myPath = context.getDatabasePath(DATABASE_NAME).getPath();
			SQLiteDatabase.openOrCreateDatabase(myPath, null).close();

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// Both statements share one try, so if the first fails the second is skipped and
				// the exception is only printed; open() still returns normally.
				db.execSQL(DATABASE_CREATE_SQL);
				db.execSQL(DATABASE_CREATE_SQL_people);

			} catch (Exception e) {
				System.out.println("Exception :" + e.getClass());
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading application's database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data!");
			// Only the group table is dropped; SantaParticipants keeps its rows, and onCreate's
			// attempt to recreate it throws and is caught there.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}

	}
}
