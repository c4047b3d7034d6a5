/*
 * Stores and updates per-question flash exercise records and a per-session timer row in two SQLite
 * tables, EXCERCISEFLASH and SESSIONFLASH, each keyed by an activity id plus a unique attempt id.
 * open must run first: it builds the helper and the writable database that the other methods use,
 * and close releases the helper. insert creates one "Not Attempted" row per question, capped at
 * the total question count. Later calls read a row's JSON array text, put the new value at the
 * front ahead of the old entries, and write the merged text back. The fetch methods return open
 * cursors the caller must close; the counting and updating methods close their own.
 */
package com.dalnonia.eabacus.studentmodule.storage.practice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnonia.eabacus.studentmodule.storage.db.DatabaseHelper;

import org.json.JSONArray;

public class DBManagerFlash {

    /**
     * Kept only so open can build the helper later; the constructor does no database work.
     */
    private Context mContext;
    /**
     * Null until open runs, so calling close before open throws a NullPointerException.
     */
    private DatabaseHelper mDbHelper;
    /**
     * Set by open and shared by every query and write below; any data method called before open
     * dereferences null.
     */
    private SQLiteDatabase mDatabase;

    public DBManagerFlash(Context context) {
        mContext = context;
    }

    /**
     * Returns this so construction and opening can be chained. Each call builds a new helper and
     * replaces the previous one without closing it.
     */
    public DBManagerFlash open() throws SQLException {
        mDbHelper = new DatabaseHelper(mContext);
        mDatabase = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper also ends use of mDatabase, so cursors handed out earlier should be
     * closed first.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Each row with this activity and question number, whatever its uniqueidE, gets one more than
     * its own count, stored back as text. If a row's value fails to parse, "0" is written.
     */
    public void updatePauseNResumeCount(String activityPrimaryId, String quesNum) {
        // The cursor carries rowidE, the table's rowid, so each matched row is rewritten from its
        // own stored count and not from the first row's.
        Cursor cursor = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int repeat = 0;
                    try {
                        int count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        count += 1;
                        repeat = count;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    ContentValues args = new ContentValues();
                    args.put("pausenresumecount", String.valueOf(repeat));
                    // The update targets the table's rowid, so only the exact row this cursor
                    // position came from changes.
                    mDatabase.update("EXCERCISEFLASH", args, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Same flow as updatePauseNResumeCount but on replaycount: a stored "2" becomes "3". A value
     * that fails to parse leaves repeat at 0, so "0" is written. Any outer failure is swallowed,
     * and the finally block closes the cursor either way.
     */
    public void updateReplayCount(String activityPrimaryId, String quesNum) {
        Cursor cursor = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int repeat = 0;
                    try {
                        int count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("replaycount")));
                        count += 1;
                        repeat = count;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    ContentValues args = new ContentValues();
                    args.put("replaycount", String.valueOf(repeat));
                    mDatabase.update("EXCERCISEFLASH", args, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Adds one row for a question of this attempt, but only while the attempt has fewer rows than
     * totalQuestion. Example: totalQuestion "10" and 10 rows already stored for this primaryId and
     * newUniqueId means nothing is inserted.
     */
    public void insert(String testCode, String testCategory, String date, String type,
                       String totalQuestion, String result, String errorDesc, String maxDigit,
                       String maxRow, String maxDecimal, String questionNumber, String answer,
                       String questionName, String primaryId, String activityId,
                       String name, String newUniqueId, String exeStatus, String interval, String speed) {
        // "INSERT_1" makes the helper count EXCERCISEFLASH rows for this activity and attempt, not
        // session rows.
        Cursor isPreQuestionAdded = fetQuestionOneByOne(primaryId, "INSERT_1", newUniqueId);
        try {
            // A totalQuestion that is not a number throws here; the catch only logs it, and
            // nothing is inserted.
            if (isPreQuestionAdded.getCount() < Integer.parseInt(totalQuestion)) {
                JSONArray ansGivenArr = new JSONArray();
                JSONArray queEndDateTimeArr = new JSONArray();
                JSONArray durationSolvedIn = new JSONArray();
                JSONArray queStartDate = new JSONArray();
                JSONArray queEndDate = new JSONArray();
                JSONArray answerModeArr = new JSONArray();
                JSONArray exitResumeDateTimeArr = new JSONArray();
                JSONArray exitFaultDateTimeArr = new JSONArray();
                ContentValues values = new ContentValues();
                values.put("abacusTestCode", testCode);
                values.put("abacusTestCategory", testCategory);
                values.put("testCreationDate", date);
                values.put("abacusTestType", type);
                values.put("totalQuestions", totalQuestion);
                values.put("result", result);
                values.put("errorDesc", errorDesc);
                values.put("maxDigit", maxDigit);
                values.put("maxRow", maxRow);
                values.put("maxDecimal", maxDecimal);
                values.put("quesNum", questionNumber);
                values.put("quesAns", answer);
                // This is the four-letter text "NULL", not an SQL NULL.
                values.put("quesSign", "NULL");
                values.put("question", questionName);
                // Every history column starts as the text "[]", so the later methods can always
                // parse it as a JSON array and prepend to it.
                values.put("ansGiven", ansGivenArr.toString());
                values.put("ansMode", answerModeArr.toString());
                values.put("exitDateTime", queEndDateTimeArr.toString());
                values.put("exitResumeDateTime", exitResumeDateTimeArr.toString());
                values.put("exitFaultDateTime", exitFaultDateTimeArr.toString());
                values.put("queStartDateTime", queStartDate.toString());
                values.put("queEndDateTime", queEndDate.toString());
                values.put("durationSolvedIn", durationSolvedIn.toString());
                // fetchQuestionNumberShuffled only picks rows still carrying this exact status.
                values.put("answerStatus", "Not Attempted");
                values.put("activityPrimaryId", primaryId);
                values.put("activityId", activityId);
                values.put("activityName", name);
                values.put("uniqueidE", newUniqueId);
                values.put("exestatusis", exeStatus);
                values.put("interval", interval);
                values.put("speed", speed);
                values.put("replaycount", "0");
                values.put("pausenresumecount", "0");
                // SQLiteDatabase.insert returns -1 on failure rather than throwing, so only the
                // log shows a failed insert.
                long insertValue = mDatabase.insert("EXCERCISEFLASH", null, values);
                Log.e("INSERTDATAINT", "FLASH---1STTRYIF" + insertValue);
            }
            Log.e("INSERTDATAINT", "FLASH---1STTRY");
        } catch (Exception ex) {
            Log.e("INSERTDATAINT", "FLASH---1STEXC" + ex);
        } finally {
            if (isPreQuestionAdded != null)
                isPreQuestionAdded.close();
        }
    }

    /**
     * Returns every column of every question row for one attempt; the caller must close the
     * cursor.
     */
    public Cursor fetch(String primaryId, String unqId) {
        String selectQuery = "SELECT * FROM EXCERCISEFLASH WHERE activityPrimaryId = ? AND uniqueidE = ?";
        return mDatabase.rawQuery(selectQuery, new String[]{primaryId, unqId});

    }

    /**
     * Returns the session row, if any, for this activity and attempt; the caller must close it.
     */
    public Cursor fetchSession(String activityId, String newUniqueId) {
        String selectQuery = "SELECT * FROM SESSIONFLASH WHERE activityID = ? AND uniqueidS = ?";
        return mDatabase.rawQuery(selectQuery, new String[]{activityId, newUniqueId});
    }

    /**
     * Used to test whether rows exist: the selected column is only there so that getCount reflects
     * the matching rows.
     */
    private Cursor fetQuestionOneByOne(String questId, String fromWhere, String unqId) {
        // "INSERT_1" queries the exercise table; any other value queries SESSIONFLASH, where
        // questId is matched against activityID.
        if (fromWhere.equals("INSERT_1")) {
            String selectQuery = "SELECT uniqueidE FROM EXCERCISEFLASH WHERE activityPrimaryId=? AND uniqueidE = ?";
            return mDatabase.rawQuery(selectQuery, new String[]{questId, unqId});
        } else {
            String selectQuery = "SELECT uniqueidS FROM SESSIONFLASH WHERE activityID=? AND uniqueidS = ?";
            return mDatabase.rawQuery(selectQuery, new String[]{questId, unqId});
        }
    }

    /**
     * Records a new start time for one question and then returns that question's row(s). Example:
     * stored ["t1"] and questionStartTime "t2" give ["t2","t1"]. The caller owns the returned
     * cursor.
     */
    public Cursor fetchQuestionNumber(String qNum, String activityID, String questionStartTime, String newUniqueId) {
        JSONArray jsonArray = new JSONArray();
        Cursor prevStartTime = fetchIsAttemptedQUE(activityID, qNum, newUniqueId);
        // The new time is placed first, so older times follow it and the list stays newest-first.
        jsonArray.put(questionStartTime);
        if (prevStartTime.moveToFirst()) {
            do {
                try {
                    JSONArray oldTime = new JSONArray(prevStartTime.getString(prevStartTime.getColumnIndex("queStartDateTime")));
                    for (int i = 0; i < oldTime.length(); i++) {
                        jsonArray.put(oldTime.get(i));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } while (prevStartTime.moveToNext());
        }
        // Closed before the write so the read cursor is not left open across the update.
        prevStartTime.close();
        ContentValues args = new ContentValues();
        args.put("queStartDateTime", jsonArray.toString());
        // Written back with the same three-part filter used for the read, so only this attempt's
        // question row changes.
        mDatabase.update("EXCERCISEFLASH", args, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?",
                new String[]{qNum, newUniqueId, activityID});
        String selectQuery = "SELECT * FROM EXCERCISEFLASH WHERE quesNum=? AND uniqueidE=? AND activityPrimaryId = ?";
        // The second query runs after the update, so the returned row already holds the merged
        // start-time list.
        return mDatabase.rawQuery(selectQuery, new String[]{qNum, newUniqueId, activityID});

    }

    /**
     * SQLite's ORDER BY RANDOM() LIMIT 1 picks one unanswered question at random, or none when all
     * are answered; the caller must close the cursor.
     */
    public Cursor fetchQuestionNumberShuffled(String activityID, String newUniqueId) {
        String selectQuery = "SELECT * FROM EXCERCISEFLASH WHERE activityPrimaryId = ? AND uniqueidE = ? AND answerStatus = 'Not Attempted' ORDER BY RANDOM() LIMIT 1";
        return mDatabase.rawQuery(selectQuery, new String[]{activityID, newUniqueId});

    }

    /**
     * Only "FAULT" and "FORMAL" are handled: FAULT prepends to exitFaultDateTime and FORMAL to
     * exitDateTime. With any other value no column is put into args.
     */
    public void updateExitDateTime(String activityPrimaryId, String queExitDateTime, String quesNum, String DIALOG_EXIT_METHOD) {
        Cursor prevExitTime = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (prevExitTime.moveToFirst()) {
                do {
                    // A fresh array per row, so one row's history never leaks into another's.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(queExitDateTime);
                    try {
                        // If the stored text cannot be parsed, the catch keeps only the new time,
                        // and that row's list is reset to one entry.
                        if (DIALOG_EXIT_METHOD.equals("FAULT")) {
                            JSONArray oldTime = new JSONArray(prevExitTime.getString(prevExitTime.getColumnIndex("exitFaultDateTime")));
                            for (int j = 0; j < oldTime.length(); j++) {
                                jsonArray.put(oldTime.get(j));
                            }
                        } else if (DIALOG_EXIT_METHOD.equals("FORMAL")) {
                            JSONArray oldTime = new JSONArray(prevExitTime.getString(prevExitTime.getColumnIndex("exitDateTime")));
                            for (int j = 0; j < oldTime.length(); j++) {
                                jsonArray.put(oldTime.get(j));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The same method string that chose which column to read now chooses which
                    // column to write.
                    ContentValues args = new ContentValues();
                    if (DIALOG_EXIT_METHOD.equals("FAULT"))
                        args.put("exitFaultDateTime", jsonArray.toString());
                    else if (DIALOG_EXIT_METHOD.equals("FORMAL"))
                        args.put("exitDateTime", jsonArray.toString());
                    // Each row, whatever its unique id, gets the new time ahead of its own list.
                    mDatabase.update("EXCERCISEFLASH", args, "rowid = ?", new String[]{prevExitTime.getString(prevExitTime.getColumnIndex("rowidE"))});
                } while (prevExitTime.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (prevExitTime != null)
                prevExitTime.close();
        }
    }

    /**
     * Prepends queResumeDateTime to each row's own exitResumeDateTime, so the newest entry comes
     * first. Like the exit times, it writes to every row with this activity and question number,
     * whatever its unique id.
     */
    public void updateExitResumeDateTime(String activityPrimaryId, String queResumeDateTime, String quesNum) {
        Cursor prevExitTime = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (prevExitTime.moveToFirst()) {
                do {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(queResumeDateTime);
                    try {
                        JSONArray oldTime = new JSONArray(prevExitTime.getString(prevExitTime.getColumnIndex("exitResumeDateTime")));
                        for (int j = 0; j < oldTime.length(); j++) {
                            jsonArray.put(oldTime.get(j));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    ContentValues args = new ContentValues();
                    args.put("exitResumeDateTime", jsonArray.toString());
                    mDatabase.update("EXCERCISEFLASH", args, "rowid = ?", new String[]{prevExitTime.getString(prevExitTime.getColumnIndex("rowidE"))});
                } while (prevExitTime.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (prevExitTime != null)
                prevExitTime.close();
        }
    }

    /**
     * Filters only by activity and question number, so it can return rows from several unique ids.
     * Callers write each of them from its own values, found by rowidE.
     */
    private Cursor fetchPrevExitTimes(String questionId, String quesNum) {
        // rowid is aliased to rowidE so callers can read it by a stable column name and update
        // exactly that row.
        String selectQuery = "SELECT "
                + "rowid AS rowidE"
                + ", "
                + "exitDateTime"
                + ", "
                + "exitFaultDateTime"
                + ", "
                + "exitResumeDateTime"
                + ", "
                + "replaycount"
                + ", "
                + "pausenresumecount"
                + " FROM "
                + "EXCERCISEFLASH"
                + " WHERE "
                + "activityPrimaryId"
                + " = ?"
                + " AND "
                + "quesNum"
                + " = ?";
        return mDatabase.rawQuery(selectQuery, new String[]{questionId, quesNum});
    }

    /**
     * Records one answer attempt for a question and returns how many rows the update changed, 0 if
     * none match. The mode codes "L" and "P" become readable labels; any other code is stored as
     * given.
     */
    public int update(String questionNumber, String activityId, String answeredValue,
                      String actualQuesAnswer, String answerStatus, String isAttempted,
                      String actualQuesSign, String quesEndTime, String quesDuration,
                      String newUniqueId, String mode) {

        String modeFull = mode;
        if (mode.equals("L")) {
            modeFull = "WITH ABACUS";
        } else if (mode.equals("P")) {
            modeFull = "IMAGED ABACUS";
        }
        // Each of the four lists starts with the new value, then gets the stored entries appended.
        // Example: stored ansGiven ["12"] and answeredValue "15" give ["15","12"].
        JSONArray allAns = new JSONArray();
        JSONArray allQuesEndTime = new JSONArray();
        JSONArray allQuesDurationTime = new JSONArray();
        JSONArray allQuesMode = new JSONArray();
        allAns.put(answeredValue);
        allQuesDurationTime.put(quesDuration);
        allQuesEndTime.put(quesEndTime);
        allQuesMode.put(modeFull);
        // Filtered by activity, question number and attempt id; if several rows match, their
        // histories are all merged into one list.
        Cursor isAttemptedQue = fetchIsAttemptedQUE(activityId, questionNumber, newUniqueId);
        if (isAttemptedQue.moveToFirst()) {
            do {
                try {
                    // The four columns are parsed in order inside one try, so a parse failure on
                    // one column skips the merging of it and of every column after it for that
                    // row.
                    JSONArray arrPre = new JSONArray(isAttemptedQue.getString(isAttemptedQue.getColumnIndex("ansGiven")));
                    for (int i = 0; i < arrPre.length(); i++) {
                        allAns.put(arrPre.get(i));
                    }
                    JSONArray arrPreEnd = new JSONArray(isAttemptedQue.getString(isAttemptedQue.getColumnIndex("queEndDateTime")));
                    for (int i = 0; i < arrPreEnd.length(); i++) {
                        allQuesEndTime.put(arrPreEnd.get(i));
                    }
                    JSONArray arrPreDur = new JSONArray(isAttemptedQue.getString(isAttemptedQue.getColumnIndex("durationSolvedIn")));
                    for (int i = 0; i < arrPreDur.length(); i++) {
                        allQuesDurationTime.put(arrPreDur.get(i));
                    }
                    JSONArray arrPreMode = new JSONArray(isAttemptedQue.getString(isAttemptedQue.getColumnIndex("ansMode")));
                    for (int i = 0; i < arrPreMode.length(); i++) {
                        allQuesMode.put(arrPreMode.get(i));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } while (isAttemptedQue.moveToNext());
        }
        // Closed before the write; the merged lists and the new status fields are then stored
        // together in one update.
        isAttemptedQue.close();
        ContentValues args = new ContentValues();
        args.put("ansGiven", allAns.toString());
        args.put("queEndDateTime", allQuesEndTime.toString());
        args.put("durationSolvedIn", allQuesDurationTime.toString());
        args.put("ansMode", allQuesMode.toString());
        args.put("answerStatus", answerStatus);
        args.put("isAttempted", isAttempted);
        // Same filter as the read, so each row for this question and attempt receives the merged
        // lists.
        int value = mDatabase.update("EXCERCISEFLASH", args, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?",
                new String[]{questionNumber, newUniqueId, activityId});
        return value;

    }

    /**
     * Reads the history columns that fetchQuestionNumber and update prepend to; the parameter
     * order here is activity, question number, attempt id.
     */
    private Cursor fetchIsAttemptedQUE(String activityID, String quesNum, String newUniqueId) {
        String selectQuery = "SELECT ansGiven, queStartDateTime, queEndDateTime, durationSolvedIn, ansMode" +
                " FROM EXCERCISEFLASH" +
                " WHERE activityPrimaryId = ? AND quesNum = ? AND uniqueidE = ?";
        return mDatabase.rawQuery(selectQuery, new String[]{activityID, quesNum, newUniqueId});
    }

    /**
     * Removes the session row first, then the question rows, for one activity and attempt. The
     * return value counts only the deleted EXCERCISEFLASH rows.
     */
    public int delete(String activityId, String uniquiId) {
        mDatabase.execSQL("DELETE FROM SESSIONFLASH WHERE activityID = ? AND uniqueidS = ?",
                new Object[]{activityId, uniquiId});
        // SQLiteDatabase.delete returns the number of rows removed, so 0 means the attempt had no
        // question rows.
        return mDatabase.delete("EXCERCISEFLASH", "activityPrimaryId = ? AND uniqueidE = ?",
                new String[]{activityId, uniquiId});

    }

    /**
     * Counts rows with an exact answerStatus for one attempt id, across all activities, since no
     * activity filter is applied; returns 0 when none match.
     */
    public int fetchAnswersStatusCount(String status, String uniqueIdGot) {
        int count = 0;
        Cursor cursor = null;
        String selectQuery = "SELECT * FROM EXCERCISEFLASH WHERE answerStatus = ? AND uniqueidE = ?";
        // The count comes from getCount, the number of matched rows; moveToFirst has no effect on
        // it.
        cursor = mDatabase.rawQuery(selectQuery, new String[]{status, uniqueIdGot});
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts this attempt's rows whose isAttempted is exactly 'YES'. The value comes only from
     * what callers pass to update, since insert never writes that column.
     */
    public int fetchAttemptedQuestionsCount(String activityID, String uniqueIdGot) {
        int count = 0;
        Cursor cursor = null;
        // The argument order, uniqueIdGot then activityID, follows the order of the placeholders
        // in this query.
        String selectQuery = "SELECT * FROM EXCERCISEFLASH WHERE isAttempted = 'YES'"
                + " AND uniqueidE = ? AND "
                + "activityPrimaryId = ?";
        cursor = mDatabase.rawQuery(selectQuery, new String[]{uniqueIdGot, activityID});
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts rows whose isAttempted is exactly 'NO'; rows holding any other value are counted by
     * neither this method nor fetchAttemptedQuestionsCount.
     */
    public int fetchUnAttemptedQuestionsCount(String activityID, String uniqueIdGot) {
        int count = 0;
        Cursor cursor = null;
        String selectQuery = "SELECT * FROM EXCERCISEFLASH WHERE isAttempted = 'NO'"
                + " AND uniqueidE = ? "
                + " AND activityPrimaryId = ?";
        cursor = mDatabase.rawQuery(selectQuery, new String[]{uniqueIdGot, activityID});
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Writes startDateTime to every row of one attempt, but only if the value read back is null. A
     * date of "NULL" stores an SQL NULL, so a later call can still set a real date.
     */
    public void insertDateTime(String activityID, String date, String newUniqueId) {
        Cursor cursor = fetchIsStartDatePresent(activityID, newUniqueId);
        ContentValues values = new ContentValues();
        // Starts null and is overwritten on each row, so after the loop it holds the last row's
        // startDateTime.
        String StartDate = null;
        try {
            if (cursor.moveToFirst()) {
                String[] columnNames = cursor.getColumnNames();
                do {
                    for (String name : columnNames) {
                        if (name.equals("startDateTime"))
                            StartDate = cursor.getString(cursor.getColumnIndex(name));
                    }
                } while (cursor.moveToNext());
            }
            // Only set the start date when none has been stored yet
            if (StartDate == null) {
                // The text "NULL" is mapped to a null value; the stored result is an SQL NULL, not
                // the text.
                if (date.equals("NULL"))
                    values.put("startDateTime", StartDate);
                else
                    values.put("startDateTime", date);
                // No question-number filter, so every question row of the attempt gets the same
                // start date.
                mDatabase.update("EXCERCISEFLASH", values, "activityPrimaryId = ?  AND uniqueidE = ?",
                        new String[]{activityID, newUniqueId});
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Selects all columns, so insertDateTime must look for startDateTime by name among them.
     */
    private Cursor fetchIsStartDatePresent(String activityID, String newUniqueId) {
        String selectQuery = "SELECT * FROM EXCERCISEFLASH" +
                " WHERE activityPrimaryId = ?"
                + "  AND uniqueidE = ?";
        return mDatabase.rawQuery(selectQuery, new String[]{activityID, newUniqueId});
    }

    /**
     * Never inserts; it only overwrites a single value on an existing question row. "PAUSE" sets
     * pauseDateTime, "RESUME" sets resumeDateTime, and any other value puts nothing.
     */
    public void insertOrUpdatePauseResume(String quesNum, String activityID, String pauseTime,
                                          String resumeTime, String formalExit, String uniqueID) {
        ContentValues values = new ContentValues();
        if (formalExit.equals("PAUSE")) {
            values.put("pauseDateTime", pauseTime);
        } else if (formalExit.equals("RESUME")) {
            values.put("resumeDateTime", resumeTime);
        }
        // Old pause or resume times are replaced, not kept in a list as the exit times are.
        mDatabase.update("EXCERCISEFLASH", values, "activityPrimaryId = ?  AND uniqueidE = ?  AND quesNum = ?",
                new String[]{activityID, uniqueID, quesNum});
    }

    /**
     * Insert-or-update of the one session row per activity and attempt, holding the elapsed
     * seconds and the current question number.
     */
    public void insertSession(String val, String qN, String moduleID, String isRunning, String atStart, String time,
                              String uniqueID) {
        // "INSERT_2" routes the existence check to SESSIONFLASH, keyed by moduleID and uniqueID.
        Cursor cursor = fetQuestionOneByOne(moduleID, "INSERT_2", uniqueID);
        ContentValues values = new ContentValues();
        values.put("seconds", val);
        values.put("questionNo", qN);
        values.put("uniqueidS", uniqueID);
        values.put("activityID", moduleID);
        values.put("seconds", val);
        values.put("questionNo", qN);
        values.put("activityID", moduleID);
        try {
            // No row yet means insert; otherwise the existing row is updated in place, so repeated
            // calls keep a single session row.
            if (cursor.getCount() == 0) {
                mDatabase.insert("SESSIONFLASH", null, values);
            } else {
                mDatabase.update("SESSIONFLASH", values, "activityID = ? AND uniqueidS = ?",
                        new String[]{moduleID, uniqueID});
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns true when at least one session row was removed, and false when none matched.
     */
    public boolean deleteSessions(String activityId, String uniqueID) {
        boolean run = mDatabase.delete("SESSIONFLASH", "activityID=? AND uniqueidS=?", new String[]{activityId, uniqueID}) > 0;
        return run;
    }
}
