/*
 * Stores and updates practice-exercise progress in the SQLite database opened through
 * DatabaseHelper. The EXCERCISE table holds one row per question per run, keyed by
 * activityPrimaryId, uniqueidE and quesNum, and SESSION holds one row per activity and run, keyed
 * by activityID and uniqueidS. open() must run before any other method, because it sets the helper
 * and database fields that every query uses. History columns hold JSON array text; each updater
 * reads the stored array, builds a new one with the newest value first, and writes it back. Public
 * fetch methods return open Cursors, and the counters and updaters close their own.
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

public class DBManager {

    /**
     * Set only by open(); close() calls it directly, so calling close() before open() throws
     * NullPointerException.
     */
    private DatabaseHelper dbHelper;

    private Context context;

    /**
     * Writable handle from the helper, null until open() runs; every fetch, insert, update and
     * delete method dereferences it.
     */
    private SQLiteDatabase database;

    public DBManager(Context c) {
        context = c;
    }

    /**
     * Builds a new helper and handle on each call and returns this, so construction and opening
     * chain as new DBManager(c).open().
     */
    public DBManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Adds one "Not Attempted" question row for a run unless the run already has totalQuestions
     * rows. Every history column starts as the text "[]", and both counters start at "0". quesSign
     * is stored as the four-letter text "NULL", not SQL null. isAttempted and startDateTime are
     * not set here.
     */
    public void insert(String abacusTestCode, String abacusTestCategory, String testCreationDate, String abacusTestType,
                       String totalQuestions, String result, String errorDesc, String maxDigit, String maxRow,
                       String maxDecimal, String quesNum, String quesAns, String question, String activityPrimaryId,
                       String activityId, String activityName, String uniqueidE, String exestatusis, String durationFormat) {

        JSONArray ansGiven = new JSONArray();
        JSONArray ansMode = new JSONArray();
        JSONArray exitDateTime = new JSONArray();
        JSONArray exitResumeDateTime = new JSONArray();
        JSONArray durationSolvedIn = new JSONArray();
        JSONArray exitFaultDateTime = new JSONArray();
        JSONArray queStartDateTime = new JSONArray();
        JSONArray queEndDateTime = new JSONArray();

        // The "INSERT_1" mode counts EXCERCISE rows with this activityPrimaryId and uniqueidE;
        // only its row count is used.
        Cursor entriesStatus = fetQuestionOneByOne(activityPrimaryId, "INSERT_1", uniqueidE);

        try {
            // This is the guard against extra rows. With totalQuestions "10" and 10 rows already
            // stored, 10 < 10 is false and nothing is inserted. A non-numeric totalQuestions
            // throws NumberFormatException, which the catch logs, so no row is added.
            if (entriesStatus.getCount() < Integer.parseInt(totalQuestions)) {
                ContentValues contentValues = new ContentValues();

                contentValues.put("abacusTestCode", abacusTestCode);
                contentValues.put("abacusTestCategory", abacusTestCategory);
                contentValues.put("testCreationDate", testCreationDate);
                contentValues.put("abacusTestType", abacusTestType);
                contentValues.put("totalQuestions", totalQuestions);
                contentValues.put("result", result);
                contentValues.put("errorDesc", errorDesc);
                contentValues.put("maxDigit", maxDigit);
                contentValues.put("maxRow", maxRow);
                contentValues.put("maxDecimal", maxDecimal);
                contentValues.put("quesNum", quesNum);
                contentValues.put("quesAns", quesAns);
                contentValues.put("quesSign", "NULL");
                contentValues.put("question", question);
                contentValues.put("ansGiven", ansGiven.toString());
                contentValues.put("ansMode", ansMode.toString());
                contentValues.put("exitDateTime", exitDateTime.toString());
                contentValues.put("exitResumeDateTime", exitResumeDateTime.toString());
                contentValues.put("exitFaultDateTime", exitFaultDateTime.toString());
                contentValues.put("queStartDateTime", queStartDateTime.toString());
                contentValues.put("queEndDateTime", queEndDateTime.toString());
                contentValues.put("durationSolvedIn", durationSolvedIn.toString());
                // This status is what fetchQuestionNumberShuffled selects on, so a new row is a
                // candidate for the next random question.
                contentValues.put("answerStatus", "Not Attempted");
                contentValues.put("activityPrimaryId", activityPrimaryId);
                contentValues.put("activityId", activityId);
                contentValues.put("activityName", activityName);
                contentValues.put("uniqueidE", uniqueidE);
                contentValues.put("exestatusis", exestatusis);
                contentValues.put("replaycount","0");
                contentValues.put("pausenresumecount","0");

                // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails; the
                // value is only logged.
                long inserdaata = database.insert("EXCERCISE", null, contentValues);
                Log.e("INSERTDATAINT", "REGULAR---1STTRYIF"+inserdaata);
            }
            Log.e("INSERTDATAINT", "REGULAR---1STTRY");
        } catch (Exception e) {
            Log.e("INSERTDATAINT", "REGULAR---1STEXC"+e);
            entriesStatus.close();
        } finally {
            if (entriesStatus != null) {
                entriesStatus.close();
            }
        }
    }

    /**
     * The lookup has no uniqueidE filter, so every run's row for this activity and question is
     * read, and each gets its own value plus one: a stored "2" becomes "3". A row that fails to
     * parse gets "0".
     */
    public void updatePauseNResumeCount(String activityPrimaryId, String quesNum) {
        Cursor cur = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (cur.moveToFirst()) {
                do {
                    int pausenresumecount = 0;
                    try {
                        String peXit = cur.getString(cur.getColumnIndex("pausenresumecount"));
                        pausenresumecount = Integer.parseInt(peXit) + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("pausenresumecount", String.valueOf(pausenresumecount));
                    // Each row is updated by the rowid read back as rowidE, so every run's row
                    // keeps its own count rather than sharing one value.
                    database.update("EXCERCISE", contentValues, "rowid = ?", new String[]{cur.getString(cur.getColumnIndex("rowidE"))});
                } while (cur.moveToNext());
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
     * Same pattern as updatePauseNResumeCount, applied to replaycount. Every row for this activity
     * and question, across all runs, gets its stored value plus one, so "0" becomes "1". A value
     * that fails to parse is written as "0".
     */
    public void updateReplayCount(String activityPrimaryId, String quesNum) {
        Cursor cur = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (cur.moveToFirst()) {
                do {
                    int replaycount = 0;
                    try {
                        String peXit = cur.getString(cur.getColumnIndex("replaycount"));
                        replaycount = Integer.parseInt(peXit) + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("replaycount", String.valueOf(replaycount));
                    database.update("EXCERCISE", contentValues, "rowid = ?", new String[]{cur.getString(cur.getColumnIndex("rowidE"))});
                } while (cur.moveToNext());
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
     * Returns every column of every question row in one run; the caller must close the Cursor.
     */
    public Cursor fetch(String activityPrimaryIds, String uniqueidE) {
        return database.rawQuery("SELECT * FROM EXCERCISE WHERE activityPrimaryId = ? AND uniqueidE = ?", new String[]{activityPrimaryIds, uniqueidE});
    }

    /**
     * Returns the SESSION row or rows for one activity and run; the caller must close the Cursor.
     */
    public Cursor fetchSession(String activityID, String uniqueidS) {
        return database.rawQuery("SELECT * FROM SESSION WHERE activityID = ? AND uniqueidS = ?", new String[]{activityID, uniqueidS});
    }

    /**
     * Any postExecute other than "INSERT_1" queries SESSION instead. In that case
     * activityPrimaryId is compared with activityID and uniqueidE with uniqueidS. Callers use only
     * getCount() on the result.
     */
    private Cursor fetQuestionOneByOne(String activityPrimaryId, String postExecute, String uniqueidE) {
        if (postExecute.equals("INSERT_1")) {
            return database.rawQuery("SELECT uniqueidE FROM EXCERCISE WHERE activityPrimaryId=? AND uniqueidE = ?", new String[]{activityPrimaryId, uniqueidE});
        } else {
            return database.rawQuery("SELECT uniqueidS FROM SESSION WHERE activityID=? AND uniqueidS = ?", new String[]{activityPrimaryId, uniqueidE});
        }
    }

    /**
     * Prepends previousAnswerStartTime to queStartDateTime for one question in one run, then
     * returns that question's full row. For example, a stored ["t1"] with new time "t2" becomes
     * ["t2","t1"]. If no row matches, the update changes nothing and the returned Cursor is empty.
     * The caller must close it.
     */
    public Cursor fetchQuestionNumber(String quesNum, String activityPrimaryId, String previousAnswerStartTime, String uniqueidE) {
        JSONArray queStartDateTime = new JSONArray();
        Cursor cur = fetchIsAttemptedQUE(activityPrimaryId, quesNum, uniqueidE);
        // The new time is added before any stored entries are appended, which is what puts the
        // newest time first.
        queStartDateTime.put(previousAnswerStartTime);
        try {
            if (cur.moveToFirst()) {
                do {
                    try {
                        // If the stored text is not a JSON array, the row's entries are skipped
                        // and only what parsed is kept.
                        String peXit = cur.getString(cur.getColumnIndex("queStartDateTime"));
                        JSONArray pe = new JSONArray(peXit);
                        for (int k = 0; k < pe.length(); k++) {
                            // When several rows match, all their entries are appended into this
                            // one array, and the update writes the combined list to every one of
                            // them.
                            queStartDateTime.put(pe.get(k));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            cur.close();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("queStartDateTime", queStartDateTime.toString());

        // The update runs outside the try, so it still runs after a failed read and writes
        // whatever was gathered, at least the new time.
        database.update("EXCERCISE", contentValues, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{quesNum, uniqueidE, activityPrimaryId});

        return database.rawQuery("SELECT * FROM EXCERCISE WHERE quesNum=? AND uniqueidE=? AND activityPrimaryId = ?", new String[]{quesNum, uniqueidE, activityPrimaryId});
    }

    /**
     * Picks at most one still-unanswered question of the run at random. Once update() has replaced
     * every row's "Not Attempted" status, the Cursor comes back empty.
     */
    public Cursor fetchQuestionNumberShuffled( String activityPrimaryId,String uniqueid) {
        return database.rawQuery("SELECT * FROM EXCERCISE WHERE activityPrimaryId = ? AND uniqueidE = ? AND answerStatus = 'Not Attempted' ORDER BY RANDOM() LIMIT 1", new String[]{activityPrimaryId, uniqueid});
    }

    /**
     * quitTYPE "FAULT" prepends to exitFaultDateTime and "FORMAL" prepends to exitDateTime. Any
     * other value leaves contentValues empty. SQLiteDatabase.update rejects empty values with
     * IllegalArgumentException, which the outer catch absorbs, so nothing is written. Like the
     * counters, each uniqueidE row of the activity and question gets the time ahead of its own list.
     */
    public void updateExitDateTime(String activityPrimaryId, String previousStartTime, String quesNum, String quitTYPE) {
        Cursor cur = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (cur.moveToFirst()) {
                do {
                    JSONArray exitDateTime = new JSONArray();
                    // The new time goes in first, so the row's stored times follow it, newest first.
                    exitDateTime.put(previousStartTime);
                    try {
                        // The column read here is the one written below, so the merged list goes
                        // back to the list it came from.
                        if (quitTYPE.equals("FAULT")) {
                            String peXit = cur.getString(cur.getColumnIndex("exitFaultDateTime"));
                            JSONArray pe = new JSONArray(peXit);
                            for (int k = 0; k < pe.length(); k++) {
                                exitDateTime.put(pe.get(k));
                            }
                        } else if (quitTYPE.equals("FORMAL")) {
                            String peXit = cur.getString(cur.getColumnIndex("exitDateTime"));
                            JSONArray pe = new JSONArray(peXit);
                            for (int k = 0; k < pe.length(); k++) {
                                exitDateTime.put(pe.get(k));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentValues contentValues = new ContentValues();

                    if (quitTYPE.equals("FAULT")) {
                        contentValues.put("exitFaultDateTime", exitDateTime.toString());
                    } else if (quitTYPE.equals("FORMAL")) {
                        contentValues.put("exitDateTime", exitDateTime.toString());
                    }

                    // SQLiteDatabase.update throws on empty ContentValues. For an unknown
                    // quitTYPE, that throw ends the loop at the first row and nothing is written.
                    database.update("EXCERCISE", contentValues, "rowid = ?", new String[]{cur.getString(cur.getColumnIndex("rowidE"))});
                } while (cur.moveToNext());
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
     * Prepends startTimeOfQuestionNow to each row's own exitResumeDateTime, for every row with this
     * activity and question, whatever its uniqueidE.
     */
    public void updateExitResumeDateTime(String activityPrimaryId, String startTimeOfQuestionNow, String quesNum) {
        Cursor cur = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (cur.moveToFirst()) {
                do {
                    JSONArray exitResumeDateTime = new JSONArray();
                    // For example, a stored ["09:00"] with new time "09:05" becomes
                    // ["09:05","09:00"].
                    exitResumeDateTime.put(startTimeOfQuestionNow);
                    try {
                        String peXit = cur.getString(cur.getColumnIndex("exitResumeDateTime"));
                        JSONArray pe = new JSONArray(peXit);
                        for (int k = 0; k < pe.length(); k++) {
                            exitResumeDateTime.put(pe.get(k));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("exitResumeDateTime", exitResumeDateTime.toString());

                    database.update("EXCERCISE", contentValues, "rowid = ?", new String[]{cur.getString(cur.getColumnIndex("rowidE"))});
                } while (cur.moveToNext());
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
     * Selects the exit and counter columns, with each row's rowid as rowidE. It filters on
     * activityPrimaryId and quesNum but not uniqueidE.
     */
    private Cursor fetchPrevExitTimes(String activityPrimaryId, String quesNum) {
        return database.rawQuery("SELECT rowid AS rowidE, exitDateTime, exitFaultDateTime, exitResumeDateTime, replaycount, pausenresumecount FROM EXCERCISE WHERE activityPrimaryId = ? AND quesNum = ?", new String[]{activityPrimaryId, quesNum});
    }

    /**
     * Records one answer to one question in one run. The given answer, end time, duration and mode
     * are each prepended to their arrays, and answerStatus and isAttempted are overwritten. It
     * returns the number of rows changed, or 0 when the outer catch handles an error.
     */
    public int update(String quesNum, String activityPrimaryId, String given_answer, String given_answerType, String answerStatus, String isAttempted, String startDateTimeOfQuestionNow, String endDateTimeOfQuestionNow, String durationSolvedInEachQuestion, String uniqueidE ,  String given_answerMode) {

        JSONArray queEndDateTime = new JSONArray();
        JSONArray durationSolvedIn = new JSONArray();
        JSONArray given_answermode = new JSONArray();

        JSONArray ansGiven = new JSONArray();

        // The four new values go in before the stored ones, so a stored ansGiven of ["5"] with
        // answer "7" becomes ["7","5"].
        ansGiven.put(given_answer);
        durationSolvedIn.put(durationSolvedInEachQuestion);
        queEndDateTime.put(endDateTimeOfQuestionNow);
        given_answermode.put(given_answerMode);

        Log.e("WHATHAPPENING ->", " AM --> "+given_answerMode + " -- " + "GA --> "+ given_answer);

        Cursor cur = fetchIsAttemptedQUE(activityPrimaryId, quesNum, uniqueidE);
        try {
            if (cur.moveToFirst()) {
                do {
                    // All four arrays are parsed in one try. If queEndDateTime fails to parse,
                    // ansGiven has already been extended, but durationSolvedIn and ansMode get
                    // nothing from that row.
                    try {
                        String peXit = cur.getString(cur.getColumnIndex("ansGiven"));
                        JSONArray pe = new JSONArray(peXit);
                        for (int k = 0; k < pe.length(); k++) {
                            ansGiven.put(pe.get(k));
                        }
                        peXit = cur.getString(cur.getColumnIndex("queEndDateTime"));
                        pe = new JSONArray(peXit);
                        for (int k = 0; k < pe.length(); k++) {
                            queEndDateTime.put(pe.get(k));
                        }
                        peXit = cur.getString(cur.getColumnIndex("durationSolvedIn"));
                        pe = new JSONArray(peXit);
                        for (int k = 0; k < pe.length(); k++) {
                            durationSolvedIn.put(pe.get(k));
                        }
                        peXit = cur.getString(cur.getColumnIndex("ansMode"));
                        pe = new JSONArray(peXit);
                        for (int k = 0; k < pe.length(); k++) {
                            given_answermode.put(pe.get(k));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cur.moveToNext());
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("ansGiven", ansGiven.toString());
            contentValues.put("queEndDateTime", queEndDateTime.toString());
            contentValues.put("durationSolvedIn", durationSolvedIn.toString());
            contentValues.put("ansMode", given_answermode.toString());
            // These two columns are plain values, not histories, so each call replaces the
            // previous status.
            contentValues.put("answerStatus", answerStatus);
            contentValues.put("isAttempted", isAttempted);

            Log.e("WHATHAPPENING ->", " JsonArrayToUpdate --> "+ ansGiven );

            // The WHERE clause matches the same row as the read, so when that row exists, the
            // merged arrays replace its stored ones.
            return database.update("EXCERCISE", contentValues, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{quesNum, uniqueidE, activityPrimaryId});
        } catch (Exception e) {
            cur.close();
            return 0;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Reads the per-run history columns of one question; fetchQuestionNumber and update() both
     * merge from it.
     */
    private Cursor fetchIsAttemptedQUE(String activityPrimaryId, String quesNum, String uniqueidE) {
        return database.rawQuery("SELECT ansGiven, queStartDateTime, queEndDateTime, durationSolvedIn, ansMode FROM EXCERCISE WHERE activityPrimaryId = ? AND quesNum = ? AND uniqueidE = ?", new String[]{activityPrimaryId, quesNum, uniqueidE});
    }

    /**
     * Removes a run's SESSION row first, then its EXCERCISE rows. The returned count is only the
     * EXCERCISE rows deleted.
     */
    public int delete(String activityPrimaryId, String uniqueidE) {
        database.execSQL("DELETE FROM SESSION WHERE activityID = ? AND uniqueidS = ?", new Object[]{activityPrimaryId, uniqueidE});
        return database.delete("EXCERCISE", "activityPrimaryId = ? AND uniqueidE = ?", new String[]{activityPrimaryId, uniqueidE});
    }

    /**
     * Counts the rows in a run with the given status, across all activities, since
     * activityPrimaryId is not filtered. getCount() does not depend on moveToFirst(), so an empty
     * result gives 0.
     */
    public int fetchAnswersStatusCount(String answerStatus, String uniqueidE) {
        Cursor cur = database.rawQuery("SELECT * FROM EXCERCISE WHERE answerStatus = ? AND uniqueidE = ?", new String[]{answerStatus, uniqueidE});
        if (cur != null) {
            try {
                cur.moveToFirst();
                return cur.getCount();
            } catch (Exception e) {
                cur.close();
                return 0;
            } finally {
                cur.close();
            }
        }
        return 0;
    }

    /**
     * Counts only the run's rows of this activity whose isAttempted is exactly 'YES', the value
     * update() writes from its argument. insert() leaves isAttempted unset.
     */
    public int fetchAttemptedQuestionsCount(String activityPrimaryId, String uniqueidE) {
        Cursor cur = database.rawQuery("SELECT * FROM EXCERCISE WHERE isAttempted = 'YES' AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{uniqueidE, activityPrimaryId});
        if (cur != null) {
            try {
                cur.moveToFirst();
                return cur.getCount();
            } catch (Exception e) {
                cur.close();
                return 0;
            } finally {
                cur.close();
            }
        }
        return 0;
    }

    /**
     * Counts rows whose isAttempted is exactly 'NO'; rows with any other value, including
     * never-set ones, appear in neither this count nor the attempted count.
     */
    public int fetchUnAttemptedQuestionsCount(String activityPrimaryId, String uniqueid) {
        Cursor cur = database.rawQuery("SELECT * FROM EXCERCISE WHERE isAttempted = 'NO' AND uniqueidE = ?  AND activityPrimaryId = ?", new String[]{uniqueid, activityPrimaryId});
        if (cur != null) {
            try {
                cur.moveToFirst();
                return cur.getCount();
            } catch (Exception e) {
                cur.close();
                return 0;
            } finally {
                cur.close();
            }
        }
        return 0;
    }

    /**
     * Sets startDateTime on every row of the run, but only when the value read from the cursor is
     * null. If no rows exist, the update matches nothing.
     */
    public void insertDateTime(String activityPrimaryId, String dateTime,  String uniqueidE) {
        Cursor cur = fetchIsStartDatePresent(activityPrimaryId, uniqueidE);
        ContentValues contentValues = new ContentValues();
        try {
            String startDateTime = null;
            if (cur.moveToFirst()) {
                String[] columns = cur.getColumnNames();
                do {
                    // The loop keeps overwriting startDateTime, so the value tested below comes
                    // from the last row the cursor returns.
                    for (String name : columns) {
                        if (name.equals("startDateTime")) {
                            startDateTime = cur.getString(cur.getColumnIndex(name));
                        }
                    }
                } while (cur.moveToNext());
            }
            if (startDateTime == null) {
                // The text "NULL" writes an SQL null, which leaves the field open for a later call
                // to set it. Any other string is stored as given.
                if (dateTime.equals("NULL")) {
                    contentValues.put("startDateTime", startDateTime);
                } else {
                    contentValues.put("startDateTime", dateTime);
                }
                database.update("EXCERCISE", contentValues, "activityPrimaryId = ?  AND uniqueidE = ?", new String[]{activityPrimaryId, uniqueidE});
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
     * Selects all columns, because insertDateTime finds startDateTime by scanning the returned
     * column names.
     */
    private Cursor fetchIsStartDatePresent(String activityPrimaryId,String uniqueE) {
        return database.rawQuery("SELECT * FROM EXCERCISE WHERE activityPrimaryId = ?  AND uniqueidE = ?", new String[]{activityPrimaryId, uniqueE});
    }

    /**
     * Only updates, never inserts: it writes pauseDateTime or resumeDateTime on the row whose
     * quesNum equals question_or_timer. For any other typeToBeUpdated, the ContentValues stay
     * empty and SQLiteDatabase.update throws IllegalArgumentException. There is no catch here, so
     * the exception reaches the caller.
     */
    public void insertOrUpdatePauseResume(String question_or_timer, String activityPrimaryId, String pauseDateTime, String resumeDateTime, String typeToBeUpdated, String uniqueidE) {

        ContentValues contentValues = new ContentValues();

        if (typeToBeUpdated.equals("PAUSE")) {
            contentValues.put("pauseDateTime", pauseDateTime);
        } else if (typeToBeUpdated.equals("RESUME")) {
            contentValues.put("resumeDateTime", resumeDateTime);
        }

        database.update("EXCERCISE", contentValues, "activityPrimaryId = ?  AND uniqueidE = ?  AND quesNum = ?", new String[]{activityPrimaryId, uniqueidE, question_or_timer});
    }

    /**
     * Inserts or updates the run's SESSION row with seconds, questionNo, uniqueidS and activityID.
     * The insert-or-update choice comes from the row count of the "INSERT_2" query.
     */
    public void insertSession(String seconds, String questionNo, String activityID, String question, String ans, String timeStamp, String uniqueidS) {
        Cursor entriesStatus = fetQuestionOneByOne(activityID, "INSERT_2", uniqueidS);
        ContentValues contentValues = new ContentValues();
        contentValues.put("seconds", seconds);
        contentValues.put("questionNo", questionNo);
        contentValues.put("uniqueidS", uniqueidS);
        contentValues.put("activityID", activityID);
        contentValues.put("seconds", seconds);
        contentValues.put("questionNo", questionNo);
        contentValues.put("activityID", activityID);
        try {
            // With no existing row, a new one is inserted. Otherwise every SESSION row for this
            // activity and run is overwritten, which keeps a single row per run.
            if (entriesStatus.getCount() == 0) {
                database.insert("SESSION", null, contentValues);
            } else {
                database.update("SESSION", contentValues, "activityID = ? AND uniqueidS = ?", new String[]{activityID, uniqueidS});
            }
        } catch(Exception e) {
            entriesStatus.close();
        } finally {
            if (entriesStatus != null) {
                entriesStatus.close();
            }
        }
    }
    /**
     * Returns true when at least one SESSION row for this activity and run was removed, and false
     * when none matched.
     */
    public boolean deleteSessions(String activityID , String uniqueidS){
        return database.delete("SESSION", "activityID=? AND uniqueidS=?", new String[]{activityID, uniqueidS}) > 0;
    }
}
