/*
 * Keeps one run of a flash exercise in SQLite: one EXCERCISELIVEFLASH row per question and one
 * SESSIONLIVEFLASH progress row, both keyed by activity id and a unique run id. open() must run
 * before any other method, because it creates the helper and the database handle that every query
 * uses, and close() releases them. Many question columns hold JSON arrays as text. The update
 * methods read the stored array, put the new value first, append the old entries and write the
 * result back, so each list runs newest first. Methods that return a Cursor leave closing it to
 * the caller.
 */
package com.dalnonia.eabacus.studentmodule.storage.live;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonia.eabacus.studentmodule.storage.db.DatabaseHelper;

import org.json.JSONArray;

public class DBManagerLiveSessionFlash {
	


	  // Database fields
	  private SQLiteDatabase database;
	  private DatabaseHelper dbHelper;
	
	  /**
	   * Kept only so open() can build the DatabaseHelper later.
	   */
	  private Context contextt;

	  public DBManagerLiveSessionFlash(Context context) {
	    contextt = context;
	  }

	  /**
	   * Returns this so the caller can chain a call after open(); the handle is writable because
	   * most methods here insert or update.
	   */
	  public DBManagerLiveSessionFlash open() throws SQLException {
		  dbHelper=new DatabaseHelper(contextt);
	    database = dbHelper.getWritableDatabase();
	    return this;
	  }

	  
	  /**
	   * Adds one to pausenresumecount on every row that fetchPrevExitTimes returns, row by row.
	   * For example, a stored "2" becomes "3". Any failure in the outer block is swallowed, and
	   * the cursor is always closed.
	   */
	  public void updatePauseNResumeCount(String activityPrimaryIdd,String quesNum)
	  {
	  Cursor cursor = null;
		cursor = 
				fetchPrevExitTimes(activityPrimaryIdd,quesNum);
		
		try {
			int i=0;
			if (cursor.moveToFirst()) {
			    do {
			    	i=0;
			    	try {
			    	int count=Integer.parseInt(cursor.getString(cursor.getColumnIndex("pausenresumecount")));
			    			
			    			count++;
			    			// Each matching row is counted on its own. A count that won't parse
			    			// is written back as 0.
			    			i=count;
			    			
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
			    	ContentValues cv = new ContentValues();
			    	cv.put("pausenresumecount",   String.valueOf(i) );
			    	// Each run's row keeps its own count.
			    	database.update("EXCERCISELIVEFLASH",  cv, "rowid = ?", new String[] {cursor.getString(cursor.getColumnIndex("rowidE"))});
			    } while (cursor.moveToNext());
			}	

			
			
			
			
		}catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
			}	}
		
		  
	  }
	  /**
	   * Works like updatePauseNResumeCount but on replaycount, for example "0" to "1". i is
	   * declared inside the loop, so a row whose count won't parse is written back as "0".
	   */
	  public void updateReplayCount(String activityPrimaryIdd,String quesNum)
	  {
		  Cursor cursor = null;
			cursor = 
					fetchPrevExitTimes(activityPrimaryIdd,quesNum);
			
			try {
				if (cursor.moveToFirst()) {
				    do {
				    	int i=0;
				    	try {
				    	int count=Integer.parseInt(cursor.getString(cursor.getColumnIndex("replaycount")));
				    			
				    			count++;
				    			i=count;
				    			
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    	}
				    	ContentValues cv = new ContentValues();
				    	cv.put("replaycount",   String.valueOf(i) );
				    	database.update("EXCERCISELIVEFLASH",  cv, "rowid = ?", new String[] {cursor.getString(cursor.getColumnIndex("rowidE"))});
				    } while (cursor.moveToNext());
				}	
	
				
				
				
				
			}catch (Exception e) {
			}finally {
				if (cursor != null) {
					cursor.close();
				}	}
			
			  
	  }
	  
	  
	  
	  /**
	   * Releases the helper that open() created, which also closes the database handle taken from
	   * it.
	   */
	  public void close() {
		    dbHelper.close();
	  }
	  /**
	   * Adds a question row only while the run holds fewer rows than totalQuestions. For example,
	   * with totalQuestions "10" and 10 rows already stored for this activity and uniqueidE,
	   * nothing is inserted. A non-numeric totalQuestions throws inside the try, and the empty
	   * catch leaves the table unchanged.
	   */
	  public void insert(	String abacusTestCode,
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
              String uniqueidE,
              String exestatusis) {

		  Cursor cursor = null;
		  cursor = fetQuestionOneByOne(activityPrimaryId,"INSERT_1",uniqueidE);
		  try {
			  int count = cursor.getCount();
			  // Rows are counted only for this activityPrimaryId and uniqueidE, so each run can
			  // hold up to totalQuestions rows of its own.
			  if (count < Integer.parseInt(totalQuestions)) {
				  JSONArray temp_a = new JSONArray();
				  JSONArray temp_a1 = new JSONArray();
				  JSONArray temp_a2 = new JSONArray();
				  JSONArray temp_a3 = new JSONArray();
				  JSONArray temp_a4 = new JSONArray();
				  JSONArray temp_a5 = new JSONArray();
				  JSONArray temp_a6 = new JSONArray();

				  ContentValues values = new ContentValues();

				  values.put("abacusTestCode", abacusTestCode);
				  values.put("abacusTestCategory", abacusTestCategory);
				  values.put("testCreationDate", testCreationDate);
				  values.put("abacusTestType", abacusTestType);
				  values.put("totalQuestions", totalQuestions);
				  values.put("result", result);
				  values.put("errorDesc", errorDesc);
				  values.put("maxDigit", maxDigit);
				  values.put("maxRow",maxRow);
				  values.put("maxDecimal", maxDecimal);
				  values.put("quesNum", quesNum);
				  values.put("quesAns", quesAns);
				  // Stores the four-letter text "NULL", not an SQL NULL.
				  values.put("quesSign", "NULL");
				  values.put("question", question);
				  // Each list column starts as the text "[]" so that later updates can parse it as
				  // a JSONArray and prepend to it.
				  values.put("ansGiven", temp_a.toString());
				  values.put("ansMode", temp_a4.toString());

				  values.put("exitDateTime", temp_a1.toString());
				  values.put("exitResumeDateTime", temp_a2.toString());
				  // Uses the same empty array as exitResumeDateTime, so both columns start as
				  // "[]".
				  values.put("exitFaultDateTime", temp_a2.toString());
				  values.put("queStartDateTime", temp_a5.toString());
				  values.put("queEndDateTime", temp_a6.toString());
				  values.put("durationSolvedIn", temp_a3.toString());
				  // This exact text is what fetchQuestionNumberShuffled selects on. A row stops
				  // being offered once update() writes a different answerStatus.
				  values.put("answerStatus", "Not Attempted");
				  values.put("activityPrimaryId", activityPrimaryId);
				  values.put("activityId", activityId);
				  values.put("activityName", activityName);

				  values.put("uniqueidE", uniqueidE);
				  values.put("exestatusis", exestatusis);
				  // The counters are stored as text; the increment methods parse them with
				  // Integer.parseInt.
				  values.put("replaycount","0");
				  values.put("pausenresumecount","0");

				  database.insert("EXCERCISELIVEFLASH", null, values);
			  }
		  } catch (Exception e) {
		  } finally {
			  if (cursor != null) {
				  cursor.close();
			  }
		  }


	  }
	  /**
	   * Returns every question row of one run; the caller must close the cursor.
	   */
	  public Cursor fetch(String activityPrimaryId, String uniqueId) {
	    Cursor cursor = database.rawQuery("SELECT * FROM EXCERCISELIVEFLASH WHERE activityPrimaryId = ? AND uniqueidE = ?", new String[] {activityPrimaryId, uniqueId});
	    return cursor;
	  }
	  
	  /**
	   * Returns the progress row or rows of one run from the session table.
	   */
	  public Cursor fetchSession(String activityId, String uniqueId) {
		    Cursor cursor = database.rawQuery("SELECT * FROM SESSIONLIVEFLASH WHERE activityID = ? AND uniqueidS = ?", new String[] {activityId, uniqueId});
		    return cursor;
		  }
	  /**
	   * "INSERT_1" checks the question table. Any other type checks the session table, matching
	   * the same id against activityID. Callers use only the row count of the result.
	   */
	  private Cursor fetQuestionOneByOne(String activityPrimaryId,String type,String uniqueId) 
	  {
		  Cursor cursor = null;
		  if(type.equals("INSERT_1"))
			  cursor = database.rawQuery("SELECT uniqueidE FROM EXCERCISELIVEFLASH WHERE activityPrimaryId = ? AND uniqueidE = ?", new String[] {activityPrimaryId, uniqueId});
		  else
			  cursor = database.rawQuery("SELECT uniqueidS FROM SESSIONLIVEFLASH WHERE activityID = ? AND uniqueidS = ?", new String[] {activityPrimaryId, uniqueId});

		  return cursor;
	  }
	  
	  //fetch particular question details
	  
	  public Cursor fetchQuestionNumber(String quesNum, String activityPrimaryId,String startDateTime,String uniqueId) 
	  {
		  Cursor cursor = null;
		  
		  JSONArray json = new JSONArray();
		  cursor = fetchIsAttemptedQUE(activityPrimaryId, quesNum,uniqueId);
		 
		  json.put(startDateTime);
		  
		  try {
		    if (cursor.moveToFirst()) {
		    do {
			    	try {

			    		
			    		JSONArray temp_a = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
			    		
				    	for(int i = 0; i < temp_a.length(); i++){
				    		
				    		json.put(temp_a.get(i));
				    	}
			    	
			    		
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
		    
		    	    } while (cursor.moveToNext());
		   }
		  
		  } catch (Exception e) {
			} finally {
		    if (cursor != null) {
		    	cursor.close();
		    }
		  }
		  
		  
		  ContentValues cv = new ContentValues();

		  	// The merged array is written to every row matching the question, run and activity.
		  	// The row is then read again, so the returned cursor shows the new value.
		  	cv.put("queStartDateTime",   json.toString());
			database.update("EXCERCISELIVEFLASH",  cv,  	"quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[] {quesNum, uniqueId, activityPrimaryId});
			Cursor cursor1 = null;
			cursor1 = database.rawQuery("SELECT * FROM EXCERCISELIVEFLASH WHERE quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[] {quesNum, uniqueId, activityPrimaryId});
		    return cursor1;
		 
	  }
	  
	  
	  
		  /**
		   * Picks one unanswered question of the run at random. When every row has a different
		   * answerStatus, the cursor is empty.
		   */
		  public Cursor fetchQuestionNumberShuffled(String activityPrimaryId,
													String uniqueId) {
			  Cursor cursor1 = database.rawQuery("SELECT * FROM "
					  + "EXCERCISELIVEFLASH" + " WHERE "
					  + "activityPrimaryId" + " = ?" + " AND "
					  + "uniqueidE" + " = ?" + " AND " + "answerStatus"
					  + " = 'Not Attempted' ORDER BY RANDOM() LIMIT 1", new String[] {activityPrimaryId, uniqueId});

			  return cursor1;
		  }
	 
	  
	//update exit times
		  public void updateExitDateTime(String activityPrimaryId,String exitDateTime,String quesNum,String exitType)
		  {
		  JSONArray temp_a1 = new JSONArray();
		  Cursor cursor = null;
			cursor = 
					fetchPrevExitTimes(activityPrimaryId,quesNum);
			// This list is rebuilt for each row, so nothing is written when no row matches.
			temp_a1.put(exitDateTime);
			try {
			    if (cursor.moveToFirst()) {
			    do {
			    	try {

				    		// Reset per row so that each row gets the new time plus only its own
				    		// stored list, for example ["e2","e1"] from a stored ["e1"].
				    		temp_a1 = new JSONArray();
				    		temp_a1.put(exitDateTime);
				    		if (exitType.equals("FAULT")) {
				    		JSONArray temp_a3 = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));	
				    		for(int i = 0; i < temp_a3.length(); i++){
					    		temp_a1.put(temp_a3.get(i));
					    	}
				    		}
				    		else if (exitType.equals("FORMAL")) {
				    		JSONArray temp_a3 = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));	
				    		for(int i = 0; i < temp_a3.length(); i++){
					    		temp_a1.put(temp_a3.get(i));
					    	}
				    		
				    		}
				    		
				    	
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
		    
			ContentValues cv = new ContentValues();
			if (exitType.equals("FAULT")) {
			cv.put("exitFaultDateTime",   temp_a1.toString());	
			}
			else if (exitType.equals("FORMAL")) {
			cv.put("exitDateTime",   temp_a1.toString());	
			}
			 // Updating by rowid keeps the rows apart even though the query matched several runs.
			 database.update("EXCERCISELIVEFLASH",  cv, "rowid = ?", new String[] {cursor.getString(cursor.getColumnIndex("rowidE"))});
		    	    } while (cursor.moveToNext());
		   }
		  
		} catch (Exception e) {
			} finally {
		    if (cursor != null) {
		    	cursor.close();
		    }
		  }
		 
		  }
		  
		  
		  //update resume time
		  public void updateExitResumeDateTime(String activityPrimaryId,String resumeDateTime,String quesNum)
		  {
		  JSONArray temp_a2 = new JSONArray();
		  
			  temp_a2.put(resumeDateTime);
			  
		  Cursor cursor = null;
			cursor = 
					fetchPrevExitTimes(activityPrimaryId,quesNum);
			try {
			    if (cursor.moveToFirst()) {
			    do {
			    	try {
			    		
			    			// Reset per row so one row's history never leaks into the next row's
			    			// list.
			    			temp_a2 = new JSONArray();
			    			temp_a2.put(resumeDateTime);
			    			JSONArray temp_a3 = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
			    	    	
					    	for(int i = 0; i < temp_a3.length(); i++){
					    		temp_a2.put(temp_a3.get(i));
					    	}
			    		
			    		
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
		    
			ContentValues cv = new ContentValues();
				cv.put("exitResumeDateTime",   temp_a2.toString());
			 // Like the other exit updates, this writes each matching row from its own list.
			 database.update("EXCERCISELIVEFLASH",  cv, "rowid = ?", new String[] {cursor.getString(cursor.getColumnIndex("rowidE"))});
		    	    } while (cursor.moveToNext());
		   }
		  
		} catch (Exception e) {
			} finally {
		    if (cursor != null) {
		    	cursor.close();
		    }
		  }
		  
		  }
		  
	  private Cursor fetchPrevExitTimes(String activityPrimaryId, String quesNum) 
	  {
		 // This is not filtered by uniqueidE, so rows from every run of the activity and question
		 // come back. rowid is read as rowidE: under its own name the column would come back as _id.
		 Cursor cursor = database.rawQuery("SELECT rowid AS rowidE, exitDateTime, exitFaultDateTime, exitResumeDateTime, replaycount, pausenresumecount FROM EXCERCISELIVEFLASH WHERE activityPrimaryId = ? AND quesNum = ?", new String[] {activityPrimaryId, quesNum});
		 return cursor;
	  }
	  
	  /**
	   * Records an answer: ansGiven, queEndDateTime, durationSolvedIn and ansMode each get the new
	   * value first, followed by the stored entries. It then sets answerStatus and isAttempted,
	   * and returns the number of rows changed, or 0 if the outer block throws.
	   */
	  public int update(String quesNum, String activityPrimaryId, String ansGiven, String quesSign, String quesSignNew,String insideOrAbacus,String startDateTime,String endDateTime,String durationSolvedIn,String uniqueIdE,String mode) {
		 
		  //map mode code to its label
		  if(mode.equals("L"))
			  	mode = "WITH ABACUS";
		  else if(mode.equals("P"))
			  	mode = "IMAGED ABACUS";
		  
		  
  	  JSONArray temp_a1 = new JSONArray();
  	  JSONArray temp_a2 = new JSONArray();
  	  JSONArray temp_a3 = new JSONArray();
  	  
  	  JSONArray temp_a4 = new JSONArray();
  	  
  	  // Seeding the arrays before reading the rows puts the new value first. For example, a stored
  	  // ansGiven of ["5"] with "7" becomes ["7","5"].
  	  temp_a1.put(ansGiven);
  	  temp_a3.put(durationSolvedIn);
  	  temp_a2.put(endDateTime);
  	  temp_a4.put(mode);
  	  
  	  
  	  
  	  Cursor cursor = null;
		cursor = 	fetchIsAttemptedQUE(activityPrimaryId, quesNum,uniqueIdE);
		
	    try {
	    if (cursor.moveToFirst()) {
	    do {
	    	// One try covers all four columns, so if one stored value won't parse, the columns
	    	// after it get nothing from this row.
	    	try {
	    		
	    		//ansGiven data
	    		JSONArray temp_a = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
		    	
	    		
		    	for(int i = 0; i < temp_a.length(); i++){
		    		temp_a1.put(temp_a.get(i));
		    	}
		    	
		    //get END TIME
	    		
		    	JSONArray temp_a5= new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
	    				
	    
	    		for(int i = 0; i < temp_a5.length(); i++){
	    			temp_a2.put(temp_a5.get(i));
	    		}
		    	
		    	
		    	////duration Solved IN
		    	
		    	JSONArray temp_a6= new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
	    				
	    		for(int i = 0; i < temp_a6.length(); i++){
	    			temp_a3.put(temp_a6.get(i));
	    		}
		    	
		    	
		    	
		    	
		    	
				//ANS MODE	    	
	    		String columnNew = "ansMode";				

				JSONArray temp_a7= new JSONArray(cursor.getString(cursor.getColumnIndex(columnNew)));
				for(int i = 0; i < temp_a7.length(); i++){
					temp_a4.put(temp_a7.get(i));
				}
	    		
	    		
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}

	    	    } while (cursor.moveToNext());
	   }
	    
	  // Every list is written back even when no row matched; the update then simply affects 0
	  // rows.
	  ContentValues values = new ContentValues();
	  values.put("ansGiven", temp_a1.toString());
	  values.put("queEndDateTime", temp_a2.toString());
	  values.put("durationSolvedIn", temp_a3.toString());
	  values.put("answerStatus", quesSignNew);
	  values.put("ansMode", temp_a4.toString());
	  // isAttempted takes insideOrAbacus as given; the two count methods below match only "YES"
	  // and "NO".
	  values.put("isAttempted", insideOrAbacus); //whether the question is attempted or not
	  
	    return database.update("EXCERCISELIVEFLASH", values, "quesNum = ? AND uniqueidE = ? AND activityPrimaryId = ?", new String[] {quesNum, uniqueIdE, activityPrimaryId});
	  
	} catch (Exception e) {
		return 0;
		} finally {
	    if (cursor != null) {
	    	cursor.close();
	    }
	  }
  	}
	  
	  /**
	   * Returns only the JSON list columns of one question in one run; both update() and
	   * fetchQuestionNumber read from it.
	   */
	  private Cursor fetchIsAttemptedQUE(String activityPrimaryId, String quesNum,String uniqueIdE) 
	  {
		  Cursor cursor = database.rawQuery("SELECT ansGiven, queStartDateTime, queEndDateTime, durationSolvedIn, ansMode FROM EXCERCISELIVEFLASH WHERE activityPrimaryId = ? AND quesNum = ? AND uniqueidE = ?", new String[] {activityPrimaryId, quesNum, uniqueIdE});
		  return cursor;
	  }
	  /**
	   * Removes the run's session row first and then its question rows. Only the number of
	   * question rows deleted is returned.
	   */
	  public int delete(String activityPrimaryId, String uniqueId) {

		    database.execSQL("DELETE FROM SESSIONLIVEFLASH WHERE activityID = ? AND uniqueidS = ?", new Object[] {activityPrimaryId, uniqueId});
		    return database.delete("EXCERCISELIVEFLASH", "activityPrimaryId = ? AND uniqueidE = ?", new String[] {activityPrimaryId, uniqueId});
	  
	  }
	  
	  
	  /**
	   * Counts rows of the run with this answerStatus in every activity, since there is no
	   * activity filter. An empty result gives 0.
	   */
	  public int fetchAnswersStatusCount(String answersStatus,String uniqueId) 
	  {
		  int value = 0;
		  Cursor cursor = null;
		  cursor = database.rawQuery("SELECT * FROM EXCERCISELIVEFLASH WHERE answerStatus = ? AND uniqueidE = ?", new String[] {answersStatus, uniqueId});
		    try {
		    	if (cursor != null) {
			        if (cursor.moveToFirst()) {
			        	value = cursor.getCount();
			        }
				}
			} catch (Exception e) {
			} finally {
		    
		    if (cursor != null) {
		    	cursor.close();
		    }
		  }
		return value;
	  }
	  
	  /**
	   * Counts rows whose isAttempted is exactly 'YES' for one activity and run.
	   */
	  public int fetchAttemptedQuestionsCount(String activityPrimaryId, String uniqueId) 
	  {
		  int value = 0;
		  Cursor cursor = null;
		  cursor = database.rawQuery("SELECT * FROM EXCERCISELIVEFLASH WHERE isAttempted = 'YES' AND uniqueidE = ? AND activityPrimaryId = ?", new String[] {uniqueId, activityPrimaryId});
		    try {
		    	if (cursor != null) {
			        if (cursor.moveToFirst()) {
			        	value = cursor.getCount();
			        }
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return value;
	  }
	  
	  /**
	   * Counts rows whose isAttempted is exactly 'NO'. Rows holding any other value appear in
	   * neither count.
	   */
	  public int fetchUnAttemptedQuestionsCount(String activityPrimaryId, String uniqueId) 
	  {
		  int value = 0;
		  Cursor cursor = null;
		  cursor = database.rawQuery("SELECT * FROM EXCERCISELIVEFLASH WHERE isAttempted = 'NO' AND uniqueidE = ? AND activityPrimaryId = ?", new String[] {uniqueId, activityPrimaryId});
		  try {
			  if (cursor != null) {
				  if (cursor.moveToFirst()) {
					  value = cursor.getCount();
				  }
			  }
		  } catch (Exception e) {
		  } finally {
			  if (cursor != null) {
				  cursor.close();
			  }
		  }
		  return value;
	  }
	  
	  /**
	   * Sets startDateTime on all rows of the run, but only when the value read from the last row
	   * scanned is null. The argument "NULL" is stored as SQL NULL; any other value is stored as
	   * given.
	   */
	  public void insertDateTime(String activityId, String startDateTime, String uniqueId) 
	  {
		Cursor cursor = fetchIsStartDatePresent(activityId, uniqueId);
		
		ContentValues values = new ContentValues();
		try {
			    String startDateTimeNew = null;
			    if (cursor.moveToFirst()) {
				    do {
					    	// Each row overwrites startDateTimeNew, so only the last row decides
					    	// whether the update happens.
					    	String[] columnNames = cursor.getColumnNames();
					    	for (String name: columnNames)
					    	{
					    		if (name.equals("startDateTime"))
				    			{
					    			startDateTimeNew = cursor.getString(cursor.getColumnIndex(name));
				    			}
					    	}
			    	    } while (cursor.moveToNext());
			    }
			    if (startDateTimeNew == null)
			    {
			    	if (startDateTime.equals("NULL"))
			    	{
			    		// startDateTimeNew is known to be null here, so this clears the column
			    		// rather than storing text.
			    		values.put("startDateTime", startDateTimeNew);
			    	}
			    	else
			    	{
			        	values.put("startDateTime", startDateTime);
			    	}
						    database.update("EXCERCISELIVEFLASH", values, "activityPrimaryId = ? AND uniqueidE = ?", new String[] {activityId, uniqueId});
			    } 	
		  } catch (Exception e) {
		} finally {
			if (cursor != null) 
			{
				cursor.close();
			}
	  	  }
	}
	  
	  /**
	   * Returns all columns of every row of the run for insertDateTime to scan.
	   */
	  private Cursor fetchIsStartDatePresent(String activityId, String uniqueId) 
	  {
		Cursor cursor1 = database.rawQuery("SELECT * FROM EXCERCISELIVEFLASH WHERE activityPrimaryId = ? AND uniqueidE = ?", new String[] {activityId, uniqueId});
		return cursor1;
	  }
	  /**
	   * Only updates and never inserts, so a missing row stays missing. inputType must be "PAUSE"
	   * or "RESUME"; otherwise values stay empty and SQLiteDatabase.update throws
	   * IllegalArgumentException to the caller.
	   */
	  public void insertOrUpdatePauseResume(String quesNum, String activityId, String pauseDateTime, String resumeDateTime, String inputType, String uniqueId) 
	  {
		ContentValues values = new ContentValues();
		if (inputType.equals("PAUSE"))
		{
			values.put("pauseDateTime", pauseDateTime);
		}
		else if (inputType.equals("RESUME"))
		{
			values.put("resumeDateTime", resumeDateTime);
			
		}
  	  database.update("EXCERCISELIVEFLASH", values, "activityPrimaryId = ? AND uniqueidE = ? AND quesNum = ?", new String[] {activityId, uniqueId, quesNum});
	}
	  
	  /**
	   * Upsert of the session row: it inserts when no row exists for this activity and run, and
	   * otherwise overwrites seconds and questionNo.
	   */
	  public void insertSession(String seconds, String questionNo, String activityIdd,String lv1,String lv2,String lv3,String uniqueIdSSS) {
		  
		  Cursor cursor = null;
		  cursor = fetQuestionOneByOne(activityIdd,"INSERT_2",uniqueIdSSS);
		  
		  
	    ContentValues values = new ContentValues();
	    values.put("seconds", seconds);
	    values.put("questionNo", questionNo);
	    values.put("uniqueidS", uniqueIdSSS);
	    values.put("activityID", activityIdd);
	    values.put("seconds", seconds);
	    values.put("questionNo", questionNo);
	    values.put("activityID", activityIdd);
	    try {
	    	// The count comes from fetQuestionOneByOne with a type other than "INSERT_1", so it
	    	// reflects the session table.
	    	if (cursor.getCount() == 0) {
			    	database.insert("SESSIONLIVEFLASH", null, values);
			    
		    }
		  else {
		  	database.update("SESSIONLIVEFLASH", values, "activityID = ? AND uniqueidS = ?", new String[] {activityIdd, uniqueIdSSS});

		  }
	    }catch (Exception e) {
	    	}
	  	finally {
	  		if (cursor != null) {
	  			cursor.close();
	  		}
	  	}
	  }
	  
	  /**
	   * True when at least one session row of this activity and run was removed.
	   */
	  public boolean deleteSessions(String activityId,String auniqueIdSSS){
	  	return database.delete("SESSIONLIVEFLASH", "activityID=? AND uniqueidS=?" , new String [] {activityId,auniqueIdSSS}) > 0;
	  

	  }
	
	  
	  
	  
	}
