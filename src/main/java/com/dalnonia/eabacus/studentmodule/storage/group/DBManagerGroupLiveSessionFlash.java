package com.dalnonia.eabacus.studentmodule.storage.group;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonia.eabacus.studentmodule.storage.db.DatabaseHelper;

import org.json.JSONArray;

/**
 * Reads and writes the flash group exercise table, EXCERCISELIVEFLASHGROUP, which holds one row
 * per question, and the session table, SESSIONLIVEFLASHGROUP. Several exercise columns hold JSON
 * arrays kept as text. Ids pass through String.valueOf, so a null id matches the literal text
 * "null".
 */
public class DBManagerGroupLiveSessionFlash
{

    // Context of the application using the database.
    private final Context context;

    // Database fields
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Public constructor for DBManager. Provides the context for handling the
     * database.
     *
     * @param c (Context)
     *          The context of an application that uses the database.
     */
    public DBManagerGroupLiveSessionFlash(Context c)
    {
        context = c;
    }

    /**
     * This method is used to open the database connection. An instance of the
     * DatabaseHelper class is created and it will create the database if it does
     * not exist or establish a connection to it.
     *
     * @return (DBManager)
     * @throws SQLException
     */
    public DBManagerGroupLiveSessionFlash open() throws SQLException
    {
        // open must run before any other method, because every query goes through the database
        // field set here.
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    //  PAUSE AND RESUME COUNT
    public void updatePauseNResumeCount(String activityPrimaryId, String quesNum)
    {
        Cursor cursor = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try
        {
            // Each row gets its own count plus one: stored "3" becomes "4". With no matching row
            // nothing is written.
            if (cursor.moveToFirst())
            {
                do
                {
                    int pauseNResumeCount = 0;
                    try
                    {
                        // The counter is stored as text and parsed back. A value that does not
                        // parse is skipped, leaving the count at 0.
                        pauseNResumeCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        pauseNResumeCount++;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                    ContentValues contentValueMain = new ContentValues();
                    contentValueMain.put("pausenresumecount", String.valueOf(pauseNResumeCount));
                    // Matches on quesNum and activityPrimaryId only, so every row of that question is set
                    // to the same count regardless of uniqueidE.
                    database.update("EXCERCISELIVEFLASHGROUP", contentValueMain, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e)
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

    // REPLAY COUNT
    public void updateReplayCount(String activityPrimaryId, String quesNum)
    {
        Cursor cursor = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    int replayCount = 0;
                    try
                    {
                        // As with the pause count, each row is counted on its own. Stored "0"
                        // becomes "1", and a value that does not parse is skipped.
                        replayCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("replaycount")));
                        replayCount++;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                    ContentValues contentValueMain = new ContentValues();
                    contentValueMain.put("replaycount", String.valueOf(replayCount));
                    database.update("EXCERCISELIVEFLASHGROUP", contentValueMain, "rowid = ?", new String[]{cursor.getString(cursor.getColumnIndex("rowidE"))});
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e)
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
     * Close the database connection.
     **/
    public void close()
    {
        // Closes the helper's connection. Another open is needed before this object can run
        // queries again.
        dbHelper.close();
    }

    /**
     * @param abacusTestCode       This refers to the abacus test code of exercise.
     * @param abacusTestCategory   This refers to the abacus test category of the exercise.
     * @param testCreationDate     This refers to the test creation date of the exercise.
     * @param abacusTestType       This refers to the abacus test type of the exercise.
     * @param totalQuestions       This refers to the total number of questions of the exercise.
     * @param result               This refers to the result of the exercise.
     * @param errorDesc            This refers to the error description of the exercise.
     * @param maxDigit             This refers to the maximum digit of the exercise.
     * @param maxRow               This refers to the maximum row of the exercise.
     * @param maxDecimal           This refers to the maximum decimal of the exercise.
     * @param quesNum              This refers to the question number of the exercise.
     * @param quesAns              This refers to the question answer of the specific
     *                             question of the exercise.
     * @param question             This refers to the question of the specific question of
     *                             the exercise.
     * @param activityPrimaryId    This is used to identify each activity
     *                             distinctively.
     * @param activityId           This refers to the activity id of the exercise.
     * @param activityName         This refers to the activity name of the exercise.
     * @param uniqueidE            This refers to the unique id for the exercise.
     * @param exestatusis          This refers to the exercise status.
     * @param isUnlocked           This refers to whether the question is unlocked or not.
     */
    public void insert(String abacusTestCode, String abacusTestCategory, String testCreationDate, String abacusTestType,
                       String totalQuestions, String result, String errorDesc, String maxDigit, String maxRow,
                       String maxDecimal, String quesNum, String quesAns, String question, String activityPrimaryId,
                       String activityId, String activityName, String uniqueidE, String exestatusis, String isUnlocked)
    {
        //  QUESTION ONE BY ONE
        Cursor cursorQuestionOneByOne = fetQuestionOneByOne(activityPrimaryId, "INSERT_1", uniqueidE);

        try
        {
            JSONArray jsonArrayAnsGiven = new JSONArray();
            JSONArray jsonArrayExitDateTime = new JSONArray();
            JSONArray jsonArrayExitFaultDateTime = new JSONArray();
            JSONArray jsonArrayExitResumeDateTime = new JSONArray();
            JSONArray jsonArrayDurationSolvedIn = new JSONArray();
            JSONArray jsonArrayAnsMode = new JSONArray();
            JSONArray jsonArrayQueStartDateTime = new JSONArray();
            JSONArray jsonArrayQueEndDateTime = new JSONArray();

            ContentValues contentValue = new ContentValues();
            contentValue.put("abacusTestCode", abacusTestCode);
            contentValue.put("abacusTestCategory", abacusTestCategory);
            contentValue.put("testCreationDate", testCreationDate);
            contentValue.put("abacusTestType", abacusTestType);
            contentValue.put("totalQuestions", totalQuestions);
            contentValue.put("result", result);
            contentValue.put("errorDesc", errorDesc);
            contentValue.put("maxDigit", maxDigit);
            contentValue.put("maxRow", maxRow);
            contentValue.put("maxDecimal", maxDecimal);
            contentValue.put("quesNum", quesNum);
            contentValue.put("quesAns", quesAns);
            // This is the four-letter text "NULL", not an SQL NULL.
            contentValue.put("quesSign", "NULL");
            contentValue.put("question", question);
            // Every history column starts as the text "[]". The update methods parse these back
            // with new JSONArray, so a different starting value would make their merge step skip
            // the row.
            contentValue.put("ansGiven", jsonArrayAnsGiven.toString());
            contentValue.put("ansMode", jsonArrayAnsMode.toString());
            contentValue.put("exitDateTime", jsonArrayExitDateTime.toString());
            contentValue.put("exitResumeDateTime", jsonArrayExitResumeDateTime.toString());
            contentValue.put("exitFaultDateTime", jsonArrayExitFaultDateTime.toString());
            contentValue.put("queStartDateTime", jsonArrayQueStartDateTime.toString());
            contentValue.put("queEndDateTime", jsonArrayQueEndDateTime.toString());
            contentValue.put("durationSolvedIn", jsonArrayDurationSolvedIn.toString());
            // fetchQuestionNumberShuffled selects on this exact text, so the spelling must stay
            // identical in both places.
            contentValue.put("answerStatus", "Not Attempted");
            contentValue.put("activityPrimaryId", activityPrimaryId);
            contentValue.put("activityId", activityId);
            contentValue.put("activityName", activityName);
            contentValue.put("uniqueidE", uniqueidE);
            contentValue.put("isUnlocked", isUnlocked);
            contentValue.put("exestatusis", exestatusis);
            // Stored as "0" so the pause and replay counters can parse it and increment from
            // there.
            contentValue.put("replaycount", "0");
            contentValue.put("pausenresumecount", "0");

            // totalQuestions is the cap on rows per activityPrimaryId and uniqueidE. Below the cap
            // a new row is added; at or above it, only the question text and unlock flag of an
            // existing row are refreshed. If totalQuestions is not an integer, parseInt throws,
            // the exception is caught and nothing is written.
            if (cursorQuestionOneByOne.getCount() < Integer.parseInt(totalQuestions))
            {
                database.insert("EXCERCISELIVEFLASHGROUP", null, contentValue);
            }
            else
            {
                // The update matches quesNum too, so if no row has this quesNum the call writes
                // nothing.
                updateAgain(question, quesNum, activityPrimaryId, uniqueidE, isUnlocked);
            }
        }
        catch (Exception e)
        {
            cursorQuestionOneByOne.close();
        }
        finally
        {
            {
                if (cursorQuestionOneByOne != null)
                {
                    cursorQuestionOneByOne.close();
                }
            }
        }
    }

    /**
     * This method is used to fetch the records of an activity from the database.
     *
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param uniqueidE         This is used to align unique id for each and every
     *                          question in the table.
     * @return (Cursor) Returns the matching records from database.
     */
    public Cursor fetch(String activityPrimaryId, String uniqueidE)
    {
        String queryForFetch = "SELECT * FROM EXCERCISELIVEFLASHGROUP WHERE activityPrimaryId = ? AND uniqueidE = ?";
        // Returns every column of each matching question row. The caller owns the cursor and must
        // close it.
        return database.rawQuery(queryForFetch, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});
    }

    /**
     * This method is used to fetch the session records from the database.
     *
     * @param activityID        This is used to fetch the activity id of the
     *                          corresponding session.
     * @param uniqueidS         This is used to align unique id for each and every session
     *                          in the table.
     * @return (Cursor) Returns the matching records from database.
     */
    public Cursor fetchSession(String activityID, String uniqueidS)
    {
        String queryForFetch = "SELECT * FROM SESSIONLIVEFLASHGROUP WHERE activityID = ? AND uniqueidS = ?";
        // Returns the session row or rows for this activity. The caller must close the cursor.
        return database.rawQuery(queryForFetch, new String[]{String.valueOf(activityID), String.valueOf(uniqueidS)});
    }

    /**
     * @param activityPrimaryId This is used to fetch the question according to the activity
     *                          id.
     * @param REQUEST_TYPE      This is used to fetch the question according to
     *                          corresponding queries.
     * @param uniqueidE         This is used to align unique id for each and every question
     *                          in the table.
     * @return (Cursor) Returns all records from database.
     */
    private Cursor fetQuestionOneByOne(String activityPrimaryId, String REQUEST_TYPE, String uniqueidE)
    {

        String queryForFetch;
        // Only the exact text "INSERT_1" queries the exercise table. Any other value queries the
        // session table, where the two arguments bind to activityID and uniqueidS.
        if (REQUEST_TYPE.equals("INSERT_1"))
        {
            //  QUESTION ONE BY ONE INSERT_1
            queryForFetch = "SELECT uniqueidE FROM EXCERCISELIVEFLASHGROUP WHERE activityPrimaryId = ? AND uniqueidE = ?";
        }
        else
        {
            //  QUESTION ONE BY ONE INSERT_2
            queryForFetch = "SELECT uniqueidS FROM SESSIONLIVEFLASHGROUP WHERE activityID = ? AND uniqueidS = ?";
        }
        return database.rawQuery(queryForFetch, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});
    }

    /**
     * We use this method to fetch all the necessary data from the database on
     * the basis of the question number.
     *
     * @param quesNum           This refers to the question number of the exercise.
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param startDateTime     This refers to the start date time of the question.
     * @param uniqueidE         This is used to align unique id for each and every question
     *                          in the table.
     * @return (Cursor)
     */
    public Cursor fetchQuestionNumber(String quesNum, String activityPrimaryId, String startDateTime, String uniqueidE)
    {
        // Collects the merged start times; it is built before the cursor is read so the new value
        // ends up first.
        JSONArray jsonArrayStartDateTimes = new JSONArray();
        Cursor queStartDateExiResTimings = fetchIsAttemptedQUE(activityPrimaryId, quesNum, uniqueidE);
        // The new start time goes first and stored ones follow. Stored ["s1"] plus "s2" gives
        // ["s2","s1"].
        jsonArrayStartDateTimes.put(startDateTime);
        try
        {

            if (queStartDateExiResTimings.moveToFirst())
            {
                do
                {
                    try
                    {
                        // A row whose start-time text is not a JSON array is skipped, and only the
                        // new time is kept from it.
                        JSONArray jsonArrayStartDate = new JSONArray(queStartDateExiResTimings.getString(queStartDateExiResTimings.getColumnIndex("queStartDateTime")));

                        for (int i = 0; i < jsonArrayStartDate.length(); i++)
                        {
                            jsonArrayStartDateTimes.put(jsonArrayStartDate.get(i));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                } while (queStartDateExiResTimings.moveToNext());
            }
        }
        catch (Exception e)
        {
            queStartDateExiResTimings.close();
        }
        finally
        {
            if (queStartDateExiResTimings != null)
            {
                queStartDateExiResTimings.close();
            }
        }

        ContentValues contentValueStartDate = new ContentValues();
        contentValueStartDate.put("queStartDateTime", jsonArrayStartDateTimes.toString());
        // The start time is saved before the row is read back, so the returned cursor already
        // includes it. The caller must close that cursor.
        database.update("EXCERCISELIVEFLASHGROUP", contentValueStartDate, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{String.valueOf(quesNum), String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
        String queryForFetch = "SELECT * FROM EXCERCISELIVEFLASHGROUP WHERE quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?";
        return database.rawQuery(queryForFetch, new String[]{String.valueOf(quesNum), String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
    }

    // SHUFFLE QUESTION
    public Cursor fetchQuestionNumberShuffled(String activityPrimaryId, String uniqueidE)
    {
        // Returns at most one randomly chosen row whose answerStatus is still 'Not Attempted'.
        // When every question has another status, the cursor is empty.
        String queryForFetch = "SELECT * FROM EXCERCISELIVEFLASHGROUP WHERE activityPrimaryId = ? AND uniqueidE = ? AND answerStatus = 'Not Attempted' ORDER BY RANDOM() LIMIT 1";
        return database.rawQuery(queryForFetch, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});
    }

    /**
     * This method is used to update exit date time records on the basis of the
     * primary key.
     *
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param exitDateTime      This refers to the exit formally date time of the question.
     * @param quesNum           This refers to the question number of the exercise.
     * @param exitType          This refers to the exit type either formal or fault exit.
     */
    public void updateExitDateTime(String activityPrimaryId, String exitDateTime, String quesNum, String exitType)
    {
        // The lookup matches on activityPrimaryId and quesNum only, not uniqueidE. If several rows
        // share them, each gets the new time ahead of its own array.
        Cursor exiStartTimings = fetchPrevExitTimes(activityPrimaryId, quesNum);
        // The new time goes in first and older entries are appended after it, so arrays are
        // newest-first. Stored ["t1","t0"] plus "t2" gives ["t2","t1","t0"].

        try
        {
            if (exiStartTimings.moveToFirst())
            {
                do
                {
                    JSONArray jsonArrayExitDateTimes = new JSONArray();
                    jsonArrayExitDateTimes.put(exitDateTime);
                    try
                    {
                        // exitType must be "FAULT" or "FORMAL". Each selects which stored array is
                        // read here and which column is written below. Any other value merges
                        // nothing and leaves the ContentValues empty, so no exit time is recorded.
                        if (exitType.equals("FAULT"))
                        {
                            JSONArray jsonArrayExitFaultDate = new JSONArray(exiStartTimings.getString(exiStartTimings.getColumnIndex("exitFaultDateTime")));
                            for (int i = 0; i < jsonArrayExitFaultDate.length(); i++)
                            {
                                jsonArrayExitDateTimes.put(jsonArrayExitFaultDate.get(i));
                            }
                        }
                        else if (exitType.equals("FORMAL"))
                        {
                            JSONArray jsonArrayExitDate = new JSONArray(exiStartTimings.getString(exiStartTimings.getColumnIndex("exitDateTime")));

                            for (int i = 0; i < jsonArrayExitDate.length(); i++)
                            {
                                jsonArrayExitDateTimes.put(jsonArrayExitDate.get(i));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                    ContentValues contentValueExitDateTime = new ContentValues();
                    if (exitType.equals("FAULT"))
                    {
                        contentValueExitDateTime.put("exitFaultDateTime", jsonArrayExitDateTimes.toString());
                    }
                    else if (exitType.equals("FORMAL"))
                    {
                        contentValueExitDateTime.put("exitDateTime", jsonArrayExitDateTimes.toString());
                    }
                    database.update("EXCERCISELIVEFLASHGROUP", contentValueExitDateTime, "rowid = ?", new String[]{exiStartTimings.getString(exiStartTimings.getColumnIndex("rowidE"))});
                } while (exiStartTimings.moveToNext());
            }
        }
        catch (Exception e)
        {
            exiStartTimings.close();
        }
        finally
        {
            if (exiStartTimings != null)
            {
                exiStartTimings.close();
            }
        }
    }

    /**
     * This method is used to update exit resume date time records on the basis
     * of the primary key.
     *
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param exitReszumeTime   This refers to the exit resume time of the question.
     * @param quesNum           This refers to the question number of the exercise.
     */
    public void updateExitResumeDateTime(String activityPrimaryId, String exitReszumeTime, String quesNum)
    {

        Cursor exiStartTimings = fetchPrevExitTimes(activityPrimaryId, quesNum);
        try
        {
            if (exiStartTimings.moveToFirst())
            {
                do
                {
                    JSONArray jsonArrayExitResumeDateTimes = new JSONArray();
                    jsonArrayExitResumeDateTimes.put(exitReszumeTime);
                    try
                    {
                        // Resume times follow the same newest-first merge as exit times.
                        JSONArray jsonArrayExitResumeDate = new JSONArray(exiStartTimings.getString(exiStartTimings.getColumnIndex("exitResumeDateTime")));
                        for (int i = 0; i < jsonArrayExitResumeDate.length(); i++)
                        {
                            jsonArrayExitResumeDateTimes.put(jsonArrayExitResumeDate.get(i));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                    ContentValues contentValueExitResumeDateTime = new ContentValues();
                    contentValueExitResumeDateTime.put("exitResumeDateTime", jsonArrayExitResumeDateTimes.toString());
                    // As with exit times, this matches all rows of the question regardless of uniqueidE.
                    database.update("EXCERCISELIVEFLASHGROUP", contentValueExitResumeDateTime, "rowid = ?", new String[]{exiStartTimings.getString(exiStartTimings.getColumnIndex("rowidE"))});
                } while (exiStartTimings.moveToNext());
            }
        }
        catch (Exception e)
        {
            exiStartTimings.close();
        }
        finally
        {
            if (exiStartTimings != null)
            {
                exiStartTimings.close();
            }
        }
    }

    /**
     * We use this method to fetch the all previous exit date and time records.
     *
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param quesNum           This refers to the question number of the exercise.
     * @return (Cursor)
     */
    private Cursor fetchPrevExitTimes(String activityPrimaryId, String quesNum)
    {
        String queryForFetch = "SELECT rowid AS rowidE, exitDateTime, exitFaultDateTime, exitResumeDateTime, replaycount, pausenresumecount FROM EXCERCISELIVEFLASHGROUP WHERE activityPrimaryId = ? AND quesNum = ?";
        return database.rawQuery(queryForFetch, new String[]{String.valueOf(activityPrimaryId), String.valueOf(quesNum)});
    }

    /**
     * This method is used to check whether the question is attempted
     * or not.
     *
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param quesNum           This refers to the question number of the exercise.
     * @param uniqueidE         This is used to align unique id for each and every question
     *                          in the table.
     * @return (Cursor)
     */
    private Cursor checkIsAttempted(String activityPrimaryId, String quesNum, String uniqueidE)
    {
        // Attempted means the isAttempted column holds exactly 'YES'.
        String queryForFetch = "SELECT * FROM EXCERCISELIVEFLASHGROUP WHERE isAttempted = 'YES' AND uniqueidE = ? AND quesNum = ? AND activityPrimaryId = ?";
        return database.rawQuery(queryForFetch, new String[]{String.valueOf(uniqueidE), String.valueOf(quesNum), String.valueOf(activityPrimaryId)});
    }

    /**
     * This method is used to update all the values in question table on the
     * basis of the primary key.
     *
     * @param quesNum           This refers to the question number of the exercise.
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param ansGiven          This refers to the given answer by the user.
     * @param ansGivenBy        This refers to the answer given by the user format is in
     *                          either ABACUS or IMAGE format.
     * @param answerStatus      This refers to the status of the answer either REJECTED or
     *                          ACCEPTED.
     * @param isAttempted       This refers to true or false values to show whether the
     *                          question is attempted or not.
     * @param isPaused          This refers to true or false values to show whether the
     *                          question is paused.
     * @param queEndateTime     This refers to the que end of the question.
     * @param queDurSolIn       This refers to the duration of the question that has been
     *                          solved.
     * @param uniqueidE         This is used to align unique id for each and every question
     *                          in the table.
     * @return (int) This returns the update value if successfully updated
     * otherwise returns 0.
     */
    public int updateMain(String quesNum, String activityPrimaryId, String ansGiven, String ansGivenBy, String answerStatus, String isAttempted, String isPaused, String queEndateTime, String queDurSolIn, String uniqueidE)
    {

        // The new answer, end time and duration go first in their arrays, and stored entries are
        // appended after them.
        JSONArray jsonArrayAnsGiven = new JSONArray();
        JSONArray jsonArrayQueEndDateTime = new JSONArray();
        JSONArray jsonArrayDurationSolvedIn = new JSONArray();
        jsonArrayAnsGiven.put(ansGiven);
        jsonArrayDurationSolvedIn.put(queDurSolIn);
        jsonArrayQueEndDateTime.put(queEndateTime);
        Cursor queStartDateExiResTimings = checkIsAttempted(activityPrimaryId, quesNum, uniqueidE);
        try
        {
            // only when the question is not yet marked as attempted
            if (queStartDateExiResTimings.getCount() == 0)
            {
                // fetch the previously stored answers and timings of the question
                Cursor cursorGetPreviousAnsDate = fetchIsAttemptedQUE(activityPrimaryId, quesNum, uniqueidE);
                try
                {
                    if (cursorGetPreviousAnsDate.moveToFirst())
                    {
                        do
                        {
                            // All three columns are parsed inside one try. If ansGiven parses but
                            // queEndDateTime is malformed, ansGiven has already grown while the
                            // other two have not. The three arrays then no longer line up entry by
                            // entry.
                            try
                            {
                                //    ANSWER GIVEN
                                JSONArray jsonArrayAnsGivenPrev = new JSONArray(cursorGetPreviousAnsDate.getString(cursorGetPreviousAnsDate.getColumnIndex("ansGiven")));
                                for (int i = 0; i < jsonArrayAnsGivenPrev.length(); i++)
                                {
                                    jsonArrayAnsGiven.put(jsonArrayAnsGivenPrev.get(i));
                                }
                                //    END TIME
                                JSONArray jsonArrayQueEndDateTimePrev = new JSONArray(cursorGetPreviousAnsDate.getString(cursorGetPreviousAnsDate.getColumnIndex("queEndDateTime")));
                                for (int i = 0; i < jsonArrayQueEndDateTimePrev.length(); i++)
                                {
                                    jsonArrayQueEndDateTime.put(jsonArrayQueEndDateTimePrev.get(i));
                                }
                                //    DURATION SOLVED IN
                                JSONArray jsonArrayDurationSolvedInPrev = new JSONArray(cursorGetPreviousAnsDate.getString(cursorGetPreviousAnsDate.getColumnIndex("durationSolvedIn")));
                                for (int i = 0; i < jsonArrayDurationSolvedInPrev.length(); i++)
                                {
                                    jsonArrayDurationSolvedIn.put(jsonArrayDurationSolvedInPrev.get(i));
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        } while (cursorGetPreviousAnsDate.moveToNext());
                    }

                    ContentValues contentValueMainAgain = new ContentValues();
                    contentValueMainAgain.put("ansGiven", jsonArrayAnsGiven.toString());
                    contentValueMainAgain.put("queEndDateTime", jsonArrayQueEndDateTime.toString());
                    contentValueMainAgain.put("durationSolvedIn", jsonArrayDurationSolvedIn.toString());
                    contentValueMainAgain.put("answerStatus", answerStatus);
                    contentValueMainAgain.put("isAttempted", isAttempted);

                    // Returns the number of rows updated. The finally blocks still close both
                    // cursors before this value reaches the caller.
                    return database.update("EXCERCISELIVEFLASHGROUP", contentValueMainAgain, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{String.valueOf(quesNum), String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
                }
                catch (Exception e)
                {
                    cursorGetPreviousAnsDate.close();
                }
                finally
                {
                    if (cursorGetPreviousAnsDate != null)
                    {
                        cursorGetPreviousAnsDate.close();
                    }
                }
            }
        }
        catch (Exception e)
        {
            queStartDateExiResTimings.close();
            e.printStackTrace();
        }
        finally
        {
            if (queStartDateExiResTimings != null)
            {
                queStartDateExiResTimings.close();
            }
        }
        // Reached when the question is already attempted or when an exception was caught, so 0
        // means "not written" for either reason.
        return 0;
    }

    /**
     * @param ansGivenBy        This refers to the answer given by the user format is in
     *                          either ABACUS or IMAGE format.
     * @param quesNum           This refers to the question number of the exercise.
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param ansGiven          This refers to the given answer by the user.
     * @param quesAns           This refers to the answer of the question.
     * @param quesSign          This refers to the sign of the question.
     * @param answerStatus      This refers to the status of the answer either REJECTED or
     *                          ACCEPTED.
     * @param isAttempted       This refers to true or false values to show whether the
     *                          question is attempted or not.
     * @param queEndDateTime    This refers to the queEndDateTime of the question.
     * @param queDurSolIn       This refers to the duration of the question that has been
     *                          solved.
     * @param uniqueidE         This is used to align unique id for each and every question
     *                          in the table.
     * @return (int) This returns the update value if successfully updated
     * otherwise returns 0.
     */
    public int update(String quesNum, String activityPrimaryId, String ansGiven, String quesAns, String answerStatus, String isAttempted, String quesSign, String queEndDateTime, String queDurSolIn, String uniqueidE, String ansGivenBy)
    {

        // check ansGivenBy
        if (ansGivenBy.equals("L"))
        {
            ansGivenBy = "WITH ABACUS";
        }
        else if (ansGivenBy.equals("P"))
        {
            ansGivenBy = "IMAGED ABACUS";
        }

        // create JSONArray
        JSONArray jsonArrayAnsGiven = new JSONArray();
        JSONArray jsonArrayQueEndDateTime = new JSONArray();
        JSONArray jsonArrayDurationSolvedIn = new JSONArray();
        JSONArray jsonArrayAnsGivenBy = new JSONArray();

        jsonArrayAnsGivenBy.put(ansGivenBy);
        jsonArrayAnsGiven.put(ansGiven);
        jsonArrayDurationSolvedIn.put(queDurSolIn);
        jsonArrayQueEndDateTime.put(queEndDateTime);

        // fetch the previously stored answers and timings of the question
        Cursor queStartDateExiResTimings = fetchIsAttemptedQUE(activityPrimaryId, quesNum, uniqueidE);
        try
        {
            if (queStartDateExiResTimings.moveToFirst())
            {
                do
                {
                    // The four columns are merged in order inside one try. A malformed value stops
                    // the merge for that row's later columns, and the earlier arrays have already
                    // grown.
                    try
                    {
                        /*
                        ANSWER GIVEN
                        */
                        JSONArray jsonArrayAnsGivenPrev = new JSONArray(queStartDateExiResTimings.getString(queStartDateExiResTimings.getColumnIndex("ansGiven")));
                        for (int i = 0; i < jsonArrayAnsGivenPrev.length(); i++)
                        {
                            jsonArrayAnsGiven.put(jsonArrayAnsGivenPrev.get(i));
                        }
                        /*
                        END TIME
                        */
                        JSONArray jsonArrayQueEndDateTimePrev = new JSONArray(queStartDateExiResTimings.getString(queStartDateExiResTimings.getColumnIndex("queEndDateTime")));
                        for (int i = 0; i < jsonArrayQueEndDateTimePrev.length(); i++)
                        {
                            jsonArrayQueEndDateTime.put(jsonArrayQueEndDateTimePrev.get(i));
                        }

                        /*
                        DURATION SOLVED IN
                        */
                        JSONArray jsonArrayDurationSolvedInPrev = new JSONArray(queStartDateExiResTimings.getString(queStartDateExiResTimings.getColumnIndex("durationSolvedIn")));
                        for (int i = 0; i < jsonArrayDurationSolvedInPrev.length(); i++)
                        {
                            jsonArrayDurationSolvedIn.put(jsonArrayDurationSolvedInPrev.get(i));
                        }
                        /*
                        ANSWER ENTERED BY (WITH ABACUS / IMAGED ABACUS)
                        */
                        JSONArray jsonArrayAnsGivenByPrev = new JSONArray(queStartDateExiResTimings.getString(queStartDateExiResTimings.getColumnIndex("ansMode")));
                        for (int i = 0; i < jsonArrayAnsGivenByPrev.length(); i++)
                        {
                            jsonArrayAnsGivenBy.put(jsonArrayAnsGivenByPrev.get(i));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                } while (queStartDateExiResTimings.moveToNext());
            }

            // update content values
            ContentValues contentValueMain = new ContentValues();
            contentValueMain.put("ansGiven", jsonArrayAnsGiven.toString());
            contentValueMain.put("queEndDateTime", jsonArrayQueEndDateTime.toString());
            contentValueMain.put("durationSolvedIn", jsonArrayDurationSolvedIn.toString());
            contentValueMain.put("ansMode", jsonArrayAnsGivenBy.toString());
            contentValueMain.put("answerStatus", answerStatus);
            contentValueMain.put("isAttempted", isAttempted);

            // Returns the number of rows updated; 0 comes only from the path after a caught
            // exception.
            return database.update("EXCERCISELIVEFLASHGROUP", contentValueMain, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{String.valueOf(quesNum), String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
        }
        catch (Exception e)
        {
            queStartDateExiResTimings.close();
        }
        finally
        {
            if (queStartDateExiResTimings != null)
            {
                queStartDateExiResTimings.close();
            }
        }
        return 0;
    }

    /**
     * This method is used to fetch the previous records to check if the
     * question is attempted or not.
     *
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param quesNum           This refers to the question number of the exercise.
     * @param uniqueidE         This is used to align unique id for each and every
     * @return (Cursor) Returns the previous records from question table on the basis
     * of the primary values.
     */
    private Cursor fetchIsAttemptedQUE(String activityPrimaryId, String quesNum, String uniqueidE)
    {
        // Returns exactly the history columns that fetchQuestionNumber, updateMain and update read
        // back. Adding a merged column elsewhere means adding it to this list.
        return database.rawQuery("SELECT ansGiven, queStartDateTime, queEndDateTime, durationSolvedIn, ansMode FROM EXCERCISELIVEFLASHGROUP WHERE activityPrimaryId = ? AND quesNum = ? AND uniqueidE = ?", new String[]{String.valueOf(activityPrimaryId), String.valueOf(quesNum), String.valueOf(uniqueidE)});
    }

    /*
        This method is used to delete the session and exercise records of an
        activity.
        @param activityID       This refers to the activity id.
        @param uniqueidE        This refers to the unique id of the records.
        @return (int) The number of exercise rows deleted.
    */
    public int delete(String activityID, String uniqueidE)
    {
        // DELETE ALL RECORDS OF CURRENT LESSON FROM SESSION TABLE
        database.execSQL("DELETE FROM SESSIONLIVEFLASHGROUP WHERE activityID = ? AND uniqueidS = ?", new Object[]{String.valueOf(activityID), String.valueOf(uniqueidE)});
        // The session rows are removed first, but only the count of deleted exercise rows is
        // returned. The same activityID is matched against activityPrimaryId in the exercise
        // table.
        return database.delete("EXCERCISELIVEFLASHGROUP", "activityPrimaryId = ? AND uniqueidE = ?", new String[]{String.valueOf(activityID), String.valueOf(uniqueidE)});
    }

    /**
     * This method is used to fetch all the questions that are accepted,
     * rejected and not attempted.
     *
     * @param answerStatus It is used to let database know which questions to fetch.
     * @param uniqueidE    This is used to align unique id for each and every
     * @return (int) This method returns the count of all the accepted, rejected
     * and not attempted questions.
     */
    public int fetchAnswersStatusCount(String answerStatus, String uniqueidE)
    {

        // Counts across every activity that shares this uniqueidE, because there is no
        // activityPrimaryId filter.
        Cursor cursorTotAccepted = database.rawQuery("SELECT * FROM EXCERCISELIVEFLASHGROUP WHERE answerStatus = ? AND uniqueidE = ?", new String[]{String.valueOf(answerStatus), String.valueOf(uniqueidE)});
        if (cursorTotAccepted != null)
        {
            try
            {
                cursorTotAccepted.moveToFirst();
                // The count comes from the cursor; moveToFirst is not needed for it.
                return cursorTotAccepted.getCount();
            }
            catch (Exception e)
            {
                cursorTotAccepted.close();
            }
            finally
            {
                if (cursorTotAccepted != null)
                {
                    cursorTotAccepted.close();
                }
            }
        }

        if (cursorTotAccepted != null)
        {
            cursorTotAccepted.close();
        }
        return 0;
    }

    /**
     * This method is used to fetch all the attempted questions.
     *
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param uniqueidE         This is used to align unique id for each and every
     * @return (int) This method returns the count of all the attempted questions.
     */
    public int fetchAttemptedQuestionsCount(String activityPrimaryId, String uniqueidE)
    {
        // Attempted means the isAttempted column holds exactly 'YES', as in checkIsAttempted.
        Cursor cursortotalAttempts = database.rawQuery("SELECT * FROM EXCERCISELIVEFLASHGROUP WHERE isAttempted = 'YES' AND uniqueidE = ? AND activityPrimaryId = ?", new String[]{String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
        if (cursortotalAttempts != null)
        {
            try
            {
                cursortotalAttempts.moveToFirst();
                return cursortotalAttempts.getCount();
            }
            catch (Exception e)
            {
                cursortotalAttempts.close();
            }
            finally
            {
                if (cursortotalAttempts != null)
                {
                    cursortotalAttempts.close();
                }
            }
        }

        if (cursortotalAttempts != null)
        {
            cursortotalAttempts.close();
        }
        return 0;
    }

    /**
     * We use this method to fetch all un-Attempted questions.
     *
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param uniqueidE         This is used to align unique id for each and every
     * @return (int) This returns the count of all the un attempted questions.
     */
    public int fetchUnAttemptedQuestionsCount(String activityPrimaryId, String uniqueidE)
    {
        // Counts only rows whose isAttempted holds exactly 'NO'; insert does not write that
        // column.
        Cursor cursorTotFalses = database.rawQuery("SELECT * FROM EXCERCISELIVEFLASHGROUP WHERE isAttempted = 'NO' AND uniqueidE = ?  AND activityPrimaryId = ?", new String[]{String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
        if (cursorTotFalses != null)
        {
            try
            {
                cursorTotFalses.moveToFirst();
                return cursorTotFalses.getCount();
            }
            catch (Exception e)
            {
                cursorTotFalses.close();
            }
            finally
            {
                if (cursorTotFalses != null)
                {
                    cursorTotFalses.close();
                }
            }
        }

        if (cursorTotFalses != null)
        {
            cursorTotFalses.close();
        }
        return 0;
    }

    /**
     * This method is used to insert date time.
     *
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param testCreationDate  This refers to the start date of the exercise.
     * @param uniqueidE         This is used to align unique id for each and every question
     *                          in the table.
     */
    public void insertDateTime(String activityPrimaryId, String testCreationDate, String uniqueidE)
    {
        Cursor cursor = fetchIsStartDatePresent(activityPrimaryId, uniqueidE);
        ContentValues values = new ContentValues();
        try
        {
            String startDateTime = null;
            // Only the last row's startDateTime is kept, because each row overwrites the variable.
            // If that column is absent from the result, the value stays null.
            if (cursor.moveToFirst())
            {
                String[] allColumnNames = cursor.getColumnNames();

                do
                {
                    for (String columnType : allColumnNames)
                    {
                        if (columnType.equals("startDateTime"))
                        {
                            startDateTime = cursor.getString(cursor.getColumnIndex(columnType));
                        }
                    }
                } while (cursor.moveToNext());
            }
            // An existing start date on the last row is never overwritten.
            if (startDateTime == null)
            {
                // The text "NULL" writes an SQL NULL, so a later call can still fill the date in.
                // A null testCreationDate throws here; the exception is caught and nothing is
                // written.
                if (testCreationDate.equals("NULL"))
                {
                    values.put("startDateTime", startDateTime);
                }
                else
                {
                    values.put("startDateTime", testCreationDate);
                }
                // Sets the same start date on every question row of this activity and uniqueidE.
                database.update("EXCERCISELIVEFLASHGROUP", values, "activityPrimaryId = ?  AND uniqueidE = ?", new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});
            }
        }
        catch (Exception e)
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
     * This method is use to check whether start date is present or not.
     *
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param uniqueidE         This is used to align unique id for each and every question
     * @return (Cursor)
     */
    private Cursor fetchIsStartDatePresent(String activityPrimaryId, String uniqueidE)
    {
        // Returns every column so insertDateTime can look up startDateTime by name.
        String queryForFetchExercise = "SELECT * FROM EXCERCISELIVEFLASHGROUP WHERE activityPrimaryId = ?  AND uniqueidE = ?";
        return database.rawQuery(queryForFetchExercise, new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE)});
    }

    /**
     * This method is used to update pause and resume date and time record on
     * the basis on the primary id.
     *
     * @param quesNum           This refers to the question number of the exercise.
     * @param activityPrimaryId This is used to identify each activity distinctively.
     * @param pauseDateTime     This refers to the pause date time of the exercise.
     * @param resumeDateTime    This refers to the resume date time of the exercise.
     * @param messageType       This refers to either pause or resume message type.
     * @param uniqueidE         This is used to align unique id for each and every question
     *                          in the table.
     */
    public void insertOrUpdatePauseResume(String quesNum, String activityPrimaryId, String pauseDateTime, String resumeDateTime, String messageType, String uniqueidE)
    {
        ContentValues values = new ContentValues();
        // messageType must be "PAUSE" or "RESUME". Each writes only its own column, and any other
        // value leaves values empty for the update below.
        if (messageType.equals("PAUSE"))
        {
            values.put("pauseDateTime", pauseDateTime);
        }
        else if (messageType.equals("RESUME"))
        {
            values.put("resumeDateTime", resumeDateTime);
        }
        // Overwrites the single pause or resume value rather than keeping a history array.
        database.update("EXCERCISELIVEFLASHGROUP", values, "activityPrimaryId = ?  AND uniqueidE = ?  AND quesNum = ?", new String[]{String.valueOf(activityPrimaryId), String.valueOf(uniqueidE), String.valueOf(quesNum)});
    }

    /**
     * @param seconds           This refers to the seconds of timer running in background
     *                          thread.
     * @param questionNo        This refers to the current question number that is running
     *                          in background thread.
     * @param activityID        This refers to the activity id of the session.
     * @param quesNum           This refers to the question number of the exercise.
     * @param quesAns           This refers to the question answer of the specific question
     *                          of the exercise.
     * @param ansGiven          This refers to the given answer by the user.
     * @param uniqueidS         This is used to align unique id for each and every session
     *                          in the table.
     */
    public void insertSession(String seconds, String questionNo, String activityID, String quesNum,
                              String quesAns, String ansGiven, String uniqueidS)
    {
        //  QUESTION ONE BY ONE
        Cursor cursorQuestionOneByOne = fetQuestionOneByOne(activityID, "INSERT_2", uniqueidS);
        ContentValues values = new ContentValues();
        values.put("seconds", seconds);
        values.put("questionNo", questionNo);
        values.put("uniqueidS", uniqueidS);
        values.put("activityID", activityID);
        values.put("seconds", seconds);
        values.put("questionNo", questionNo);
        values.put("activityID", activityID);
        try
        {
            // A session row is inserted once per activityID and uniqueidS. Every later call
            // overwrites seconds and questionNo in that same row.
            if (cursorQuestionOneByOne.getCount() == 0)
            {
                database.insert("SESSIONLIVEFLASHGROUP", null, values);
            }
            else
            {
                database.update("SESSIONLIVEFLASHGROUP", values, "activityID = ? AND uniqueidS = ?", new String[]{String.valueOf(activityID), String.valueOf(uniqueidS)});
            }
        }
        catch (Exception e)
        {
            cursorQuestionOneByOne.close();
        }
        finally
        {
            if (cursorQuestionOneByOne != null)
            {
                cursorQuestionOneByOne.close();
            }
        }
    }

    /**
     * This method is used to delete the session records on the basis of primary id.
     *
     * @param activityID This refers to the activity id of the session.
     * @param uniqueidE  This is used to align unique id for each and every session
     *                   in the table.
     */
    public boolean deleteSessions(String activityID, String uniqueidE)
    {
        // The arguments are bound directly without String.valueOf, so a null argument makes the
        // bind throw instead of matching the text "null". Returns true when at least one row was
        // removed.
        return database.delete("SESSIONLIVEFLASHGROUP", "activityID=? AND uniqueidS=?", new String[]{activityID, uniqueidE}) > 0;
    }


    /**
     * Refreshes only the question text and unlock flag, leaving the answer history and counters as
     * they are.
     */
    public void updateAgain(String question, String quesNum, String activityPrimaryId, String uniqueidE,
                            String isUnlocked)
    {
        ContentValues values = new ContentValues();
        values.put("isUnlocked", isUnlocked);
        values.put("question", question);
        database.update("EXCERCISELIVEFLASHGROUP", values,
                "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?"
                , new String[]{String.valueOf(quesNum), String.valueOf(uniqueidE), String.valueOf(activityPrimaryId)});
    }
}
