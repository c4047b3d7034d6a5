/*
 * Runs a landscape exercise screen that shows the rows of each question one at a time in a
 * RecyclerView, takes the student's answer from a digit keypad or a SorobanView, grades it and
 * stores the result through DBManagerFlash. When the last question is submitted, it posts a JSON
 * summary of the exercise to the server with Volley. onCreate wires the views, reads the intent
 * extras and restores the question number from stored sessions, then starts a countdown whose
 * listener calls fetchDataFromSqlLite. That method loads one question and starts a chain on
 * flashHandler in which scrollingMethod, puttingSpace and nextQCountDown call one another, adding
 * one row per step. btn_next grades the answer with updateQuestionStaus and then moves on through
 * showImage, which calls fetchDataFromSqlLite for the next number. questionNumber, shownQuestion,
 * actualAnswerIs, the row list, the stopwatch fields and the EXITTYPE preference written in onStop
 * are shared across these steps and across launches.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.flash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.MyBounceInterpolator;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.scrollviewcustom.CHorizontalScrollView;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ScrollingQuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManagerFlash;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SorobanView.Listener so that every bead change on the soroban reaches
 * onSorobanValueChanged and is copied into both answer fields.
 */
public class QRLandScapeScrollingFlashActivity extends AppCompatActivity implements SorobanView.Listener {
    /**
     * Delay in milliseconds, kept as text, between flash steps. puttingSpace and nextQCountDown
     * each parse it with Long.parseLong, so each row after the first takes two of these delays to
     * appear. It comes from the INTERVAL extra, or "100" when that extra is empty or cannot be
     * read.
     */
    private String intervalForNextQue = "0";
    /**
     * Parsed from the SPEED extra, or set to 300 when SPEED is empty or cannot be read. Here it is
     * written to the log and passed on unchanged as SPEED when the screen hands off to the
     * portrait activity.
     */
    private double flashTimeMillis = 1;

    /**
     * Fills two parallel lists of 25 drawables each, a front image and a matching background.
     * showImage draws one random index and uses it in both lists, so the pairs must stay in the
     * same order and both lists must keep the same size. This must run before the first showImage,
     * because showImage reads both lists and randomGenerator.
     */
    public void drawablePopsImages() {
        drawableIds = new ArrayList<Integer>();
        drawableIdsBack = new ArrayList<Integer>();
        drawableIds.add(R.drawable.f1);
        drawableIds.add(R.drawable.f2);
        drawableIds.add(R.drawable.f3);
        drawableIds.add(R.drawable.f4);
        drawableIds.add(R.drawable.f5);
        drawableIds.add(R.drawable.f6);
        drawableIds.add(R.drawable.f7);
        drawableIds.add(R.drawable.f8);
        drawableIds.add(R.drawable.f9);
        drawableIds.add(R.drawable.f10);
        drawableIds.add(R.drawable.f11);
        drawableIds.add(R.drawable.f12);
        drawableIds.add(R.drawable.f13);
        drawableIds.add(R.drawable.f14);
        drawableIds.add(R.drawable.f15);
        drawableIds.add(R.drawable.f16);
        drawableIds.add(R.drawable.f17);
        drawableIds.add(R.drawable.f18);
        drawableIds.add(R.drawable.f19);
        drawableIds.add(R.drawable.f20);
        drawableIds.add(R.drawable.f21);
        drawableIds.add(R.drawable.f22);
        drawableIds.add(R.drawable.f23);
        drawableIds.add(R.drawable.f25);
        drawableIds.add(R.drawable.f26);

        drawableIdsBack.add(R.drawable.b1);
        drawableIdsBack.add(R.drawable.b2);
        drawableIdsBack.add(R.drawable.b3);
        drawableIdsBack.add(R.drawable.b4);
        drawableIdsBack.add(R.drawable.b5);
        drawableIdsBack.add(R.drawable.b6);
        drawableIdsBack.add(R.drawable.b7);
        drawableIdsBack.add(R.drawable.b8);
        drawableIdsBack.add(R.drawable.b9);
        drawableIdsBack.add(R.drawable.b10);
        drawableIdsBack.add(R.drawable.b11);
        drawableIdsBack.add(R.drawable.b12);
        drawableIdsBack.add(R.drawable.b13);
        drawableIdsBack.add(R.drawable.b14);
        drawableIdsBack.add(R.drawable.b15);
        drawableIdsBack.add(R.drawable.b16);
        drawableIdsBack.add(R.drawable.b17);
        drawableIdsBack.add(R.drawable.b18);
        drawableIdsBack.add(R.drawable.b19);
        drawableIdsBack.add(R.drawable.b20);
        drawableIdsBack.add(R.drawable.b21);
        drawableIdsBack.add(R.drawable.b22);
        drawableIdsBack.add(R.drawable.b23);
        drawableIdsBack.add(R.drawable.b24);
        drawableIdsBack.add(R.drawable.b25);

        // The generator is created here and nowhere else, so showImage can only run after this
        // method.
        randomGenerator = new Random();
    }

    /**
     * The answer field that btn_next tests for emptiness. Grading reads txt_GivenAns instead,
     * which is why every input path (keypad, soroban, backspace, showImage) writes the same text
     * to both fields.
     */
    private EditText edt_AnswerBox;
    /**
     * Makes the keypad, decimal, next and shuffle buttons clickable again. It only calls
     * setClickable, so a button that was switched off with setEnabled(false), such as shuffle on
     * the last question, stays disabled. It runs at the start of every question load, after the
     * last row of a question has been shown, and on resume.
     */
    private void enableButtons() {
        findViewById(R.id.btn_0).setClickable(true);
        findViewById(R.id.btn_1).setClickable(true);
        findViewById(R.id.btn_2).setClickable(true);
        findViewById(R.id.btn_3).setClickable(true);
        findViewById(R.id.btn_4).setClickable(true);
        findViewById(R.id.btn_5).setClickable(true);
        findViewById(R.id.btn_6).setClickable(true);
        findViewById(R.id.btn_7).setClickable(true);
        findViewById(R.id.btn_8).setClickable(true);
        findViewById(R.id.btn_9).setClickable(true);
        findViewById(R.id.btn_decimal).setClickable(true);
        findViewById(R.id.btn_next).setClickable(true);
        findViewById(R.id.btn_shuffle).setClickable(true);
    }

    /**
     * Completion of guided beads has no effect on this screen.
     */
    @Override
    public void onSorobanGuidedBeadsDone() {

    }

    /**
     * Each bead change replaces the whole answer with the soroban's value instead of appending to
     * it. Moving a bead therefore overwrites any digits already typed on the keypad.
     */
    @Override
    public void onSorobanValueChanged(String value) {
        updateText(value);
    }

    /**
     * Writes the same text to both answer fields so that the emptiness check in btn_next (on
     * edt_AnswerBox) and the graded text (from txt_GivenAns) agree.
     */
    private void updateText(String s) {
        Log.e("VEDBIZ", " --> CALL");
        edt_AnswerBox.setText(s);
        txt_GivenAns.setText(s);
    }

    /**
     * Horizontal scroller that holds the tool. Its own scrolling is turned off in onCreate, so it
     * moves only through the left and right buttons and RptUpdater, 50 pixels per step.
     */
    CHorizontalScrollView CHSV_Tool;

