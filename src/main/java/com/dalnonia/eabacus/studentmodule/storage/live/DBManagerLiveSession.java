/*
 * Stores and updates the progress of live abacus exercises in two SQLite tables. EXCERCISELIVE
 * holds one row per question, keyed by activityPrimaryId, uniqueidE and quesNum. SESSIONLIVE holds
 * one progress row per activityID and uniqueidS. open() must run before any other call, because
 * every query uses the database field it sets. History columns hold JSON array text: insert starts
 * them as empty arrays, and later calls read, merge and write them back with the newest value
 * first. Methods that return a Cursor leave closing it to the caller, while the methods that only
 * read through a cursor internally close it themselves.
 */
package com.dalnonia.eabacus.studentmodule.storage.live;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonia.eabacus.studentmodule.storage.db.DatabaseHelper;

import org.json.JSONArray;

public class DBManagerLiveSession {
    /**
     * Kept only so open() can build the helper from it.
     */
    private Context context;
    /**
     * Null until open() runs, so every query and update method requires open() to have been called
     * first.
     */
    private SQLiteDatabase database;
    /**
     * Replaced by a new helper on each open() call; close() releases the current one.
     */
    private DatabaseHelper dbHelper;
    public DBManagerLiveSession(Context c) {
        context = c;
    }

