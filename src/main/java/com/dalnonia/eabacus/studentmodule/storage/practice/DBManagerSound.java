/*
 * Stores and updates practice records for audio exercises in two SQLite tables. EXCERCISEAUDIO
 * holds one row per question, keyed by activityPrimaryId, quesNum and uniqueidE. SESSIONAUDIO
 * holds a timer snapshot keyed by activityID and uniqueidS. A caller constructs the manager, calls
 * open to get a writable database from DatabaseHelper, uses the insert, update and fetch methods,
 * and then calls close. Histories such as answers given and start, end and exit times are kept as
 * JSON array text: each history update reads the stored array, puts the new value first and writes
 * the result back. Public fetch methods hand open cursors to the caller, while the private fetch
 * helpers are read and closed by the methods that use them.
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

/**
 * Every method goes through the database field, so open must have run first; until then database
 * is null and any call fails with a NullPointerException.
 */
public class DBManagerSound
{
    /**
     * Kept only so open can build a DatabaseHelper from it.
     */
    private Context context;
    /**
     * Writable handle set by open and shared by every query and write below.
     */
    private SQLiteDatabase database;

    /**
     * Owns the connection; close goes through it, so close must follow open or dbHelper is still
     * null.
     */
    private DatabaseHelper dbHelper;

    public DBManagerSound(Context c)
    {
        context = c;
    }

    /**
     * Each call builds a new helper and replaces the reference to the previous one, so pair each
     * open with one close. Returns this so construction and open can be chained.
     */
    public DBManagerSound open() throws SQLException
    {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        dbHelper.close();
    }

