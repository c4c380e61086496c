/*
 * Exercises the two database layers directly on Robolectric's application: DBHelper stores groups
 * and participants keyed by group name, while DBAdapter is opened, written to and updated by row
 * id. Each test opens its own helper or adapter and closes it when done.
 */
package com.pelremex.secretsanta;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.pelremex.secretsanta.Host.app;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void job15_dbHelperStoresGroupsAndParticipants() {
        DBHelper helper = new DBHelper(app());
        // The update names the group just inserted, so the test expects one row whose status reads
        // "Drawn", not a second row.
        helper.insertGroup("Office", "AUD", "Open", 20);
        helper.updateGroupDetails("Office", "AUD", "Drawn", 30);
        Cursor groups = helper.getAllGroups();
        assertEquals(1, groups.getCount());
        groups.moveToFirst();
        assertEquals("Office", groups.getString(0));
        assertEquals("Drawn", helper.getClassName(groups));

        helper.insertparticipant("Office", "Bob", "0402", null, null, null);
        helper.insertparticipant("Office", "Ann", "0401", null, null, null);
        helper.insertparticipant("Home", "Cid", "0403", null, null, null);
        // Raw SQL removes Bob, and Cid belongs to another group, so of three inserts only Ann
        // should come back for "Office", with the name in column 0 and the number in column 1.
        helper.executeSQL("DELETE FROM SantaParticipants WHERE Name = 'Bob'");
        Cursor office = helper.getAllparticipantsForGroup("Office");
        assertEquals(1, office.getCount());
        office.moveToFirst();
        assertEquals("Ann", office.getString(0));
        assertEquals("0401", office.getString(1));
        helper.close();
    }

    @Test
    public void job15_dbAdapterStoresGroupsAndParticipants() {
        DBAdapter adapter = new DBAdapter(app()).open();
        // No file may exist at DBAdapter's DATABASE_PATH, so the test expects the database to be
        // created inside the app's own storage instead.
        assertFalse("kept in the app's own folder", new File(DBAdapter.DATABASE_PATH, DBAdapter.DATABASE_NAME).exists());
        long row = adapter.insertRow("Office", "Open", "AUD", 20);
        assertTrue(row > 0);
        assertEquals(1, adapter.returnAllGroupNames("Office").getCount());

        assertTrue(adapter.insertContactRow("Office", "Ann", "0401") > 0);
        Cursor people = adapter.getAllParticipantsData("Office");
        assertEquals(1, people.getCount());
        people.moveToFirst();
        assertEquals("Ann", people.getString(DBAdapter.COL_SP_Name));
        assertEquals("0401", people.getString(DBAdapter.COL_SP_Number));

        // updateRow should report true only for an id that exists; row + 1 was never inserted, so
        // it must report false.
        assertTrue(adapter.updateRow(row));
        assertFalse(adapter.updateRow(row + 1));
        adapter.close();
    }
}
