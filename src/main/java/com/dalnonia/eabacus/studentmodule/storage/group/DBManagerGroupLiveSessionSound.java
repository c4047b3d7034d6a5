/*
 * Stores one row per question of a group audio exercise in the EXCERCISELIVEAUDIOGROUP table, and
 * a progress row per activity in SESSIONLIVEAUDIOGROUP, through an SQLiteDatabase obtained from
 * DatabaseHelper. Callers construct it with a Context, call open() before any other method and
 * call close() when finished, because every query uses the shared database field that open() sets.
 * insert seeds each question row with empty JSON list columns. The answer and timing methods then
 * read a stored list, put the new value first, append the old entries and write the string back,
 * and the counting and random-fetch methods read the answerStatus and isAttempted values those
 * updates leave. Public methods that return a Cursor leave it open for the caller to close.
 */
package com.dalnonia.eabacus.studentmodule.storage.group;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnonia.eabacus.studentmodule.storage.db.DatabaseHelper;

import org.json.JSONArray;

/**
 * This class is used to interact with database
 */
public class DBManagerGroupLiveSessionSound
{
    /**
     * Writable handle set by open(); it stays null until then, so calling any query or update
     * method before open() fails on this field.
     */
    private SQLiteDatabase database;
    private Context context;
    /**
     * Helper that open() creates and close() closes; it owns the connection behind the database
     * field.
     */
    private DatabaseHelper dbHelper;


    /**
     * Constructor
     * @param c
     */
    public DBManagerGroupLiveSessionSound(Context c)
    {
        // Only keeps the Context. No database work happens until open() is called.
        this.context = c;
    }