    /**
     * Builds the whole screen in a fixed order. Views are looked up, the database is opened and
     * every listener is registered first. Then the intent extras are read and the session is
     * restored, which needs the open database. Then the countdown is created, given its listener
     * and started. Last, a check on the current orientation may pass the session to the portrait
     * activity and finish this one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_new_tool);
        // Locks the screen to its current orientation before
        // LandScapeFlashActivity.lockOrientationLandscape applies its own lock. The orientation
        // toggle below treats any state other than FULL_SENSOR as locked.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        //Lock orientation
        LandScapeFlashActivity.lockOrientationLandscape(this);

        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the lock. When the screen is in FULL_SENSOR it is locked again and shows
                // the lock icon; otherwise it is unlocked to FULL_SENSOR. Because onCreate starts
                // in the locked state, the first tap unlocks.
                if (getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView)findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(QRLandScapeScrollingFlashActivity.this,R.drawable.icon_portrait_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView)findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(QRLandScapeScrollingFlashActivity.this,R.drawable.icon_portrait_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }

            }
        });

        SorobanView sorobanView = (SorobanView) this.findViewById(R.id.soroban_view);

        sorobanView.setConfig(1);
        // Registering this activity as the listener is what routes bead changes into updateText.
        sorobanView.setSorobanListener(this);
        sorobanView.resetBeads();

        CHSV_Tool = (CHorizontalScrollView) findViewById(R.id.CHSV_Tool);
        // With scrolling turned off, dragging does not move the tool; only the arrow buttons and
        // RptUpdater below move it.
        CHSV_Tool.setEnableScrolling(false);

        findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single tap moves the tool 50 pixels to the right; the left button mirrors this
                // with -50.
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
            }
        });

        findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
            }

        });

        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Sets the flag and starts RptUpdater, which keeps stepping every 100 ms until the
                // touch listener clears the flag. Returning false leaves the long press
                // unconsumed, so releasing the button can still deliver an ordinary click.
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });

        findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears the flag when the finger lifts or the gesture is cancelled, and
                // RptUpdater stops at its next run. Returning false lets the button's own click
                // and long-click handling proceed.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }

        });

        findViewById(R.id.btn_LeftI).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Same as the right button, but with the decrement flag, so RptUpdater steps left.
                mAutoDecrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });

        findViewById(R.id.btn_LeftI).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Ends the leftward repeat on release or cancel, in the same way as the right
                // button.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }

        });

        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            // Clears the beads only. The typed answer stays unless bead changes report a new value
            // through the listener.
            animateButton(v);
            ((SorobanView) this.findViewById(R.id.soroban_view)).resetBeads();
        });

        // Loads the reward images now, because showImage can run as soon as the first question is
        // answered.
        drawablePopsImages();
        // The replay control stays hidden until another part of the screen shows it.
        findViewById(R.id.layReplay).setVisibility(View.GONE);
        // false means that a stop counts as a faulty exit in onStop. Only the YES of the exit
        // dialog and a successful submit set it to true.
        isBackPressed = false;
        rlatvCountDown = findViewById(R.id.rlatvCountDown);

                    //initializing
                    questionsModelsList = new ArrayList<>();
                    // The first onResume, which comes straight after onCreate, sees false and
                    // skips the auto-pause dialog. Only a resume that follows a real onPause
                    // forces the paused state.
                    onPauseCalled = false;

                    //----- Timer Code----//
                    timeViewTimer = (TextView) findViewById(R.id.txtTimer);
                    // Drives the stopwatch ticks posted by runTimer. stopTimer removes them
                    // through this same handler.
                    handler = new Handler();

                    // Zeroes every stopwatch field so that the first runTimer counts from
                    // 00:00:00.
                    MillisecondTime = 0L;
                    StartTime = 0L;
                    TimeBuff = 0L;
                    UpdateTime = 0L;
                    Seconds = 0;
                    Minutes = 0;
                    MilliSeconds = 0;
                    timeViewTimer.setText("00:00:00");
                    //----- END----//

                    dbManager = new DBManagerFlash(this);
                    // The database must be open before fetchSession and the other queries that run
                    // further down in onCreate.
                    dbManager.open();
                    speechCustom = new TextToSpeechCustom(getApplication());

                    findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());
                    Utilities.preventSSNSR(getWindow());

                    //intializing
                    buttonNext = (Button) findViewById(R.id.btn_nextI);
                    linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
                    recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
                    layoutSound = (LinearLayout) findViewById(R.id.layoutSound);
                    // The sound layout is hidden and the question list shown, so only the visual
                    // flash is used here.
                    layoutSound.setVisibility(View.GONE);
                    recyclerViewQuestions.setVisibility(View.VISIBLE);

                    edt_AnswerBox = (EditText) findViewById(R.id.edt_AnswerBox);
                    txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
                    txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);

                    linearLayoutManager = new LinearLayoutManager(QRLandScapeScrollingFlashActivity.this);
                    // Stacking from the end lays out the rows from the bottom, so the newest
                    // flashed row sits at the bottom edge and scrollToPosition(size - 1) keeps it
                    // in view.
                    linearLayoutManager.setStackFromEnd(true);
                    recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                    // This first adapter wraps an empty list. Later steps build a new adapter over
                    // the current row list.
                    questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                    recyclerViewQuestions.setAdapter(questionsAdapter);

                    // Clears the whole answer and the beads at once; it does not remove a single
                    // character.
                    findViewById(R.id.img_Backspace).setOnClickListener(v -> {
                        animateButton(v);
                        ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
                        edt_AnswerBox.setText("");
                        txt_GivenAns.setText("");
                    });

                    // Each digit key appends to both fields so they stay identical. For example,
                    // tapping 4 and then 2 gives "42" in each.
                    findViewById(R.id.btn_0).setOnClickListener(V -> {
                        edt_AnswerBox.append("0");
                        txt_GivenAns.append("0");
                    });

                    findViewById(R.id.btn_1).setOnClickListener(V -> {
                        edt_AnswerBox.append("1");
                        txt_GivenAns.append("1");
                    });

                    findViewById(R.id.btn_2).setOnClickListener(V -> {
                        edt_AnswerBox.append("2");
                        txt_GivenAns.append("2");
                    });

                    findViewById(R.id.btn_3).setOnClickListener(V -> {
                        edt_AnswerBox.append("3");
                        txt_GivenAns.append("3");
                    });

                    findViewById(R.id.btn_4).setOnClickListener(V -> {
                        edt_AnswerBox.append("4");
                        txt_GivenAns.append("4");
                    });

                    findViewById(R.id.btn_5).setOnClickListener(V -> {
                        edt_AnswerBox.append("5");
                        txt_GivenAns.append("5");
                    });

                    findViewById(R.id.btn_6).setOnClickListener(V -> {
                        edt_AnswerBox.append("6");
                        txt_GivenAns.append("6");
                    });

                    findViewById(R.id.btn_7).setOnClickListener(V -> {
                        edt_AnswerBox.append("7");
                        txt_GivenAns.append("7");
                    });

                    findViewById(R.id.btn_8).setOnClickListener(V -> {
                        edt_AnswerBox.append("8");
                        txt_GivenAns.append("8");
                    });

                    findViewById(R.id.btn_9).setOnClickListener(V -> {
                        edt_AnswerBox.append("9");
                        txt_GivenAns.append("9");
                    });

                    findViewById(R.id.btn_decimal).setOnClickListener(V -> {
                        // Allows at most one decimal point, based on txt_GivenAns. For example,
                        // after "3." a second tap on the decimal key is ignored, so "3..5" cannot
                        // be typed.
                        if (!txt_GivenAns.getText().toString().contains(".")) {
                            edt_AnswerBox.append(".");
                            txt_GivenAns.append(".");
                        }
                    });

                    // Shuffle works only before the last question. After 1500 ms it loads a random
                    // question for this activity with the SHUFFLE state. questionNumber does not
                    // change, so the counter keeps its number while shownQuestion becomes the
                    // shuffled row's number, and grading and storage follow shownQuestion.
                    findViewById(R.id.btn_shuffle).setOnClickListener(v -> {
                        animateButton(v);
                        ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
                        if (questionNumber < totalQuestions) {
                            new Handler().postDelayed(() -> {
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "SHUFFLE");
                                seconds = 1;
                                millis = 0;
                                txt_GivenAns.append("");
                            }, 1500);

                            if (questionNumber == totalQuestions) {
                                buttonNext.setText("Submit");
                                buttonNext.setTextColor(Color.GREEN);
                                findViewById(R.id.btn_shuffle).setEnabled(false);
                                findViewById(R.id.btn_shuffle).setClickable(false);
                            } else {
                                findViewById(R.id.btn_shuffle).setEnabled(true);
                                findViewById(R.id.btn_shuffle).setClickable(true);
                            }
                        }
                    });

                    // The screen starts in the running state: start is disabled and pause enabled.
                    // Next and replay read the enabled state of btn_pause to decide whether the
                    // activity is paused.
                    findViewById(R.id.btn_start).setEnabled(false);
                    findViewById(R.id.btn_start).setClickable(false);

                    findViewById(R.id.btn_pause).setEnabled(true);
                    findViewById(R.id.btn_pause).setClickable(true);

                    // Leaves a manual pause. It re-enables the keys, swaps the start and pause
                    // states and increments the pause-resume count for the current question. Only
                    // the dialog's OK reloads the question, through the NEXT state, so the
                    // question starts again from its first row. OK also logs a RESUME session with
                    // the zero-date placeholder as the pause time and now as the resume time.
                    findViewById(R.id.btn_start).setOnClickListener(v -> {
                        animateButton(v);
                        recyclerViewQuestions.setVisibility(View.VISIBLE);
                        enableButtons();
                        final ImageView playIcon = (ImageView) findViewById(R.id.btn_start);
                        playIcon.setEnabled(false);
                        playIcon.setClickable(false);
                        findViewById(R.id.btn_pause).setEnabled(true);
                        findViewById(R.id.btn_pause).setClickable(true);

                        dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(QRLandScapeScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setConfirmText("OK")
                                .setConfirmClickListener(sDialog -> {
                                    try {
                                        sDialog.dismiss();
                                        fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                                        String stringDate2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", stringDate2, "RESUME", id_id);
                                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", stringDate2, "RESUME", id_id);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }).setTitleText("You Resume A Activity!")
                                .setContentText("");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.show();
                    });

                    // Pauses by stopping the stopwatch and hiding the question rows so they cannot
                    // be read while paused. The disabled pause button then marks the paused state
                    // for next and replay. The session rows record now as the pause time and the
                    // zero-date placeholder as the resume time, the reverse of the start button.
                    findViewById(R.id.btn_pause).setOnClickListener(v -> {
                        animateButton(v);
                        running = false;
                        TimeBuff += MillisecondTime;
                        handler.removeCallbacks(runnable);
                        recyclerViewQuestions.setVisibility(View.GONE);
                        final ImageView playIcon = (ImageView) findViewById(R.id.btn_start);
                        playIcon.setEnabled(true);
                        playIcon.setClickable(true);
                        findViewById(R.id.btn_pause).setEnabled(false);
                        findViewById(R.id.btn_pause).setClickable(false);
                        playIcon.setBackgroundResource(R.drawable.red_button_background);

                        SweetAlertDialog dialog = new SweetAlertDialog(QRLandScapeScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("You Pause A Activity!")
                                .setContentText("To Resume Please Press Start Button!");
                        dialog.show();

                        try {
                            String stringDate2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, stringDate2, "0000-00-00 00:00:00", "PAUSE", id_id);
                            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, stringDate2, "0000-00-00 00:00:00", "PAUSE", id_id);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    });

                    // On next, a paused screen only gets a warning. Otherwise the current answer
                    // is graded and stored, and questionNumber advances unless this is the last
                    // question. On the last question the Submit confirmation also appears.
                    findViewById(R.id.btn_next).setOnClickListener(v -> {

                        animateButton(v);
                        // Starts a fresh row list for the next question. The row lists and
                        // adapters are rebuilt again inside fetchDataFromSqlLite and
                        // scrollingMethod.
                        questionsModelsList = new ArrayList<>();
                        recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
                        if (!findViewById(R.id.btn_pause).isEnabled()) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(QRLandScapeScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("You Paused A Activity!")
                                    .setContentText("Please press start button to resume.");

                            sweetAlertDialog.show();
                        } else {

                            // Marks a dialog or transition as open. If showImage2's 3500 ms check
                            // runs while this is true, it stops the stopwatch.
                            dialogIsOpened = true;

                            // Splits seconds into hours, minutes and seconds for the stored
                            // duration. For example, seconds = 3725 gives h = 1, m = 2, s = 5,
                            // formatted as "1:02:05".
                            int h = seconds / 3600;
                            int m = seconds % 3600 / 60;
                            int s = seconds % 60;
                            String stringDate1 = String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);

                            // Submit is chosen by the button's label, which is set to "Submit"
                            // once the last question is reached. The dialog does not block, so the
                            // grading and updateQuestionStaus below still run first. When YES
                            // reaches sendDataToServer, the last answer is already stored.
                            if (buttonNext.getText().toString().equals("Submit")) {

                                running = false;
                                TimeBuff += MillisecondTime;
                                handler.removeCallbacks(runnable);
                                dialogIsOpened = true;
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Are you sure?")
                                        .setContentText("You want to submit this Exercise!")
                                        .setConfirmText("YES!")
                                        .setConfirmClickListener(sDialog -> {
                                            // YES sends every stored answer. flagSubmit records
                                            // that a submit was started.
                                            sDialog.dismissWithAnimation();
                                            sendDataToServer();
                                            flagSubmit = false;
                                        })
                                        .setCancelButton("NO!", sDialog -> {
                                            // NO restarts the running flag and the keys, then
                                            // opens the exit confirmation through onBackPressed,
                                            // where a second NO keeps the student on this screen.
                                            running = true;
                                            enableButtons();

                                            dialogIsOpened = false;
                                            flagSubmit = true;
                                            buttonNext.setText("Submit");
                                            onBackPressed();
                                        });
                                sweetAlertDialog.setCanceledOnTouchOutside(false);
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.show();
                            }

                            // Defaults to an attempted, wrong answer. An empty edt_AnswerBox
                            // changes this to "Not Attempted" with queStatus "NO". A null expected
                            // answer leaves it "Wrong".
                            String result = "Wrong";
                            String queStatus = "YES";

                            if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                                result = "Not Attempted";
                                queStatus = "NO";
                            } else {

                                String ansWrittenByStudent = txt_GivenAns.getText().toString().trim();
                                String ansEnteredBySatudent = ansWrittenByStudent;

                                if (actualAnswerIs != null && ansEnteredBySatudent.length() != 0) {

                                    // When either side has a decimal point, both are compared as
                                    // floats. For example, "2.50" and "2.5" both parse to 2.5 and
                                    // count as Correct. Text that does not parse gives "NA".
                                    // Because a float keeps about seven significant digits,
                                    // "1.00000001" and "1" also compare equal.
                                    if (actualAnswerIs.contains(".") || ansWrittenByStudent.contains(".")) {

                                        try {
                                            if (Float.parseFloat(actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                                result = "Correct";
                                            }
                                        } catch (NumberFormatException e) {
                                            result = "NA";
                                        }

                                    } else if (actualAnswerIs.matches("[0-9]+") && ansEnteredBySatudent.matches("[0-9]+")) {

                                        // Whole numbers are compared as numbers, so leading zeros do
                                        // not matter: "007" equals "7".
                                        if (new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(ansEnteredBySatudent.trim()))) {
                                            result = "Correct";
                                        }
                                    } else {
                                        // Any other form, such as "-5" without a decimal point,
                                        // fails the digits-only pattern and is stored as "NA".
                                        result = "NA";
                                    }
                                }
                            }

                            // Stores the result under shownQuestion, the row actually on screen,
                            // so a shuffled question is saved under its own number. The duration
                            // string, the answer text, the result and the attempted flag are
                            // passed as computed above.
                            updateQuestionStaus(stringDate1, txt_GivenAns.getText().toString().trim(), result, queStatus, shownQuestion, activityPrimaryId, id_id);

                            // Only advances while questions remain; on the last question
                            // questionNumber stays put and the Submit dialog takes over. showImage
                            // shows a reward image and then loads the new questionNumber with the
                            // NEXT state.
                            if (questionNumber < totalQuestions) {

                                questionNumber = questionNumber + 1;
                                recyclerViewQuestions.setVisibility(View.GONE);
                                showImage();
                                // Reaching the last question relabels next as Submit and disables
                                // shuffle, so a random question cannot replace the final one.
                                if (questionNumber == totalQuestions) {
                                    buttonNext.setText("Submit");
                                    findViewById(R.id.btn_shuffle).setEnabled(false);
                                    findViewById(R.id.btn_shuffle).setClickable(false);
                                } else {
                                    findViewById(R.id.btn_shuffle).setEnabled(true);
                                    findViewById(R.id.btn_shuffle).setClickable(true);
                                }
                            }
                        }
                    });


                    if (getIntent() != null) {
                        // These two ids select every database row and preference key used by this
                        // screen. Both keep their default "0" if the extras are missing.
                        activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
                        id_id = getIntent().getStringExtra("ID_ID");


                        try {
                            // A missing SPEED makes getStringExtra return null, so equals throws
                            // and the catch below sets both defaults. An empty SPEED gives 300. A
                            // number such as "250" is parsed to 250.0.
                            if (getIntent().getStringExtra("SPEED").equals("") && getIntent().getStringExtra("SPEED").isEmpty()) {
                                flashTimeMillis = 300;
                            } else {
                                flashTimeMillis = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                            }

                            // INTERVAL is checked the same way. If it is missing, the exception
                            // also resets flashTimeMillis to 300 in the catch, even when SPEED was
                            // valid.
                            if (getIntent().getStringExtra("INTERVAL").equals("") && getIntent().getStringExtra("INTERVAL").isEmpty()) {
                                intervalForNextQue = "100";
                            } else {
                                intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                            }


                        } catch (Exception e) {
                            flashTimeMillis = 300;
                            intervalForNextQue = "100";
                        }

                        // Restores progress from the stored sessions. Each row overwrites
                        // questionNumber, so the last row wins, and a null number counts as 1.
                        // Every row also writes a RESUME record with the current time. With no
                        // rows, questionNumber stays 0, which the countdown listener treats as a
                        // fresh start. A number that does not parse throws into the catch.
                        Cursor cursorQuestion = dbManager.fetchSession(activityPrimaryId, id_id);
                        try {
                            if (cursorQuestion.moveToFirst()) {
                                while (!cursorQuestion.isAfterLast()) {
                                    String queNo = cursorQuestion.getString(cursorQuestion.getColumnIndex("questionNo"));
                                    cursorQuestion.getString(cursorQuestion.getColumnIndex("activityID"));
                                    cursorQuestion.moveToNext();

                                    if (queNo == null) {
                                        questionNumber = 1;
                                    } else {
                                        questionNumber = Integer.parseInt(queNo);
                                    }

                                    String stringDate2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                    dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", stringDate2, "RESUME", id_id);

                                    seconds = 1;
                                    millis = 0;
                                }
                            }
                        } catch (final Exception e) {
                            cursorQuestion.close();
                        } finally {
                            // Cleanup our Cursor
                            if (cursorQuestion != null) {
                                cursorQuestion.close();
                            }
                        }

                        // The start time is stored under id_id only on the first launch for that
                        // id. The FLAG key is then set to "FALSE", so later launches keep the
                        // first start, which sendDataToServer reports as startdatetime.
                        // insertDateTime runs on every launch.
                        String startime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        SharedPreferences sharedPref = QRLandScapeScrollingFlashActivity.this.getSharedPreferences("STARTDATE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();

                        String FirstTimeFlag = sharedPref.getString(id_id + "FLAG", "TRUE");

                        if (FirstTimeFlag.equals("TRUE")) {
                            editor.putString(id_id, startime);
                            editor.putString(id_id + "FLAG", "FALSE");
                            editor.apply();
                        }

                        dbManager.insertDateTime(activityPrimaryId, startime, id_id);
                        String strd = sharedPref.getString(activityPrimaryId, "NOTHING");

                        Log.e("SURUVATTARIKh", " -- " + strd + " -- ");
                    } else {
                        // Shown only when there is no intent. The countdown below is then not
                        // created.
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\ntry again later!");
                        sweetAlertDialog.show();
                    }

                    //animationCount start

                    TextView textViewCountDown = ((TextView) findViewById(R.id.textViewCountDown));

                    if (getIntent() != null) {
                        // "YES" starts the countdown at 0 with its overlay hidden; any other value
                        // starts it at 4 with the overlay visible. startCountDownAnimation applies
                        // the same two counts again.
                        if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                            rlatvCountDown.setVisibility(View.GONE);
                            countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
                        } else {
                            rlatvCountDown.setVisibility(View.VISIBLE);
                            countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
                        }
                    }

                    // Runs when the countdown ends. It turns the TYPE extra into a title, shows a
                    // dialog and, on OK, starts the session according to the restored
                    // questionNumber. Any exception here is only logged, so the session may not
                    // start at all.
                    countDownAnimation.setCountDownListener(animation -> {

                        try {

                            Log.e("COUNTDOWNEND", " --> try");
                            String READY = " ";
                            if (getIntent() != null) {

                                if (getIntent().getStringExtra("TYPE") != null) {
                                    // Known TYPE values map to fixed labels, and unknown values
                                    // pass through unchanged. For example, "LCM" gives the title
                                    // "Finding L.C.M. Activity. ". A missing TYPE leaves READY as
                                    // a single space.
                                    switch (getIntent().getStringExtra("TYPE")) {
                                        case "Addition":
                                            READY = "Addition";
                                            break;
                                        case "Addition-and-Subtract":
                                            READY = "Addition-and-Subtract";
                                            break;
                                        case "Decimal Add-and-Subtract":
                                            READY = "Decimal-Add-and-Subtract";
                                            break;
                                        case "Multiplication":
                                            READY = "Multiplication";
                                            break;
                                        case "Decimal Multiplication":
                                            READY = "Decimal-Multiplication";
                                            break;
                                        case "Perfect Division":
                                            READY = "Perfect-Division";
                                            break;
                                        case "Imperfect Division":
                                            READY = "Imperfect-Division";
                                            break;
                                        case "LCM":
                                            READY = "Finding L.C.M.";
                                            break;
                                        case "HCF":
                                            READY = "Finding H.C.F.";
                                            break;
                                        case "Perfect Square Root":
                                            READY = "Finding-Perfect-Square-Root";
                                            break;
                                        case "Imperfect Square Root":
                                            READY = "Finding-Imperfect-Square-Root";
                                            break;
                                        case "Percentage":
                                            READY = "Finding-Percentage";
                                            break;
                                        default:
                                            READY = getIntent().getStringExtra("TYPE");
                                            break;
                                    }
                                }
                            }

                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(READY + " Activity. ")
                                    .setContentText("")
                                    .setConfirmText("OK");

                            sweetAlertDialog.setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                // Speech is muted before the question appears, so flashing is
                                // silent on this screen.
                                speechCustom.mute();
                                Log.e("QNUMBERINDEX", " --> " + questionNumber);
                                rlatvCountDown.setVisibility(View.GONE);
                                // 0 means that no session row was found in onCreate. After 1500 ms
                                // questionNumber is set to 1 and the first question is loaded.
                                if (questionNumber == 0) {


                                    new Handler().postDelayed(() -> {
                                        seconds = 1;
                                        millis = 0;
                                        questionNumber = 1;
                                        fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                                    }, 1500);

                                } else if (questionNumber == 1) {

                                    new Handler().postDelayed(() -> {
                                        seconds = 1;
                                        millis = 0;
                                        fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");

                                        String stringDate2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                        dbManager.updateExitResumeDateTime(activityPrimaryId, stringDate2, "" + questionNumber);
                                        Log.e("ISDILOG!", "NODIALOG");
                                    }, 1500);

                                } else {

                                    // Any later question records the resume time now and then lets
                                    // the student choose between resuming and restarting.
                                    String stringDate2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                    dbManager.updateExitResumeDateTime(activityPrimaryId, stringDate2, "" + questionNumber);

                                    AlertDialog.Builder build = new AlertDialog.Builder(this);
                                    build.setCancelable(false);
                                    View v = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                                    build.setView(v);

                                    Button btn_Resume = v.findViewById(R.id.btnResume);
                                    Button btn_Restart = v.findViewById(R.id.btnRestart);
                                    TextView txt_FirstTxt = v.findViewById(R.id.txt_FirstTxt);
                                    TextView txt_SecondTxt = v.findViewById(R.id.txt_SecondTxt);
                                    ImageView img_Emo1Set = v.findViewById(R.id.img_EmoSet);
                                    ImageView img_Emo2Set = v.findViewById(R.id.img_EmoSet2);

                                    SharedPreferences sharedPreferencesExit = QRLandScapeScrollingFlashActivity.this.getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);

                                    // The default "F" is not "FAULT", so a missing or cleared
                                    // preference shows the normal choice text.
                                    String exitType = sharedPreferencesExit.getString("TYPE", "F");

                                    // onStop writes "FAULT" whenever the activity stops without
                                    // the exit dialog's YES or a good submit. That includes going
                                    // to the background and the portrait hand-off. The value is
                                    // consumed here and then cleared.
                                    if (exitType.equals("FAULT")) {

                                        dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", "" + questionNumber, "FAULT");
                                        SharedPreferences.Editor edit = sharedPreferencesExit.edit();
                                        edit.clear();
                                        edit.apply();
                                        txt_FirstTxt.setText("Hey,");
                                        txt_SecondTxt.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                        img_Emo2Set.setVisibility(View.VISIBLE);
                                        img_Emo1Set.setImageResource(R.drawable.emo_sad);
                                        img_Emo2Set.setImageResource(R.drawable.emo_smile);

                                    } else {

                                        img_Emo2Set.setVisibility(View.GONE);
                                        img_Emo1Set.setImageResource(R.drawable.emo_smile);
                                        txt_FirstTxt.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                        txt_SecondTxt.setText("CLICK ON YOUR CHOICE BELOW!");

                                    }

                                    AlertDialog alertDialog = build.create();

                                    // Restart deletes this activity's sessions and loads question
                                    // 1 at once, without the 1500 ms delay that Resume uses.
                                    btn_Restart.setOnClickListener(view -> {
                                        seconds = 1;
                                        millis = 0;
                                        alertDialog.dismiss();
                                        questionNumber = 1;
                                        dbManager.deleteSessions(activityPrimaryId, id_id);
                                        questionNumber = 1;
                                        fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                                    });

                                    // Resume waits 1500 ms, then reloads the stored questionNumber
                                    // from its first row.
                                    btn_Resume.setOnClickListener(view -> new Handler().postDelayed(() -> {
                                        seconds = 1;
                                        millis = 0;
                                        alertDialog.dismiss();
                                        fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                                    }, 1500));

                                    // The sliding animation is set on the window before show so
                                    // that it applies to the opening.
                                    if (alertDialog.getWindow() != null) {
                                        alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                                    }

                                    alertDialog.show();

                                }
                            });

                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.show();


                        } catch (Exception e) {
                            Log.e("COUNTDOWNEND", " Exception--> " + e);
                        }
                    });

                    // Started only after the listener is set, so the end of the countdown always
                    // reaches the code above.
                    startCountDownAnimation();

                    // Replays the question on screen, unless the screen is paused. It clears the
                    // beads, hides buttonReplay2 and counts the replay against shownQuestion. The
                    // REPLAY state then reloads that same row, even when it came from a shuffle.
                    findViewById(R.id.layReplay).setOnClickListener(v -> {
                        animateButton(v);
                        if (!findViewById(R.id.btn_pause).isEnabled()) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(QRLandScapeScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("You Paused A Activity!")
                                    .setContentText("Please press start button to resume.");
                            sweetAlertDialog.show();
                        } else {
                            ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
                            findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                            dbManager.updateReplayCount(activityPrimaryId, shownQuestion);
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "REPLAY");
                            Snackbar snackbar1 = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar1.getView();

                            // Gives the snackbar a minimum height, and the anchor places it above
                            // viewRed.
                            snackbarLayout.setMinimumHeight(150);
                            snackbar1.show();
                            snackbar1.setAnchorView(R.id.viewRed);

                        }

                    });
                    //animationCount end

                    if (!id_id.equals("0")) {
                        // The check is skipped when id_id is "0". In portrait, the session is
                        // handed to QRScrollingFlashActivity with the same ids, TYPE, SPEED and
                        // INTERVAL, ISRESTART "NO" and ISREPEAT "NO", and this screen finishes. In
                        // landscape, speech is unmuted.
                        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            speechCustom.mute();
                            startActivity(new Intent(QRLandScapeScrollingFlashActivity.this, QRScrollingFlashActivity.class)
                                    .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                                    .putExtra("ID_ID", id_id)
                                    .putExtra("ISRESTART", "NO")
                                    .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                                    .putExtra("SPEED", String.valueOf(flashTimeMillis))
                                    .putExtra("INTERVAL", intervalForNextQue)
                                    .putExtra("ISREPEAT", "NO")
                            );
                            finish();
                        } else {
                            speechCustom.unmute();
                        }
                    }

                }

                /**
                 * Plays the bounce animation as tap feedback. It does not delay the work of the
                 * click that calls it.
                 */
                private void animateButton(View v) {
                    final Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                    MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                    animation.setInterpolator(interpolator);
                    v.startAnimation(animation);
                }