    /**
     * Adds 1 to each matching row's own count and writes it back to that row. For example, a stored
     * "3" becomes "4". If the stored text does not parse, newCount stays 0 and the count is reset to "0".
     */
    public void updatePauseNResumeCount(String activityPrimaryId, String questionNumber)
    {
        // The cursor lists every row for this activity and question across all uniqueidE values,
        // with the rowid aliased as rowidE.
        Cursor cursor = fetchPrevExitTimes(activityPrimaryId, questionNumber);

        int newCount = 0;

        try
        {

            if (cursor.moveToFirst())
            {
                do
                {
                    // Reset per row so that a failed parse on one row writes "0" rather than the
                    // count carried over from the previous row.
                    newCount = 0;

                    try
                    {
                        int x = Integer.parseInt(cursor.getString(cursor.getColumnIndex("pausenresumecount"))) + 1;

                        newCount = x;


                    }
                    catch (Exception exx)
                    {
                        exx.printStackTrace();
                    }

                    ContentValues valuesNew = new ContentValues();
                    valuesNew.put("pausenresumecount", String.valueOf(newCount));

                    // Each row is updated by its own rowid, so every run keeps its own count.
                    database.update("EXCERCISEAUDIO", valuesNew,
                            "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});

                } while (cursor.moveToNext());
            }

        }
        catch (Exception exe)
        {
            cursor.close();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

    }

    /**
     * Works like updatePauseNResumeCount, but for replaycount. Each matching row, across every
     * uniqueidE for this activity and question, gets its stored text count plus one, so "0"
     * becomes "1". Text that will not parse, such as an empty string or null, is written back as
     * "0".
     */
    public void updateReplayCount(String activityPrimaryId, String questionNumber)
    {
        Cursor cursor = fetchPrevExitTimes(activityPrimaryId, questionNumber);

        int newCount = 0;

        try
        {

            if (cursor.moveToFirst())
            {
                do
                {
                    newCount = 0;

                    try
                    {
                        int x = Integer.parseInt(cursor.getString(cursor.getColumnIndex("replaycount"))) + 1;

                        newCount = x;


                    }
                    catch (Exception exx)
                    {
                        exx.printStackTrace();
                    }

                    ContentValues valuesNew = new ContentValues();

                    valuesNew.put("replaycount", String.valueOf(newCount));


                    // Writing by rowidE changes only the row the cursor is on, not every row
                    // sharing the question number, so each row is incremented from its own value.
                    database.update("EXCERCISEAUDIO", valuesNew,
                            "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});

                } while (cursor.moveToNext());
            }

        }
        catch (Exception exe)
        {
            cursor.close();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

    }

    /**
     * Adds one question row for a run, but only while the run has fewer rows than totalQuestions.
     * The limit counts rows, not distinct quesNum values. For example, with totalQuestions "10"
     * and ten rows already stored, the call writes nothing.
     */
    public void insert(
            String abacusTestCode,
            String abacusTestCategory,
            String testCreationDate,
            String abacusTestType,
            String totalQuestions,
            String result,
            String errorDesc,
            String maxDigit,
            String maxRow,
            String maxDecimal,
            String quesNum, String quesAns, String question,
            String activityPrimaryId,
            String activityId, String activityName, String uniqueidE,
            String exestatusis, String interval, String speed)
    {
        // Counts existing rows for this activityPrimaryId and uniqueidE; only the count is used.
        Cursor cursor = fetQuestionOneByOne(activityPrimaryId, "INSERT_1", uniqueidE);

        try
        {

            // Only insert while the exercise still has fewer rows than its total question count
            if (cursor.getCount() < Integer.parseInt(totalQuestions))
            {

                // Each history column starts as the empty array text "[]", which the later update
                // methods parse and then prepend to.
                JSONArray json_ansGiven = new JSONArray();
                JSONArray json_exitDateTime = new JSONArray();
                JSONArray json_exitResumeDateTime = new JSONArray();
                JSONArray json_duration = new JSONArray();
                JSONArray json_queStart = new JSONArray();
                JSONArray json_queEnd = new JSONArray();
                JSONArray json_ansModee = new JSONArray();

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
                // Stores the four-letter text NULL, not an SQL null.
                values.put("quesSign", "NULL");
                values.put("question", question);
                values.put("ansGiven", json_ansGiven.toString());
                values.put("exitDateTime", json_exitDateTime.toString());
                values.put("exitResumeDateTime", json_exitResumeDateTime.toString());
                // The fault exit list also starts as "[]"; the empty resume array is reused here
                // only for its text.
                values.put("exitFaultDateTime", json_exitResumeDateTime.toString());
                values.put("queStartDateTime", json_queStart.toString());
                values.put("queEndDateTime", json_queEnd.toString());
                values.put("durationSolvedIn", json_duration.toString());
                // fetchQuestionNumberShuffled picks only rows still carrying this status, and
                // update replaces it with the answer result.
                values.put("answerStatus", "Not Attempted");
                values.put("activityPrimaryId", activityPrimaryId);
                values.put("activityId", activityId);
                values.put("activityName", activityName);
                values.put("uniqueidE", uniqueidE);
                values.put("exestatusis", exestatusis);
                values.put("interval", interval);
                values.put("ansMode", json_ansModee.toString());
                values.put("speed", speed);

                // Counters start as the text "0" so the increment methods can parse them; the
                // first replay then stores "1".
                values.put("replaycount", "0");
                values.put("pausenresumecount", "0");


                // Returns the new rowid, or -1 if SQLite rejects the row; the value is only
                // logged.
                long id = database.insert("EXCERCISEAUDIO", null, values);

                Log.e("INSERTDATAINT", "SOUND---" + "1STTRYIF" + id);

            }

            Log.e("INSERTDATAINT", "SOUND---" + "1STTRY");

        }
        catch (Exception exe)
        {
            // A totalQuestions value that is not an integer lands here, so nothing is inserted and
            // the failure is only logged.
            Log.e("INSERTDATAINT", "SOUND---" + "1STEXC" + exe);
            cursor.close();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

    }

    /**
     * Returns every row of one run with all columns; the caller must close the cursor.
     */
    public Cursor fetch(String activityPrimaryId, String uniqueidE)
    {
        Cursor cursor = database.rawQuery("SELECT * FROM " + "EXCERCISEAUDIO" + " WHERE " + "activityPrimaryId" + " = ? AND " + "uniqueidE" + " = ?", new String[]{activityPrimaryId, uniqueidE});

        return cursor;
    }

    /**
     * Returns the session timer rows for one activity and run; the caller closes the cursor. The
     * key column is activityID here but activityPrimaryId in the exercise table.
     */
    public Cursor fetchSession(String activityId, String uniqueidS)
    {
        Cursor cursor = database.rawQuery("SELECT * FROM " + "SESSIONAUDIO" + " WHERE " + "activityID" + " = ? AND " + "uniqueidS" + " = ?", new String[]{activityId, uniqueidS});
        return cursor;
    }

    /**
     * Only the row count of this cursor is used. Type "INSERT_1" checks EXCERCISEAUDIO by
     * activityPrimaryId and uniqueidE, and any other type checks SESSIONAUDIO by activityID and
     * uniqueidS.
     */
    private Cursor fetQuestionOneByOne(String activityId, String type, String uniqueId)
    {

        Cursor cursor = null;

        if (type.equals("INSERT_1"))
        {
            cursor = database.rawQuery(
                    "SELECT " + "uniqueidE" + " FROM " + "EXCERCISEAUDIO"
                            + " WHERE " + "activityPrimaryId" + "=?" +
                            " AND " + "uniqueidE" + " = ?", new String[]{activityId, uniqueId});

        }
        else
        {
            cursor = database.rawQuery(
                    "SELECT " + "uniqueidS" + " FROM " + "SESSIONAUDIO"
                            + " WHERE " + "activityID" + "=?" +
                            " AND " + "uniqueidS" + " = ?", new String[]{activityId, uniqueId});

        }

        return cursor;

    }

    /**
     * Records that a question was shown and returns its row. queStartDateTime is prepended to the
     * stored start times, the merged array is written back, and a new cursor over the full row is
     * returned, which the caller must close. The write happens on every call, so each call adds
     * one start time.
     */
    public Cursor fetchQuestionNumber(String questionNumber, String activityPrimaryId, String queStartDateTime, String uniqueidE)
    {
        JSONArray json_queStartDateTime = new JSONArray();
        JSONArray jsono = null;

        // Also filters by uniqueidE, so only this run's row for the question is read.
        Cursor cursor = fetchIsAttemptedQUE(activityPrimaryId, questionNumber, uniqueidE);


        // The newest start time comes first, followed by the previously stored ones
        json_queStartDateTime.put(queStartDateTime);

        try
        {

            if (cursor.moveToFirst())
            {
                do
                {
                    try
                    {
                        jsono = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        // With ["t1"] stored and "t2" passed, the array becomes ["t2","t1"]. If
                        // several rows match, all their entries are appended in cursor order.
                        for (int i = 0; i < jsono.length(); i++)
                        {
                            json_queStartDateTime.put(jsono.get(i));
                        }

                    }
                    catch (Exception exx)
                    {
                        // If a stored value is not JSON array text, that row's old entries are
                        // dropped, and the new time is still written.
                        exx.printStackTrace();
                    }

                } while (cursor.moveToNext());
            }

            ContentValues values = new ContentValues();
            values.put("queStartDateTime", json_queStartDateTime.toString());


            // Done once after the loop, so the same merged array is written to every row matching
            // the three keys.
            database.update("EXCERCISEAUDIO", values,
                    "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{questionNumber, uniqueidE, activityPrimaryId});


        }
        catch (Exception exe)
        {

            cursor.close();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }


        // Queried after the update so the returned row already holds the new start time; this
        // query runs even when the update step threw.
        Cursor cursor2 = database.rawQuery(
                "SELECT * FROM " + "EXCERCISEAUDIO"
                        + " WHERE " + "quesNum" + "=?" +
                        " AND " + "uniqueidE" + "=?" + " AND " + "activityPrimaryId" + " = ?", new String[]{questionNumber, uniqueidE, activityPrimaryId});

        return cursor2;
    }

    /**
     * Picks one random unanswered question of the run, giving a shuffled order. The cursor is
     * empty once every row's answerStatus has been replaced, and the caller closes it.
     */
    public Cursor fetchQuestionNumberShuffled(String activityPrimaryId, String uniqueidE)
    {
        Cursor cursor2 = database.rawQuery(
                "SELECT * FROM " + "EXCERCISEAUDIO"
                        + " WHERE " + "activityPrimaryId" + " = ?" +
                        " AND " + "uniqueidE" + " = ?" +
                        " AND " + "answerStatus" + " = 'Not Attempted'"
                        + " ORDER BY RANDOM() LIMIT 1", new String[]{activityPrimaryId, uniqueidE});

        return cursor2;
    }

    /**
     * type selects the column: "FAULT" updates exitFaultDateTime and "FORMAL" updates
     * exitDateTime.
     */
    public void updateExitDateTime(String activityPrimaryId, String exitDateTime, String questionNumber, String type)
    {
        JSONArray json_exitDateTime = new JSONArray();
        JSONArray jsono = null;

        Cursor cursor = fetchPrevExitTimes(activityPrimaryId, questionNumber);

        json_exitDateTime.put(exitDateTime);

        try
        {

            // The filter has no uniqueidE, so the new time is prepended to each matching run's own
            // array, and each result is written back to its own row.
            if (cursor.moveToFirst())
            {
                do
                {
                    // Rebuilt for each row so that one row's old times never leak into the next
                    // row's array.
                    json_exitDateTime = new JSONArray();
                    json_exitDateTime.put(exitDateTime);

                    try
                    {
                        if (type.equals("FAULT"))
                        {
                            jsono = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));

                            for (int i = 0; i < jsono.length(); i++)
                            {
                                json_exitDateTime.put(jsono.get(i));
                            }
                        }
                        else if (type.equals("FORMAL"))
                        {
                            // Example: with ["t1"] stored and "t2" passed, this row's exitDateTime
                            // becomes ["t2","t1"].
                            jsono = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));

                            for (int i = 0; i < jsono.length(); i++)
                            {
                                json_exitDateTime.put(jsono.get(i));
                            }
                        }


                    }
                    catch (Exception exx)
                    {
                        // If the stored text does not parse, only the new time is written for that
                        // row.
                        exx.printStackTrace();
                    }

                    ContentValues values = new ContentValues();
                    // For any other type, nothing is put. SQLiteDatabase.update throws on empty
                    // values, the outer catch absorbs it, and no row changes.
                    if (type.equals("FAULT"))
                    {
                        values.put("exitFaultDateTime", json_exitDateTime.toString());
                    }
                    else if (type.equals("FORMAL"))
                    {
                        values.put("exitDateTime", json_exitDateTime.toString());
                    }


                    database.update("EXCERCISEAUDIO", values,
                            "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});

                } while (cursor.moveToNext());
            }


        }
        catch (Exception exe)
        {

            cursor.close();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }


    }

    /**
     * Prepends exitDateTime to exitResumeDateTime. Like the fault and formal exits, it writes each
     * run that shares this question and activity from that run's own array.
     */
    public void updateExitResumeDateTime(String activityPrimaryId, String exitDateTime, String questionNumber)
    {
        JSONArray json_exitDateTime = new JSONArray();
        JSONArray jsono = null;

        Cursor cursor = fetchPrevExitTimes(activityPrimaryId, questionNumber);

        json_exitDateTime.put(exitDateTime);

        try
        {

            if (cursor.moveToFirst())
            {
                do
                {
                    // Rebuilt for each row so every row's array holds only the new time plus its
                    // own history.
                    json_exitDateTime = new JSONArray();
                    json_exitDateTime.put(exitDateTime);

                    try
                    {
                        // Example: with ["t1","t0"] stored and "t2" passed, the row becomes
                        // ["t2","t1","t0"].
                        jsono = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        for (int i = 0; i < jsono.length(); i++)
                        {
                            json_exitDateTime.put(jsono.get(i));
                        }

                    }
                    catch (Exception exx)
                    {
                        // If the stored text does not parse, the row is overwritten with just the
                        // new time.
                        exx.printStackTrace();
                    }

                    ContentValues values = new ContentValues();
                    values.put("exitResumeDateTime", json_exitDateTime.toString());

                    database.update("EXCERCISEAUDIO", values,
                            "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});

                } while (cursor.moveToNext());
            }


        }
        catch (Exception exe)
        {
            cursor.close();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }


    }

    /**
     * Serves the exit-time and counter methods. It selects rowid as rowidE plus the columns they
     * rewrite, filtered by activity and question only, so rows of every uniqueidE match.
     */
    private Cursor fetchPrevExitTimes(String activityPrimaryId, String questionNumber)
    {
        Cursor cursor2 = database.rawQuery("SELECT " + "rowid AS rowidE" + ", " + "exitDateTime" + ", " + "exitFaultDateTime" + ", " + "exitResumeDateTime" + ", " + "replaycount" + ", " + "pausenresumecount" + " FROM " + "EXCERCISEAUDIO" + " WHERE " + "activityPrimaryId" + " = ? AND " + "quesNum" + " = ?", new String[]{activityPrimaryId, questionNumber});
        return cursor2;
    }

    /**
     * Records an answer for one question of a run. It returns how many rows were changed, or 0 if
     * a step inside the try threw. ansGiven, queEndDateTime, durationSolvedIn and the answer mode
     * are each prepended to their stored arrays, while answerStatus and isAttempted are
     * overwritten rather than kept as history.
     */
    public int update(String questionNumber, String activityPrimaryId, String ansGiven, String ansStatus, String result, String attempt, String score, String queEndDateTime, String durationSolvedIn, String uniqueidE, String anMode)

    {
        String ansMode = anMode;

        // Short codes are expanded before storing: "L" becomes "WITH ABACUS", "P" becomes "IMAGED
        // ABACUS", and any other code is stored as given. A null anMode throws here, before
        // anything is read.
        if (anMode.equals("L"))
        {
            ansMode = "WITH ABACUS";
        }
        else if (anMode.equals("P"))
        {
            ansMode = "IMAGED ABACUS";
        }

        JSONArray json_ansGiven = new JSONArray();
        JSONArray json_queEnd = new JSONArray();
        JSONArray json_duration = new JSONArray();
        JSONArray json_ansMode = new JSONArray();


        // The new values go in first, so after the loop each array reads from newest to oldest.
        // For example, stored ansGiven ["4"] and a new "6" give ["6","4"].
        json_ansGiven.put(ansGiven);
        json_duration.put(durationSolvedIn);
        json_queEnd.put(queEndDateTime);
        json_ansMode.put(ansMode);

        Cursor cursor = fetchIsAttemptedQUE(activityPrimaryId, questionNumber, uniqueidE);

        JSONArray jsono = null;

        try
        {

            if (cursor.moveToFirst())
            {
                do
                {
                    try
                    {
                        // All four columns are parsed in one try. If one column fails, the columns
                        // after it keep only the new value, while the ones before it are already
                        // merged.
                        jsono = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        for (int i = 0; i < jsono.length(); i++)
                        {
                            json_ansGiven.put(jsono.get(i));
                        }

                        jsono = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        for (int i = 0; i < jsono.length(); i++)
                        {
                            json_queEnd.put(jsono.get(i));
                        }

                        jsono = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        for (int i = 0; i < jsono.length(); i++)
                        {
                            json_duration.put(jsono.get(i));
                        }

                        jsono = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        for (int i = 0; i < jsono.length(); i++)
                        {
                            json_ansMode.put(jsono.get(i));
                        }

                    }
                    catch (Exception exx)
                    {
                        exx.printStackTrace();
                    }

                } while (cursor.moveToNext());
            }


            ContentValues values = new ContentValues();
            values.put("ansGiven", json_ansGiven.toString());
            values.put("queEndDateTime", json_queEnd.toString());
            values.put("durationSolvedIn", json_duration.toString());
            values.put("ansMode", json_ansMode.toString());
            // answerStatus takes result and replaces "Not Attempted", which removes the row from
            // fetchQuestionNumberShuffled's picks. isAttempted takes attempt, which the attempted
            // counts compare with 'YES' and 'NO'.
            values.put("answerStatus", result);
            values.put("isAttempted", attempt);

            // Returns the number of rows matching question, run and activity that were changed;
            // the finally block still closes the cursor after this value is computed.
            return database.update("EXCERCISEAUDIO", values,
                    "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{questionNumber, uniqueidE, activityPrimaryId});

        }
        catch (Exception exe)
        {
            cursor.close();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }


        return 0;
    }

    /**
     * Selects the history columns of one question in one run, for fetchQuestionNumber and update
     * to merge into.
     */
    private Cursor fetchIsAttemptedQUE(String activityPrimaryId, String questionNumber, String uniqueidE)
    {
        Cursor cursor2 = database.rawQuery("SELECT " + "ansGiven" + ", " + "queStartDateTime" + ", " + "queEndDateTime" + ", " + "durationSolvedIn" + ", " + "ansMode" + " FROM " + "EXCERCISEAUDIO" + " WHERE " + "activityPrimaryId" + " = ? AND " + "quesNum" + " = ? AND " + "uniqueidE" + " = ?", new String[]{activityPrimaryId, questionNumber, uniqueidE});
        return cursor2;
    }

    /**
     * Removes a run's session rows first, then its exercise rows; the uniqueidE value is matched
     * against uniqueidS in SESSIONAUDIO. Only the count of exercise rows deleted is returned.
     */
    public int delete(String activityId, String uniqueidE)
    {
        database.execSQL("DELETE FROM " + "SESSIONAUDIO" + " WHERE " + "activityID" + " = ? AND " + "uniqueidS" + " = ?", new Object[]{activityId, uniqueidE});
        return database.delete("EXCERCISEAUDIO", "activityPrimaryId" + " = ? AND " + "uniqueidE" + " = ?", new String[]{activityId, uniqueidE});
    }

    /**
     * Counts rows whose answerStatus equals status, such as "Not Attempted" or a stored result. It
     * does not filter by activity, so rows of any activity that share this uniqueidE are counted.
     */
    public int fetchAnswersStatusCount(String status, String uniqueidE)
    {
        Cursor cursor = database.rawQuery("SELECT * FROM " + "EXCERCISEAUDIO" + " WHERE " + "answerStatus" + " = ? AND " + "uniqueidE" + " = ?", new String[]{status, uniqueidE});
        int count = 0;

        if (cursor != null)
        {
            try
            {

                cursor.moveToFirst();

                // getCount gives the number of matching rows; the moveToFirst call before it does
                // not change that. If reading the cursor throws, count stays 0.
                count = cursor.getCount();


            }
            catch (Exception exe)
            {
                cursor.close();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts rows of the run and activity whose isAttempted is exactly 'YES', as set through
     * update.
     */
    public int fetchAttemptedQuestionsCount(String activityPrimaryId, String uniqueidE)
    {
        Cursor cursor = database.rawQuery("SELECT * FROM " + "EXCERCISEAUDIO" + " WHERE " + "isAttempted" + " = 'YES' AND " + "uniqueidE" + " = ? AND " + "activityPrimaryId" + " = ?", new String[]{uniqueidE, activityPrimaryId});
        int count = 0;

        if (cursor != null)
        {
            try
            {

                cursor.moveToFirst();
                count = cursor.getCount();


            }
            catch (Exception exe)
            {
                cursor.close();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }


        return count;
    }

    /**
     * Counts rows whose isAttempted is exactly 'NO'. Rows with any other value, including null,
     * are counted neither here nor by fetchAttemptedQuestionsCount.
     */
    public int fetchUnAttemptedQuestionsCount(String activityPrimaryId, String uniqueidE)
    {
        Cursor cursor = database.rawQuery("SELECT * FROM " + "EXCERCISEAUDIO" + " WHERE " + "isAttempted" + " = 'NO' AND " + "uniqueidE" + " = ?  AND " + "activityPrimaryId" + " = ?", new String[]{uniqueidE, activityPrimaryId});
        int count = 0;

        if (cursor != null)
        {
            try
            {

                cursor.moveToFirst();

                count = cursor.getCount();

            }
            catch (Exception exe)
            {
                cursor.close();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Sets startDateTime on every row of the run, but only when the value read from the cursor is
     * still null.
     */
    public void insertDateTime(String activityPrimaryId, String startDate, String uniqueidE)
    {

        Cursor cursor = fetchIsStartDatePresent(activityPrimaryId, uniqueidE);

        ContentValues values = new ContentValues();

        String dateTime = null;

        try
        {

            if (cursor.moveToFirst())
            {
                String[] columnNames = cursor.getColumnNames();

                do
                {
                    // Looking the column up by name leaves dateTime null when no startDateTime
                    // column exists. Across rows, dateTime keeps the value of the last row read.
                    for (String name : columnNames)
                    {
                        if (name.equals("startDateTime"))
                        {

                            dateTime = cursor.getString(cursor.getColumnIndex(name));

                        }
                    }

                } while (cursor.moveToNext());
            }


            // The start date is written only once, while none is stored yet
            if (dateTime == null)
            {
                // A caller passing the text "NULL" means no date, so the column is written as SQL
                // null rather than as that text.
                if (startDate.equals("NULL"))
                {
                    values.put("startDateTime", dateTime);
                }
                else
                {
                    values.put("startDateTime", startDate);
                }

                database.update("EXCERCISEAUDIO", values,
                        "activityPrimaryId" + " = ?  AND " + "uniqueidE" + " = ?", new String[]{activityPrimaryId, uniqueidE});
            }


        }
        catch (Exception exe)
        {
            cursor.close();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }


    }

    /**
     * Returns all columns so that insertDateTime can find startDateTime by name.
     */
    private Cursor fetchIsStartDatePresent(String activityPrimaryId, String uniqueidE)
    {
        Cursor cursor2 = database.rawQuery("SELECT * FROM " + "EXCERCISEAUDIO" + " WHERE " + "activityPrimaryId" + " = ?  AND " + "uniqueidE" + " = ?", new String[]{activityPrimaryId, uniqueidE});

        return cursor2;
    }

    /**
     * Stamps a pause or resume time on one question row of a run. whereFrom "PAUSE" writes
     * pauseDateTime and "RESUME" writes resumeDateTime, replacing any earlier value rather than
     * keeping a history. With any other whereFrom the values stay empty, the update throws, and
     * nothing here catches it.
     */
    public void insertOrUpdatePauseResume(String questionASC, String activityPrimaryId, String pauseDateTime, String resumeDateTime, String whereFrom, String uniqueidE)
    {

        ContentValues values = new ContentValues();

        if (whereFrom.equals("PAUSE"))
        {

            values.put("pauseDateTime", pauseDateTime);

        }
        else if (whereFrom.equals("RESUME"))
        {

            values.put("resumeDateTime", resumeDateTime);

        }

        database.update("EXCERCISEAUDIO", values,
                "activityPrimaryId" + " = ?  AND " + "uniqueidE" + " = ?  AND " + "quesNum" + " = ?", new String[]{activityPrimaryId, uniqueidE, questionASC});

    }

    /**
     * Keeps one session entry per activity and run: it inserts when none exists and otherwise
     * overwrites seconds and questionNo on the matching rows.
     */
    public void insertSession(String timerValue, String qNo, String activityId, String date, String sysTime, String millisec, String uniqueidS)
    {
        // Type "INSERT_2" makes the helper count SESSIONAUDIO rows for this activity and run.
        Cursor cursor = fetQuestionOneByOne(activityId, "INSERT_2", uniqueidS);

        ContentValues values = new ContentValues();
        values.put("seconds", timerValue);
        values.put("questionNo", qNo);
        values.put("uniqueidS", uniqueidS);
        values.put("activityID", activityId);
        values.put("seconds", timerValue);
        values.put("questionNo", qNo);
        values.put("activityID", activityId);

        try
        {

            // For example, the first call with a new uniqueidS inserts a row, and later calls with
            // it set seconds to the latest timerValue.
            if ((cursor.getCount() == 0))
            {

                database.insert("SESSIONAUDIO", null, values);

            }
            else
            {
                database.update("SESSIONAUDIO", values, "activityID" + " = ? AND " + "uniqueidS" + " = ?", new String[]{activityId, uniqueidS});

            }

        }
        catch (Exception exe)
        {
            cursor.close();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }


    }


    /**
     * Returns true only when at least one session row was removed; unlike delete, this leaves the
     * exercise rows in place.
     */
    public boolean deleteSessions(String activityId, String uniqueidS)
    {
        final String WHERE = "activityID" + "=?" + " AND " + "uniqueidS" + "=?";
        String[] WHERE_ARGS = {activityId, uniqueidS};
        boolean result = database.delete("SESSIONAUDIO", WHERE, WHERE_ARGS) > 0;

        return result;
    }

}