    /**
     *  Method used to open the database
     * @return Returns database object
     * @throws SQLException - if the database cannot be opened.
     */
    public DBManagerGroupLiveSessionSound open() throws SQLException
    {
        // A new helper is created on every call, so calling open() twice replaces the earlier
        // helper without closing it. The returned this lets a caller chain open() onto the
        // constructor.
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Method used to close the database connection
     */
    public void close()
    {
        // Closes the connection through the helper; the database field still points at the closed
        // handle, so open() must be called again before further use.
        dbHelper.close();
    }

    /**
     * Method used to insert records in EXCERCISELIVEAUDIOGROUP table
     * @param abacusTestCode
     * @param abacusTestCategory
     * @param testCreationDate
     * @param abacusTestType
     * @param totalQuestions
     * @param result
     * @param errorDesc
     * @param maxDigit
     * @param maxRow
     * @param maxDecimal
     * @param quesNum
     * @param quesAns
     * @param question
     * @param activityPrimaryId
     * @param activityId
     * @param activityName
     * @param uniqueidE
     * @param exestatusis
     * @param isUnlocked
     */
    public void insert(String abacusTestCode, String abacusTestCategory, String testCreationDate,
            String abacusTestType, String totalQuestions, String result, String errorDesc,
            String maxDigit, String maxRow, String maxDecimal, String quesNum, String quesAns,
            String question, String activityPrimaryId, String activityId,String activityName, String uniqueidE,
            String exestatusis, String isUnlocked)
    {
        // Counts the rows already stored for this activity and uniqueidE. The count decides below
        // whether a new question row is added or an existing one is refreshed.
        Cursor c2 = fetQuestionOneByOne(activityPrimaryId, "INSERT_1",uniqueidE);
        try {
            JSONArray ansGiven = new JSONArray();
            JSONArray exitDateTime = new JSONArray();
            JSONArray exitResumeDateTime = new JSONArray();
            JSONArray durationSolvedIn = new JSONArray();
            JSONArray queStartDateTime = new JSONArray();
            JSONArray queEndDateTime = new JSONArray();
            JSONArray ansMode = new JSONArray();

            // Every list-valued column starts as the empty JSON array text "[]", so later methods
            // can always parse it and prepend entries to it.
            ContentValues cv = new ContentValues();
            cv.put("abacusTestCode", abacusTestCode);
            cv.put("abacusTestCategory", abacusTestCategory);
            cv.put("testCreationDate", testCreationDate);
            cv.put("abacusTestType", abacusTestType);
            cv.put("totalQuestions", totalQuestions);
            cv.put("result", result);
            cv.put("errorDesc", errorDesc);
            cv.put("maxDigit", maxDigit);
            cv.put("maxRow", maxRow);
            cv.put("maxDecimal", maxDecimal);
            cv.put("quesNum", quesNum);
            cv.put("quesAns", quesAns);
            // Stores the four-letter text "NULL", not an SQL null.
            cv.put("quesSign", "NULL");
            cv.put("question", question);
            cv.put("ansGiven", ansGiven.toString());
            cv.put("ansMode", ansMode.toString());
            cv.put("exitDateTime", exitDateTime.toString());
            cv.put("exitResumeDateTime", exitResumeDateTime.toString());
            cv.put("exitFaultDateTime", exitResumeDateTime.toString());
            cv.put("queStartDateTime", queStartDateTime.toString());
            cv.put("queEndDateTime", queEndDateTime.toString());
            cv.put("durationSolvedIn", durationSolvedIn.toString());
            // The row starts in the status that fetchQuestionNumberShuffled selects on, so a
            // freshly inserted question is eligible for random selection.
            cv.put("answerStatus", "Not Attempted");
            cv.put("activityPrimaryId", activityPrimaryId);
            cv.put("activityId", activityId);
            cv.put("activityName", activityName);
            cv.put("uniqueidE", uniqueidE);
            cv.put("exestatusis", exestatusis);
            cv.put("isUnlocked", isUnlocked);
            // Both counters start as "0" so that updateReplayCount and updatePauseNResumeCount can
            // parse them and add one.
            cv.put("replaycount", "0");
            cv.put("pausenresumecount", "0");


            Log.e("TODBVALS", "VV INSERT--> Call");
            // With totalQuestions "10" and 7 rows already present, 7 < 10 and a row is inserted;
            // once 10 rows exist, the same call goes to the update branch instead. A non-numeric
            // totalQuestions makes parseInt throw, and the catch below logs it without writing
            // anything.
            if (c2.getCount() < Integer.parseInt(totalQuestions)) {
                Log.e("TODBVALS", "VV INSERT--> " + isUnlocked);
                database.insert("EXCERCISELIVEAUDIOGROUP", null, cv);
            } else {
                Log.e("TODBVALS", "VV UPDATE--> " + isUnlocked);
                // Refreshes only the question text and isUnlocked of the row whose quesNum
                // matches, leaving its answers, timings and counters as they are.
                updateAgain(question, quesNum, activityPrimaryId, uniqueidE, isUnlocked);
            }

        } catch (Exception e) {
            c2.close();
            // Any failure during building or writing is only logged; the caller gets no signal
            // that the row was not stored.
            Log.e("TODBVALS", "VV Exception--> " + e);
        }
        finally {
            if (c2 !=null){
                c2.close();
            }
        }

    }

    /**
     * Method used to fetch records from EXCERCISELIVEAUDIOGROUP table
     * @param activityPrimaryId
     * @param uniqueidEX
     * @return Cursor
     */
    public Cursor fetch(String activityPrimaryId, String uniqueidEX)
    {
        // Returns every question row of one activity and uniqueidE, with no ordering clause.
        String sql = "SELECT * FROM EXCERCISELIVEAUDIOGROUP WHERE activityPrimaryId = ? AND uniqueidE = ?";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidEX)});
        if (cursor != null) {
            // The cursor is already on its first row when returned, so a caller looping with
            // moveToNext() before reading would skip that row.
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Method used to fetch records from SESSIONLIVEAUDIOGROUP table
     * @param activityPrimaryId
     * @param uniqueidSX
     * @return Cursor
     */
    public Cursor fetchSession(String activityPrimaryId, String uniqueidSX)
    {
        // Matches activityID and uniqueidS, the session table's key columns. Unlike fetch, the
        // cursor is returned before its first row.
        String sql = "SELECT * FROM SESSIONLIVEAUDIOGROUP WHERE activityID = ? AND uniqueidS = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidSX)});
        return cursor;
    }

    /**
     * Method used to fetch records from EXCERCISELIVEAUDIOGROUP/SESSIONLIVEAUDIOGROUP table based of flag
     * @param activityPrimaryId
     * @param str
     * @param uniqueidE
     * @return Cursor
     */
    private Cursor fetQuestionOneByOne(String activityPrimaryId, String str, String uniqueidE){
        String sql = "";
        // "INSERT_1" checks the exercise table on activityPrimaryId and uniqueidE; any other flag
        // checks the session table on activityID and uniqueidS. Only the selected id column is
        // read, because callers use just the row count.
        if (str.equals("INSERT_1")) {
            sql = "SELECT uniqueidE FROM EXCERCISELIVEAUDIOGROUP WHERE activityPrimaryId = ? AND uniqueidE = ?";
        } else {
            sql = "SELECT uniqueidS FROM SESSIONLIVEAUDIOGROUP WHERE activityID = ? AND uniqueidS = ?";
        }
        // The same two arguments bind to whichever pair of key columns the flag chose.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});
        return cursor;
    }

    /**
     * Method used to fetch records from EXCERCISELIVEAUDIOGROUP table based on question no and active id
     * @param quesNum
     * @param activityPrimaryId
     * @param dateTime
     * @param uniqueidE
     * @return Cursor
     */
    public Cursor fetchQuestionNumber(String quesNum, String activityPrimaryId, String dateTime, String uniqueidE) {
        // Records a new start time for one question by putting dateTime first in its
        // queStartDateTime list, then returns a fresh cursor on that question's full row.
        JSONArray queStartDateTime = new JSONArray();
        Cursor cursor = null;
        cursor = fetchIsAttemptedQUE(activityPrimaryId, quesNum,uniqueidE);
        // The new time goes in before the stored entries are appended, so the list stays newest
        // first: stored ["t1"] with dateTime "t2" becomes ["t2","t1"].
        queStartDateTime.put(dateTime);
        try {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        // If several rows share this question key, their lists are all appended in
                        // cursor order into the one array that is written back.
                        JSONArray oldAnswerDurationTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        for (int i = 0; i < oldAnswerDurationTime.length(); i++) {
                            Object jString2 = oldAnswerDurationTime.get(i);
                            queStartDateTime.put(jString2);
                        }
                    } catch (Exception e) {
                        // When a stored value is not valid JSON, that row contributes nothing, and
                        // the written list then holds only the entries gathered so far, starting
                        // with dateTime.
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }

            ContentValues cvUpadate = new ContentValues();
            cvUpadate.put("queStartDateTime", queStartDateTime.toString());

            // Writes the merged list to every row matching quesNum, uniqueidE and
            // activityPrimaryId.
            database.update("EXCERCISELIVEAUDIOGROUP", cvUpadate, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{String.valueOf(quesNum), String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
        } catch (Exception e) {
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Queried after the update, so the returned row already shows the new start time; this
        // cursor is not closed here and belongs to the caller.
        Cursor cursor2 = database.rawQuery("SELECT * FROM EXCERCISELIVEAUDIOGROUP WHERE quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{String.valueOf(quesNum), String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
        return cursor2;
    }

    /**
     * Method used to fetch a random not attempted record from EXCERCISELIVEAUDIOGROUP.
     * @param activityPrimaryId
     * @param uniqueidE
     * @return Cursor
     */
    public Cursor fetchQuestionNumberShuffled(String activityPrimaryId, String uniqueidE){
        // Picks at most one random question still marked 'Not Attempted'. An empty cursor means
        // every question of this activity and uniqueidE has had its status changed by update or
        // updateMain.
        String sql ="SELECT * FROM EXCERCISELIVEAUDIOGROUP WHERE activityPrimaryId = ? AND uniqueidE = ? AND answerStatus = 'Not Attempted' ORDER BY RANDOM() LIMIT 1";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});
        return cursor;
    }

    /**
     * Method used to update exitdatetime in EXCERCISELIVEAUDIOGROUP table
     * @param activityPrimaryId
     * @param dateTime
     * @param quesNum
     * @param STATUS_TYPE
     */
    public void updateExitDateTime(String activityPrimaryId, String dateTime, String quesNum, String STATUS_TYPE) {
        Cursor cursor = null;
        // Looks up rows by activityPrimaryId and quesNum only, each with its rowid under the alias
        // rowidE so every row can be updated on its own.
        cursor = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (cursor.moveToFirst()) {
                do {
                    JSONArray exitDateTime = new JSONArray();
                    // A fresh array per row, seeded with the new time, so each row gets only its
                    // own history appended after it.
                    exitDateTime.put(dateTime);
                    try {
                        // "FAULT" reads and extends exitFaultDateTime, and "FORMAL" reads and
                        // extends exitDateTime. Stored ["a"] with dateTime "b" gives ["b","a"].
                        if (STATUS_TYPE.equals("FAULT")) {
                            JSONArray oldExitFaultDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                            for (int i = 0; i < oldExitFaultDateTime.length(); i++) {
                                Object jString2 = oldExitFaultDateTime.get(i);
                                exitDateTime.put(jString2);
                            }
                        } else if (STATUS_TYPE.equals("FORMAL")) {
                            JSONArray oldExitDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                            for (int i = 0; i < oldExitDateTime.length(); i++) {
                                Object jString1 = oldExitDateTime.get(i);
                                exitDateTime.put(jString1);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentValues cvUpadate = new ContentValues();
                    // The status picks which one column is written; any other STATUS_TYPE leaves
                    // the values empty, so nothing is written for it.
                    if (STATUS_TYPE.equals("FAULT")) {
                        cvUpadate.put("exitFaultDateTime", exitDateTime.toString());
                    } else if (STATUS_TYPE.equals("FORMAL")) {
                        cvUpadate.put("exitDateTime", exitDateTime.toString());
                    }
                    // Matches on quesNum and activityPrimaryId only, so every uniqueidE sharing that
                    // pair receives the new time ahead of its own list.
                    database.update("EXCERCISELIVEAUDIOGROUP", cvUpadate, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Method used to update updateExitResumeDateTime in EXCERCISELIVEAUDIOGROUP table
     * @param activityPrimaryId
     * @param dateTime
     * @param quesNum
     */
    public void updateExitResumeDateTime(String activityPrimaryId, String dateTime, String quesNum)
    {
        Cursor cursor = null;
        // Uses the same lookup by activityPrimaryId and quesNum as the other exit-time and counter
        // methods, so rows of every uniqueidE with that pair are touched.
        cursor = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (cursor.moveToFirst()) {
                do {
                    JSONArray exitResumeDateTime = new JSONArray();
                    // The resume time is placed first and the stored resume times follow, keeping
                    // the list newest first.
                    exitResumeDateTime.put(dateTime);
                    try {
                        // If the stored text cannot be parsed, the catch leaves only the new time,
                        // and that single-entry list replaces the stored value.
                        JSONArray oldExitResumeDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        for (int i = 0; i < oldExitResumeDateTime.length(); i++) {
                            Object jString3 = oldExitResumeDateTime.get(i);
                            exitResumeDateTime.put(jString3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ContentValues cvUpadate = new ContentValues();
                    cvUpadate.put("exitResumeDateTime", exitResumeDateTime.toString());

                    // Each row is addressed by its own rowid, so different uniqueidE rows keep
                    // separate histories.
                    database.update("EXCERCISELIVEAUDIOGROUP", cvUpadate,"rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * method used to update pausenresumecount in EXCERCISELIVEAUDIOGROUP table
     * @param activityPrimaryId
     * @param quesNum
     */
    public void updatePauseNResumeCount(String activityPrimaryId, String quesNum)
    {
        Cursor cursor = null;
        // Increments the pause/resume counter on every row for this activity and question number,
        // across all uniqueidE values.
        cursor = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int pausenresumecount =0;
                    try {
                        // Each matching row gets its own stored count plus one: "3" becomes "4".
                        // A non-numeric stored value gives 0.
                        pausenresumecount = (Integer.parseInt(cursor.getString(cursor.getColumnIndex("pausenresumecount"))))+1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ContentValues cvUpadate = new ContentValues();
                    cvUpadate.put("pausenresumecount", String.valueOf(pausenresumecount));

                    // The new count is written back as text, matching the "0" that insert stores.
                    database.update("EXCERCISELIVEAUDIOGROUP", cvUpadate,"rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Method used to update replaycount in EXCERCISELIVEAUDIOGROUP table
     * @param activityPrimaryId
     * @param quesNum
     */
    public void updateReplayCount(String activityPrimaryId, String quesNum)
    {
        Cursor cursor = null;
        // Same pattern as updatePauseNResumeCount, applied to the replaycount column.
        cursor = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int pausenresumecount =0;
                    try {
                        // Stored "2" becomes 3 and is saved as "3". A null or non-numeric stored
                        // value makes parseInt throw, so the row is reset to "0" rather than
                        // incremented.
                        pausenresumecount = (Integer.parseInt(cursor.getString(cursor.getColumnIndex("replaycount"))))+1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ContentValues cvUpadate = new ContentValues();
                    cvUpadate.put("replaycount", String.valueOf(pausenresumecount));

                    // Targets the single row from the cursor through its rowidE alias.
                    database.update("EXCERCISELIVEAUDIOGROUP", cvUpadate,"rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * This method is used to fetch exitDateTime, exitFaultDateTime, exitResumeDateTime, replaycount and pausenresumecount from EXCERCISELIVEAUDIOGROUP table
     * @param activityPrimaryId
     * @param quesNum
     * @return Cursor
     */
    private Cursor fetchPrevExitTimes(String activityPrimaryId, String quesNum)
    {
        // Shared lookup for the exit-time and counter updates. It returns only the columns they
        // read plus rowid aliased as rowidE, for row-by-row writes.
        String sql = "SELECT rowid AS rowidE, exitDateTime, exitFaultDateTime, exitResumeDateTime, replaycount, pausenresumecount FROM EXCERCISELIVEAUDIOGROUP WHERE activityPrimaryId = ? AND quesNum = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(activityPrimaryId), String.valueOf(quesNum)});
        return cursor;
    }

    /**
     * This method is used to fetch records from EXCERCISELIVEAUDIOGROUP table based on is attempted etc.
     * @param activityPrimaryId
     * @param quesNum
     * @param uniqueidE
     * @return Cursor
     */
    private Cursor checkIsAttempted(String activityPrimaryId, String quesNum,String uniqueidE) {
        // A non-empty result means the question was already marked isAttempted 'YES' for this
        // uniqueidE and activity; updateMain uses that as its guard.
        String sql = "SELECT * FROM EXCERCISELIVEAUDIOGROUP WHERE isAttempted = 'YES' AND uniqueidE = ? AND quesNum = ? AND activityPrimaryId = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(uniqueidE), String.valueOf(quesNum), String.valueOf(activityPrimaryId)});
        return cursor;
    }

    /**
     * This method is used to update in EXCERCISELIVEAUDIOGROUP table based on new and old data
     * @param quesNum-change quesNum
     * @param activityPrimaryId-Primary active id
     * @param ansGiven-Answer given by the student
     * @param ansMode-Answer mode for eAbacus
     * @param answerStatus-Answer status
     * @param isAttempted-Is question is attempted or not.
     * @param quesStartDateTime
     * @param queEndDateTime
     * @param durationSolvedIn-how many seconds it took to solve
     * @param uniqueidEX-uniqueid of EXCERCISELIVEAUDIOGROUP table
     * @return number of updated rows, 0 if already attempted or on failure
     */
    public int updateMain(String quesNum, String activityPrimaryId, String ansGiven, String ansMode, String answerStatus, String isAttempted, String quesStartDateTime, String queEndDateTime, String durationSolvedIn, String uniqueidEX) {
        JSONArray ansGivenArray = new JSONArray();
        JSONArray queEndDateTimeArray = new JSONArray();
        JSONArray durationSolvedInArray = new JSONArray();

        ansGivenArray.put(ansGiven);
        durationSolvedInArray.put(durationSolvedIn);
        queEndDateTimeArray.put(queEndDateTime);

        // updateMain writes only while no matching row is flagged 'YES'. After a call stores
        // isAttempted "YES", later calls for that question return 0 and change nothing.
        Cursor c2 = checkIsAttempted(activityPrimaryId, quesNum,uniqueidEX);
        try {
            if (c2.getCount() == 0) {
                Cursor c1 = fetchIsAttemptedQUE(activityPrimaryId, quesNum,uniqueidEX);
                try {
                    if (c1.moveToFirst()) {
                        do {
                            try {
                                // Three lists are merged in the same way: the new value first,
                                // then every stored entry. Stored ansGiven ["12"] with a new
                                // answer "15" becomes ["15","12"].
                                JSONArray oldAnswerGivenArray = new JSONArray(c1.getString(c1.getColumnIndex("ansGiven")));
                                for (int i = 0; i < oldAnswerGivenArray.length(); i++) {
                                    Object jString2 = oldAnswerGivenArray.get(i);
                                    ansGivenArray.put(jString2);
                                }
                                JSONArray oldQueEndDateTimeArray = new JSONArray(c1.getString(c1.getColumnIndex("queEndDateTime")));
                                for (int i = 0; i < oldQueEndDateTimeArray.length(); i++) {
                                    Object jString2 = oldQueEndDateTimeArray.get(i);
                                    queEndDateTimeArray.put(jString2);
                                }
                                JSONArray oldAnswerDurationTime = new JSONArray(c1.getString(c1.getColumnIndex("durationSolvedIn")));
                                for (int i = 0; i < oldAnswerDurationTime.length(); i++) {
                                    Object jString2 = oldAnswerDurationTime.get(i);
                                    durationSolvedInArray.put(jString2);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (c1.moveToNext());
                    }

                    // answerStatus and isAttempted are plain overwrites, not lists; the three JSON
                    // columns receive the merged arrays.
                    ContentValues cvUpadate = new ContentValues();
                    cvUpadate.put("ansGiven", ansGivenArray.toString());
                    cvUpadate.put("queEndDateTime", queEndDateTimeArray.toString());
                    cvUpadate.put("durationSolvedIn", durationSolvedInArray.toString());
                    cvUpadate.put("answerStatus", answerStatus);
                    cvUpadate.put("isAttempted", isAttempted);

                    // The returned count is the number of rows matching quesNum, uniqueidE and
                    // activityPrimaryId that were changed; 0 if none match.
                    int i = database.update("EXCERCISELIVEAUDIOGROUP", cvUpadate, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{String.valueOf(quesNum), String.valueOf(uniqueidEX), String.valueOf(activityPrimaryId)});
                    return i;
                } catch (Exception e) {
                    c1.close();
                    return 0;
                } finally {
                    if (c1 != null) {
                        c1.close();
                    }
                }
            } else {
                // Already-attempted case: nothing is written and the caller sees 0, the same value
                // it gets on failure.
                return 0;
            }
        } catch (Exception e2) {
            c2.close();
            e2.printStackTrace();
            return 0;
        } finally {
            if (c2 != null) {
                c2.close();
            }
        }
    }

    /**
     * This method is used to update EXCERCISELIVEAUDIOGROUP table
     * @param quesNum-change quesNum
     * @param activityPrimaryId-Primary active id
     * @param ansGiven-Answer given by the student
     * @param ansMode-Answer mode for eAbacus
     * @param answerStatus-Answer status
     * @param isAttempted-Is question is attempted or not.
     * @param queStartDateTime
     * @param queEndDateTime
     * @param durationSolvedIn-how many seconds it took to solve
     * @param uniqueidE-uniqueid of eabacus
     * @param ansMode2-answer mode.
     * @return number of updated rows, 0 on failure
     */
    public int update(String quesNum, String activityPrimaryId, String ansGiven, String ansMode, String answerStatus, String isAttempted, String queStartDateTime, String queEndDateTime, String durationSolvedIn, String uniqueidE, String ansMode2) {
        // Turns the one-letter mode into the stored label: "L" becomes "WITH ABACUS" and "P"
        // becomes "IMAGED ABACUS". Any other value is stored as given.
        if (ansMode2.equals("L")) {
            ansMode2 = "WITH ABACUS";

        }else if (ansMode2.equals("P")) {
            ansMode2 = "IMAGED ABACUS";

        }

        JSONArray ansGivenArray = new JSONArray();
        JSONArray queEndDateTimeArray = new JSONArray();
        JSONArray durationSolvedInArray = new JSONArray();
        JSONArray ansModeArray = new JSONArray();
        // Four lists are built with the new value first; unlike updateMain, this method also
        // extends ansMode.
        ansModeArray.put(ansMode2);
        ansGivenArray.put(ansGiven);
        durationSolvedInArray.put(durationSolvedIn);
        queEndDateTimeArray.put(queEndDateTime);

        int i;
        // There is no isAttempted guard here, so every call prepends another answer, even for a
        // question already marked attempted.
        Cursor c1 = fetchIsAttemptedQUE(activityPrimaryId, quesNum,uniqueidE);
        try {
            // If several rows share the key, all of their stored entries are appended after the
            // new value. A row with unparsable JSON is skipped by the inner catch and still
            // written over by the merged arrays.
            if (c1.moveToFirst()) {
                do {
                    try {
                        JSONArray oldAnswerGivenArray = new JSONArray(c1.getString(c1.getColumnIndex("ansGiven")));
                        for (int i2 = 0; i2 < oldAnswerGivenArray.length(); i2++) {
                            Object jString2 = oldAnswerGivenArray.get(i2);
                            ansGivenArray.put(jString2);
                        }
                        JSONArray oldQueEndDateTimeArray = new JSONArray(c1.getString(c1.getColumnIndex("queEndDateTime")));
                        for (int i2 = 0; i2 < oldQueEndDateTimeArray.length(); i2++) {
                            Object jString2 = oldQueEndDateTimeArray.get(i2);
                            queEndDateTimeArray.put(jString2);
                        }
                        JSONArray oldAnswerDurationTimeArray = new JSONArray(c1.getString(c1.getColumnIndex("durationSolvedIn")));
                        for (int i2 = 0; i2 < oldAnswerDurationTimeArray.length(); i2++) {
                            Object jString2 = oldAnswerDurationTimeArray.get(i2);
                            durationSolvedInArray.put(jString2);
                        }
                        JSONArray oldAnswerModeArray = new JSONArray(c1.getString(c1.getColumnIndex("ansMode")));
                        for (int i2 = 0; i2 < oldAnswerModeArray.length(); i2++) {
                            Object jString2 = oldAnswerModeArray.get(i2);
                            ansModeArray.put(jString2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (c1.moveToNext());
            }
            ContentValues cvUpadate = new ContentValues();
            cvUpadate.put("ansGiven", ansGivenArray.toString());
            cvUpadate.put("queEndDateTime", queEndDateTimeArray.toString());
            cvUpadate.put("durationSolvedIn", durationSolvedInArray.toString());
            cvUpadate.put("answerStatus", answerStatus);
            cvUpadate.put("ansMode", ansModeArray.toString());
            cvUpadate.put("isAttempted", isAttempted);

            // Returns the number of rows updated, or 0 if an exception occurs before or during the
            // write.
            i = database.update("EXCERCISELIVEAUDIOGROUP", cvUpadate, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{String.valueOf(quesNum), String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
            return i;
        } catch (Exception e2) {
            c1.close();
            return 0;
        } finally {
            if (c1 != null) {
                c1.close();
            }
        }
    }

    /**
     * This method is used to fetch records from table based on data.
     * @param activityPrimaryId
     * @param quesNum
     * @param uniqueidE
     * @return Cursor
     */
    private Cursor fetchIsAttemptedQUE(String activityPrimaryId, String quesNum,String uniqueidE) {
        // Reads only the JSON list columns that the update methods merge and fetchQuestionNumber
        // extends.
        String sql = "SELECT ansGiven, queStartDateTime, queEndDateTime, durationSolvedIn, ansMode FROM EXCERCISELIVEAUDIOGROUP WHERE activityPrimaryId = ? AND quesNum = ? AND uniqueidE = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(activityPrimaryId), String.valueOf(quesNum), String.valueOf(uniqueidE)});
        return cursor;
    }

    /**
     * This method is used to delete record from SESSIONLIVEAUDIOGROUP/EXCERCISELIVEAUDIOGROUP
     * @param activityPrimaryId
     * @param uniqueidEX
     * @return number of deleted EXCERCISELIVEAUDIOGROUP rows
     */
    public int delete(String activityPrimaryId, String uniqueidEX) {
        // Session rows are removed first, keyed by activityID and uniqueidS, using the same two
        // arguments as the exercise rows.
        String sql = "DELETE FROM SESSIONLIVEAUDIOGROUP WHERE activityID = ? AND uniqueidS = ?";
        database.execSQL(sql, new Object[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidEX)});
        // Only this exercise-table delete count is returned; the number of session rows removed is
        // not reported.
        int i = database.delete("EXCERCISELIVEAUDIOGROUP", "activityPrimaryId = ? AND uniqueidE = ?", new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidEX)});
        return i;
    }

    /**
     * This method used to fetch the number of questions with the given answer status in DB .
     * @param str-answer status
     * @param uniqueidEx-uniqueid-audio group excercises table
     * @return int
     */
    public int fetchAnswersStatusCount(String str, String uniqueidEx) {
        // Counts rows with the given answerStatus for one uniqueidE, across all activities, since
        // activityPrimaryId is not part of the filter.
        String sql = "SELECT * FROM EXCERCISELIVEAUDIOGROUP WHERE answerStatus = ? AND uniqueidE = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(str), String.valueOf(uniqueidEx)});
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                // The count is taken before the finally block closes the cursor, so the caller
                // receives the number without holding any cursor.
                return cursor.getCount();
            } catch (Exception e) {
                cursor.close();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return 0;
    }

    /**
     * This method used to fetch total no of questions answered in DB .
     * @param activityPrimaryId
     * @param uniqueidE-uniqueid-audio group excercises table
     * @return int
     */
    public int fetchAttemptedQuestionsCount(String activityPrimaryId, String uniqueidE) {

        // Counts question rows flagged 'YES', the value that update and updateMain store when the
        // caller passes "YES".
        String sql = "SELECT * FROM EXCERCISELIVEAUDIOGROUP WHERE "+ "isAttempted = 'YES' "+ "AND uniqueidE = ?"+
                " AND activityPrimaryId = ?" ;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
        if (cursor != null){
            try {
                cursor.moveToFirst();
                return cursor.getCount();
            } catch (Exception e) {
                cursor.close();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * This method used to fetch total no of questions un-answered in DB .
     * @param activityPrimaryId-Primary active id
     * @param uniqueidEXX-uniqueid-audio group excercises table
     * @return int
     */
    public int fetchUnAttemptedQuestionsCount(String activityPrimaryId, String uniqueidEXX) {

        // Counts rows whose isAttempted is exactly 'NO'. insert does not set this column, so a new
        // row is counted here only if the table's default for it is 'NO'.
        String sql = "SELECT * FROM EXCERCISELIVEAUDIOGROUP WHERE isAttempted = "+"'NO'"+" AND uniqueidE = ?" +
                "  AND activityPrimaryId = ?" ;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(uniqueidEXX), String.valueOf(activityPrimaryId)});
        if (cursor != null){
            try {
                cursor.moveToFirst();
                return cursor.getCount();
            } catch (Exception e) {
                cursor.close();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Insert data into startDateTime of EXCERCISELIVEAUDIOGROUP table
     * @param activityPrimaryId
     * @param startDateTime
     * @param uniqueidENAN
     */
    public void insertDateTime(String activityPrimaryId, String startDateTime,String uniqueidENAN) {

        // Loads every question row of the activity and uniqueidE, so the start time can be checked
        // before anything is written.
        Cursor cur = fetchIsStartDatePresent(activityPrimaryId,uniqueidENAN);
        ContentValues cvUpadate = new ContentValues();
        try {
            String startDateTimeD = null;

            if (cur.moveToFirst()) {
                String[] columnName = cur.getColumnNames();
                do {
                    // Scans the columns by name for each row, so after the loop startDateTimeD
                    // holds the value from the last row.
                    for (String name : columnName) {
                        if (name.equals("startDateTime")) {
                            startDateTimeD = cur.getString(cur.getColumnIndex(name));
                        }
                    }
                } while (cur.moveToNext());
            }

            // Writes only when no start time is stored yet, so the first real start time wins. For
            // example, stored null plus "t1" writes "t1", and a later call with "t2" leaves "t1"
            // in place.
            if (startDateTimeD == null) {
                // The text "NULL" is turned into an SQL null here, since startDateTimeD is null in
                // this branch.
                if (startDateTime.equals("NULL")) {
                    cvUpadate.put("startDateTime", startDateTimeD);
                } else {
                    cvUpadate.put("startDateTime", startDateTime);
                }
                // Updates every question row of the activity and uniqueidE together. When no rows
                // exist, the update matches nothing.
                database.update("EXCERCISELIVEAUDIOGROUP", cvUpadate, "activityPrimaryId = ?" + "  AND uniqueidE = ?", new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidENAN)});
            }
        } catch (Exception e) {
            cur.close();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * This method used to check weather startdatetime present or not.
     * @param activityPrimaryId
     * @param uniqueidEN
     * @return cursor
     */
    private Cursor fetchIsStartDatePresent(String activityPrimaryId, String uniqueidEN) {
        String sql = "SELECT * FROM EXCERCISELIVEAUDIOGROUP WHERE activityPrimaryId = ?" + "  AND uniqueidE = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidEN)});
        return cursor;
    }

    /**
     * This method used to update pause and resume time to the respective column
     * @param quesNum
     * @param activityPrimaryId
     * @param pauseTimeJ
     * @param resumeTimeJ
     * @param type-pause-which to be updated.
     * @param uniqueidENAN
     */
    public void insertOrUpdatePauseResume(String quesNum, String activityPrimaryId, String pauseTimeJ, String resumeTimeJ, String type, String uniqueidENAN) {
        // "PAUSE" sets pauseDateTime and "RESUME" sets resumeDateTime. Each is a single
        // overwritten value, not a list, and any other type leaves the values empty so nothing is
        // written.
        ContentValues cvUpadate = new ContentValues();
        if (type.equals("PAUSE")) {
            cvUpadate.put("pauseDateTime", pauseTimeJ);
        } else if (type.equals("RESUME")) {
            cvUpadate.put("resumeDateTime", resumeTimeJ);
        }
        // Limited to one question of one activity and uniqueidE.
        database.update("EXCERCISELIVEAUDIOGROUP", cvUpadate, "activityPrimaryId = ?" + "  AND uniqueidE = ?" + "  AND quesNum = ?", new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidENAN), String.valueOf(quesNum)});
    }

    /**
     * This method used to insert/update data to SESSIONLIVEAUDIOGROUP table
     * @param credPassword
     * @param credUsername
     * @param credOtp
     * @param credOThree
     * @param credBatchId
     * @param credFalteField
     * @param uniqueidSN
     */
    public void insertSession(String credPassword, String credUsername, String credOtp, String credOThree, String credBatchId, String credFalteField, String uniqueidSN) {
        // The "INSERT_2" flag makes the helper check the session table for a row with activityID
        // credOtp and uniqueidS uniqueidSN.
        Cursor cursorCheckIsExists = fetQuestionOneByOne(credOtp, "INSERT_2",uniqueidSN);
        // Column mapping: credPassword goes to seconds, credUsername to questionNo, credOtp to
        // activityID and uniqueidSN to uniqueidS.
        ContentValues cv = new ContentValues();
        cv.put("seconds", credPassword);
        cv.put("questionNo", credUsername);
        cv.put("uniqueidS", uniqueidSN);
        cv.put("activityID", credOtp);

        cv.put("seconds", credPassword);
        cv.put("questionNo", credUsername);
        cv.put("activityID", credOtp);
        try {
            // Insert-or-update: the first call for an activity and uniqueidS adds a row, and later
            // calls overwrite that row, so at most one row is created per pair through this path.
            if (cursorCheckIsExists.getCount() == 0) {
                database.insert("SESSIONLIVEAUDIOGROUP", null, cv);
            } else {
                database.update("SESSIONLIVEAUDIOGROUP", cv, "activityID = ? AND uniqueidS = ?", new String[]{String.valueOf(credOtp), String.valueOf(uniqueidSN)});
            }
        } catch (Exception e) {
            cursorCheckIsExists.close();
        } finally {
            if (cursorCheckIsExists != null) {
                cursorCheckIsExists.close();
            }
        }
    }

    /**
     * This method used to delete row from table
     * @param _id
     * @param primaryId
     * @return boolean
     */
    public boolean deleteSessions(String _id, String primaryId) {
        // _id is matched against activityID and primaryId against uniqueidS, in that order.
        String where = "activityID=? AND uniqueidS=?";
        boolean result = false;
        // Returns true only when at least one session row was removed; false when none matched.
        if (database.delete("SESSIONLIVEAUDIOGROUP", where, new String[]{_id, primaryId}) > 0) {
            result = true;
        }
        return result;
    }


    /**
     * Overwrites isUnlocked and question on the rows matching quesNum, uniqueidE and
     * activityPrimaryId. insert calls it once the activity already holds totalQuestions rows, so
     * re-sending a question refreshes its text and lock state without adding a row.
     */
    public void updateAgain(String question, String quesNum, String activityPrimaryId, String uniqueidENAN, String isUnLocked) {
        ContentValues cvUpadate = new ContentValues();
        cvUpadate.put("isUnlocked", isUnLocked);
        cvUpadate.put("question", question);
        database.update("EXCERCISELIVEAUDIOGROUP", cvUpadate, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{String.valueOf(quesNum), String.valueOf(uniqueidENAN), String.valueOf(activityPrimaryId)});
    }
}
