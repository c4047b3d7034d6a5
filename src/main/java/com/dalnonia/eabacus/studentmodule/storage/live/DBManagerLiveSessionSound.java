/*
 * Keeps the stored state of a live audio exercise. Each question is one row in EXCERCISELIVEAUDIO,
 * keyed by activityPrimaryId, uniqueidE and quesNum, and per-activity progress lives in
 * SESSIONLIVEAUDIO. open() must run before any other method, because it creates the helper and the
 * database handle that every query and update uses, and close() then releases the helper. Several
 * question columns hold JSON arrays as text, and each update writes the newest value first with
 * the older entries after it. The public fetch methods return open cursors that the caller must
 * close, while the private fetch helpers are closed by the methods here that call them.
 */
package com.dalnonia.eabacus.studentmodule.storage.live;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnonia.eabacus.studentmodule.storage.db.DatabaseHelper;

import org.json.JSONArray;

public class DBManagerLiveSessionSound {
    /**
     * Kept only so that open() can build the DatabaseHelper later.
     */
    private Context context;
    private DatabaseHelper dbHelper;
    /**
     * Null until open() runs, so every query or update called before open() throws
     * NullPointerException.
     */
    private SQLiteDatabase database;

    /**
     * Only stores the context and touches no database; callers follow this with open().
     */
    public DBManagerLiveSessionSound(Context c) {
        this.context = c;
    }

