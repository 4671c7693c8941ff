package com.melvifen.parent;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvifen.beans.CountryBeans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Opens a prebuilt SQLite file, countryList.sqlite, which is copied from the app's assets the
 * first time it is needed.
 */
public final class CountryDatabase extends SQLiteOpenHelper {

	private String databasePath;
	private static String databaseName = "countryList.sqlite";
	private SQLiteDatabase database;
	private Context context;
	
	/**
	 * If the file is already in the databases folder it is opened read-write. Otherwise an empty
	 * database is created and then overwritten with the asset copy.
	 */
	public CountryDatabase(Context context) throws IOException, SQLException {
		super(context, databaseName, null, 1);
		this.context = context;
		this.databasePath = context.getDatabasePath(databaseName).getParent() + "/";
		
		if (databaseExists()) {
			// This handle is kept in database so that close() can release it.
			database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
		} else {
			System.out.println("Database doesn't exist");
			if (!databaseExists()) {
				// create a database so we can open it down below
				this.getReadableDatabase();
				
				// copy the database
				try {
					copyDatabase();
				} catch (IOException e) {
					// The IOException is rethrown as an unchecked Error, so the IOException
					// declared by this constructor never reports a failed copy. The empty file
					// goes, so the next start copies again.
					context.deleteDatabase(databaseName);
					throw new Error("Error copying database");
				}
			}
		}
	}

	/**
	 * Check if your db actually exists
	 * 
	 * @return true if the database file exists, false otherwise
	 */
	private boolean databaseExists() {
		// Checks only that the file is there. A file of any size counts, including the empty one
		// that getReadableDatabase creates.
		try {
			String myPath = databasePath + databaseName;
			File obj = new File(myPath);
			return obj.exists();
		} catch (SQLiteException e) {
			System.out.println("Database doesn't exist");
		} 
		return false;
	}

	/**
	 * 
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring byte stream.
	 */
	private void copyDatabase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(databaseName);

		// Path to the just created empty db
		String outFileName = databasePath + databaseName;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream. The loop writes at most 1024 bytes per pass.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Returns one bean per row of COUNTY_LIST, built from country_code and country_name, in cursor
	 * order. If the table has no rows, the list is empty.
	 */
	public final ArrayList<CountryBeans> getCountries() {
		ArrayList<CountryBeans> cList = new ArrayList<CountryBeans>();
		CountryBeans cBeans;
		String selectQuery = "SELECT  * FROM " + "COUNTY_LIST";

		if (database != null)
			database.close();
		database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
		
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				String code = c.getString(c.getColumnIndex("country_code"));
				String name = c.getString(c.getColumnIndex("country_name"));
				cBeans = new CountryBeans(code, name);

				// Adding country to list
				cList.add(cBeans);
			} while (c.moveToNext());
		}
		c.close();
		// This closes the helper-managed database. The next getReadableDatabase call opens it
		// again.
		db.close();
		return cList;
		
	}

	/**
	 * Releases the directly opened handle first, then the helper's own.
	 */
	@Override
	public final synchronized void close() {

		if (database != null)
			database.close();

		super.close();

	}

	// Unused Methods
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		// Unused
	}

	/**
	 * The version is fixed at 1 and the schema comes from the copied asset, so neither callback
	 * has work to do.
	 */
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Unused
	}
}
