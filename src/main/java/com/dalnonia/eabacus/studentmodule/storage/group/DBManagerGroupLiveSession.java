/*
 * Stores and updates one group live exercise in SQLite: one EXCERCISELIVEGROUP row per question,
 * keyed by activityPrimaryId, uniqueidE and quesNum, plus one SESSIONLIVEGROUP row per activity
 * and unique id. open() must run before any other method, because every query goes through the
 * database field it sets. insert seeds each question row with empty JSON arrays and "Not
 * Attempted". The update methods then read those arrays back, put the newest value first, follow
 * it with the stored entries, and write the result back. The count and fetch methods read this
 * state, and delete removes both tables' rows for an activity and id.
 */
package com.dalnonia.eabacus.studentmodule.storage.group;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonia.eabacus.studentmodule.storage.db.DatabaseHelper;

import org.json.JSONArray;

public class DBManagerGroupLiveSession {
    /**
     * Created in open() and released by close(); calling close() before open() has nothing to
     * close.
     */
    private DatabaseHelper dbHelper;
    private Context context;
    /**
     * Null until open() runs. Every query, insert, update and delete below goes through it.
     */
    private SQLiteDatabase database;

    public DBManagerGroupLiveSession(Context c) {
        context = c;
    }

    /**
     * Returns this, so a caller can chain new DBManagerGroupLiveSession(c).open() and then the
     * query methods.
     */
    public DBManagerGroupLiveSession open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Adds one question row while the activity and unique id have fewer rows than totalQuestions,
     * and otherwise rewrites an existing row through updateAgain. For example, with totalQuestions
     * "10" and 10 rows already stored, question 3 gets its question text and isUnlocked replaced
     * instead of an 11th row being added.
     */
    public void insert(String abacusTestCode,
                       String abacusTestCategory,
                       String testCreationDate,
                       String abacusTestType,
                       String totalQuestions,
                       String result,
                       String errorDesc,
                       String maxDigit,
                       String maxRow,
                       String maxDecimal,
                       String quesNum,
                       String quesAns,
                       String question,
                       String activityPrimaryId,
                       String activityId,
                       String activityName,
                       String uniqueIdE,
                       String exeStatus,
                       String isUnlokced) {
        // The "INSERT_1" load type makes fetQuestionOneByOne count rows in EXCERCISELIVEGROUP
        // rather than in the session table.
        Cursor cursor = fetQuestionOneByOne(activityPrimaryId, "INSERT_1", uniqueIdE);

        try {
            // Each history column starts as the empty JSON array "[]", so the later update methods
            // can always parse the stored value and append to it.
            JSONArray ansGivenArray = new JSONArray();
            JSONArray exitDateTimeArray = new JSONArray();
            JSONArray exitResumeDateTimeArray = new JSONArray();

            JSONArray durationSolvedInArray = new JSONArray();
            JSONArray queStartDateTimeArray = new JSONArray();
            JSONArray queEndDateTImeArray = new JSONArray();
            JSONArray ansModeArray = new JSONArray();

            ContentValues values = new ContentValues();

            values.put("abacusTestCode", abacusTestCode);
            values.put("abacusTestCategory", abacusTestCategory);
            values.put("testCreationDate", testCreationDate);
            values.put("abacusTestType", abacusTestType);
            values.put("totalQuestions", totalQuestions);
            values.put("result", result);
            values.put("errorDesc", errorDesc);
            values.put("maxDigit", maxDigit);
            values.put("maxRow", maxRow);
            values.put("maxDecimal", maxDecimal);
            values.put("quesNum", quesNum);
            values.put("quesAns", quesAns);
            // quesSign is stored as the four-letter text "NULL", not as an SQL null.
            values.put("quesSign", "NULL");
            values.put("question", question);
            values.put("ansGiven", ansGivenArray.toString());
            values.put("ansMode", ansModeArray.toString());

            // DateTime
            values.put("exitDateTime", exitDateTimeArray.toString());
            values.put("exitResumeDateTime", exitResumeDateTimeArray.toString());
            // exitFaultDateTime starts as an empty array, like exitResumeDateTime.
            values.put("exitFaultDateTime", exitResumeDateTimeArray.toString());

            values.put("queStartDateTime", queStartDateTimeArray.toString());
            values.put("queEndDateTime", queEndDateTImeArray.toString());
            values.put("durationSolvedIn", durationSolvedInArray.toString());

            // fetchQuestionNumberShuffled picks only rows still holding this exact status text.
            values.put("answerStatus", "Not Attempted");
            values.put("activityPrimaryId", activityPrimaryId);
            values.put("activityId", activityId);
            values.put("activityName", activityName);
            values.put("uniqueidE", uniqueIdE);
            values.put("exestatusis", exeStatus);
            values.put("isUnlocked", isUnlokced);
            // Both counters are stored as text, and updateReplayCount and updatePauseNResumeCount
            // parse them back with Integer.parseInt.
            values.put("replaycount", "0");
            values.put("pausenresumecount", "0");

            // A non-numeric totalQuestions throws here; the catch swallows it, so neither the
            // insert nor the update happens.
            int noRows = Integer.parseInt(totalQuestions);

            if (cursor.getCount() < noRows)
                database.insert("EXCERCISELIVEGROUP", null, values);
            else {
                // Matches the row by quesNum together with the activity and unique id; a quesNum
                // with no stored row changes nothing.
                updateAgain(question, quesNum, activityPrimaryId, uniqueIdE, isUnlokced);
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
     * Returns an open cursor over every question row of the activity and id; the caller must close
     * it.
     */
    public Cursor fetch(String activityID, String uniqueidE) {
        return database.rawQuery("SELECT * " +
                "FROM EXCERCISELIVEGROUP " +
                "WHERE activityPrimaryId = ? " +
                "AND uniqueidE = ?", new String[]{activityID, uniqueidE});
    }

    /**
     * Returns the session row or rows for the activity and id; the caller must close the cursor.
     */
    public Cursor fetchSession(String activityID, String uniqueidS) {
        return database.rawQuery("SELECT * " +
                "FROM SESSIONLIVEGROUP " +
                "WHERE activityID = ? " +
                "AND uniqueidS = ?", new String[]{activityID, uniqueidS});
    }

    /**
     * "INSERT_1" selects from the exercise table. Any other load type, such as the "INSERT_2" used
     * by insertSession, selects from the session table. Callers use only the row count.
     */
    private Cursor fetQuestionOneByOne(String activityID, String loadType, String unique) {
        if (loadType.equals("INSERT_1"))
            return database.rawQuery("SELECT uniqueidE " +
                    "FROM EXCERCISELIVEGROUP " +
                    "WHERE activityPrimaryId=? " +
                    "AND uniqueidE = ?", new String[]{activityID, unique});
        else
            return database.rawQuery("SELECT uniqueidS " +
                    "FROM SESSIONLIVEGROUP " +
                    "WHERE activityID=? " +
                    "AND uniqueidS = ?", new String[]{activityID, unique});
    }

    /**
     * Puts QueStartDateTime at the front of the question's stored queStartDateTime array, then
     * returns a fresh cursor for that question. If ["t1"] is stored and "t2" is passed, the column
     * becomes ["t2","t1"].
     */
    public Cursor fetchQuestionNumber(String questionNum, String activityID, String QueStartDateTime, String uniqueE) {
        JSONArray QueStartDateTimeArray = new JSONArray();
        Cursor cursorStartDateTime = fetchIsAttemptedQUE(activityID, questionNum, uniqueE);
        // The new time is added before the loop, so the stored entries follow it and the newest
        // start time stays at index 0.
        QueStartDateTimeArray.put(QueStartDateTime);
        try {
            if (cursorStartDateTime.moveToFirst()) {
                do {
                    try {
                        // A stored value that does not parse as a JSON array is skipped, and the
                        // new array then holds only the new time.
                        JSONArray queStartDateTimeArray = new JSONArray(cursorStartDateTime.getString(cursorStartDateTime.getColumnIndex("queStartDateTime")));
                        for (int ind = 0; ind < queStartDateTimeArray.length(); ind++) {
                            QueStartDateTimeArray.put(queStartDateTimeArray.get(ind));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursorStartDateTime.moveToNext());
            }
            ContentValues values = new ContentValues();

            values.put("queStartDateTime", QueStartDateTimeArray.toString());
            database.update("EXCERCISELIVEGROUP", values, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{questionNum, uniqueE, activityID});

        } catch (Exception e) {
            cursorStartDateTime.close();
        } finally {
            if (cursorStartDateTime != null) {
                cursorStartDateTime.close();
            }
        }
        // The returned cursor matches only quesNum and uniqueidE, not activityPrimaryId, and the
        // caller must close it.
        return database.rawQuery("SELECT * " +
                "FROM EXCERCISELIVEGROUP " +
                "WHERE quesNum=? " +
                "AND uniqueidE=?", new String[]{questionNum, uniqueE});
    }

    /**
     * Returns at most one random unanswered question. It is empty once update or updateMain has
     * changed every row's answerStatus away from "Not Attempted".
     */
    public Cursor fetchQuestionNumberShuffled(String activityID, String uniqueID) {
        return database.rawQuery("SELECT * " +
                "FROM EXCERCISELIVEGROUP " +
                "WHERE activityPrimaryId = ? " +
                "AND uniqueidE = ? " +
                "AND answerStatus = 'Not Attempted' " +
                "ORDER BY RANDOM() LIMIT 1", new String[]{activityID, uniqueID});
    }

    /**
     * exitType "FAULT" writes exitFaultDateTime and "FORMAL" writes exitDateTime. With no matching
     * row, nothing is written, even though the array is filled first.
     */
    public void updateExitDateTime(String activityPrimaryId, String exitDateTime, String quesNum, String exitType) {
        JSONArray exitDateTimeArray = new JSONArray();
        Cursor cursorExitDatetime = fetchPrevExitTimes(activityPrimaryId, quesNum);
        exitDateTimeArray.put(exitDateTime);
        try {
            if (cursorExitDatetime.moveToFirst()) {
                do {
                    // The array is rebuilt for each row, so one row's history is not carried into
                    // the next row's value.
                    exitDateTimeArray = new JSONArray();
                    exitDateTimeArray.put(exitDateTime);
                    try {
                        // The stored array of the same column as the one being written is read, so
                        // fault and formal exits keep separate histories.
                        if (exitType.equals("FAULT")) {
                            JSONArray faultTimesArray = new JSONArray(cursorExitDatetime.getString(cursorExitDatetime.getColumnIndex("exitFaultDateTime")));
                            for (int ind = 0; ind < faultTimesArray.length(); ind++) {
                                exitDateTimeArray.put(faultTimesArray.get(ind));
                            }
                        } else if (exitType.equals("FORMAL")) {
                            JSONArray formalTimesArray = new JSONArray(cursorExitDatetime.getString(cursorExitDatetime.getColumnIndex("exitDateTime")));
                            for (int ind = 0; ind < formalTimesArray.length(); ind++) {
                                exitDateTimeArray.put(formalTimesArray.get(ind));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentValues values = new ContentValues();
                    if (exitType.equals("FAULT"))
                        values.put("exitFaultDateTime", exitDateTimeArray.toString());
                    else if (exitType.equals("FORMAL"))
                        values.put("exitDateTime", exitDateTimeArray.toString());
                    // Every uniqueidE row of that question gets the new time ahead of its own
                    // stored array.
                    database.update("EXCERCISELIVEGROUP", values, "quesNum = ? AND activityPrimaryId = ? AND uniqueidE = ?", new String[]{quesNum, activityPrimaryId, cursorExitDatetime.getString(cursorExitDatetime.getColumnIndex("uniqueidE"))});
                } while (cursorExitDatetime.moveToNext());
            }
        } catch (Exception e) {
            cursorExitDatetime.close();
        } finally {
            if (cursorExitDatetime != null) {
                cursorExitDatetime.close();
            }
        }
    }

    /**
     * Works like updateExitDateTime for the exitResumeDateTime column. If ["r1"] is stored and
     * "r2" is passed, every matching row gets ["r2","r1"].
     */
    public void updateExitResumeDateTime(String activityPrimaryId, String exitResumeDateTime, String quesNum) {
        JSONArray exitResumeDateTimeArray = new JSONArray();
        exitResumeDateTimeArray.put(exitResumeDateTime);
        Cursor cursorExitResumeDateTime = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try {
            if (cursorExitResumeDateTime.moveToFirst()) {
                do {
                    exitResumeDateTimeArray = new JSONArray();
                    exitResumeDateTimeArray.put(exitResumeDateTime);
                    try {
                        // An unparsable stored value leaves only the new time in the array, which
                        // then replaces the stored value.
                        JSONArray formalTimesArray = new JSONArray(cursorExitResumeDateTime.getString(cursorExitResumeDateTime.getColumnIndex("exitResumeDateTime")));
                        for (int ind = 0; ind < formalTimesArray.length(); ind++) {
                            exitResumeDateTimeArray.put(formalTimesArray.get(ind));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentValues values = new ContentValues();
                    values.put("exitResumeDateTime", exitResumeDateTimeArray.toString());
                    database.update("EXCERCISELIVEGROUP", values, "quesNum = ? AND activityPrimaryId = ? AND uniqueidE = ?", new String[]{quesNum, activityPrimaryId, cursorExitResumeDateTime.getString(cursorExitResumeDateTime.getColumnIndex("uniqueidE"))});
                } while (cursorExitResumeDateTime.moveToNext());
            }
        } catch (Exception e) {
            cursorExitResumeDateTime.close();
        } finally {
            if (cursorExitResumeDateTime != null) {
                cursorExitResumeDateTime.close();
            }
        }
    }

    /**
     * Matches all uniqueidE values for the activity and question. That is why callers read
     * uniqueidE from each row to aim each update at that single row.
     */
    private Cursor fetchPrevExitTimes(String activityID, String quesNum) {
        return database.rawQuery("SELECT exitDateTime, exitFaultDateTime, exitResumeDateTime, replaycount, pausenresumecount, uniqueidE " +
                "FROM EXCERCISELIVEGROUP " +
                "WHERE activityPrimaryId = ? " +
                "AND quesNum = ?", new String[]{activityID, quesNum});
    }

    /**
     * Adds one to the pause-and-resume counter of each row of the question across all unique ids,
     * row by row.
     */
    public void updatePauseNResumeCount(String activityPrimaryId, String quesNo) {
        Cursor cursor = fetchPrevExitTimes(activityPrimaryId, quesNo);

        try {
            int count = 0;
            if (cursor.moveToFirst()) {
                do {
                    // Reset on every row so a parse failure on one row does not reuse the previous
                    // row's count.
                    count = 0;
                    try {
                        String str = cursor.getString(cursor.getColumnIndex("pausenresumecount"));
                        // The count is taken from each row's own value plus one, so a stored "2"
                        // becomes "3". A row with a non-numeric count gets "0". When no row
                        // matches, nothing is written.
                        count = Integer.parseInt(str) + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentValues values = new ContentValues();
                    values.put("pausenresumecount", String.valueOf(count));
                    database.update("EXCERCISELIVEGROUP", values, "quesNum = ? AND activityPrimaryId = ? AND uniqueidE = ?", new String[]{quesNo, activityPrimaryId, cursor.getString(cursor.getColumnIndex("uniqueidE"))});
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
     * Adds one to replaycount of each row of the question. A stored "0" becomes "1".
     */
    public void updateReplayCount(String activityPrimaryId, String quesNo) {
        Cursor cursor = fetchPrevExitTimes(activityPrimaryId, quesNo);

        try {
            if (cursor.moveToFirst()) {
                do {
                    // Declared inside the loop, so a row whose value fails to parse gets "0".
                    int count = 0;
                    try {
                        String str = cursor.getString(cursor.getColumnIndex("replaycount"));
                        count = Integer.parseInt(str) + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentValues values = new ContentValues();
                    values.put("replaycount", String.valueOf(count));
                    database.update("EXCERCISELIVEGROUP", values, "quesNum = ? AND activityPrimaryId = ? AND uniqueidE = ?", new String[]{quesNo, activityPrimaryId, cursor.getString(cursor.getColumnIndex("uniqueidE"))});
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

    // Records the answer only while the question is not yet marked as attempted.
    public int updateMain(String questionNum,
                          String activityID,
                          String ansGiven,
                          String queStartDateTime,
                          String exeStatus,
                          String isAttempted,
                          String modeofSolving,
                          String queEndDateTime,
                          String duration, String uniqueE) {
        JSONArray ansGivenArray = new JSONArray();
        JSONArray queEndDateTimeArray = new JSONArray();
        JSONArray durationSolved = new JSONArray();

        // Each new value goes in first, so after the merge the newest answer, end time and
        // duration sit at index 0 of their arrays.
        ansGivenArray.put(ansGiven);
        durationSolved.put(duration);
        queEndDateTimeArray.put(queEndDateTime);

        // Any row for this question with isAttempted 'YES' makes the method return 0 without
        // writing.
        Cursor cursorIsAttempted = checkIsAttempted(activityID, questionNum, uniqueE);

        try {
            // Only when no row is marked 'YES' are the stored histories read and merged.
            if (cursorIsAttempted.getCount() == 0) {
                Cursor cursor = fetchIsAttemptedQUE(activityID, questionNum, uniqueE);
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            try {
                                // The three columns are parsed in order. If one fails to parse,
                                // the later ones of that row are skipped, and their arrays then
                                // hold only the new value.
                                JSONArray ansGivenTmpArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                                for (int ind = 0; ind < ansGivenTmpArray.length(); ind++)
                                    ansGivenArray.put(ansGivenTmpArray.get(ind));
                                JSONArray queEndDateArray = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                                for (int ind = 0; ind < queEndDateArray.length(); ind++)
                                    queEndDateTimeArray.put(queEndDateArray.get(ind));
                                JSONArray durationArray = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                                for (int ind = 0; ind < durationArray.length(); ind++)
                                    durationSolved.put(durationArray.get(ind));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (cursor.moveToNext());
                    }

                    ContentValues values = new ContentValues();
                    values.put("ansGiven", ansGivenArray.toString());
                    values.put("queEndDateTime", queEndDateTimeArray.toString());
                    values.put("durationSolvedIn", durationSolved.toString());
                    values.put("answerStatus", exeStatus);
                    values.put("isAttempted", isAttempted);
                    // Returns the number of rows updated, normally 1, or 0 if the question row
                    // does not exist.
                    int result = database.update("EXCERCISELIVEGROUP", values, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{questionNum, uniqueE, activityID});

                    return result;
                } catch (Exception e) {
                    cursor.close();
                    return 0;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                // Already attempted: nothing is written and 0 is returned, the same value a failed
                // or empty update gives.
                return 0;
            }
        } catch (Exception e) {
            cursorIsAttempted.close();
            e.printStackTrace();
            return 0;
        } finally {
            if (cursorIsAttempted != null) {
                cursorIsAttempted.close();
            }
        }
    }

    /**
     * Only the row count is used; a non-empty result means the question was already answered.
     */
    private Cursor checkIsAttempted(String activityPrimaryId, String quesNum, String uniqueE) {
        return database.rawQuery("SELECT * " +
                "FROM EXCERCISELIVEGROUP " +
                "WHERE isAttempted = 'YES' " +
                "AND uniqueidE = ? " +
                "AND quesNum = ? " +
                "AND activityPrimaryId = ?", new String[]{uniqueE, quesNum, activityPrimaryId});
    }

    /**
     * Unlike updateMain, this writes whether or not the question was attempted before, and it also
     * keeps the mode history in ansMode. If ansGiven ["5"] is stored and "7" arrives, the column
     * becomes ["7","5"].
     */
    public int update(String questionNum,
                      String activityID,
                      String ansGiven,
                      String queStartDateTime,
                      String exeStatus,
                      String isAttempted,
                      String modeofSolving,
                      String queEndDateTime,
                      String duration,
                      String uniqueE,
                      String mode) {

        // "P" is stored as "IMAGED ABACUS" and "L" as "WITH ABACUS"; any other code is stored as
        // given.
        String mod = mode;
        if (mode.equals("P"))
            mod = "IMAGED ABACUS";
        else if (mode.equals("L"))
            mod = "WITH ABACUS";

        JSONArray ansGivenArray = new JSONArray();
        JSONArray queEndDateTimeArray = new JSONArray();
        JSONArray durationSolved = new JSONArray();
        JSONArray mode_of_solve = new JSONArray();

        // Each newest value goes first, and the stored arrays are appended after it in the loop
        // below.
        ansGivenArray.put(ansGiven);
        durationSolved.put(duration);
        queEndDateTimeArray.put(queEndDateTime);
        mode_of_solve.put(mod);

        // Reads the four stored history arrays of this question's row so they can follow the new
        // entries.
        Cursor cursor = fetchIsAttemptedQUE(activityID, questionNum, uniqueE);
        try {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        JSONArray ansGivenTmpArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        for (int ind = 0; ind < ansGivenTmpArray.length(); ind++)
                            ansGivenArray.put(ansGivenTmpArray.get(ind));
                        JSONArray queEndDateArray = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        for (int ind = 0; ind < queEndDateArray.length(); ind++)
                            queEndDateTimeArray.put(queEndDateArray.get(ind));
                        JSONArray durationArray = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        for (int ind = 0; ind < durationArray.length(); ind++)
                            durationSolved.put(durationArray.get(ind));
                        JSONArray modeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        for (int ind = 0; ind < modeArray.length(); ind++)
                            mode_of_solve.put(modeArray.get(ind));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }

            ContentValues values = new ContentValues();
            values.put("ansGiven", ansGivenArray.toString());
            values.put("queEndDateTime", queEndDateTimeArray.toString());
            values.put("durationSolvedIn", durationSolved.toString());
            values.put("ansMode", mode_of_solve.toString());
            values.put("answerStatus", exeStatus);
            values.put("isAttempted", isAttempted);
            // Returns the number of rows changed, or 0 when an exception reached the outer catch.
            int result = database.update("EXCERCISELIVEGROUP", values, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{questionNum, uniqueE, activityID});

            return result;
        } catch (Exception e) {
            cursor.close();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the history columns that fetchQuestionNumber, updateMain and update merge with new
     * values.
     */
    private Cursor fetchIsAttemptedQUE(String activityPrimaryId, String quesNum, String uniqueidE) {
        return database.rawQuery("SELECT ansGiven, queStartDateTime, queEndDateTime, durationSolvedIn, ansMode " +
                "FROM EXCERCISELIVEGROUP " +
                "WHERE activityPrimaryId = ? " +
                "AND quesNum = ? " +
                "AND uniqueidE = ?", new String[]{activityPrimaryId, quesNum, uniqueidE});
    }

    /**
     * Removes the session row and then all question rows of the activity and id. The returned
     * count covers only the EXCERCISELIVEGROUP rows.
     */
    public int delete(String activityID, String uniqueidE) {
        // The same id is matched against uniqueidS, because sessions are stored under the
        // exercise's unique id.
        database.execSQL("DELETE FROM SESSIONLIVEGROUP " +
                "WHERE activityID = ? " +
                "AND uniqueidS = ?", new Object[]{activityID, uniqueidE});

        return database.delete("EXCERCISELIVEGROUP", "activityPrimaryId = ? AND uniqueidE = ?", new String[]{activityID, uniqueidE});
    }

    /**
     * Counts rows with the given answerStatus for the unique id across every activity, since
     * activityPrimaryId is not part of the filter.
     */
    public int fetchAnswersStatusCount(String exeStatus, String uniqueE) {
        Cursor cursor = database.rawQuery("SELECT * " +
                "FROM EXCERCISELIVEGROUP " +
                "WHERE answerStatus = ? " +
                "AND uniqueidE = ?", new String[]{exeStatus, uniqueE});

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                return cursor.getCount();
            } catch (Exception e) {
                cursor.close();
                return 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }
    }

    /**
     * Counts the question rows of one activity and id whose isAttempted is 'YES'; it returns 0 on
     * an exception.
     */
    public int fetchAttemptedQuestionsCount(String activityPrimaryId, String uniqueE) {
        Cursor cursor = database.rawQuery("SELECT uniqueidE " +
                "FROM EXCERCISELIVEGROUP " +
                "WHERE isAttempted = 'YES' " +
                "AND uniqueidE = ? " +
                "AND activityPrimaryId = ?", new String[]{uniqueE, activityPrimaryId});
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                return cursor.getCount();
            } catch (Exception e) {
                cursor.close();
                return 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }
    }

    /**
     * Only rows holding exactly 'NO' are counted. insert writes no isAttempted value, so this
     * count and the attempted count need not add up to totalQuestions.
     */
    public int fetchUnAttemptedQuestionsCount(String activityPrimaryId, String uniqueE) {
        Cursor cursor = database.rawQuery("SELECT uniqueidE " +
                "FROM EXCERCISELIVEGROUP " +
                "WHERE isAttempted = 'NO' " +
                "AND uniqueidE = ?  " +
                "AND activityPrimaryId = ?", new String[]{uniqueE, activityPrimaryId});

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                return cursor.getCount();
            } catch (Exception e) {
                cursor.close();
                return 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }
    }

    /**
     * Sets startDateTime on all of the activity's rows only while none is recorded, so the first
     * start time is kept and later calls leave it alone.
     */
    public void insertDateTime(String activityPrimaryId, String startDateTime, String uniqueid) {
        Cursor cursorCheckStartTime = fetchIsStartDatePresent(activityPrimaryId, uniqueid);
        ContentValues values = new ContentValues();
        try {
            // Ends as the startDateTime of the last row read, or null when no row matches or the
            // column is absent.
            String startTime = null;
            if (cursorCheckStartTime.moveToFirst()) {
                do {
                    String[] columnNames = cursorCheckStartTime.getColumnNames();
                    for (String columnName : columnNames) {
                        if (columnName.equals("startDateTime")) {
                            startTime = cursorCheckStartTime.getString(cursorCheckStartTime.getColumnIndex(columnName));
                        }
                    }

                } while (cursorCheckStartTime.moveToNext());
            }
            // A null start time counts as not yet started, so the update also runs when no rows
            // exist, and then it changes nothing.
            if (startTime == null) {
                // The text "NULL" stores an SQL null, leaving the start time unset so a later call
                // can still fill it.
                if (startDateTime.equals("NULL"))
                    values.put("startDateTime", startTime);
                else
                    values.put("startDateTime", startDateTime);
                // Writes to every question row of the activity and id, not to a single question.
                database.update("EXCERCISELIVEGROUP", values, "activityPrimaryId = ?  AND uniqueidE = ?", new String[]{activityPrimaryId, uniqueid});
            }
        } catch (Exception e) {
            cursorCheckStartTime.close();
        } finally {
            if (cursorCheckStartTime != null) {
                cursorCheckStartTime.close();
            }
        }
    }

    private Cursor fetchIsStartDatePresent(String activityPrimaryId, String uniqueid) {
        return database.rawQuery("SELECT * " +
                "FROM EXCERCISELIVEGROUP " +
                "WHERE activityPrimaryId = ?  " +
                "AND uniqueidE = ?", new String[]{activityPrimaryId, uniqueid});
    }

    /**
     * Overwrites one question's pause or resume time. It does not append the way the exit times
     * do. Any other pauseOrResume value leaves the ContentValues empty.
     */
    public void insertOrUpdatePauseResume(String questionNum, String activityPrimaryId, String pauseDate, String resumeDate, String pauseOrResume, String uniqueidE) {
        ContentValues values = new ContentValues();
        if (pauseOrResume.equals("PAUSE")) {
            values.put("pauseDateTime", pauseDate);
        } else if (pauseOrResume.equals("RESUME")) {
            values.put("resumeDateTime", resumeDate);
        }
        // The row is chosen by activity, unique id and question number together.
        database.update("EXCERCISELIVEGROUP", values, "activityPrimaryId = ?  " +
                "AND uniqueidE = ?  " +
                "AND quesNum = ?", new String[]{activityPrimaryId, uniqueidE, questionNum});
    }

    /**
     * Keeps one session row per activity and id, with the current question number and seconds. It
     * inserts the row the first time and rewrites it on later calls.
     */
    public void insertSession(String seconds, String questionNum, String activityID, String activityMasterId, String productName, String activityName, String uniqueid) {
        Cursor cursorAlreadyPresent = fetQuestionOneByOne(activityID, "INSERT_2", uniqueid);

        ContentValues values = new ContentValues();
        values.put("seconds", seconds);
        values.put("questionNo", questionNum);
        values.put("uniqueidS", uniqueid);
        values.put("activityID", activityID);
        values.put("seconds", seconds);
        values.put("questionNo", questionNum);
        values.put("activityID", activityID);

        try {
            // The count comes from SESSIONLIVEGROUP, because fetQuestionOneByOne received a load
            // type other than "INSERT_1".
            if (cursorAlreadyPresent.getCount() == 0) {
                database.insert("SESSIONLIVEGROUP", null, values);
            } else {
                database.update("SESSIONLIVEGROUP", values, "activityID = ? AND uniqueidS = ?", new String[]{activityID, uniqueid});
            }
        } catch (Exception e) {
            cursorAlreadyPresent.close();
        } finally {
            if (cursorAlreadyPresent != null) {
                cursorAlreadyPresent.close();
            }
        }
    }

    /**
     * Returns true when at least one session row was removed. The question rows stay, unlike in
     * delete.
     */
    public boolean deleteSessions(String activityID, String uniqueid) {
        return database.delete("SESSIONLIVEGROUP", "activityID=? AND uniqueidS=?", new String[]{activityID, uniqueid}) > 0;
    }

    /**
     * Replaces only the question text and isUnlocked of an existing row. The answer and time
     * histories in that row stay as they are.
     */
    public void updateAgain(String questionNew, String questionNumOLD, String activityPrimaryIdOLD, String uniqueidEOLD, String isUnlockedOLD) {
        ContentValues valuesCreate = new ContentValues();
        valuesCreate.put("isUnlocked", isUnlockedOLD);
        valuesCreate.put("question", questionNew);
        database.update("EXCERCISELIVEGROUP", valuesCreate, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{questionNumOLD, uniqueidEOLD, activityPrimaryIdOLD});
    }
}
