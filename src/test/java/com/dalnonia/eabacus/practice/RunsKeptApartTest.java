/*
 * Works directly on the two local stores in the Robolectric application, with no screens involved.
 * addRun inserts rows for activity "7" that differ only in their run id. The updates name only the
 * activity, while fetch names both the activity and the run. The first test checks that updates
 * made after a second run is inserted leave the earlier run's pause count alone and go to the
 * newer run. The second test checks one pause update on the live flash store.
 */
package com.dalnonia.eabacus.practice;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dalnonia.eabacus.studentmodule.storage.live.DBManagerLiveSessionFlash;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two assignments (runs) of one activity keep their own pause counts and exit times in the local store. */
@RunWith(RobolectricTestRunner.class)
public class RunsKeptApartTest {

    /**
     * Reads the named column from the first row and then closes the cursor. This assumes fetch
     * returned at least one row.
     */
    private static String column(Cursor cursor, String name) {
        cursor.moveToFirst();
        String value = cursor.getString(cursor.getColumnIndex(name));
        cursor.close();
        return value;
    }

    private static void addRun(DBManager store, String run) {
        store.insert("T7", "Addition", "2026-12-01", "REGULAR", "1", "", "", "1", "2", "0", "1", "5", "2,3",
                "7", "A7", "Addition Level 1", run, "NORMAL", "0:00:00");
    }

    @Test
    public void aLaterRunStartsFromItsOwnCountAndTimes() {
        DBManager store = new DBManager(RuntimeEnvironment.getApplication()).open();
        addRun(store, "11");
        store.updatePauseNResumeCount("7", "1");
        store.updatePauseNResumeCount("7", "1");
        store.updateExitDateTime("7", "2026-12-01 10:00:00", "1", "FAULT");
        addRun(store, "12");
        store.updatePauseNResumeCount("7", "1");
        store.updateExitDateTime("7", "2026-12-02 10:00:00", "1", "FAULT");

        // Run 11 reads "3" after its two updates, and run 12 reads "1" after its single update.
        assertEquals("3", column(store.fetch("7", "11"), "pausenresumecount"));
        assertEquals("1", column(store.fetch("7", "12"), "pausenresumecount"));
        // Run 12's fault times list holds only its own exit, not run 11's.
        assertEquals("[\"2026-12-02 10:00:00\"]", column(store.fetch("7", "12"), "exitFaultDateTime"));
    }

    @Test
    public void aLiveFlashPauseIsCounted() {
        // The live flash insert takes one argument fewer than the practice insert, ending at the
        // exit type.
        DBManagerLiveSessionFlash store = new DBManagerLiveSessionFlash(RuntimeEnvironment.getApplication()).open();
        store.insert("T8", "Flash", "2026-12-01", "FLASH", "1", "", "", "1", "2", "0", "1", "5", "2,3",
                "8", "A8", "Flash Level 1", "21", "NORMAL");
        store.updatePauseNResumeCount("8", "1");

        assertEquals("1", column(store.fetch("8", "21"), "pausenresumecount"));
    }
}