                /**
                 * Raises the music stream to its maximum volume, then splits the text on runs of
                 * whitespace and plays each token followed by 500 ms of silence. For example, "12
                 * + 5" plays three tokens with a pause after each.
                 */
                private void speakOut2(String toSpeak) {

                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int v0lumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v0lumeMax, 0);

                    String number = toSpeak;
                    String[] digits = number.split("\\s+");

                    for (int i = 0; i < digits.length; i++) {
                        if (i == 0) {
                            speechCustom.play(digits[i]);
                        } else {
                            speechCustom.play(digits[i]);
                        }
                        speechCustom.setPlaySilence(500);
                    }
                }

                /**
                 * Drives only the long-press scrolling of the tool. It is separate from
                 * flashHandler, so clearing the flash steps never stops a scroll.
                 */
                private Handler repeatUpdateHandler = new Handler();
                /**
                 * One handler is shared by every flash step. fetchDataFromSqlLite, puttingSpace
                 * and nextQCountDown each call removeCallbacksAndMessages(null) before posting, so
                 * at most one flash step is pending at a time and a new load cancels any chain
                 * still running.
                 */
                private final Handler flashHandler = new Handler();
                /**
                 * Set by a long press and cleared on release. RptUpdater checks these flags at
                 * each run.
                 */
                private boolean mAutoIncrement = false;
                private boolean mAutoDecrement = false;

                /**
                 * Each run moves the tool 50 pixels and posts a new updater 100 ms later while its
                 * flag stays set. Holding a button therefore scrolls about 500 pixels a second.
                 * Increment is checked first, so it wins if both flags are set.
                 */
                class RptUpdater implements Runnable {
                    public void run() {
                        if (mAutoIncrement) {
                            if (CHSV_Tool != null) {
                                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
                                repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
                            }
                        } else if (mAutoDecrement) {
                            CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
                            repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
                        }
                    }
                }

                /**
                 * Runs between questions. It clears the answer, stops the stopwatch and hides the
                 * main layout while a random reward image shows as a toast near the top. After
                 * 1000 ms the toast is cancelled and the layout returns. After a further 1500 ms
                 * the rows are shown and the new questionNumber is loaded with NEXT. Adding the
                 * 2000 ms in fetchDataFromSqlLite, the first row appears about 4.5 s after next is
                 * pressed.
                 */
                private void showImage() {
                    edt_AnswerBox.setText("");
                    txt_GivenAns.setText("");
                    Toast toastb = new Toast(getApplicationContext());

                    running = false;
                    stopTimer();
                    dialogIsOpened = false;
                    RelativeLayout relativeLayoutMain = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
                    relativeLayoutMain.setVisibility(View.INVISIBLE);
                    LayoutInflater inflaterb = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                    View popupLayoutb = inflaterb.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));
                    ImageView imf = (ImageView) popupLayoutb.findViewById(R.id.imf);

                    // One index is used for both lists, so a front image always gets its own
                    // background. With 25 entries, number lies between 0 and 24.
                    int number = randomGenerator.nextInt(drawableIds.size());

                    imf.setImageResource(drawableIds.get(number));
                    imf.setBackgroundResource(drawableIdsBack.get(number));

                    toastb.setGravity(Gravity.TOP, 0, 200);
                    toastb.setDuration(Toast.LENGTH_SHORT);
                    toastb.setView(popupLayoutb);
                    toastb.show();

                    new Handler().postDelayed(() -> {
                        toastb.cancel();
                        relativeLayoutMain.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(() -> {
                            recyclerViewQuestions.setVisibility(View.VISIBLE);

                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

                            dialogIsOpened = false;
                        }, 1500);
                    }, 1000);
                }

                /**
                 * Applies the same start counts as the constructor in onCreate: 0 for a restart
                 * and 4 otherwise. The count must be set before start for it to take effect.
                 */
                private void startCountDownAnimation() {
                    if (getIntent() != null) {
                        Log.e("ISRESTART", " --> " + getIntent().getStringExtra("ISRESTART"));
                        if (getIntent().getStringExtra("ISRESTART").equals("YES")) {

                            countDownAnimation.setStartCount(0); // you can set the start count here
                            countDownAnimation.start();

                        } else {
                            countDownAnimation.setStartCount(4);
                            countDownAnimation.start();
                        }
                    }

                }

                /**
                 * Builds the submission from the stored rows. The summary counts come first: wrong
                 * = attempted - correct, so 10 attempted with 7 correct reports 3 wrong. Each row
                 * then adds one question object to abacusTestData and rewrites the header fields.
                 * If the cursor has no rows, nothing is posted and no dialog appears.
                 */
                private void sendDataToServer() {

                    SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    SharedPreferences sharedPref = QRLandScapeScrollingFlashActivity.this.getSharedPreferences("STARTDATE", Context.MODE_PRIVATE);
                    // The start time written on the first launch for this id_id, or "" if it was
                    // never stored.
                    String startime = sharedPref.getString(id_id, "");
                    String endtime;
                    endtime = dateformat.format(new Date());
                    String primaryId = "0";
                    JSONArray jsonArrayAbacusTestData = null;
                    JSONObject jsonObjectMain = new JSONObject();
                    JSONObject jsonObjectQuestion;

                    int correctAnswer = this.dbManager.fetchAnswersStatusCount("Correct", id_id);
                    int wrongAnswer_Count = this.dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);

                    int noCorrect = correctAnswer;
                    int noWrong = wrongAnswer_Count - correctAnswer;
                    int noUnAttempted = this.dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);

                    Cursor cursor = this.dbManager.fetch(activityPrimaryId, id_id);
                    try {
                        if (cursor.moveToFirst()) {
                            jsonObjectMain = new JSONObject();
                            jsonArrayAbacusTestData = new JSONArray();
                            do {

                                try {
                                    // The header fields are rewritten for every row, so the main
                                    // object keeps the values of the last row.
                                    jsonObjectMain.put("abacusTestCode", cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                                    jsonObjectMain.put("abacusTestCategory", cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                                    jsonObjectMain.put("testCreationDate", cursor.getString(cursor.getColumnIndex("testCreationDate")));
                                    jsonObjectMain.put("abacusTestType", cursor.getString(cursor.getColumnIndex("abacusTestType")));
                                    jsonObjectMain.put("totalQuestions", cursor.getString(cursor.getColumnIndex("totalQuestions")));
                                    jsonObjectMain.put("result", cursor.getString(cursor.getColumnIndex("result")));
                                    jsonObjectMain.put("errorDesc", cursor.getString(cursor.getColumnIndex("errorDesc")));
                                    jsonObjectMain.put("maxDigit", cursor.getString(cursor.getColumnIndex("maxDigit")));
                                    jsonObjectMain.put("maxRow", cursor.getString(cursor.getColumnIndex("maxRow")));
                                    jsonObjectMain.put("maxDecimal", cursor.getString(cursor.getColumnIndex("maxDecimal")));
                                    jsonObjectMain.put("totalAttempted", wrongAnswer_Count);
                                    jsonObjectMain.put("notAttempted", noUnAttempted);
                                    jsonObjectMain.put("correctAnswer", noCorrect);
                                    jsonObjectMain.put("wrongAnswer", noWrong);
                                    jsonObjectMain.put("startdatetime", startime);
                                    jsonObjectMain.put("enddatetime", endtime);

                                    // The primary id sent to postExerciseData is taken from the
                                    // last row read.
                                    primaryId = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));

                                    jsonObjectQuestion = new JSONObject();

                                    //Adding exitDateTime :
                                    JSONArray jsonExitFaultDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));

                                    JSONArray jsonExitDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));

                                    JSONArray jsonExitResumeDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));

                                    JSONArray ansWrittenByStudent = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                                    JSONArray timeReqForSolution = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                                    JSONArray dateTimeStartTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                                    JSONArray dateTimeEndTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                                    JSONArray initialState = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));

                                    // Entry 0 of each per-attempt array gives the main fields of
                                    // the question.
                                    jsonObjectQuestion.put("startDateTime", dateTimeStartTime.getString(0));
                                    jsonObjectQuestion.put("endDateTime", dateTimeEndTime.getString(0));
                                    jsonObjectQuestion.put("submittedAns", ansWrittenByStudent.getString(0));
                                    jsonObjectQuestion.put("timeRequired", timeReqForSolution.getString(0));
                                    jsonObjectQuestion.put("ModeFinal", initialState.getString(0));
                                    jsonObjectQuestion.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                                    jsonObjectQuestion.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));

                                    jsonObjectQuestion.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                                    jsonObjectQuestion.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));

                                    String stringRepeat = cursor.getString(cursor.getColumnIndex("pauseDateTime"));

                                    String resumeEnter;
                                    // A null pause or resume time is sent as a fixed placeholder
                                    // string instead of null.
                                    if (stringRepeat != null) {
                                        resumeEnter = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                                    } else {
                                        resumeEnter = "0000-00-0 00:00:00";
                                    }
                                    jsonObjectQuestion.put("pauseTime", resumeEnter);


                                    String quesAns = cursor.getString(cursor.getColumnIndex("resumeDateTime"));

                                    String ansPause1stTime;
                                    if (quesAns != null) {
                                        ansPause1stTime = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                                    } else {
                                        ansPause1stTime = "0000-00-0 00:00:00";
                                    }

                                    jsonObjectQuestion.put("resumeTime", ansPause1stTime);

                                    // Fault exits are written first and formal exits numbered after
                                    // them. With 2 fault exits and 1 formal exit, exitDateTime3 is
                                    // formal.
                                    try {
                                        // Each exit time is paired with the resume time at the
                                        // same index. If the resume array is shorter, getString
                                        // throws, and the catch ends the loop but keeps the pairs
                                        // already added.
                                        for (int k = 0; k < jsonExitFaultDateTime.length(); k++) {
                                            jsonObjectQuestion.put("exitDateTime" + (k + 1), jsonExitFaultDateTime.getString(k));
                                            jsonObjectQuestion.put("exitResumeDateTime" + (k + 1), jsonExitResumeDateTime.getString(k));

                                        }
                                    } catch (Exception e) {
                                        Log.e("QUEINFO ", " EXITFAULT --> " + e);
                                    }

                                    try {
                                        for (int k = 0; k < jsonExitDateTime.length(); k++) {
                                            jsonObjectQuestion.put("exitDateTime" + (jsonExitFaultDateTime.length() + k + 1), jsonExitDateTime.getString(k));
                                            // The formal exits read resume times after the fault
                                            // entries in one shared resume array, so the resume
                                            // array is expected to list fault resumes first.
                                            jsonObjectQuestion.put("exitResumeDateTime" + (jsonExitFaultDateTime.length() + k + 1), jsonExitResumeDateTime.getString(jsonExitFaultDateTime.length() + k));
                                        }
                                    } catch (Exception e) {
                                        Log.e("QUEINFO ", " EXITFormal --> " + e);
                                    }

                                    // The first answer is sent above as the final one; later entries are repeats
                                    try {
                                        // Index 0 is skipped, so three stored answers give
                                        // repeatAns1 and repeatAns2, each with its own start, end,
                                        // time and mode keys numbered 1 and 2.
                                        for (int k = 0; k < ansWrittenByStudent.length(); k++) {
                                            if (k != 0) {
                                                jsonObjectQuestion.put("repeatAns" + (k), ansWrittenByStudent.getString(k));
                                                jsonObjectQuestion.put("startDateTime" + (k), dateTimeStartTime.getString(k));
                                                jsonObjectQuestion.put("endDateTime" + (k), dateTimeEndTime.getString(k));
                                                jsonObjectQuestion.put("timeRequired" + (k), timeReqForSolution.getString(k));
                                                jsonObjectQuestion.put("ModeRepeat" + (k), initialState.getString(k));
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("QUEINFO ", " ANSGIVEN --> " + e);

                                    }

                                    // The question's rows go out as the parsed JSON array, not as
                                    // text.
                                    jsonObjectQuestion.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));

                                    // The same array object is put into the main object after
                                    // every row, so the main object always holds the growing list.
                                    // A row that throws earlier is left out of it.
                                    jsonArrayAbacusTestData.put(jsonObjectQuestion);

                                    jsonObjectMain.put("abacusTestData", jsonArrayAbacusTestData);

                                } catch (final Exception e) {
                                    Log.e("EXERCISECOMP ", " Exception --> " + e);
                                    Log.e("QUEINFO ", " Exception --> " + e);

                                }
                                Log.e("QUEINFO ", " jsonArrayAbacusTestData --> " + jsonArrayAbacusTestData);
                                Log.e("QUEINFO ", " jsonObjectMain --> " + jsonObjectMain);


                            } while (cursor.moveToNext());
                            Log.e("QUEINFO ", " jsonArrayAbacusTestData -w-> " + jsonArrayAbacusTestData);

                            try {

                                SharedPreferences sharedPref_1 = QRLandScapeScrollingFlashActivity.this.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

                                // Sends the JSON text of the main object with the id of the last
                                // row.
                                postExerciseData(jsonObjectMain.toString(), primaryId, sharedPref_1.getString("SUSER_ID", "0"), id_id);
                            } catch (Exception e) {

                            }

                        }
                    } catch (final Exception e) {
                    } finally {
                        // Cleanup our Cursor
                        if (cursor != null) cursor.close();
                    }

                }

                /**
                 * Shows a blocking progress dialog and posts the submission as form parameters to
                 * URLs.SERVER_URL. The body must equal "success" after the U+FEFF byte order mark
                 * is stripped. On success, local rows are deleted and a confirmation leads to the
                 * exercise list. On a network error, the student can retry with the same body or
                 * exit.
                 */
                final void postExerciseData(final String testResponse, final String activityPrimaryId, final String studentId, final String id_id) {
                    final SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                    progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    progressDialog.setTitleText("Please Wait...!");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                        Log.e("GETBATCHNOS-->", " --> " + response);

                        // Any other body, including an empty one, shows an error and leaves the
                        // local data in place, so the student can submit again.
                        if (!response.replaceAll("\\uFEFF", "").equals("success")) {
                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\nPlease try again!");
                            sweetAlertDialog.show();
                            progressDialog.dismiss();

                        } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                            progressDialog.dismiss();

                            // delete returns the number of rows removed. The session cursor is
                            // only read again when something was deleted.
                            int deleteSessions = dbManager.delete(activityPrimaryId, id_id);
                            if (deleteSessions > 0) {

                                // Reads the remaining sessions in the same way as onCreate: the
                                // last row's number wins, and a null number counts as 1.
                                Cursor cursorQuestion = dbManager.fetchSession(activityPrimaryId, id_id);
                                try {
                                    if (cursorQuestion.moveToFirst()) {
                                        while (!cursorQuestion.isAfterLast()) {
                                            String queNo = cursorQuestion.getString(cursorQuestion.getColumnIndex("questionNo"));
                                            cursorQuestion.moveToNext();

                                            if (queNo == null) {
                                                questionNumber = 1;
                                            } else {
                                                questionNumber = Integer.parseInt(queNo);
                                            }

                                            seconds = 1;
                                            millis = 0;
                                        }
                                    }
                                } catch (final Exception e) {
                                    cursorQuestion.close();
                                } finally {
                                    // Cleanup our Cursor
                                    if (cursorQuestion != null) {
                                        cursorQuestion.close();
                                    }
                                }
                                Log.e("DELETED", "SESSIONTABLEFOR " + activityPrimaryId);
                            }

                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Done")
                                    .setContentText("Exercise submitted successfully!")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();

                                        // Clears this activity's sessions, so a later launch finds
                                        // none and starts from question 1.
                                        dbManager.deleteSessions(activityPrimaryId, id_id);
                                        isBackPressed = true; // a good submit is a normal exit for onStop
                                        finish();
                                        // FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK starts the list
                                        // as the root of a fresh task, so back does not return to
                                        // this screen.
                                        startActivity(new Intent(QRLandScapeScrollingFlashActivity.this, QRExercisesListActivity.class)
                                                .putExtra("ISRESTART", "NO")
                                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));


                                    });
                            sweetAlertDialog.show();

                        }

                    }, error -> {
                        Log.e("SENDJOSNEXE-->", " -->error  " + String.valueOf(error));
                        progressDialog.dismiss();

                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);

                        sweetAlertDialog.setTitle("Hey,");
                        sweetAlertDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");

                        sweetAlertDialog.setConfirmText("TRY AGAIN");
                        sweetAlertDialog.setCancelText("EXIT");
                        // Retry sends the same JSON text again with a new progress dialog. The
                        // database is not read again, so the body matches the first attempt.
                        sweetAlertDialog.setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            postExerciseData(testResponse, activityPrimaryId, studentId, id_id);
                        });
                        sweetAlertDialog.setCancelClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            // EXIT opens the exit confirmation, and only its YES leaves the
                            // screen.
                            onBackPressed();

                        });
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.show();

                        // A failed send also stops the stopwatch.
                        running = false;
                        TimeBuff += MillisecondTime;
                        handler.removeCallbacks(runnable);

                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            SharedPreferences sharedPref = QRLandScapeScrollingFlashActivity.this.getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                            Map<String, String> params = new HashMap<>();
                            params.put("u_flag", "post_completed_excercise");
                            params.put("student_id", sharedPref.getString("StudentId", "0"));
                            params.put("s_answers", testResponse);
                            params.put("activity_primary_id", activityPrimaryId);
                            params.put("id", id_id);
                            Log.e("SENDJOSNEXE-->", " -->params  " + params);
                            return params;
                        }
                    };
                    // A 30000 ms timeout, 3 retries and a backoff multiplier of 0, so every
                    // attempt keeps the same 30 s timeout. Up to four attempts give about 2
                    // minutes before the error listener runs.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0.0f));

                    // Created on first use and reused for later retries; onDestroy stops it.
                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(this);
                    }
                    requestQueue.add(stringRequest);
                }

                /**
                 * Stamps the end time and stores the result together with the stopwatch text
                 * currently on screen, then clears the beads for the next question. The positional
                 * order of dbManager.update must stay as it is, because its arguments are all
                 * strings and the compiler cannot catch a swap.
                 */
                private void updateQuestionStaus(String queDuration, String ansWrittenByStudent, String resultUsingAnsWritten, String resultFinal, String queNum, String activityIS, String idId) {
                    String endTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    this.dbManager.update(queNum, activityIS, ansWrittenByStudent, queDuration, resultUsingAnsWritten, resultFinal, "NULL", endTime, timeViewTimer.getText().toString(), idId, "L");
                    ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
                }

                private TextView txt_QuestionNumber, txt_GivenAns;

                /**
                 * TextToSpeechCustom, muted when a session starts or the screen stops, and unmuted
                 * when onCreate finds the screen in landscape.
                 */
                private TextToSpeechCustom speechCustom;
                private RequestQueue requestQueue;
                Handler handler;
                /**
                 * The latest tick posted by runTimer. stopTimer removes only this instance.
                 */
                Runnable runnable;
                public int mValue;
                /**
                 * TimeBuff holds time from earlier runs and MillisecondTime the current run;
                 * UpdateTime is their sum. Seconds, Minutes and MilliSeconds are derived from
                 * UpdateTime for display.
                 */
                long MillisecondTime, StartTime, TimeBuff, UpdateTime;
                int Seconds, Minutes, MilliSeconds;
                private CountDownAnimation countDownAnimation;
                /**
                 * seconds feeds the h:mm:ss duration in btn_next and the session rows. Every
                 * question load here resets it to 1 and millis to 0.
                 */
                private int millis = 0, seconds = 1;
                private RelativeLayout rlatvCountDown;

                private DBManagerFlash dbManager;
                private RecyclerView recyclerViewQuestions;
                private LinearLayout linearLayoutMain;
                private LinearLayout layoutSound;
                private LinearLayoutManager linearLayoutManager;
                private ScrollingQuestionsAdapter questionsAdapter;
                private List<ModelQuestion> questionsModelsList;

                private JSONArray jsonArrayQUestion;
                /**
                 * 0 until a question row supplies its totalQuestions column. Shuffle, Submit and
                 * the counter label all compare against it.
                 */
                private int totalQuestions = 0;

                private String activityPrimaryId = "0";
                private String id_id = "0";
                /**
                 * The 1-based number of the current question. 0 means that no stored session was
                 * found.
                 */
                private int questionNumber = 0, questionId = 0;
                /**
                 * The expected answer text from the quesAns column of the loaded row; grading
                 * compares against it.
                 */
                private String actualAnswerIs = "0";
                /**
                 * Also used as the key for the replay count and for the stored result.
                 */
                private String shownQuestion = "0"; // the row on screen, which a shuffle picks at random

                private boolean flagSubmit = false;
                private boolean running;
                private boolean wasRunning;
                private boolean isBackPressed;
                private TextView timeViewTimer;
                private Button buttonNext;

                /**
                 * Index of the last row started by scrollingMethod. -1 means none, so the first
                 * pre-increment gives 0.
                 */
                private int counterScroll = -1;
                /**
                 * Read by showImage2 after 3500 ms; true at that moment stops the stopwatch.
                 */
                private boolean dialogIsOpened = false;
                private Random randomGenerator;
                private ArrayList<Integer> drawableIds;
                private ArrayList<Integer> drawableIdsBack;

                private boolean onPauseCalled = false;

                /**
                 * Loads one question from the local store and starts the flashing sequence 2000 ms
                 * later. state "SHUFFLE" picks a shuffled question for the activity, "REPLAY" the
                 * question on screen again. Any other state loads question queNum. Every call also
                 * resets seconds and millis and writes a PAUSE session row stamped with the current
                 * time.
                 */
                private void fetchDataFromSqlLite(final String queNum, final String activityId, String state) {
                    // The stopwatch is started and then stopped again before the first row, so the
                    // time shown measures answering, which begins once every row has appeared.
                    running = true;
                    runTimer();
                    enableButtons();

                    seconds = 1;
                    millis = 0;

                    String stringDate2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    // Every load records a PAUSE session carrying the number passed in, which is
                    // how onCreate later finds the question to restore.
                    dbManager.insertSession(String.valueOf(seconds), String.valueOf(queNum), activityId, stringDate2, "0000-00-00 00:00:00", "PAUSE", id_id);

                    jsonArrayQUestion = new JSONArray();
                    Cursor cursorQuestion;
                    // Only the exact string "SHUFFLE" selects the shuffled query. "FIRST" and
                    // "NEXT" both take the numbered one, "REPLAY" the one on screen.
                    if (state.equals("SHUFFLE")) {
                        cursorQuestion = dbManager.fetchQuestionNumberShuffled(activityId, id_id);
                    } else {
                        // REPLAY reloads shownQuestion, so a shuffled question comes back as
                        // itself instead of the numbered one.
                        cursorQuestion = dbManager.fetchQuestionNumber(state.equals("REPLAY") ? shownQuestion : queNum, activityId, stringDate2, id_id);
                    }

                    try {
                        if (cursorQuestion.moveToFirst()) {
                            do {

                                // Columns are read by name. If the cursor returns several rows,
                                // the values of the last row win.
                                for (String cn : cursorQuestion.getColumnNames()) {
                                    switch (cn) {
                                        case "maxRow":
                                            Integer.parseInt(cursorQuestion.getString(cursorQuestion.getColumnIndex(cn)));
                                            Log.e("MAXROW ", "  --> " + cursorQuestion.getString(cursorQuestion.getColumnIndex(cn)));

                                            break;
                                        case "quesAns":
                                            actualAnswerIs = cursorQuestion.getString(cursorQuestion.getColumnIndex(cn));
                                            // The question number is taken from the same row as
                                            // the answer, so grading and storage stay on the same
                                            // question.
                                            shownQuestion = cursorQuestion.getString(cursorQuestion.getColumnIndex("quesNum"));
                                            break;
                                        case "question":

                                            try {
                                                // An array of row objects with quesNum and quesSign
                                                // keys. If it does not parse, the array stays empty
                                                // and scrollingMethod shows nothing.
                                                jsonArrayQUestion = new JSONArray(cursorQuestion.getString(cursorQuestion.getColumnIndex(cn)));

                                                Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);

                                            } catch (final Exception e) {
                                                Log.e("QUESTION ", " Exception --> " + e);

                                            }
                                            break;
                                        case "totalQuestions":
                                            totalQuestions = Integer.parseInt(cursorQuestion.getString(cursorQuestion.getColumnIndex(cn)));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } while (cursorQuestion.moveToNext());

                            cursorQuestion.close();
                            recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
                            // This adapter wraps the list as it stands, and the list is then
                            // replaced by a new empty one. scrollingMethod attaches a new adapter
                            // on each step, so the screen follows the new list from the first row.
                            questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                            recyclerViewQuestions.setAdapter(questionsAdapter);
                            questionsModelsList = new ArrayList<>();
                            questionsModelsList.clear();
                            // Reset so that the first scrollingMethod call works on row 0.
                            counterScroll = -1;
                            stopTimer();
                            Handler h2 = flashHandler;
                            h2.removeCallbacksAndMessages(null);
                            // This removeCallbacksAndMessages clears every flashing step still
                            // queued by an earlier question.
                            h2.postDelayed(this::scrollingMethod, 2000);

                        }
                    } catch (final Exception e) {
                        cursorQuestion.close();
                        Log.e("EXECO", " FIRST--> Exception" + e);
                    } finally {
                        // Cleanup our Cursor
                        if (cursorQuestion != null) {
                            cursorQuestion.close();
                        }
                    }
                    // The label shows the number passed in over the total, such as "3/10". After a
                    // shuffle it keeps showing questionNumber.
                    txt_QuestionNumber.setText(queNum + "/" + totalQuestions);
                    txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    // On the last question next becomes a green Submit button and shuffle is
                    // disabled. Otherwise shuffle is enabled again.
                    if (Integer.parseInt(queNum) == totalQuestions) {
                        buttonNext.setText("Submit");
                        buttonNext.setTextColor(Color.WHITE);
                        buttonNext.setBackgroundResource(R.drawable.green_button_background);
                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);
                    } else {
                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);
                    }

                }

                /**
                 * One step of the flash chain, run on the UI thread. It moves counterScroll
                 * forward, adds row 0 in a visible state on the first step, rebuilds the adapter,
                 * scrolls to the bottom and hands off to puttingSpace for the next row. Once every
                 * row is in the list, it restarts the stopwatch and shows the replay hint. With 5
                 * rows and an interval of 100, row 0 appears first and rows 1 to 4 follow every
                 * 200 ms.
                 */
                private void scrollingMethod() {

                    runOnUiThread(() -> {

                        try {

                            List<ModelQuestion> questionsModelsListTemp = new ArrayList<>();
                            questionsModelsListTemp.clear();
                            // Pre-incrementing means this call works on the row after the last one
                            // started. Past the end of the array it does nothing, which ends the
                            // chain.
                            if (++counterScroll < jsonArrayQUestion.length()) {
                                if (counterScroll == 0) {

                                    ModelQuestion modelPhones = new ModelQuestion();
                                    modelPhones.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesNum"));
                                    modelPhones.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));
                                    modelPhones.setMakeVisible(true);
                                    questionsModelsList.add(modelPhones);

                                }

                                Log.e("SCROLLSIGN", " --> " + jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));

                                recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                                questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                                recyclerViewQuestions.setAdapter(questionsAdapter);
                                questionsAdapter.notifyDataSetChanged();
                                linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                                // Keeps the clock at zero while rows are still appearing.
                                stopTimer();

                                // Schedules the next row. On the final step it finds no row left
                                // and posts nothing new.
                                puttingSpace(questionsModelsListTemp, counterScroll + 1);
                                // All rows are in the list, so the answering phase begins here.
                                // For example, with 5 rows this is reached when counterScroll is
                                // 4.
                                if (questionsModelsList.size() == jsonArrayQUestion.length()) {

                                    Log.e("SCROLLSIGN", " 2--> " + jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));

                                    // Rows with an hcf or lcm sign are not refreshed at each flash
                                    // step, so they get one refresh here when the question is
                                    // complete.
                                    if (jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign").equals("hcf") || jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign").equals("lcm")) {
                                        questionsAdapter.notifyDataSetChanged();
                                    }

                                    enableButtons();
                                    running = true;
                                    runTimer();
                                    showImage2();

                                    // Build.VERSION_CODES.LOLLIPOP = 21
                                    // Build.VERSION_CODES.LOLLIPOP_MR1 == 22)
                                    // Build.VERSION_CODES.P - API 28 (Android 9)
                                    // Build.VERSION_CODES.O - API 26 (Android 8.0)
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                                        if (questionsModelsList.size() >= 3) {
                                            findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                                            findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                                        } else {
                                            findViewById(R.id.gifScrollDown).setVisibility(View.GONE);
                                        }

                                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                                        if (questionsModelsList.size() > 4) {
                                            findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                                        } else {
                                            findViewById(R.id.gifScrollDown).setVisibility(View.GONE);
                                        }

                                    }

                                }
                            }
                        } catch (Exception e) {
                            Log.e("NSCRLVAL", " C--> Exception" + e);
                            Log.e("EXECO", " SEC--> Exception" + e);
                        }

                    });

                }

                /**
                 * Waits one interval, then adds row counterN in a hidden state and scrolls to it,
                 * and passes the row to nextQCountDown. Clearing flashHandler first cancels any
                 * other pending step. If counterN is past the end, nothing is added and the chain
                 * stops.
                 */
                private void puttingSpace(List<ModelQuestion> questionsModelsListTemp, int counterN) {

                    Handler h3 = flashHandler;
                    h3.removeCallbacksAndMessages(null);
                    h3.postDelayed(() -> {
                        try {
                            if (jsonArrayQUestion.length() > counterN) {

                                Log.e("NSCRLVAL", " T--> counterScrollUpdated" + counterN);
                                Log.e("NSCRLVAL", " T--> flashTimeMillis" + flashTimeMillis);


                                questionsModelsListTemp.clear();
                                ModelQuestion modelPhones = new ModelQuestion();
                                modelPhones.setQuestionVal(jsonArrayQUestion.getJSONObject(counterN).getString("quesNum"));

                                modelPhones.setQuestionSign(jsonArrayQUestion.getJSONObject(counterN).getString("quesSign"));
                                modelPhones.setMakeVisible(false);
                                questionsModelsList.add(modelPhones);
                                // hcf and lcm rows skip the refresh, so they show up when
                                // scrollingMethod next rebuilds the adapter.
                                if (!modelPhones.getQuestionSign().equals("hcf") && !modelPhones.getQuestionSign().equals("lcm")) {
                                    questionsAdapter.notifyDataSetChanged();
                                }
                                linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);

                                nextQCountDown(modelPhones, counterN, questionsModelsListTemp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            Log.e("EXECO", " THRD--> Exception" + e);
                        }

                    }, Long.parseLong(intervalForNextQue));

                }

                /**
                 * Waits one more interval, makes the hidden row visible, moves it to the end of
                 * the list and scrolls to it, then calls scrollingMethod to continue the chain.
                 * Each row therefore takes two intervals: for example, 200 ms at an interval of
                 * 100.
                 */
                private void nextQCountDown(ModelQuestion modelPhones, int counterSame, List<ModelQuestion> questionsModelsListTemp) {

                    try {
                        Handler h = flashHandler;
                        h.removeCallbacksAndMessages(null);
                        h.postDelayed(() -> {
                            if (jsonArrayQUestion.length() > counterSame) {

                                Log.e("NSCRLVAL", " T--> counterSame" + counterSame);
                                Log.e("NSCRLVAL", " T--> intervalForNextQue" + intervalForNextQue);


                                questionsModelsListTemp.clear();
                                modelPhones.setMakeVisible(true);

                                Log.e("NSCRLVAL", " BEFORE--> Remove" + questionsModelsList.size());
                                // Removing and adding again leaves the model as the last entry,
                                // which the following scroll to size - 1 relies on.
                                if (questionsModelsList.remove(modelPhones)) {
                                    Log.e("NSCRLVAL", " T--> Removed" + questionsModelsList.size());
                                    if (questionsModelsList.add(modelPhones)) {
                                        Log.e("NSCRLVAL", " T--> Added" + questionsModelsList.size());
                                    } else {
                                        Log.e("NSCRLVAL", " T--> NotAdded");
                                    }
                                } else {
                                    Log.e("NSCRLVAL", " T--> NotRemoved");
                                }

                                questionsModelsList.set(questionsModelsList.indexOf(modelPhones), modelPhones);

                                if (!modelPhones.getQuestionSign().equals("hcf") && !modelPhones.getQuestionSign().equals("lcm")) {
                                    questionsAdapter.notifyDataSetChanged();
                                }


                                linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);

                                scrollingMethod();

                            }

                        }, Long.parseLong(intervalForNextQue));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("EXECO", " FOUR--> Exception" + e);
                    }


                }

                /**
                 * Shows buttonReplay2 for 3500 ms once all rows are in place. After that, the
                 * clock keeps running only if no dialog is marked open and the screen is not
                 * paused. Otherwise running is cleared and the stopwatch is reset.
                 */
                private void showImage2() {
                    findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
                    new Handler().postDelayed(() -> {
                        if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                            findViewById(R.id.buttonReplay2).setVisibility(View.INVISIBLE);
                            running = true;

                        } else {
                            findViewById(R.id.buttonReplay2).setVisibility(View.INVISIBLE);
                            running = false;
                            stopTimer();
                        }
                    }, 3500);
                }

                /**
                 * Removes the pending tick and zeroes every field, so time never carries over.
                 * TimeBuff is added to and then cleared, so each runTimer starts again from
                 * 00:00:00.
                 */
                private void stopTimer() {
                    TimeBuff += MillisecondTime;

                    handler.removeCallbacks(runnable);
                    MillisecondTime = 0L;
                    StartTime = 0L;
                    TimeBuff = 0L;
                    UpdateTime = 0L;
                    Seconds = 0;
                    Minutes = 0;
                    MilliSeconds = 0;
                    timeViewTimer.setText("00:00:00");
                }

                /**
                 * Posts a tick that works out the elapsed time from uptimeMillis and reposts
                 * itself with no delay while running is true. For example, UpdateTime 75430 gives
                 * Minutes 1, Seconds 15 and MilliSeconds 430, shown as "1:15:430". When running is
                 * false, the tick shows 00:00:00 and stops reposting.
                 */
                private void runTimer() {
                    StartTime = SystemClock.uptimeMillis();
                    handler.postDelayed(runnable = new Runnable() {
                        public void run() {

                            MillisecondTime = SystemClock.uptimeMillis() - StartTime;
                            UpdateTime = TimeBuff + MillisecondTime;
                            Seconds = (int) (UpdateTime / 1000);
                            Minutes = Seconds / 60;
                            Seconds = Seconds % 60;
                            MilliSeconds = (int) (UpdateTime % 1000);

                            if (running) {
                                timeViewTimer.setText("" + Minutes + ":" + String.format("%02d", Seconds) + ":" + String.format("%02d", MilliSeconds));
                                handler.postDelayed(this, 0);
                            } else {
                                timeViewTimer.setText("00:00:00");
                            }
                        }
                    }, 0);
                }


                @Override
                protected void onPause() {
                    super.onPause();
                    wasRunning = running;
                    running = false;
                    stopTimer();
                    onPauseCalled = true;

                    try {
                        String stringDate2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, stringDate2, "0000-00-00 00:00:00", "PAUSE", id_id);
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, stringDate2, "0000-00-00 00:00:00", "PAUSE", id_id);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                }

                @Override
                protected void onResume() {
                    super.onResume();
                    if (onPauseCalled) {
                        running = false;
                        TimeBuff += MillisecondTime;
                        handler.removeCallbacks(runnable);

                        final ImageView playIcon = (ImageView) findViewById(R.id.btn_start);
                        playIcon.setEnabled(true);
                        playIcon.setClickable(true);
                        findViewById(R.id.btn_pause).setEnabled(false);
                        findViewById(R.id.btn_pause).setClickable(false);

                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);

                        dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
                        playIcon.setBackgroundResource(R.drawable.red_button_background);

                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(QRLandScapeScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Hey,")
                                .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
                        sweetAlertDialog.setConfirmText("RESUME NOW");
                        sweetAlertDialog.setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            timeViewTimer.setText("00:00:00");
                            recyclerViewQuestions.setVisibility(View.VISIBLE);
                            enableButtons();
                            final ImageView playIcon1 = (ImageView) findViewById(R.id.btn_start);
                            playIcon1.setEnabled(false);
                            playIcon1.setClickable(false);
                            findViewById(R.id.btn_pause).setEnabled(true);
                            findViewById(R.id.btn_pause).setClickable(true);

                            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
                            SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(QRLandScapeScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sDialog1 -> {
                                        try {
                                            sDialog1.dismiss();
                                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                                            String stringDate2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", stringDate2, "RESUME", id_id);
                                            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", stringDate2, "RESUME", id_id);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }).setTitleText("You Resume A Activity!")
                                    .setContentText("");
                            sweetAlertDialog1.setCancelable(false);
                            sweetAlertDialog1.setCanceledOnTouchOutside(false);
                            sweetAlertDialog1.show();

                        });

                        if (!sweetAlertDialog.isShowing()) {
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                        } else {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    }

                }

                /**
                 * Exit needs an explicit YES. YES marks a formal exit for onStop and the next
                 * launch. NO leaves the timer as it is.
                 */
                @Override
                public void onBackPressed() {

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Is It Really Very Important For You To Exit Activity?")
                            .setContentText("")
                            .setConfirmText("YES")
                            .setConfirmClickListener(sDialog -> {
                                // YES stops the clock, records a FORMAL exit for the current
                                // question and sets isBackPressed so that onStop writes FORMAL. It
                                // then opens the exercise list as the root of a new task and
                                // finishes. Because super.onBackPressed is never called, back
                                // never closes the screen without this dialog.
                                running = false;
                                stopTimer();
                                isBackPressed = true;
                                String stringDate2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                dbManager.updateExitDateTime(activityPrimaryId, stringDate2, "" + questionNumber, "FORMAL");
                                Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                                sDialog.dismissWithAnimation();
                                startActivity(new Intent(QRLandScapeScrollingFlashActivity.this, QRExercisesListActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                                finish();

                            }).setCancelButton(
                                    "NO!",
                                    sDialog -> {
                                        // NO keeps the session going and keeps a later stop
                                        // counted as faulty.
                                        isBackPressed = false;
                                        sDialog.dismissWithAnimation();
                                    });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();
                }

                @Override
                protected void onStop() {

                    SharedPreferences sharedPreferencesExit = QRLandScapeScrollingFlashActivity.this.getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferencesExit.edit();

                    super.onStop();
                    if (speechCustom != null) {
                        speechCustom.mute();
                    }
                    if (isBackPressed) {
                        Log.e("ACTIVITYCYCLE", "STOP Formal Exit");
                        edit.putString("TYPE", "FORMAL");
                        edit.apply();

                    } else {
                        edit.putString("TYPE", "FAULT");
                        edit.apply();
                        Log.e("ACTIVITYCYCLE", "STOP Faulty Exit");
                    }

                    Log.e("ACTIVITYCYCLE", "STOP");
                }

                @Override
                protected void onDestroy() {
                    if (requestQueue != null) {
                        requestQueue.stop();
                    }
                    super.onDestroy();
                }


            }