    /**
     * Builds a fresh helper and takes its writable database. Returning this lets the caller chain
     * construction and opening in one expression, and any SQLException from getting the database
     * reaches the caller.
     */
    public DBManagerLiveSession open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Matches on activity and question only, so it applies to every uniqueidE sharing them. Each
     * row gets its own count plus one. With no rows it writes nothing. A non-numeric stored count
     * is written back as "0".
     */
    public void updatePauseNResumeCount(String ID, String quesNum) {
        // The cursor carries each row's rowid under the alias rowidE, so each matching row can be
        // updated on its own.
        Cursor cursor = fetchPrevExitTimes(ID, quesNum);

        try {

            if (cursor.moveToFirst()) {

                do {
                    // Stays 0 when parsing fails, which includes a NULL stored count (parseInt
                    // rejects null). A stored "4" becomes 5.
                    int pauseNResumeCount = 0;

                    try {

                        Integer temp = Integer.parseInt(cursor.getString(cursor.getColumnIndex("pausenresumecount"))) + 1;
                        pauseNResumeCount = temp;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    ContentValues args = new ContentValues();
                    args.put("pausenresumecount", String.valueOf(pauseNResumeCount));

                    // Updating by rowid means each row keeps its own count instead of all rows
                    // getting one shared value.
                    database.update("EXCERCISELIVE", args, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());

            }

        } catch (Exception e) {

            // Exceptions end the loop silently and the caller is not told; the cursor is closed on
            // both the normal and the failing path.
            if (cursor != null) {

                cursor.close();

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

    }
    /**
     * Works like the pause-and-resume counter but on replaycount. It matches activity and question
     * across every uniqueidE, so a stored "2" becomes "3", a NULL or non-numeric value becomes
     * "0", and with no matching rows nothing is written.
     */
    public void updateReplayCount(String ID, String quesNum) {
        Cursor cursor = fetchPrevExitTimes(ID, quesNum);

        try {

            if (cursor.moveToFirst()) {

                do {
                    int replayCount = 0;

                    try {

                        Integer temp = Integer.parseInt(cursor.getString(cursor.getColumnIndex("replaycount"))) + 1;
                        replayCount = temp;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    ContentValues args = new ContentValues();
                    args.put("replaycount", String.valueOf(replayCount));

                    database.update("EXCERCISELIVE", args, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());

            }

        } catch (Exception e) {

            if (cursor != null) {

                cursor.close();

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

    }
    /**
     * Needs open() to have run first, because dbHelper is null until then.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Adds a question row only while the (activityPrimaryId, uniqueidE) pair holds fewer rows than
     * totalQuestions. For example, with totalQuestions "10" and 9 existing rows the tenth row is
     * inserted, and a further call finds 10 and writes nothing. The check counts rows, not
     * question numbers, so a repeated quesNum is inserted again while there is room. A non-numeric
     * totalQuestions throws inside the try, is caught, and nothing is inserted.
     */
    public void insert (String abacusTestCode, String abacusTestCategory, String testCreationDate, String abacusTestType, String totalQuestions, String result, String errorDesc,
                        String maxDigit, String maxRow, String maxDecimal, String quesNum, String quesAns, String question, String activityPrimaryId, String activityId, String activityName, String uniqueidE, String status){
        // The "INSERT_1" type selects the EXCERCISELIVE branch, so only the row count matters
        // here.
        Cursor cursor = fetQuestionOneByOne(activityPrimaryId,"INSERT_1", uniqueidE);
        try {

            int count = cursor.getCount();

            if (count < Integer.parseInt(totalQuestions)) {

                // Empty arrays serialize as "[]", so the read-merge-write methods always find
                // parseable text in a new row.
                JSONArray ansGivenArray = new JSONArray();
                JSONArray exitDateTimeArray = new JSONArray();
                JSONArray exitResumeDateTimeArray = new JSONArray();
                JSONArray queStartDateTimeArray = new JSONArray();
                JSONArray queEndDateTimeArray = new JSONArray();
                JSONArray durationSolvedInArray = new JSONArray();
                JSONArray ansModeArray = new JSONArray();

                ContentValues initialValues = new ContentValues();
                initialValues.put("abacusTestCode", abacusTestCode);
                initialValues.put("abacusTestCategory", abacusTestCategory);
                initialValues.put("testCreationDate", testCreationDate);
                initialValues.put("abacusTestType", abacusTestType);
                initialValues.put("totalQuestions", totalQuestions);
                initialValues.put("result", result);
                initialValues.put("errorDesc", errorDesc);
                initialValues.put("maxDigit", maxDigit);
                initialValues.put("maxRow", maxRow);
                initialValues.put("maxDecimal", maxDecimal);
                initialValues.put("quesNum", quesNum);
                initialValues.put("quesAns", quesAns);
                // Stores the four-letter text "NULL", not an SQL NULL.
                initialValues.put("quesSign", "NULL");
                initialValues.put("question", question);
                initialValues.put("ansGiven", ansGivenArray.toString());
                initialValues.put("ansMode", ansModeArray.toString());
                initialValues.put("exitDateTime", exitDateTimeArray.toString());
                initialValues.put("exitResumeDateTime", exitResumeDateTimeArray.toString());
                // Takes the serialized empty resume array, so this column also starts as "[]".
                initialValues.put("exitFaultDateTime", exitResumeDateTimeArray.toString());
                initialValues.put("queStartDateTime", queStartDateTimeArray.toString());
                initialValues.put("queEndDateTime", queEndDateTimeArray.toString());
                initialValues.put("durationSolvedIn", durationSolvedInArray.toString());
                // fetchQuestionNumberShuffled picks only rows still holding this text; update
                // replaces it with the status it is given.
                initialValues.put("answerStatus", "Not Attempted");
                initialValues.put("activityPrimaryId", activityPrimaryId);
                initialValues.put("activityId", activityId);
                initialValues.put("activityName", activityName);
                initialValues.put("uniqueidE", uniqueidE);
                initialValues.put("exestatusis", status);
                // Counters start as the text "0", which the two count methods parse and increment.
                initialValues.put("replaycount", "0");
                initialValues.put("pausenresumecount", "0");

                // The row id returned by insert (-1 on failure) is ignored, so the caller gets no
                // signal either way.
                database.insert("EXCERCISELIVE", null, initialValues);

            }

        } catch (Exception e) {

            if (cursor != null) {

                cursor.close();

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

    }
    /**
     * Returns every column of every question row for the pair; the caller must close the cursor.
     */
    public Cursor fetch(String ID, String uniqueID) {
        return database.rawQuery("SELECT * FROM EXCERCISELIVE WHERE activityPrimaryId = ? AND uniqueidE = ?",
                new String[]{String.valueOf(ID), String.valueOf(uniqueID)});
    }
    /**
     * Same lookup on SESSIONLIVE, matched on activityID and uniqueidS; the caller closes the
     * cursor.
     */
    public Cursor fetchSession(String ID, String uniqueID) {
        return database.rawQuery("SELECT * FROM SESSIONLIVE WHERE activityID = ? AND uniqueidS = ?",
                new String[]{String.valueOf(ID), String.valueOf(uniqueID)});
    }
    /**
     * Returns a single-column cursor used only for its row count. "INSERT_1" queries
     * EXCERCISELIVE, and any other type, such as "INSERT_2", queries SESSIONLIVE.
     */
    private Cursor fetQuestionOneByOne(String ID, String type, String uniqueID){
        if (type.equals("INSERT_1")){
            return database.rawQuery("SELECT uniqueidE FROM EXCERCISELIVE WHERE activityPrimaryId=?" +
                    " AND uniqueidE = ?", new String[]{String.valueOf(ID), String.valueOf(uniqueID)});
        }
        else {
            return database.rawQuery("SELECT uniqueidS FROM SESSIONLIVE WHERE activityID=?" +
                    " AND uniqueidS = ?", new String[]{String.valueOf(ID), String.valueOf(uniqueID)});
        }
    }

    /*
     * fetchQuestionNumber - Prepends the given start time to the question's
     * stored start times and returns the question's row.
     */

    public Cursor fetchQuestionNumber(String queNumber, String ID, String dateTime, String uniqueID) {
        JSONArray queStartDateTimeArray = new JSONArray();
        // Unlike fetchPrevExitTimes, this lookup also filters on uniqueidE, so only this learner's
        // row is read.
        Cursor cursor = fetchIsAttemptedQUE(ID, queNumber, uniqueID);

        // The new time goes in first and stored entries are appended after it. For example, stored
        // ["t1"] with dateTime "t2" becomes ["t2","t1"].
        queStartDateTimeArray.put(dateTime);

        try {

            JSONArray jsonArray;

            if (cursor.moveToFirst()) {

                do {

                    try {

                        // NULL or unparseable stored text throws here. That row then adds nothing,
                        // but the write below still runs with whatever has been collected.
                        jsonArray = new JSONArray(
                                cursor.getString(cursor.getColumnIndex("queStartDateTime")));

                        // If several rows match, their entries are all merged into this one array,
                        // and that array is written to all of them.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            queStartDateTimeArray.put(jsonArray.get(i));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());

            }

            // The update runs even when no row matched; it then changes nothing.
            ContentValues args = new ContentValues();
            args.put("queStartDateTime", queStartDateTimeArray.toString());

            database.update("EXCERCISELIVE", args,
                    "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?",
                    new String[]{String.valueOf(queNumber), String.valueOf(uniqueID), String.valueOf(ID)});

        } catch (Exception e) {

            if (cursor != null) {

                cursor.close();

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }
        }

        // The row is read again after the write so the returned cursor shows the new start times.
        // The caller must close it, and it is empty if no row matches.
        Cursor cursor1 = database.rawQuery("SELECT * FROM EXCERCISELIVE WHERE quesNum=?"
                + " AND uniqueidE=? AND activityPrimaryId = ?",
                new String[]{String.valueOf(queNumber), String.valueOf(uniqueID), String.valueOf(ID)});
        return cursor1;
    }

    /**
     * Returns at most one question row for the pair, chosen at random among those still "Not
     * Attempted". The cursor is empty once every question has a different status, and the caller
     * closes it.
     */
    public Cursor fetchQuestionNumberShuffled(String activityID, String uniqueidE) {

        Cursor cursor = database.rawQuery("SELECT * FROM EXCERCISELIVE WHERE activityPrimaryId = ?"
                + " AND uniqueidE = ? AND answerStatus = 'Not Attempted' ORDER BY RANDOM() LIMIT 1",
                new String[]{String.valueOf(activityID), String.valueOf(uniqueidE)});

        return cursor;

    }

    /**
     * Rows come from fetchPrevExitTimes, which matches activity and question but not uniqueidE.
     * Each matching row gets the value ahead of its own entries. For example, two rows holding
     * ["a"] and ["b"] with value "c" end up holding ["c","a"] and ["c","b"].
     */
    public void updateExitDateTime(String ID, String value, String queNum, String exeType) {
        Cursor cursor = fetchPrevExitTimes(ID, queNum);


        try {

            JSONArray jsonArray1;

            if (cursor.moveToFirst()) {

                do {
                    // A fresh array for each row keeps one row's history from leaking into
                    // another's.
                    JSONArray exitDateTimeArray = new JSONArray();
                    exitDateTimeArray.put(value);

                    try {

                        // "FAULT" merges exitFaultDateTime and "FORMAL" merges exitDateTime. For
                        // any other exeType the array holds only the value and no column is put
                        // into args.
                        if (exeType.equals("FAULT")) {

                            jsonArray1 = new JSONArray(
                                    cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                exitDateTimeArray.put(jsonArray1.get(i));
                            }

                        } else if (exeType.equals("FORMAL")) {
                            jsonArray1 = new JSONArray(
                                    cursor.getString(cursor.getColumnIndex("exitDateTime")));
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                exitDateTimeArray.put(jsonArray1.get(i));
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    ContentValues args = new ContentValues();
                    if (exeType.equals("FAULT")) {
                        args.put("exitFaultDateTime", exitDateTimeArray.toString());
                    } else if (exeType.equals("FORMAL")) {

                        args.put("exitDateTime", exitDateTimeArray.toString());
                    }

                    // The update targets the single row named by the rowid alias from
                    // fetchPrevExitTimes.
                    database.update("EXCERCISELIVE", args, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());


            }


        } catch (Exception e) {

            if (cursor != null) {

                cursor.close();

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }
        }

    }

    /**
     * Prepends value to exitResumeDateTime on each row matching activity and question, across
     * every uniqueidE. For example, ["r1"] with value "r2" becomes ["r2","r1"]. NULL or
     * unparseable stored text leaves that row holding just [value].
     */
    public void updateExitResumeDateTime(String ID, String value, String queNum) {

        Cursor cursor = fetchPrevExitTimes(ID, queNum);

        try {

            JSONArray exitResumeArray;

            if (cursor.moveToFirst()) {

                do {
                    JSONArray exitResumeDateTimeArray = new JSONArray();
                    exitResumeDateTimeArray.put(value);

                    try {

                        exitResumeArray = new JSONArray(
                                cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));

                        for (int i = 0; i < exitResumeArray.length(); i++) {
                            exitResumeDateTimeArray.put(exitResumeArray.get(i));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    ContentValues args = new ContentValues();

                    args.put("exitResumeDateTime", exitResumeDateTimeArray.toString());

                    database.update("EXCERCISELIVE", args, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());

            }

        } catch (Exception e) {

            if (cursor != null) {

                cursor.close();

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }
        }

    }
    /**
     * Has no uniqueidE filter, so callers touch the rows of every learner for this question. rowid
     * is aliased as rowidE so callers can update row by row, and both counter columns are included
     * so the increment methods can reuse this query.
     */
    private Cursor fetchPrevExitTimes(String ID, String queNum) {

        Cursor cursor = database.rawQuery(
                "SELECT rowid AS rowidE, exitDateTime, exitFaultDateTime, exitResumeDateTime, replaycount, pausenresumecount FROM EXCERCISELIVE WHERE "
                        + "activityPrimaryId = ? AND quesNum = ?",
                new String[]{String.valueOf(ID), String.valueOf(queNum)});

        return cursor;
    }

    /**
     * Records an answer to one question for one (activity, uniqueidE) pair. It prepends the new
     * answer, end time, duration and answer mode to their JSON histories and overwrites
     * answerStatus and isAttempted.
     */
    public int update(String queNum, String ID, String ansGive, String operationS, String status, String isAttemt, String queStartDateTime, String queEndDateTime, String durationSolvedIn, String uniqueId, String ansMode) {

        String ansModeString = ansMode;

        // "L" and "P" are stored as readable labels, and any other code is stored as given. A null
        // ansMode throws NullPointerException here, before the try, so it reaches the caller.
        if(ansMode.equals("L")){
            ansModeString = "WITH ABACUS";

        }
        else if(ansMode.equals("P")){
            ansModeString = "IMAGED ABACUS";

        }

        JSONArray ansGivenArray = new JSONArray();
        JSONArray queEndDateTimeArray = new JSONArray();
        JSONArray durationSolvedInArray = new JSONArray();
        JSONArray ansModeArray = new JSONArray();

        // New values go in first, so after merging ansGiven ["5"] with ansGive "7" the result is
        // ["7","5"].
        ansGivenArray.put(ansGive);
        durationSolvedInArray.put(durationSolvedIn);
        queEndDateTimeArray.put(queEndDateTime);
        ansModeArray.put(ansModeString);

        Cursor cursor = fetchIsAttemptedQUE(ID, queNum, uniqueId);

        try {

            JSONArray jsonArray, jsonArray1, jsonArray3;

            if (cursor.moveToFirst()) {

                do {

                    // A parse failure stops this row's merge at that column. Columns merged before
                    // it keep their old entries, while it and the later columns keep only the new
                    // value.
                    try {

                        jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ansGivenArray.put(jsonArray.get(i));
                        }

                        jsonArray1 = new JSONArray(
                                cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            queEndDateTimeArray.put(jsonArray1.get(i));
                        }

                        jsonArray3 = new JSONArray(
                                cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            durationSolvedInArray.put(jsonArray3.get(i));
                        }

                        jsonArray3 = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            ansModeArray.put(jsonArray3.get(i));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());

            }

            // answerStatus and isAttempted are replaced outright, not merged.
            ContentValues args = new ContentValues();
            args.put("ansGiven", ansGivenArray.toString());
            args.put("queEndDateTime", queEndDateTimeArray.toString());
            args.put("durationSolvedIn", durationSolvedInArray.toString());
            args.put("ansMode", ansModeArray.toString());
            args.put("answerStatus", status);
            args.put("isAttempted", isAttemt);

            // Returns the number of rows changed. This is 0 when no row matches, and the catch
            // below also returns 0 after an exception.
            return database.update("EXCERCISELIVE", args, "quesNum = ? AND uniqueidE = ?"
                    + " AND activityPrimaryId = ?",
                    new String[]{String.valueOf(queNum), String.valueOf(uniqueId), String.valueOf(ID)});

        } catch (Exception e) {

            if (cursor != null) {

                cursor.close();

            }
            return 0;

        } finally {

            if (cursor != null) {

                cursor.close();

            }
        }

    }
    /**
     * Reads the five JSON history columns of one question for one learner, for use by the merge
     * methods.
     */
    private Cursor fetchIsAttemptedQUE(String ID, String queNum, String uniqueId) {

        Cursor cursor = database.rawQuery(
                "SELECT ansGiven, queStartDateTime, queEndDateTime, durationSolvedIn, ansMode FROM EXCERCISELIVE WHERE "
                        + "activityPrimaryId = ? AND quesNum = ? AND uniqueidE = ?",
                new String[]{String.valueOf(ID), String.valueOf(queNum), String.valueOf(uniqueId)});

        return cursor;
    }
    /**
     * Removes SESSIONLIVE rows first through execSQL, which returns no count. The returned number
     * therefore counts only the EXCERCISELIVE rows removed.
     */
    public int delete(String ID, String uniqueID) {

        database.execSQL("DELETE FROM SESSIONLIVE WHERE activityID = ? AND uniqueidS = ?",
                new Object[]{String.valueOf(ID), String.valueOf(uniqueID)});

        return database.delete("EXCERCISELIVE", "activityPrimaryId = ? AND uniqueidE = ?",
                new String[]{String.valueOf(ID), String.valueOf(uniqueID)});

    }
    /**
     * Counts rows with the given status, such as "Not Attempted", across every activity of this
     * uniqueidE, since no activity filter is applied.
     */
    public int fetchAnswersStatusCount(String answerStatus, String uniqueidE) {

        Cursor cursor = database.rawQuery(
                "SELECT * FROM EXCERCISELIVE WHERE answerStatus = ? AND uniqueidE = ?",
                new String[]{String.valueOf(answerStatus), String.valueOf(uniqueidE)});

        try {

            int count = 0;

            if (cursor != null) {

                // For an empty result moveToFirst fails and count stays 0, which is the same value
                // getCount would give.
                if (cursor.moveToFirst()) {

                    count = cursor.getCount();

                }

            }

            // The finally block closes the cursor before this value reaches the caller.
            return count;

        } catch (Exception e) {

            if (cursor != null) {

                cursor.close();

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        // Reached only after an exception is caught.
        return 0;

    }
    /**
     * Counts rows whose isAttempted is exactly 'YES'. Rows holding any other value, including
     * NULL, fall in neither this count nor the 'NO' count below.
     */
    public int fetchAttemptedQuestionsCount(String activityPrimaryId, String uniqueid_e) {

        Cursor cursor = database.rawQuery("SELECT * FROM EXCERCISELIVE WHERE isAttempted"
                + " = 'YES' AND uniqueidE = ? AND activityPrimaryId = ?",
                new String[]{String.valueOf(uniqueid_e), String.valueOf(activityPrimaryId)});

        try {

            int count = 0;

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    count = cursor.getCount();

                }

            }

            return count;

        } catch (Exception e) {

            if (cursor != null) {

                cursor.close();

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return 0;

    }
    /**
     * Counterpart that counts only rows holding exactly 'NO' for the same pair.
     */
    public int fetchUnAttemptedQuestionsCount(String activityPrimaryId, String uniqueid_e) {

        Cursor cursor = database
                .rawQuery("SELECT * FROM EXCERCISELIVE WHERE isAttempted = 'NO' AND "
                        + "uniqueidE = ?  AND activityPrimaryId = ?",
                        new String[]{String.valueOf(uniqueid_e), String.valueOf(activityPrimaryId)});

        try {

            int count = 0;

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    count = cursor.getCount();

                }

            }

            return count;

        } catch (Exception e) {

            if (cursor != null) {

                cursor.close();

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return 0;

    }
    /**
     * Sets startDateTime on every row of the pair, but only while the decisive stored value, taken
     * from the last row scanned, is NULL. Once it is set, later calls leave it unchanged.
     */
    public void insertDateTime(String arrayID, String startDate, String uniqueid_e) {

        Cursor cursor = fetchIsStartDatePresent(arrayID, uniqueid_e);
        ContentValues args = new ContentValues();

        try {

            String[] strArray;
            String start_Date = null;

            if (cursor.moveToFirst()) {

                do {

                    // Checking the column names means a result without a startDateTime column
                    // leaves start_Date null, so the write proceeds.
                    strArray = cursor.getColumnNames();
                    for (String str : strArray) {
                        if (str.equals("startDateTime")) {
                            String startDateTime = cursor.getString(cursor.getColumnIndex(str));
                            // Each row overwrites the previous value, so the last row decides. A
                            // NULL in that last row allows the write even if earlier rows already
                            // hold a date.
                            start_Date = startDateTime;
                        }

                    }

                } while (cursor.moveToNext());

            }
            if (start_Date == null) {

                // The text "NULL" writes an SQL NULL, because start_Date is still null on this
                // branch.
                if (startDate.equals("NULL")){
                    args.put("startDateTime", start_Date);

                }else{
                    args.put("startDateTime", startDate);

                }
                // Updates every row of the pair; with no rows this changes nothing.
                database.update("EXCERCISELIVE", args, "activityPrimaryId = ?  AND "
                        + "uniqueidE = ?", new String[]{String.valueOf(arrayID), String.valueOf(uniqueid_e)});
            }

        } catch (Exception e) {
            if (cursor != null) {

                cursor.close();

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

    }
    private Cursor fetchIsStartDatePresent(String activityPrimaryId, String uniqueid_e) {

        return database.rawQuery("SELECT * FROM EXCERCISELIVE WHERE activityPrimaryId"
                + " = ?  AND uniqueidE = ?", new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueid_e)});

    }
    /**
     * Only updates rows and never inserts one, so it has no effect when the question row is
     * missing. "PAUSE" writes pauseTime and "RESUME" writes resumeTime, each leaving the other
     * column untouched, while any other type puts no column into args.
     */
    public void insertOrUpdatePauseResume(String queNum, String arrayID, String pauseTime, String resumeTime,
                                          String type, String uniqueid_e) {

        // Starts empty and receives at most one column, chosen by type.
        ContentValues args = new ContentValues();

        if (type.equals("PAUSE")) {

            args.put("pauseDateTime", pauseTime);

        } else if (type.equals("RESUME")) {

            args.put("resumeDateTime", resumeTime);

        }

        database.update("EXCERCISELIVE", args,
                "activityPrimaryId = ?  AND uniqueidE = ?  AND quesNum = ?",
                new String[]{String.valueOf(arrayID), String.valueOf(uniqueid_e), String.valueOf(queNum)});

    }
    /**
     * Inserts or updates the SESSIONLIVE row keyed on activity ID and uniqueid_s, storing the
     * elapsed seconds and current question number.
     */
    public void insertSession(String totalSeconds, String quesNum, String ID, String uniqueidS, String uniqueidE,
                              String activityCode, String uniqueid_s) {
        // Any type other than "INSERT_1" routes the count query to SESSIONLIVE.
        Cursor cursor = fetQuestionOneByOne(ID,"INSERT_2",uniqueid_s);


                try {

                    ContentValues initialValues = new ContentValues();
                    initialValues.put("seconds", totalSeconds);
                    initialValues.put("questionNo", quesNum);
                    // The uniqueidS column takes uniqueid_s, the same value the lookup and the
                    // update below match on.
                    initialValues.put("uniqueidS", uniqueid_s);
                    initialValues.put("activityID", ID);

                    initialValues.put("seconds", totalSeconds);
                    initialValues.put("questionNo", quesNum);
                    initialValues.put("activityID", ID);

                    // A count of 0 inserts a new row. Otherwise every matching row is overwritten
                    // with these values, so seconds and questionNo always reflect the latest call.
                    if(cursor.getCount()==0){
                        database.insert("SESSIONLIVE", null, initialValues);

                    }else{
                        database.update("SESSIONLIVE", initialValues, "activityID = ? AND uniqueidS = ?",
                                new String[]{String.valueOf(ID), String.valueOf(uniqueid_s)});
                    }

                } catch (Exception e) {

                    if (cursor != null) {

                        cursor.close();

                    }

                }
                finally {

                    if (cursor != null) {

                        cursor.close();

                    }

                }


    }
    /**
     * Returns true when at least one session row was removed. EXCERCISELIVE rows are left
     * untouched, unlike in delete.
     */
    public boolean deleteSessions(String ID, String uniqueid_s) {
        return database.delete("SESSIONLIVE", "activityID=? AND uniqueidS=?", new String[]{ID, uniqueid_s}) > 0;

    }
}
