/*
 * Tests what happens when a student leaves an exercise and comes back to it, and how shuffled
 * questions are recorded, by driving the portrait players and the practice list through the Player
 * helpers. shown() reads the question on screen, and label() reads its number. reopen() opens
 * "Addition Level 1" from the list again and returns the text of the Resume/Restart dialog. That
 * text is either the normal prompt or FAULTY, depending on how the previous session ended.
 * answeredUnderTheirQuestions() checks that every submitted answer matches its own question's
 * answer on the server.
 */
package com.dalnonia.eabacus.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.exercises.flash.ScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.regular.LandScapeRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises.regular.RegularActivity;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The regular player's shuffle, and leaving an exercise and coming back to it (resume / restart, the faulty-exit message). */
@RunWith(RobolectricTestRunner.class)
public class PlayerSessionTest {
    /**
     * The dialog text expected when the previous session ended without Back → YES or a submit.
     */
    private static final String FAULTY = "YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!";
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
    }

    /** The first term of the question on screen. */
    static String shown(Activity player) {
        RecyclerView rows = player.findViewById(R.id.recyclerQuestions);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // With no adapter or no items yet there is no question to read, so an empty string is
        // returned and the shuffle loops simply go round again.
        if (adapter == null || adapter.getItemCount() == 0) {
            return "";
        }
        // A new holder is created and bound for position 0, so the text comes from the adapter's
        // data whatever child views the RecyclerView has attached.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.txt_QUestionVal)).getText().toString();
    }

    private static String label(Activity player) {
        // The number label reads as "current/total", e.g. "1/3" for the first of three questions.
        return ((TextView) player.findViewById(R.id.txt_QuestionNumber)).getText().toString();
    }

    /** Reopens the exercise from the practice list; its countdown ends in the Resume/Restart dialog, whose message is returned. */
    private static String reopen(ExercisesListActivity list, RegularActivity[] player) {
        // The one-slot array carries the opened player back to the caller, because the return
        // value is already used for the dialog text.
        player[0] = Player.open(list, Player.tab(list, 0), "Addition Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(player[0]);
        // Reads the message line of the most recent dialog, which is the Resume/Restart choice.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_SecondTxt)).getText().toString();
    }

    @Test
    public void shuffledQuestionIsAnsweredUnderItself() {
        RegularActivity player = Player.practice(0, "Multiplication Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(player);
        // At most 40 shuffle clicks, each followed by 1600 ms, so the test ends even if "25" never
        // comes up.
        for (int i = 0; i < 40 && !shown(player).equals("25"); i++) { // a random question still unanswered: wait for 25 × 4
            player.findViewById(R.id.btn_shuffle).performClick();
            Player.step(1600);
        }
        // The label still reads 1 of 2 while a shuffled question is shown.
        assertEquals("1/2", label(player));
        Player.answer(player, "100");
        // Whichever question is on screen after the first answer gets its own right answer: 100 if
        // "25" is still shown, otherwise 36 for 12.
        Player.answer(player, shown(player).equals("25") ? "100" : "36");
        Player.submit();

        JsonArray data = answeredUnderTheirQuestions("105");
        // The last entry is the 25 × 4 question, which holds the shuffled answer.
        JsonObject second = data.get(data.size() - 1).getAsJsonObject();
        assertEquals(second.toString(), "100", second.get("repeatAns1").getAsString()); // the shuffled answer, under 25 × 4
        assertTrue(second.toString(), second.has("startDateTime1")); // with the time its shuffled showing began
    }

    /** Portrait scrolling flash, shuffled to its second question (9 + 4 − ...) at the first: each answer lands under the question scrolled. */
    @Test
    public void shuffledScrollingFlashIsAnsweredUnderItself() {
        ScrollingFlashActivity player = Player.practice(2, "Scroll Flash Addition", R.id.rd_ImagedAbacus, ScrollingFlashActivity.class);
        Player.begin(player);
        Player.until(() -> ((TextView) player.findViewById(R.id.txtTimer)).getText().toString().matches("\\d:\\d\\d:\\d+")); // all scrolled
        // Same bounded wait as the regular test, here for the question starting with 9, with 4000
        // ms between shuffles.
        for (int i = 0; i < 40 && !shown(player).equals("9"); i++) {
            player.findViewById(R.id.btn_shuffle).performClick();
            Player.step(4000);
        }
        Player.answer(player, "5");
        // As above, the second answer is chosen by what is shown, so both answers match their
        // questions.
        Player.answer(player, shown(player).equals("9") ? "5" : "25");
        Player.submit();
        JsonArray data = answeredUnderTheirQuestions("104");
        // Picking rd_ImagedAbacus is recorded on the answer as the mode "IMAGED ABACUS".
        assertEquals("IMAGED ABACUS", Player.str(data, data.size() - 1, "ModeFinal"));
    }

    /** The answers the server holds for the exercise, each checked against its own question (all were answered right). */
    private JsonArray answeredUnderTheirQuestions(String id) {
        JsonArray data = Player.row(server, id).getAsJsonObject("answers").getAsJsonArray("abacusTestData");
        for (int i = 0; i < data.size(); i++) {
            // Since every answer typed was right, a mismatch means an answer was saved under the
            // wrong question.
            assertEquals(data.get(i).toString(), Player.str(data, i, "quesAns"), Player.str(data, i, "submittedAns"));
        }
        return data;
    }

    /** Pause hides the question and holds Next until Start; the pause is counted on the question. */
    @Test
    public void pauseHoldsTheQuestionUntilStartAndIsCounted() {
        RegularActivity player = Player.practice(0, "Multiplication Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(player);
        player.findViewById(R.id.btn_pause).performClick();
        Player.tap(Player.dialog("You Pause A Activity!"), SweetAlertDialog.BUTTON_CONFIRM);
        // While paused, the question list is hidden.
        assertEquals(android.view.View.GONE, player.findViewById(R.id.recyclerQuestions).getVisibility());
        // Next while paused only brings up a "Paused" notice instead of moving on.
        player.findViewById(R.id.btn_next).performClick();
        Player.tap(Player.dialog("You Paused A Activity!"), SweetAlertDialog.BUTTON_CONFIRM);
        player.findViewById(R.id.btn_start).performClick();
        Player.tap(Player.dialog("You Resume A Activity!"), SweetAlertDialog.BUTTON_CONFIRM);
        Player.answer(player, "36");
        Player.answer(player, "100");
        Player.submit();
        JsonArray data = answeredUnderTheirQuestions("105");
        // The one pause happened on the first question, so only that question counts it; the
        // second stays at "0".
        assertEquals("1", Player.str(data, 0, "pauseNresumecount"));
        assertEquals("0", Player.str(data, 1, "pauseNresumecount"));
    }

    /** Left by Back → YES, then another exercise submitted: coming back is a normal return, and Restart starts over. */
    @Test
    public void aSubmitIsANormalExitAndRestartStartsOver() {
        RegularActivity first = Player.practice(0, "Addition Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(first);
        // One of three questions is answered, then 3.5 s pass before the player is left by Back →
        // YES.
        Player.answer(first, "25");
        Player.step(3500);
        first.onBackPressed();
        Player.tap(Player.dialog("Is It Really Very Important For You To Exit Activity?"), SweetAlertDialog.BUTTON_CONFIRM);
        ExercisesListActivity list = Player.next(first, ExercisesListActivity.class);

        // A different exercise is opened and fully submitted, which is the last session before the
        // return.
        RegularActivity other = Player.open(list, Player.tab(list, 0), "Multiplication Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(other);
        Player.answer(other, "36");
        Player.answer(other, "100");
        Player.tap(Player.submit(), SweetAlertDialog.BUTTON_CONFIRM);
        list = Player.next(other, ExercisesListActivity.class);

        RegularActivity[] again = new RegularActivity[1];
        // The normal prompt is expected, not FAULTY, because the last exit was a submit.
        assertEquals("CLICK ON YOUR CHOICE BELOW!", reopen(list, again));
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.btnRestart).performClick();
        // Restart opens a new RegularActivity, taken here from the one reopen() returned.
        RegularActivity restarted = Player.next(again[0], RegularActivity.class);
        Player.dialog("Addition Activity. "); // the restarted screen still knows its exercise type
        Player.begin(restarted);
        // Restart goes back to the first question, 12, of three.
        assertEquals("12", shown(restarted));
        assertEquals("1/3", label(restarted));
    }

    /** Left mid-exercise without Back → YES (sent to the background and closed): the return shows the faulty-exit message, Resume goes on at the question. */
    @Test
    public void leavingMidExerciseIsAFaultyExitAndResumeGoesOn() {
        RegularActivity first = Player.practice(0, "Addition Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(first);
        Player.answer(first, "25");
        Player.step(3500);
        // The player is closed without Back → YES, so the session does not end normally.
        Player.close(first);

        RegularActivity[] again = new RegularActivity[1];
        // Signing in again and opening the practice card is the way back to the list after the
        // close.
        Home_Activity home = Player.signIn("asha", "Asha@123");
        home.findViewById(R.id.cardViewPractice).performClick();
        ExercisesListActivity list = Player.next(home, ExercisesListActivity.class);
        assertEquals(FAULTY, reopen(list, again));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnResume).performClick();
        // After Resume, 1600 ms pass before the question is read.
        Player.step(1600);
        // Resume continues at the second of three questions, the one starting with 9, since the
        // first was answered before the close.
        assertEquals("9", shown(again[0]));
        assertEquals("2/3", label(again[0]));
        Player.answer(again[0], "5");
        Player.answer(again[0], "53");
        Player.submit();
        JsonArray data = Player.row(server, "101").getAsJsonObject("answers").getAsJsonArray("abacusTestData");
        // Three correct: the "25" typed before the close is kept with the two answers given after
        // Resume.
        assertEquals(3, Player.row(server, "101").getAsJsonObject("answers").get("correctAnswer").getAsInt());
        assertEquals("5", Player.str(data, 1, "submittedAns"));
    }

    /** Opened on a landscape screen, the player hands the exercise to its landscape twin: that hand-over is no faulty exit. */
    @Test
    @Config(qualifiers = "land")
    public void theLandscapeHandOverIsNoFaultyExit() {
        RegularActivity portrait = Player.practice(0, "Addition Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        // Under the "land" qualifier, the portrait player hands the exercise to
        // LandScapeRegularActivity.
        LandScapeRegularActivity first = Player.next(portrait, LandScapeRegularActivity.class);
        Player.begin(first);
        Player.answer(first, "25");
        Player.step(3500);
        first.onBackPressed();
        Player.tap(Player.dialog("Is It Really Very Important For You To Exit Activity?"), SweetAlertDialog.BUTTON_CONFIRM);
        ExercisesListActivity list = Player.next(first, ExercisesListActivity.class);

        portrait = Player.open(list, Player.tab(list, 0), "Addition Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        // The reopened exercise goes through the same portrait-to-landscape hand-over.
        LandScapeRegularActivity again = Player.next(portrait, LandScapeRegularActivity.class);
        Player.begin(again);
        // The normal prompt here shows that neither hand-over was taken as a faulty exit.
        assertEquals("CLICK ON YOUR CHOICE BELOW!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_SecondTxt)).getText().toString());
    }
}
