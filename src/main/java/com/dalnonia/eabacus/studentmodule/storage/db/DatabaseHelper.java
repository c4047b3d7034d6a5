/*
 * Defines and maintains a local SQLite schema of eighteen tables: nine per-question exercise
 * tables that share a core column set and differ in a few extra columns, and nine session tables
 * that share one six-column layout. The public constants name the tables and columns that these
 * statements create. The constructor opens the database at once, so the framework calls onCreate
 * on a new file, or onUpgrade when the stored version is below DB_VERSION. Upgrading keeps no
 * data: onUpgrade drops all eighteen tables and calls onCreate. If any CREATE fails, onCreate
 * falls back once to that same drop-and-rebuild, and the rebuilding flag stops a second round.
 */
package com.dalnonia.eabacus.studentmodule.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLiteOpenHelper compares DB_VERSION with the version stored in the file and dispatches to
 * onCreate or onUpgrade. The framework's default onDowngrade throws, so a file written at a higher
 * version than DB_VERSION fails to open here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes every existing install run onUpgrade on its next open, which wipes
     * all stored rows. For example, a file at version 29 gets onUpgrade(db, 29, 30) and is rebuilt
     * empty.
     */
    private static final int DB_VERSION = 30;
    /**
     * File name inside the app's private database directory. Changing it starts a new empty
     * database and leaves the old file where it is.
     */
    private static final String DB_NAME = "E_ABACUS_STUDENT.DB";

    // Set while onCreate's catch is rebuilding through onUpgrade, so a second failure is thrown.
    private boolean rebuilding = false;

    /**
     * Nine exercise tables whose names combine the LIVE, GROUP and AUDIO/FLASH parts. Each one is
     * created by its own CREATE_TABLE_* string below and dropped in onUpgrade.
     */
    public static final String TABLE_NAME = "EXCERCISE";
    public static final String TABLE_NAME_AUDIO = "EXCERCISEAUDIO";
    public static final String TABLE_NAME_FLASH = "EXCERCISEFLASH";
    public static final String TABLE_NAME_LIVE = "EXCERCISELIVE";
    public static final String TABLE_NAME_LIVE_AUDIO = "EXCERCISELIVEAUDIO";
    public static final String TABLE_NAME_LIVE_FLASH = "EXCERCISELIVEFLASH";
    public static final String TABLE_NAME_LIVE_GROUP = "EXCERCISELIVEGROUP";
    public static final String TABLE_NAME_LIVE_AUDIO_GROUP = "EXCERCISELIVEAUDIOGROUP";
    public static final String TABLE_NAME_LIVE_FLASH_GROUP = "EXCERCISELIVEFLASHGROUP";
    /**
     * Nine session tables that mirror the exercise table names, with SESSION in place of
     * EXCERCISE. All of them share one column set built from SECONDS, ACTIVITYPID, QUESTIONNO,
     * UNIQUEIDS and EXTRAPARAM.
     */
    public static final String TABLE_SESSION = "SESSION";
    public static final String TABLE_SESSION_LIVE = "SESSIONLIVE";
    public static final String TABLE_SESSION_AUDIO = "SESSIONAUDIO";
    public static final String TABLE_SESSION_LIVE_AUDIO = "SESSIONLIVEAUDIO";
    public static final String TABLE_SESSION_FLASH = "SESSIONFLASH";
    public static final String TABLE_SESSION_LIVE_FLASH = "SESSIONLIVEFLASH";
    public static final String TABLE_SESSION_LIVE_GROUP = "SESSIONLIVEGROUP";
    public static final String TABLE_SESSION_LIVE_AUDIO_GROUP = "SESSIONLIVEAUDIOGROUP";
    public static final String TABLE_SESSION_LIVE_FLASH_GROUP = "SESSIONLIVEFLASHGROUP";

    /**
     * Column names for the exercise tables. The DDL declares every one of them TEXT, so counts,
     * durations and flags are stored as strings and compared as text unless a query casts them;
     * for example, '10' sorts before '9'.
     */
    public static final String ABACUSTESTCODE = "abacusTestCode";
    public static final String ABACUSTESTCATEGORY = "abacusTestCategory";
    public static final String ABACUSTESTTYPE = "abacusTestType";
    public static final String RESULT = "result";
    public static final String ERRORDESC = "errorDesc";
    public static final String TOTALQUESTIONS = "totalQuestions";
    public static final String MAXDEGIT = "maxDigit";
    public static final String MAXROW = "maxRow";
    public static final String MAXDECIMAL = "maxDecimal";
    public static final String QUESNUM = "quesNum";
    public static final String QUESANS = "quesAns";
    public static final String QUESIGN = "quesSign";
    public static final String QUESTION = "question";
    public static final String ANSGIVEN = "ansGiven";
    public static final String ACTIVITYId = "activityId";
    public static final String ACTIVITYNAME = "activityName";
    public static final String ACTIVITYPRIMARYId = "activityPrimaryId";
    public static final String ISATTEMPTED = "isAttempted";
    public static final String DURATIONSOLVEDIN = "durationSolvedIn";
    public static final String STARTDATETIME = "startDateTime";
    /**
     * Private, so only the DDL in this class refers to endDateTime through this constant; code
     * outside the class has to spell the column name itself.
     */
    private static final String ENDDATETIME = "endDateTime";
    public static final String QUESTARTDATETIME = "queStartDateTime";
    public static final String QUEENDDATETIME = "queEndDateTime";
    public static final String PAUSEDATETIME = "pauseDateTime";
    public static final String RESUMEDATETIME = "resumeDateTime";
    public static final String EXITDATETIME = "exitDateTime";
    public static final String EXITRESUMEDATETIME = "exitResumeDateTime";
    public static final String EXITRFAULTDATETIME = "exitFaultDateTime";
    public static final String TESTCREATIONDATE = "testCreationDate";
    public static final String PAUSENRESUMECOUNT = "pausenresumecount";
    public static final String REPLAYCOUNT = "replaycount";
    public static final String ANSWERSTATUS = "answerStatus";
    public static final String ANSMODE = "ansMode";
    /**
     * interval and speed exist only in the audio and flash exercise tables, including their LIVE
     * and LIVE GROUP forms. The plain, LIVE and LIVE GROUP tables lack them, so writing these
     * columns to those tables fails.
     */
    public static final String INTERVAL = "interval";
    public static final String SPEED = "speed";
    public static final String EXESTATUSIS = "exestatusis";
    /**
     * isUnlocked appears only in the three LIVE GROUP exercise tables.
     */
    public static final String IS_UNLOCKED = "isUnlocked";

    /**
     * Columns of the session tables. seconds is the only one declared NOT NULL, so an insert
     * without it is rejected.
     */
    public static final String SECONDS = "seconds";
    /**
     * activityID differs from activityId above only in case. The two sit in different tables, and
     * SQLite matches column names without regard to case anyway.
     */
    public static final String ACTIVITYPID = "activityID";
    public static final String QUESTIONNO = "questionNo";

    public static final String TIMESTAMP = "timestampN";
    /**
     * uniqueidE is a column of the exercise tables and uniqueidS a column of the session tables;
     * the DDL declares no foreign key or index between them.
     */
    public static final String UNIQUEID = "uniqueidE";
    public static final String UNIQUEIDS = "uniqueidS";

    /**
     * _id and _idS are INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns them on insert and
     * never reuses a value, even after the row holding the highest value is deleted.
     */
    private static final String _ID = "_id";
    private static final String _IDS = "_idS";
    private static final String EXTRAPARAM = "ExtraParam";

    /**
     * Base exercise table: _id plus 35 TEXT columns, with abacusTestCode the only NOT NULL column
     * besides the key. A plain "create table" with no IF NOT EXISTS fails when the table is
     * already in the file, and that failure sends onCreate into its drop-and-rebuild path.
     */
    private static final String CREATE_TABLE = "create table "
            + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ABACUSTESTCODE + " TEXT NOT NULL, " + ABACUSTESTCATEGORY
            + " TEXT," + ABACUSTESTTYPE + " TEXT, " +
            TOTALQUESTIONS + " TEXT," + RESULT + " TEXT, " +
            ERRORDESC + " TEXT," + MAXDEGIT + " TEXT, "
            + MAXROW + " TEXT," + MAXDECIMAL + " TEXT, " + QUESNUM
            + " TEXT," + QUESANS + " TEXT, " + "" + QUESIGN + " TEXT," +
            QUESTION + " TEXT, " + ANSGIVEN + " TEXT," + ACTIVITYId + " TEXT, "
            + ACTIVITYNAME + " TEXT," + ACTIVITYPRIMARYId + " TEXT, "
            + DURATIONSOLVEDIN + " TEXT," + ISATTEMPTED + " TEXT, "
            + STARTDATETIME + " TEXT," + ENDDATETIME + " TEXT, "
            + EXITDATETIME + " TEXT," + EXITRESUMEDATETIME + " TEXT, "
            + QUESTARTDATETIME + " TEXT," + QUEENDDATETIME + " TEXT, "
            + PAUSEDATETIME + " TEXT," + RESUMEDATETIME + " TEXT, "
            + PAUSENRESUMECOUNT + " TEXT," + REPLAYCOUNT + " TEXT, "
            + ANSWERSTATUS + " TEXT," + ANSMODE + " TEXT," + UNIQUEID
            + " TEXT," + EXESTATUSIS + " TEXT," + EXITRFAULTDATETIME +
            " TEXT," + TESTCREATIONDATE + " TEXT" + " );";

    /**
     * Audio exercise table: the base columns plus interval and speed, 37 TEXT columns in all. Here
     * uniqueidE comes before ansMode, the reverse of the base table, which matters only to code
     * that reads columns by position, as with SELECT *.
     */
    private static final String CREATE_TABLE_AUDIO = "create table "
            + TABLE_NAME_AUDIO + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ABACUSTESTCODE + " TEXT NOT NULL, " + ABACUSTESTCATEGORY
            + " TEXT," + ABACUSTESTTYPE + " TEXT, " +
            TOTALQUESTIONS + " TEXT," + RESULT + " TEXT, " +
            ERRORDESC + " TEXT," + MAXDEGIT + " TEXT, "
            + MAXROW + " TEXT," + MAXDECIMAL + " TEXT, " + QUESNUM
            + " TEXT," + QUESANS + " TEXT, " + "" + QUESIGN + " TEXT," +
            QUESTION + " TEXT, " + ANSGIVEN + " TEXT," + ACTIVITYId + " TEXT, "
            + ACTIVITYNAME + " TEXT," + ACTIVITYPRIMARYId + " TEXT, "
            + DURATIONSOLVEDIN + " TEXT," + ISATTEMPTED + " TEXT, "
            + STARTDATETIME + " TEXT," + ENDDATETIME + " TEXT, "
            + EXITDATETIME + " TEXT," + EXITRESUMEDATETIME + " TEXT, "
            + QUESTARTDATETIME + " TEXT," + QUEENDDATETIME + " TEXT, "
            + PAUSEDATETIME + " TEXT," + RESUMEDATETIME + " TEXT, "
            + PAUSENRESUMECOUNT + " TEXT," + REPLAYCOUNT + " TEXT, "
            + ANSWERSTATUS + " TEXT," + UNIQUEID
            + " TEXT," + ANSMODE + " TEXT," + EXESTATUSIS + " TEXT," + INTERVAL + " TEXT," + SPEED + " TEXT,"
            + EXITRFAULTDATETIME + " TEXT," + TESTCREATIONDATE + " TEXT" + " );";

    /**
     * Same column list and order as the audio table.
     */
    private static final String CREATE_TABLE_FLASH = "create table "
            + TABLE_NAME_FLASH + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ABACUSTESTCODE + " TEXT NOT NULL, " + ABACUSTESTCATEGORY
            + " TEXT," + ABACUSTESTTYPE + " TEXT, " +
            TOTALQUESTIONS + " TEXT," + RESULT + " TEXT, " +
            ERRORDESC + " TEXT," + MAXDEGIT + " TEXT, "
            + MAXROW + " TEXT," + MAXDECIMAL + " TEXT, " + QUESNUM
            + " TEXT," + QUESANS + " TEXT, " + "" + QUESIGN + " TEXT," +
            QUESTION + " TEXT, " + ANSGIVEN + " TEXT," + ACTIVITYId + " TEXT, "
            + ACTIVITYNAME + " TEXT," + ACTIVITYPRIMARYId + " TEXT, "
            + DURATIONSOLVEDIN + " TEXT," + ISATTEMPTED + " TEXT, "
            + STARTDATETIME + " TEXT," + ENDDATETIME + " TEXT, "
            + EXITDATETIME + " TEXT," + EXITRESUMEDATETIME + " TEXT, "
            + QUESTARTDATETIME + " TEXT," + QUEENDDATETIME + " TEXT, "
            + PAUSEDATETIME + " TEXT," + RESUMEDATETIME + " TEXT, "
            + PAUSENRESUMECOUNT + " TEXT," + REPLAYCOUNT + " TEXT, "
            + ANSWERSTATUS + " TEXT," + UNIQUEID
            + " TEXT," + ANSMODE + " TEXT," + EXESTATUSIS + " TEXT," + INTERVAL + " TEXT," + SPEED + " TEXT,"
            + EXITRFAULTDATETIME + " TEXT," + TESTCREATIONDATE + " TEXT" + " );";

    /**
     * Same 35 columns as the base table, with no interval or speed, but ordered with uniqueidE
     * before ansMode as in the audio table.
     */
    private static final String CREATE_TABLE_LIVE = "create table "
            + TABLE_NAME_LIVE + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ABACUSTESTCODE + " TEXT NOT NULL, " + ABACUSTESTCATEGORY
            + " TEXT," + ABACUSTESTTYPE + " TEXT, " +
            TOTALQUESTIONS + " TEXT," + RESULT + " TEXT, " +
            ERRORDESC + " TEXT," + MAXDEGIT + " TEXT, "
            + MAXROW + " TEXT," + MAXDECIMAL + " TEXT, " + QUESNUM
            + " TEXT," + QUESANS + " TEXT, " + "" + QUESIGN + " TEXT," +
            QUESTION + " TEXT, " + ANSGIVEN + " TEXT," + ACTIVITYId + " TEXT, "
            + ACTIVITYNAME + " TEXT," + ACTIVITYPRIMARYId + " TEXT, "
            + DURATIONSOLVEDIN + " TEXT," + ISATTEMPTED + " TEXT, "
            + STARTDATETIME + " TEXT," + ENDDATETIME + " TEXT, "
            + EXITDATETIME + " TEXT," + EXITRESUMEDATETIME + " TEXT, "
            + QUESTARTDATETIME + " TEXT," + QUEENDDATETIME + " TEXT, "
            + PAUSEDATETIME + " TEXT," + RESUMEDATETIME + " TEXT, "
            + PAUSENRESUMECOUNT + " TEXT," + REPLAYCOUNT + " TEXT, "
            + ANSWERSTATUS + " TEXT," + UNIQUEID
            + " TEXT," + ANSMODE + " TEXT," + EXESTATUSIS + " TEXT,"
            + EXITRFAULTDATETIME + " TEXT," + TESTCREATIONDATE + " TEXT" + " );";

    /**
     * Same columns as the audio table, but interval and speed sit before exestatusis rather than
     * after it.
     */
    private static final String CREATE_TABLE_LIVE_AUDIO = "create table "
            + TABLE_NAME_LIVE_AUDIO + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ABACUSTESTCODE + " TEXT NOT NULL, " + ABACUSTESTCATEGORY
            + " TEXT," + ABACUSTESTTYPE + " TEXT, " +
            TOTALQUESTIONS + " TEXT," + RESULT + " TEXT, " +
            ERRORDESC + " TEXT," + MAXDEGIT + " TEXT, "
            + MAXROW + " TEXT," + MAXDECIMAL + " TEXT, " + QUESNUM
            + " TEXT," + QUESANS + " TEXT, " + "" + QUESIGN + " TEXT," +
            QUESTION + " TEXT, " + ANSGIVEN + " TEXT," + ACTIVITYId + " TEXT, "
            + ACTIVITYNAME + " TEXT," + ACTIVITYPRIMARYId + " TEXT, "
            + DURATIONSOLVEDIN + " TEXT," + ISATTEMPTED + " TEXT, "
            + STARTDATETIME + " TEXT," + ENDDATETIME + " TEXT, "
            + EXITDATETIME + " TEXT," + EXITRESUMEDATETIME + " TEXT, "
            + QUESTARTDATETIME + " TEXT," + QUEENDDATETIME + " TEXT, "
            + PAUSEDATETIME + " TEXT," + RESUMEDATETIME + " TEXT, "
            + PAUSENRESUMECOUNT + " TEXT," + REPLAYCOUNT + " TEXT, "
            + ANSWERSTATUS + " TEXT," + UNIQUEID
            + " TEXT," + ANSMODE + " TEXT," + INTERVAL + " TEXT," + SPEED + " TEXT,"
            + EXESTATUSIS + " TEXT," + EXITRFAULTDATETIME + " TEXT," + TESTCREATIONDATE + " TEXT" + " );";

    /**
     * Identical layout to the live audio table, column for column.
     */
    private static final String CREATE_TABLE_LIVE_FLASH = "create table "
            + TABLE_NAME_LIVE_FLASH + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ABACUSTESTCODE + " TEXT NOT NULL, " + ABACUSTESTCATEGORY
            + " TEXT," + ABACUSTESTTYPE + " TEXT, " +
            TOTALQUESTIONS + " TEXT," + RESULT + " TEXT, " +
            ERRORDESC + " TEXT," + MAXDEGIT + " TEXT, "
            + MAXROW + " TEXT," + MAXDECIMAL + " TEXT, " + QUESNUM
            + " TEXT," + QUESANS + " TEXT, " + "" + QUESIGN + " TEXT," +
            QUESTION + " TEXT, " + ANSGIVEN + " TEXT," + ACTIVITYId + " TEXT, "
            + ACTIVITYNAME + " TEXT," + ACTIVITYPRIMARYId + " TEXT, "
            + DURATIONSOLVEDIN + " TEXT," + ISATTEMPTED + " TEXT, "
            + STARTDATETIME + " TEXT," + ENDDATETIME + " TEXT, "
            + EXITDATETIME + " TEXT," + EXITRESUMEDATETIME + " TEXT, "
            + QUESTARTDATETIME + " TEXT," + QUEENDDATETIME + " TEXT, "
            + PAUSEDATETIME + " TEXT," + RESUMEDATETIME + " TEXT, "
            + PAUSENRESUMECOUNT + " TEXT," + REPLAYCOUNT + " TEXT, "
            + ANSWERSTATUS + " TEXT," + UNIQUEID
            + " TEXT," + ANSMODE + " TEXT," + INTERVAL + " TEXT," + SPEED + " TEXT,"
            + EXESTATUSIS + " TEXT," + EXITRFAULTDATETIME + " TEXT," + TESTCREATIONDATE + " TEXT" + " );";

    /**
     * The LIVE table's columns plus isUnlocked after exestatusis, 36 TEXT columns in all, still
     * without interval or speed.
     */
    private static final String CREATE_TABLE_LIVE_GROUP = "create table "
            + TABLE_NAME_LIVE_GROUP + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ABACUSTESTCODE + " TEXT NOT NULL, " + ABACUSTESTCATEGORY
            + " TEXT," + ABACUSTESTTYPE + " TEXT, " +
            TOTALQUESTIONS + " TEXT," + RESULT + " TEXT, " +
            ERRORDESC + " TEXT," + MAXDEGIT + " TEXT, "
            + MAXROW + " TEXT," + MAXDECIMAL + " TEXT, " + QUESNUM
            + " TEXT," + QUESANS + " TEXT, " + "" + QUESIGN + " TEXT," +
            QUESTION + " TEXT, " + ANSGIVEN + " TEXT," + ACTIVITYId + " TEXT, "
            + ACTIVITYNAME + " TEXT," + ACTIVITYPRIMARYId + " TEXT, "
            + DURATIONSOLVEDIN + " TEXT," + ISATTEMPTED + " TEXT, "
            + STARTDATETIME + " TEXT," + ENDDATETIME + " TEXT, "
            + EXITDATETIME + " TEXT," + EXITRESUMEDATETIME + " TEXT, "
            + QUESTARTDATETIME + " TEXT," + QUEENDDATETIME + " TEXT, "
            + PAUSEDATETIME + " TEXT," + RESUMEDATETIME + " TEXT, "
            + PAUSENRESUMECOUNT + " TEXT," + REPLAYCOUNT + " TEXT, "
            + ANSWERSTATUS + " TEXT," + UNIQUEID
            + " TEXT," + ANSMODE + " TEXT," + EXESTATUSIS + " TEXT," + IS_UNLOCKED + " TEXT,"
            + EXITRFAULTDATETIME + " TEXT," + TESTCREATIONDATE + " TEXT" + " );";

    /**
     * Live audio layout plus isUnlocked after exestatusis, 38 TEXT columns in all. The flash group
     * table below matches it column for column.
     */
    private static final String CREATE_TABLE_LIVE_AUDIO_GROUP = "create table "
            + TABLE_NAME_LIVE_AUDIO_GROUP + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ABACUSTESTCODE + " TEXT NOT NULL, " + ABACUSTESTCATEGORY
            + " TEXT," + ABACUSTESTTYPE + " TEXT, " +
            TOTALQUESTIONS + " TEXT," + RESULT + " TEXT, " +
            ERRORDESC + " TEXT," + MAXDEGIT + " TEXT, "
            + MAXROW + " TEXT," + MAXDECIMAL + " TEXT, " + QUESNUM
            + " TEXT," + QUESANS + " TEXT, " + "" + QUESIGN + " TEXT," +
            QUESTION + " TEXT, " + ANSGIVEN + " TEXT," + ACTIVITYId + " TEXT, "
            + ACTIVITYNAME + " TEXT," + ACTIVITYPRIMARYId + " TEXT, "
            + DURATIONSOLVEDIN + " TEXT," + ISATTEMPTED + " TEXT, "
            + STARTDATETIME + " TEXT," + ENDDATETIME + " TEXT, "
            + EXITDATETIME + " TEXT," + EXITRESUMEDATETIME + " TEXT, "
            + QUESTARTDATETIME + " TEXT," + QUEENDDATETIME + " TEXT, "
            + PAUSEDATETIME + " TEXT," + RESUMEDATETIME + " TEXT, "
            + PAUSENRESUMECOUNT + " TEXT," + REPLAYCOUNT + " TEXT, "
            + ANSWERSTATUS + " TEXT," + UNIQUEID
            + " TEXT," + ANSMODE + " TEXT," + INTERVAL + " TEXT," + SPEED + " TEXT,"
            + EXESTATUSIS + " TEXT," + IS_UNLOCKED + " TEXT," + EXITRFAULTDATETIME + " TEXT," + TESTCREATIONDATE + " TEXT" + " );";

    private static final String CREATE_TABLE_LIVE_FLASH_GROUP = "create table "
            + TABLE_NAME_LIVE_FLASH_GROUP + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ABACUSTESTCODE + " TEXT NOT NULL, " + ABACUSTESTCATEGORY
            + " TEXT," + ABACUSTESTTYPE + " TEXT, " +
            TOTALQUESTIONS + " TEXT," + RESULT + " TEXT, " +
            ERRORDESC + " TEXT," + MAXDEGIT + " TEXT, "
            + MAXROW + " TEXT," + MAXDECIMAL + " TEXT, " + QUESNUM
            + " TEXT," + QUESANS + " TEXT, " + "" + QUESIGN + " TEXT," +
            QUESTION + " TEXT, " + ANSGIVEN + " TEXT," + ACTIVITYId + " TEXT, "
            + ACTIVITYNAME + " TEXT," + ACTIVITYPRIMARYId + " TEXT, "
            + DURATIONSOLVEDIN + " TEXT," + ISATTEMPTED + " TEXT, "
            + STARTDATETIME + " TEXT," + ENDDATETIME + " TEXT, "
            + EXITDATETIME + " TEXT," + EXITRESUMEDATETIME + " TEXT, "
            + QUESTARTDATETIME + " TEXT," + QUEENDDATETIME + " TEXT, "
            + PAUSEDATETIME + " TEXT," + RESUMEDATETIME + " TEXT, "
            + PAUSENRESUMECOUNT + " TEXT," + REPLAYCOUNT + " TEXT, "
            + ANSWERSTATUS + " TEXT," + UNIQUEID
            + " TEXT," + ANSMODE + " TEXT," + INTERVAL + " TEXT," + SPEED + " TEXT,"
            + EXESTATUSIS + " TEXT," + IS_UNLOCKED + " TEXT," + EXITRFAULTDATETIME + " TEXT," + TESTCREATIONDATE + " TEXT" + " );";

    /**
     * Session table layout, repeated unchanged for all nine session tables: the _idS key, seconds
     * NOT NULL, and four nullable TEXT columns.
     */
    private static final String CREATE_TABLE_2ND = "create table "
            + TABLE_SESSION + "(" + _IDS + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SECONDS + " TEXT NOT NULL, "
            + ACTIVITYPID + " TEXT,"
            + QUESTIONNO + " TEXT, "
            + UNIQUEIDS + " TEXT," + EXTRAPARAM + " TEXT" + " );";

    private static final String CREATE_TABLE_3RD = "create table "
            + TABLE_SESSION_LIVE + "(" + _IDS + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SECONDS + " TEXT NOT NULL, "
            + ACTIVITYPID + " TEXT,"
            + QUESTIONNO + " TEXT, "
            + UNIQUEIDS + " TEXT," + EXTRAPARAM + " TEXT" + " );";

    private static final String CREATE_TABLE_4TH = "create table "
            + TABLE_SESSION_AUDIO + "(" + _IDS + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SECONDS + " TEXT NOT NULL, "
            + ACTIVITYPID + " TEXT,"
            + QUESTIONNO + " TEXT, "
            + UNIQUEIDS + " TEXT," + EXTRAPARAM + " TEXT" + " );";

    private static final String CREATE_TABLE_5TH = "create table "
            + TABLE_SESSION_LIVE_AUDIO + "(" + _IDS + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SECONDS + " TEXT NOT NULL, "
            + ACTIVITYPID + " TEXT,"
            + QUESTIONNO + " TEXT, "
            + UNIQUEIDS + " TEXT," + EXTRAPARAM + " TEXT" + " );";

    private static final String CREATE_TABLE_6TH = "create table "
            + TABLE_SESSION_FLASH + "(" + _IDS + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SECONDS + " TEXT NOT NULL, "
            + ACTIVITYPID + " TEXT,"
            + QUESTIONNO + " TEXT, "
            + UNIQUEIDS + " TEXT," + EXTRAPARAM + " TEXT" + " );";

    private static final String CREATE_TABLE_7TH = "create table "
            + TABLE_SESSION_LIVE_FLASH + "(" + _IDS + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SECONDS + " TEXT NOT NULL, "
            + ACTIVITYPID + " TEXT,"
            + QUESTIONNO + " TEXT, "
            + UNIQUEIDS + " TEXT," + EXTRAPARAM + " TEXT" + " );";

    private static final String CREATE_TABLE_8TH = "create table "
            + TABLE_SESSION_LIVE_GROUP + "(" + _IDS + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SECONDS + " TEXT NOT NULL, "
            + ACTIVITYPID + " TEXT,"
            + QUESTIONNO + " TEXT, "
            + UNIQUEIDS + " TEXT," + EXTRAPARAM + " TEXT" + " );";

    private static final String CREATE_TABLE_9TH = "create table "
            + TABLE_SESSION_LIVE_AUDIO_GROUP + "(" + _IDS + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SECONDS + " TEXT NOT NULL, "
            + ACTIVITYPID + " TEXT,"
            + QUESTIONNO + " TEXT, "
            + UNIQUEIDS + " TEXT," + EXTRAPARAM + " TEXT" + " );";

    private static final String CREATE_TABLE_10TH = "create table "
            + TABLE_SESSION_LIVE_FLASH_GROUP + "(" + _IDS + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SECONDS + " TEXT NOT NULL, "
            + ACTIVITYPID + " TEXT,"
            + QUESTIONNO + " TEXT, "
            + UNIQUEIDS + " TEXT," + EXTRAPARAM + " TEXT" + " );";

    /**
     * Because the database opens here rather than on first use, the schema work in onCreate or
     * onUpgrade runs inside this constructor on the caller's thread. Any failure to open surfaces
     * as an exception from the constructor.
     */
    public DatabaseHelper(Context context) {
        // A null factory selects the default cursor factory. DB_VERSION is the value the framework
        // compares with the file's stored version.
        super(context, DB_NAME, null, DB_VERSION);
        // The returned database is not kept here. The helper caches the opened instance, so later
        // getWritableDatabase or getReadableDatabase calls reuse it until close().
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs on a file with no stored version, inside a transaction that the framework opens.
        // The version is written only after this method returns normally, so a rethrown exception
        // rolls back the transaction, leaves the file unversioned, and the next open tries again.
        try {
            Log.e("ONUPGRADESQL", " ONCREATE --> ");
            // Exercise tables are created first, then session tables. If any statement throws, the
            // tables before it already exist within this transaction, which is why the catch path
            // drops everything with IF EXISTS before recreating.
            db.execSQL(CREATE_TABLE);
            db.execSQL(CREATE_TABLE_AUDIO);
            db.execSQL(CREATE_TABLE_FLASH);
            db.execSQL(CREATE_TABLE_LIVE);
            db.execSQL(CREATE_TABLE_LIVE_AUDIO);
            db.execSQL(CREATE_TABLE_LIVE_FLASH);
            db.execSQL(CREATE_TABLE_LIVE_GROUP);
            db.execSQL(CREATE_TABLE_LIVE_AUDIO_GROUP);
            db.execSQL(CREATE_TABLE_LIVE_FLASH_GROUP);
            db.execSQL(CREATE_TABLE_2ND);
            db.execSQL(CREATE_TABLE_3RD);
            db.execSQL(CREATE_TABLE_4TH);
            db.execSQL(CREATE_TABLE_5TH);
            db.execSQL(CREATE_TABLE_6TH);
            db.execSQL(CREATE_TABLE_7TH);
            db.execSQL(CREATE_TABLE_8TH);
            db.execSQL(CREATE_TABLE_9TH);
            db.execSQL(CREATE_TABLE_10TH);


        } catch (Exception e) {
            // Any failure lands here and is only logged before the rebuild. One example is "table
            // EXCERCISE already exists" from a file that already holds the tables.
            Log.e("ONUPGRADESQL", " ONCREATE EX --> " + e);
            // True only on the second entry, during the rebuild. onUpgrade has just dropped every
            // table, so a CREATE that still fails is not caused by a leftover table. Rethrowing
            // ends the recursion and propagates out to the framework, which rolls back its
            // transaction.
            if (rebuilding) {
                throw e;
            }
            // Set before calling onUpgrade so that the onCreate call inside it sees the flag.
            // Trace: first failure, flag set to true, 18 tables dropped, onCreate runs again; it
            // either succeeds and returns, or fails and rethrows up through this block.
            rebuilding = true;
            try {
                // The values 27 and 30 appear only in onUpgrade's log lines. onUpgrade drops and
                // recreates the tables whatever numbers it receives.
                onUpgrade(db, 27, 30);
            } finally {
                // Cleared even when the rebuild throws, so a later onCreate call on the same
                // helper gets its own single retry.
                rebuilding = false;
            }
        }
    }

    /**
     * Called when the stored version is below DB_VERSION. Every version jump is handled the same
     * way, by discarding all rows in all eighteen tables, so nothing from an older schema is
     * migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Both versions are only logged; no branch depends on them.
        Log.e("ONUPGRADESQL", " oldVersion --> " + oldVersion);
        Log.e("ONUPGRADESQL", " newVersion --> " + newVersion);

        // IF EXISTS lets this run on a partly created file, such as one where a CREATE failed
        // halfway through onCreate. Dropping a table also clears its AUTOINCREMENT counter, so new
        // rows start again at _id 1.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_AUDIO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FLASH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LIVE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LIVE_AUDIO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LIVE_FLASH);
        // Session tables are dropped in a different order than they are created. Since the DDL
        // declares no foreign keys between tables, the order has no effect.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_AUDIO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_LIVE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_LIVE_AUDIO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_FLASH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_LIVE_FLASH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_LIVE_GROUP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_LIVE_AUDIO_GROUP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_LIVE_FLASH_GROUP);
        // The three GROUP exercise tables are dropped last. All eighteen created names must appear
        // in this list, because onCreate's plain CREATE statements fail on any table left behind.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LIVE_GROUP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LIVE_AUDIO_GROUP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LIVE_FLASH_GROUP);
        // Recreates the empty schema. If this onCreate fails while not already rebuilding, it
        // calls back into this method once more before giving up.
        onCreate(db);
    }
}