    /**
     * Returns this so that construction and opening can be chained in one expression. Each call
     * builds a new helper and handle and puts them in the fields.
     */
    public DBManagerLiveSessionSound open() throws SQLException {
        this.dbHelper = new DatabaseHelper(this.context);
        this.database = this.dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Needs a prior open(), since dbHelper is only assigned there.
     */
    public void close() {
        this.dbHelper.close();
    }

    /**
     * Adds one "Not Attempted" question row with empty JSON histories and zero counters, unless
     * the exercise already holds totalQuestions rows for this activityPrimaryId and uniqueidE. For
     * example, with totalQuestions "10" and 10 rows already present, nothing is added. A
     * totalQuestions that is not a number throws NumberFormatException inside the try, which is
     * caught, so no row is inserted.
     */
    public void insert(String abacusTestCode, String abacusTestCategory, String testCreationDate, String abacusTestType,
                       String totalQuestions, String result, String errorDesc, String maxDigit, String maxRow,
                       String maxDecimal, String quesNum, String quesAns, String question, String activityPrimaryId,
                       String activityId, String activityName, String uniqueidE, String exestatusis) {
        // The "INSERT_1" source selects the exercise-table query, and only the row count of this
        // cursor is used.
        Cursor cursor = fetQuestionOneByOne(activityPrimaryId, "INSERT_1", uniqueidE);

        try {
            // Only add rows while the exercise has fewer stored questions than its total
            if (cursor.getCount() < Integer.parseInt(totalQuestions)) {
                // Each array serializes to "[]", which is what later updates parse and prepend to.
                JSONArray ans_given_JSONArr = new JSONArray();
                JSONArray dateTimeEnd_JSONArr = new JSONArray();
                JSONArray durationSolvedIn_JSONArr = new JSONArray();
                JSONArray dateTimeStart_JSONArr = new JSONArray();
                JSONArray ansMode_JSONArr = new JSONArray();

                JSONArray exitDateTime_JSONArr = new JSONArray();
                JSONArray exitResumeDateTime_JSONArr = new JSONArray();
                JSONArray exitFaultDateTime_JSONArr = new JSONArray();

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
                // quesSign is stored as the four-letter text "NULL", not as SQL NULL.
                values.put("quesSign", "NULL");
                values.put("question", question);
                values.put("ansGiven", ans_given_JSONArr.toString());
                values.put("ansMode", ansMode_JSONArr.toString());
                values.put("exitDateTime", exitDateTime_JSONArr.toString());
                values.put("exitResumeDateTime", exitResumeDateTime_JSONArr.toString());
                values.put("exitFaultDateTime", exitFaultDateTime_JSONArr.toString());
                values.put("queStartDateTime", dateTimeStart_JSONArr.toString());
                values.put("queEndDateTime", dateTimeEnd_JSONArr.toString());
                values.put("durationSolvedIn", durationSolvedIn_JSONArr.toString());
                values.put("answerStatus", "Not Attempted");
                values.put("activityPrimaryId", activityPrimaryId);
                values.put("activityId", activityId);
                values.put("activityName", activityName);
                values.put("uniqueidE", uniqueidE);
                values.put("exestatusis", exestatusis);
                // The counters are stored as text, so updateReplayCount and
                // updatePauseNResumeCount parse them before adding one.
                values.put("replaycount", "0");
                values.put("pausenresumecount", "0");
                database.insert("EXCERCISELIVEAUDIO", null, values);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    public Cursor fetch(String activityPrimaryId, String uniqueidE) {
        String sqlQuery = "SELECT * FROM EXCERCISELIVEAUDIO WHERE activityPrimaryId = ? AND uniqueidE = ?";
        // String.valueOf on a null argument yields the text "null", so a null id matches only rows
        // holding that text.
        Cursor cursor = this.database.rawQuery(sqlQuery, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});

        return cursor;
    }

    /**
     * Returns the session rows for one activity and uniqueidS, and the caller closes the cursor.
     */
    public Cursor fetchSession(String activityId, String uniqueidS) {
        String sqlQuery = "SELECT * FROM SESSIONLIVEAUDIO WHERE activityID = ? AND uniqueidS = ?";
        Cursor cursor = this.database.rawQuery(sqlQuery, new String[]{String.valueOf(activityId), String.valueOf(uniqueidS)});

        return cursor;
    }

    /**
     * With source "INSERT_1" this counts question rows by activityPrimaryId and uniqueidE. Any
     * other source queries the session table by activityID and uniqueidS, reusing the same two
     * arguments. Only the id column is selected, since callers use just getCount.
     */
    private Cursor fetQuestionOneByOne(String activityPrimaryId, String source, String uniqueidE) {
        String sqlQuery = "";
        if (source.equals("INSERT_1")) {
            sqlQuery = "SELECT uniqueidE FROM EXCERCISELIVEAUDIO WHERE activityPrimaryId=? AND uniqueidE = ?";
        } else {
            sqlQuery = "SELECT uniqueidS FROM SESSIONLIVEAUDIO WHERE activityID=? AND uniqueidS = ?";
        }

        Cursor cursor = this.database.rawQuery(sqlQuery, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});

        return cursor;
    }

    /**
     * Records a new start time for one question and returns that question's refreshed row.
     * dateTime goes into the array first, each matching row's stored queStartDateTime entries are
     * appended, and the result is written back before requerying. For example, a stored ["t1"] and
     * a dateTime of "t2" become ["t2","t1"].
     */
    public Cursor fetchQuestionNumber(String quesNum, String activityPrimaryId, String dateTime, String uniqueidE) {
        JSONArray jsonArray = new JSONArray();
        Cursor cursor = this.fetchIsAttemptedQUE(activityPrimaryId, quesNum, uniqueidE);
        jsonArray.put(dateTime);

        try {
            // The new start time goes first, followed by the previously stored ones
            if (cursor.moveToFirst()) {
                do {
                    try {
                        // A stored value that is not a JSON array is skipped after its stack trace
                        // is printed, so that row contributes nothing to the merged list.
                        JSONArray prevStart_JSONArr = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));

                        for (int i = 0; i < prevStart_JSONArr.length(); ++i) {
                            jsonArray.put(prevStart_JSONArr.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while(cursor.moveToNext());
            }

            // When no row matches, the merged array holds only dateTime and the update simply
            // changes no rows.
            ContentValues values = new ContentValues();
            values.put("queStartDateTime", jsonArray.toString());
            this.database.update("EXCERCISELIVEAUDIO", values, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{String.valueOf(quesNum), String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        // The requery comes after the update so that the returned cursor already shows the new
        // start time, and the caller owns mCursor.
        String sqlQuery = "SELECT * FROM EXCERCISELIVEAUDIO WHERE quesNum=? AND uniqueidE=? AND activityPrimaryId = ?";
        Cursor mCursor = this.database.rawQuery(sqlQuery, new String[]{String.valueOf(quesNum), String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
        return mCursor;
    }

    /**
     * Picks one unanswered question at random for the exercise. Rows leave this pool once update()
     * writes an answerStatus other than "Not Attempted", and an empty cursor means none are left.
     */
    public Cursor fetchQuestionNumberShuffled(String activityPrimaryId, String uniqueidE) {
        String selectQuery = "SELECT * FROM EXCERCISELIVEAUDIO WHERE activityPrimaryId = ? AND uniqueidE = ? AND answerStatus = 'Not Attempted' ORDER BY RANDOM() LIMIT 1";
        return this.database.rawQuery(selectQuery, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});
    }

    /**
     * action "FAULT" prepends dateTime to exitFaultDateTime and "FORMAL" prepends it to
     * exitDateTime. Any other action sets no column in values.
     */
    public void updateExitDateTime(String activityPrimaryId, String dateTime, String quesNum, String action) {
        JSONArray jsonArray2 = null;
        Cursor cursor = this.fetchPrevExitTimes(activityPrimaryId, quesNum);

        try {
            if (cursor.moveToFirst()) {
                do {
                    // A fresh array per row means each row receives its own history behind the new
                    // time, rather than a merged one.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(dateTime);
                    try {
                        if (action.equals("FAULT")) {
                            jsonArray2 = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));

                            for (int i = 0; i < jsonArray2.length(); ++i) {
                                jsonArray.put(jsonArray2.get(i));
                            }
                        } else if (action.equals("FORMAL")) {
                            jsonArray2 = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));

                            for (int i = 0; i < jsonArray2.length(); ++i) {
                                jsonArray.put(jsonArray2.get(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ContentValues values = new ContentValues();
                    if (action.equals("FAULT")) {
                        values.put("exitFaultDateTime", jsonArray.toString());
                    } else if (action.equals("FORMAL")) {
                        values.put("exitDateTime", jsonArray.toString());
                    }

                    // Matching ignores uniqueidE, so every row with this activity and question
                    // number gets the new time ahead of its own stored list.
                    this.database.update("EXCERCISELIVEAUDIO", values, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    /**
     * Prepends dateTime to exitResumeDateTime on every row that fetchPrevExitTimes matches by
     * activity and question number. Each row is handled separately and written back through its
     * rowid.
     */
    public void updateExitResumeDateTime(String activityPrimaryId, String dateTime, String quesNum) {
        Cursor cursor = this.fetchPrevExitTimes(activityPrimaryId, quesNum);

        try {
            if (cursor.moveToFirst()) {
                do {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(dateTime);
                    try {
                        // If the stored text does not parse, the row is written with only the new
                        // time, and its earlier entries are dropped.
                        JSONArray prevResume_JSONArr = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));

                        for (int i = 0; i < prevResume_JSONArr.length(); ++i) {
                            jsonArray.put(prevResume_JSONArr.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ContentValues values = new ContentValues();
                    values.put("exitResumeDateTime", jsonArray.toString());
                    this.database.update("EXCERCISELIVEAUDIO", values, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds one to pausenresumecount on every row with this activity and question number, whatever
     * its uniqueidE.
     */
    public void updatePauseNResumeCount(String activityPrimaryId, String quesNum) {
        Cursor cursor = this.fetchPrevExitTimes(activityPrimaryId, quesNum);

        try {
            if (cursor.moveToFirst()) {
                do {
                    int count = 0;
                    try {
                        // Each matching row gets its own value plus one. For example, a stored "2"
                        // is written back as "3". A value that does not parse is written as 0.
                        count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("pausenresumecount"))) + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ContentValues values = new ContentValues();
                    values.put("pausenresumecount", String.valueOf(count));
                    // Targeting by rowid keeps each row's own count, instead of copying one count
                    // to all the matching rows.
                    this.database.update("EXCERCISELIVEAUDIO", values, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }



    /**
     * Adds one to replaycount on every row with this activity and question number, whatever its
     * uniqueidE.
     */
    public void updateReplayCount(String activityPrimaryId, String quesNum) {
        Cursor cursor = this.fetchPrevExitTimes(activityPrimaryId, quesNum);

        try {
            if (cursor.moveToFirst()) {
                do {
                    int count = 0;
                    try {
                        // Same rule as the pause count: the row's value plus one, or 0 when the
                        // value does not parse.
                        count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("replaycount"))) + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ContentValues values = new ContentValues();
                    values.put("replaycount", String.valueOf(count));
                    // Each row is updated by its own rowid, so rows with different counts each get
                    // their own value plus one.
                    this.database.update("EXCERCISELIVEAUDIO", values, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    /**
     * rowid is aliased as rowidE and read back by the exit-time and counter updates, so that each
     * of them can rewrite one row at a time. Only the history and counter columns those methods
     * read are selected.
     */
    private Cursor fetchPrevExitTimes(String activityPrimaryId, String quesNum) {
        String sqlQuery = "SELECT rowid AS rowidE, exitDateTime, exitFaultDateTime, exitResumeDateTime, replaycount, pausenresumecount FROM EXCERCISELIVEAUDIO WHERE activityPrimaryId = ? AND quesNum = ?";
        Cursor cursor = this.database.rawQuery(sqlQuery, new String[]{String.valueOf(activityPrimaryId), String.valueOf(quesNum)});
        return cursor;
    }

    /**
     * Records one answer attempt for a question. The new answer, end time, duration and mode are
     * each put first in their stored JSON arrays, and answerStatus and isAttempted are overwritten
     * outright. Returns the number of rows updated, or 0 when an exception reaches the outer
     * catch. ansMode must not be null, because it is compared before the try.
     */
    public int update(String quesNum,
                      String activityPrimaryId,
                      String ansGiven,
                      String ansFor,
                      String answerStatus,
                      String isAttempted,
                      String Ques,
                      String dateTimeEnd,
                      String durationSolvedIn,
                      String uniqueidE,
                      String ansMode
    ) {

        // The mode codes are expanded, "L" to "WITH ABACUS" and "P" to "IMAGED ABACUS", and any
        // other code is stored as given.
        String mode = ansMode;

        if (mode.equals("L")) {
            mode = "WITH ABACUS";
        } else if (mode.equals("P")) {
            mode = "IMAGED ABACUS";
        }

        Log.e("MODEIS SAVE", " 1 " + mode);

        JSONArray ans_given_JSONArr = new JSONArray();
        JSONArray dateTimeEnd_JSONArr = new JSONArray();
        JSONArray durationSolvedIn_JSONArr = new JSONArray();
        JSONArray ansMode_JSONArr = new JSONArray();
        // New values go in first and the stored history follows. For example, a stored ansGiven of
        // ["12"] with a new "15" becomes ["15","12"].
        ans_given_JSONArr.put(ansGiven);
        durationSolvedIn_JSONArr.put(durationSolvedIn);
        dateTimeEnd_JSONArr.put(dateTimeEnd);
        ansMode_JSONArr.put(mode);
        int i = 0;
        Cursor cursor = this.fetchIsAttemptedQUE(activityPrimaryId, quesNum, uniqueidE);

        try {
            if (cursor.moveToFirst()) {
                while (true) {
                    // One parse failure ends the work for that row. If ansGiven parses but
                    // queEndDateTime does not, the row's answer history is kept, but its end
                    // times, durations and modes are dropped from the written arrays.
                    try {
                        String currAVD = cursor.getString(cursor.getColumnIndex("ansGiven"));
                        JSONArray currAVD_JSONArr = new JSONArray(currAVD);

                        for (i = 0; i < currAVD_JSONArr.length(); ++i) {
                            ans_given_JSONArr.put(currAVD_JSONArr.get(i));
                        }

                        String currDTCR = cursor.getString(cursor.getColumnIndex("queEndDateTime"));
                        JSONArray currDTCR_JSONArr = new JSONArray(currDTCR);

                        for (i = 0; i < currDTCR_JSONArr.length(); ++i) {
                            dateTimeEnd_JSONArr.put(currDTCR_JSONArr.get(i));
                        }

                        String currDSI = cursor.getString(cursor.getColumnIndex("durationSolvedIn"));
                        JSONArray currDSI_JSONArr = new JSONArray(currDSI);

                        for (i = 0; i < currDSI_JSONArr.length(); ++i) {
                            durationSolvedIn_JSONArr.put(currDSI_JSONArr.get(i));
                        }

                        String currTFMV = cursor.getString(cursor.getColumnIndex("ansMode"));
                        JSONArray currTFMV_JSONArr = new JSONArray(currTFMV);

                        for (i = 0; i < currTFMV_JSONArr.length(); ++i) {
                            ansMode_JSONArr.put(currTFMV_JSONArr.get(i));

                            Log.e("MODEIS SAVE", " 3" + ansMode_JSONArr);
                            Log.e("MODEIS SAVE", " 4" + currTFMV_JSONArr);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("EBACUSDBERROR", " --> " + e);
                    }
                    // This loop visits every matching row in turn, like the do-while loops
                    // elsewhere.
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }

            // This is written even when no row matched, in which case the update returns 0.
            ContentValues values = new ContentValues();
            values.put("ansGiven", ans_given_JSONArr.toString());
            values.put("queEndDateTime", dateTimeEnd_JSONArr.toString());
            values.put("durationSolvedIn", durationSolvedIn_JSONArr.toString());
            values.put("answerStatus", answerStatus);
            values.put("ansMode", ansMode_JSONArr.toString());
            values.put("isAttempted", isAttempted);
            Log.e("MODEIS SAVE", " 2 " + ansMode_JSONArr);

            return this.database.update("EXCERCISELIVEAUDIO", values, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{String.valueOf(quesNum), String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
        } catch (Exception e) {
            cursor.close();
            Log.e("EBACUSDBERROR", " --> " + e);

            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Reads the JSON history columns of one question in one exercise, which fetchQuestionNumber
     * and update() extend.
     */
    private Cursor fetchIsAttemptedQUE(String activityPrimaryId, String quesNum, String uniqueidE) {
        String sqlQuery = "SELECT ansGiven, queStartDateTime, queEndDateTime, durationSolvedIn, ansMode FROM EXCERCISELIVEAUDIO WHERE activityPrimaryId = ? AND quesNum = ? AND uniqueidE = ?";
        Cursor cursor = this.database.rawQuery(sqlQuery, new String[]{String.valueOf(activityPrimaryId), String.valueOf(quesNum), String.valueOf(uniqueidE)});
        return cursor;
    }

    /**
     * Removes the session rows and then the question rows for the same pair. The same arguments
     * serve both deletes, so activityId is matched against activityPrimaryId and uniqueidS against
     * uniqueidE. Only the number of question rows deleted is returned.
     */
    public int delete(String activityId, String uniqueidS) {
        String[] whereArgs = new String[]{String.valueOf(activityId), String.valueOf(uniqueidS)};
        this.database.execSQL("DELETE FROM " + "SESSIONLIVEAUDIO" + " WHERE activityID = ? AND uniqueidS = ?", whereArgs);
        String whereClause = "activityPrimaryId = ? AND uniqueidE = ?";
        return this.database.delete("EXCERCISELIVEAUDIO", whereClause, whereArgs);
    }

    /**
     * Counts rows whose answerStatus equals tag, for example "Not Attempted", over every activity
     * that shares this uniqueidE and not just one activityPrimaryId.
     */
    public int fetchAnswersStatusCount(String tag, String uniqueidE) {
        String sqlQuery = "SELECT * FROM EXCERCISELIVEAUDIO WHERE answerStatus = ? "
                + "AND uniqueidE = ?";
        Cursor cursor = this.database.rawQuery(sqlQuery, new String[]{String.valueOf(tag), String.valueOf(uniqueidE)});

        try {
            if (cursor != null) {
                cursor.moveToFirst();
                // The count is taken before the finally block closes the cursor, so closing does
                // not affect the returned value.
                int rowCount = cursor.getCount();
                return rowCount;
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return 0;
    }

    /**
     * insert does not set isAttempted, so a row is counted here only after update() has written
     * 'YES' to it. The arguments are given as uniqueidE then activityPrimaryId, to match the order
     * of the placeholders.
     */
    public int fetchAttemptedQuestionsCount(String activityPrimaryId, String uniqueidE) {
        String sqlQuery = "SELECT * FROM EXCERCISELIVEAUDIO WHERE isAttempted = 'YES' AND uniqueidE = ? AND activityPrimaryId = ?";

        Cursor cursor = this.database.rawQuery(sqlQuery, new String[]{String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});

        try {
            if (cursor != null) {
                cursor.moveToFirst();
                int rowCount = cursor.getCount();
                return rowCount;
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return 0;
    }

    /**
     * Counts rows whose isAttempted is 'NO', which can only come from a value passed to update().
     */
    public int fetchUnAttemptedQuestionsCount(String activityPrimaryId, String uniqueidE) {
        String sqlQuery = "SELECT * FROM EXCERCISELIVEAUDIO WHERE isAttempted = 'NO' AND uniqueidE = ?  AND activityPrimaryId = ?";
        Cursor cursor = this.database.rawQuery(sqlQuery, new String[]{String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});

        try {
            if (cursor != null) {
                cursor.moveToFirst();
                int rowCount = cursor.getCount();
                return rowCount;
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return 0;
    }

    /**
     * Sets startDateTime once for every question row of the exercise. value ends up as the
     * startDateTime of the last row read, and the write happens only when that is null. For
     * example, a first call with "t1" writes "t1" to all rows, and a later call reads "t1" back
     * and writes nothing.
     */
    public void insertDateTime(String activityPrimaryId, String quesSDT, String uniqueidE) {
        Cursor cursor = this.fetchIsStartDatePresent(activityPrimaryId, uniqueidE);
        ContentValues values = new ContentValues();

        try {
            String value = null;
            if (cursor.moveToFirst()) {
                // Scanning the column names means that a table without a startDateTime column
                // leaves value null.
                String[] columnNames = cursor.getColumnNames();

                do {
                    String[] str = columnNames;
                    int len = columnNames.length;
                    int i = 0;

                    while(i < len) {
                        String name = str[i];
                        if (name.equals("startDateTime")) {
                            value = cursor.getString(cursor.getColumnIndex(name));
                        }

                        ++i;
                    }
                } while(cursor.moveToNext());
            }

            // Start time is written only if none has been stored yet
            if (value == null) {
                // The text "NULL" is stored as SQL NULL, so a later call can still set a real
                // start time.
                if (quesSDT.equals("NULL")) {
                    values.put("startDateTime", value);
                } else {
                    values.put("startDateTime", quesSDT);
                }

                this.database.update("EXCERCISELIVEAUDIO", values, "activityPrimaryId = ?  AND uniqueidE = ?", new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Returns all columns of every question row in the exercise, and insertDateTime reads
     * startDateTime from them.
     */
    private Cursor fetchIsStartDatePresent(String activityPrimaryId, String uniqueidE) {
        String sqlQuery = "SELECT * FROM EXCERCISELIVEAUDIO WHERE activityPrimaryId = ?  AND uniqueidE = ?";
        Cursor cursor = this.database.rawQuery(sqlQuery, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});
        return cursor;
    }

    /**
     * Only updates existing rows and never inserts, despite the method name. "PAUSE" writes
     * quesSDT to pauseDateTime and "RESUME" writes quesEDT to resumeDateTime. Each call replaces
     * the previous time instead of appending to a list.
     */
    public void insertOrUpdatePauseResume(
            String quesNum, String activityPrimaryId,
            String quesSDT, String quesEDT,
            String prMode, String uniqueidE
    ) {
        ContentValues values = new ContentValues();
        if (prMode.equals("PAUSE")) {
            values.put("pauseDateTime", quesSDT);
        } else if (prMode.equals("RESUME")) {
            values.put("resumeDateTime", quesEDT);
        }

        this.database.update("EXCERCISELIVEAUDIO", values, "activityPrimaryId = ?  AND uniqueidE = ?  AND quesNum = ?", new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE), String.valueOf(quesNum)});
    }

    /**
     * Upserts the session progress row for activityId and uniqueidS. It inserts when no row exists
     * yet and otherwise rewrites seconds and questionNo on the existing row.
     */
    public void insertSession(String activityTime, String quesNum, String activityId, String subjectName, String subjectName1, String submitDat, String uniqueidS) {
        // Any source other than "INSERT_1" makes this a session-table lookup, and only its row
        // count decides between insert and update.
        Cursor cursor = this.fetQuestionOneByOne(activityId, "INSERT_2", uniqueidS);
        ContentValues values = new ContentValues();
        values.put("seconds", activityTime);
        values.put("questionNo", quesNum);
        values.put("uniqueidS", uniqueidS);
        values.put("activityID", activityId);
        values.put("seconds", activityTime);
        values.put("questionNo", quesNum);
        values.put("activityID", activityId);

        try {
            if (cursor.getCount() == 0) {
                this.database.insert("SESSIONLIVEAUDIO", null, values);
            } else {
                this.database.update("SESSIONLIVEAUDIO", values, "activityID = ? AND uniqueidS = ?", new String[]{String.valueOf(activityId), String.valueOf(uniqueidS)});
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Returns true when at least one session row was deleted; question rows are left as they are.
     */
    public boolean deleteSessions(String activityId, String uniqueidS) {
        String whereClause = "activityID=? AND uniqueidS=?";
        String[] whereArgs = new String[]{activityId, uniqueidS};
        return this.database.delete("SESSIONLIVEAUDIO", whereClause, whereArgs) > 0;
    }
}
