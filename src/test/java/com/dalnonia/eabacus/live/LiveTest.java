/*
 * Drives the app's live exercise screens under Robolectric against a stub server. Each test logs
 * in, opens the live list from the home card and has the teacher unlock or stop an exercise over
 * HTTP through Live.teacher. It plays the exercise by tapping keypad buttons, then reads the
 * stub's JSON state to check what the app posted. The helpers run in a set order: open a card,
 * pick the mode in the latest dialog, wait for the started screen with Live.next, tap the start
 * dialog, answer with answerShown and finish with submit. The server field is the only state they
 * share, and it is set again before each test.
 */
package com.dalnonia.eabacus.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.account.Screens;
import com.dalnonia.eabacus.commanpage.notification.NotificationActivity;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.studentmodule.userprofile.activities.UserProfileActivity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.soroban_tool.SorobanActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedLiveActivitiesActivity;
import com.google.android.material.navigation.NavigationView;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import com.dalnonia.eabacus.stubserver.StubServer;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.studentmodule.exercises_live.fragments.live.FragmentFlashLive;
import com.dalnonia.eabacus.studentmodule.exercises_live.fragments.live.FragmentRegularLive;
import com.dalnonia.eabacus.studentmodule.exercises_live.fragments.live.FragmentVivaVoceLive;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_flash.LandScapeLiveScrollFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_flash.LiveScrollFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_viva_voce.LiveVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_flash.LandScapeLiveFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_flash.LiveFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_regular.LiveRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

/** Live exercises from the home card, unlocked, answered and stopped by the teacher. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * The stub server of the running test; row and the assertions read its state, and some tests
     * replace its handlers with on, or stop and restart it.
     */
    private StubServer server;

    /**
     * Runs before each test, so every test starts from what TestServer.fresh returns and not from
     * rows a previous test unlocked or answered.
     */
    @Before
    public void server() {
        server = TestServer.fresh();
    }

    /**
     * Logs in through Screens.home, taps the Live card on the home screen and waits for the list
     * that tap starts; each call builds a new home and a new list.
     */
    private LiveExercisesListActivity list() {
        Home_Activity home = Screens.home("asha", "Asha@123");
        home.findViewById(R.id.cardViewLive).performClick();
        return Screens.next(home, LiveExercisesListActivity.class);
    }

    @Test
    public void aLockedCardOpensOnceTheTeacherUnlocksIt() {
        LiveExercisesListActivity list = list();
        GridView grid = Live.grid(list, FragmentRegularLive.class);
        // A click at position 0 with id 0 taps the first card of the Regular tab; no row view is
        // needed, so the view is null.
        grid.performItemClick(null, 0, 0);
        // The locked dialog is dismissed, not confirmed, so it does not linger when the mode
        // picker is looked up later.
        Live.dialog("Activity is locked!").dismiss();

        // The unlock is posted after the list has loaded, so it shows only once the refresh below
        // fetches the cards again.
        Live.teacher("u_flag", "unlock_studentwise_activities", "student_id", "1", "id", "201");
        list.findViewById(R.id.refreshPage).performClick();
        GridView fresh = Live.grid(list, FragmentRegularLive.class);
        fresh.performItemClick(null, 0, 0);
        // The mode picker is taken as the latest dialog shown, which holds only while nothing else
        // opened a dialog after the tap.
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.rd_ImagedAbacus).performClick();
        mode.findViewById(R.id.btn_continue).performClick();
        LiveRegularActivity player = Live.next(list, LiveRegularActivity.class);
        // ID_ID carries the card's exercise id into the player; here it is the same 201 the
        // teacher unlocked.
        assertEquals("201", player.getIntent().getStringExtra("ID_ID"));
    }

    /** Unlocked by the teacher, opened from the Regular tab in the on-screen (imaged abacus) mode, past the countdown and start dialog. */
    private LiveRegularActivity regular() {
        // The unlock is posted before list() runs, so the list's first load already sees the card
        // unlocked and no refresh is needed.
        Live.teacher("u_flag", "unlock_studentwise_activities", "student_id", "1", "id", "201");
        LiveExercisesListActivity list = list();
        Live.grid(list, FragmentRegularLive.class).performItemClick(null, 0, 0);
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.rd_ImagedAbacus).performClick();
        mode.findViewById(R.id.btn_continue).performClick();
        LiveRegularActivity player = Live.next(list, LiveRegularActivity.class);
        // Live.dialog compares titles exactly, so the trailing dot and space of the start dialog's
        // title are needed.
        Live.tap(Live.dialog("Addition Activity. "));
        return player;
    }

    /**
     * Maps each digit to its keypad button by index into the array, so 2, 5 taps btn_2 and then
     * btn_5. A value outside 0 to 9 throws, and no digits at all taps only Next.
     */
    private static void answer(Activity player, int... digits) {
        for (int d : digits) {
            player.findViewById(new int[]{R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9}[d]).performClick();
        }
        player.findViewById(R.id.btn_next).performClick();
    }

    /**
     * Searches the rows array of the stub's state for the id as a string. An unknown id throws an
     * AssertionError naming it, and inside Live.until that ends the wait at once, because until
     * does not catch it.
     */
    private JsonObject row(String id) {
        for (JsonElement r : server.state().getAsJsonArray("rows")) {
            if (r.getAsJsonObject().get("id").getAsString().equals(id)) {
                return r.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /**
     * The counter reads like "1/3", the question number over the total; tests wait on it to know
     * which question is on screen.
     */
    private static String label(Activity player) {
        return ((TextView) player.findViewById(R.id.txt_QuestionNumber)).getText().toString();
    }

    @Test
    public void aRegularExerciseIsAnsweredAndSubmitted() {
        LiveRegularActivity player = regular();
        // The first question reaches the row only once it is shown after the start dialog, so the
        // test waits for it before reading it.
        Live.until(() -> row("201").has("current_question"));
        assertEquals("12\n + 18\n - 5\n", row("201").get("current_question").getAsString());
        // 12 + 18 - 5 is 25, so typing 2, 5 gives a right answer.
        answer(player, 2, 5);
        Live.until(() -> row("201").has("answers") && row("201").get("current_question").getAsString().contains("9"));
        // The counts asserted below, 3 attempted with 2 right and 1 wrong, make this 4 the wrong
        // answer and the later 53 a right one.
        answer(player, 4);
        Live.until(() -> row("201").get("current_question").getAsString().contains("31"));
        answer(player, 5, 3);
        // The last Next asks for confirmation and then shows Done; both must be tapped before the
        // player starts the list again.
        Live.tap(Live.dialog("Are you sure?"));
        Live.tap(Live.dialog("Done"));
        Live.next(player, LiveExercisesListActivity.class);
        JsonObject answers = row("201").getAsJsonObject("answers");
        assertEquals("1", row("201").get("completed_status").getAsString());
        assertEquals(3, answers.get("totalAttempted").getAsInt());
        assertEquals(2, answers.get("correctAnswer").getAsInt());
        assertEquals(1, answers.get("wrongAnswer").getAsInt());
        // abacusTestData holds one entry for each of the exercise's three questions.
        assertEquals(3, answers.getAsJsonArray("abacusTestData").size());
    }

    /** A lone decimal point is an answer like any other: graded Wrong, and the exercise goes on. */
    @Test
    public void aLoneDecimalPointIsGradedWrong() {
        LiveRegularActivity player = regular();
        Live.until(() -> label(player).equals("1/3"));
        // The decimal point is typed alone, and answer with no digits taps only Next, so a bare
        // "." is what is submitted.
        player.findViewById(R.id.btn_decimal).performClick();
        answer(player);
        // The counter moving on to 2/3 shows the exercise carried on past the wrong answer.
        Live.until(() -> label(player).equals("2/3"));
        JsonObject answers = row("201").getAsJsonObject("answers");
        assertEquals(1, answers.get("wrongAnswer").getAsInt());
        assertEquals(0, answers.get("correctAnswer").getAsInt());
    }

    @Test
    public void theTeachersForceStopEndsTheExercise() {
        LiveRegularActivity player = regular();
        Live.until(() -> label(player).equals("1/3"));
        // the teacher's live monitor sends the id of the reason picked from get_force_stop_reason
        Live.teacher("u_flag", "update_force_stop_activity", "forcestopreason", "1", "id", "201");
        // The stop is posted while question 1 shows, and the dialog is awaited only after the next
        // answer is sent.
        answer(player, 2, 5);
        Live.tap(Live.dialog("Activity Forced Stopped By Teacher!"));
        Live.next(player, LiveExercisesListActivity.class);
        assertEquals("Time over", row("201").get("reason").getAsString());
        // The flag is stored as the text "1", so it is compared as a string, not a number.
        assertEquals("1", row("201").get("isforcedStop").getAsString());
    }

    @Test
    public void aReopenedExerciseResumesAtItsQuestionOrRestarts() {
        LiveRegularActivity player = regular();
        Live.until(() -> label(player).equals("1/3"));
        // Answering question 1 moves the counter to 2/3, the place a resumed exercise must come
        // back to.
        answer(player, 2, 5);
        Live.until(() -> label(player).equals("2/3"));
        // Goes through Back, the exit confirmation and the first Regular card again, which makes
        // the app ask whether to resume or restart.
        LiveRegularActivity again = reopen(player);
        Dialog choice = choose(R.id.btnResume);
        Live.until(() -> !choice.isShowing() && label(again).equals("2/3")); // it closes once the question is back

        // Restart opens the exercise anew at question 1, under its title
        LiveRegularActivity third = reopen(again);
        choose(R.id.btnRestart);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(third); // as the system pauses the screen it leaves
        // After Restart the third player starts another player for the same exercise, and
        // Live.next reads that start from the third player.
        LiveRegularActivity restarted = Live.next(third, LiveRegularActivity.class);
        Live.tap(Live.dialog("Addition Activity. "));
        Live.until(() -> label(restarted).equals("1/3"));
    }

    /** Leaves the exercise through the back button and opens its card again. */
    private static LiveRegularActivity reopen(LiveRegularActivity player) {
        // Back asks whether to leave; confirming it returns to a newly built list, from which the
        // first card of tab 0 is opened again.
        player.onBackPressed();
        Live.tap(Live.dialog("Is It Really Very Important For You To Exit Activity?"));
        return open(Live.next(player, LiveExercisesListActivity.class), 0, FragmentRegularLive.class, 0, LiveRegularActivity.class);
    }

    /** Taps Restart or Resume once the dialog asking how to go on shows. */
    private static Dialog choose(int button) {
        // The latest dialog can be a different dialog, such as one still closing, so the wait also
        // needs the button inside it and the dialog showing.
        Live.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(button) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(button).performClick();
        return choice;
    }

    @Test
    public void theAbacusFlashScreenHandsOverToTheLiveFlashScreenInPortrait() {
        Live.teacher("u_flag", "unlock_studentwise_activities", "student_id", "1", "id", "203");
        LiveExercisesListActivity list = list();
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Tab 2 is the Flash tab; position 0 holds exercise 203 here.
        Live.grid(list, FragmentFlashLive.class).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick(); // no choice: the abacus screen
        // The abacus screen starts first; in portrait it then starts LiveFlashActivity with the
        // same exercise id.
        LandScapeLiveFlashActivity abacus = Live.next(list, LandScapeLiveFlashActivity.class);
        // the test device is in portrait: the same live exercise goes on in the portrait live screen
        assertEquals("203", Live.next(abacus, LiveFlashActivity.class).getIntent().getStringExtra("ID_ID"));
    }

    /** The card at this place of the tab, opened in the on-screen (imaged abacus) mode, past the countdown and start dialog. */
    private static <T extends Activity> T open(LiveExercisesListActivity list, int tab, Class<? extends Fragment> fragment, int at, Class<T> screen) {
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // The same value is given as position and as id, matching how the other taps on a card are
        // made.
        Live.grid(list, fragment).performItemClick(null, at, at);
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.rd_ImagedAbacus).performClick();
        mode.findViewById(R.id.btn_continue).performClick();
        T player = Live.next(list, screen);
        // Only players that listen for the speech engine get onInit; the others go straight on to
        // the start dialog.
        if (player instanceof TextToSpeech.OnInitListener) {
            // the speech engine is bound, as a device's engine says once it is ready (Robolectric's never does)
            ((TextToSpeech.OnInitListener) player).onInit(TextToSpeech.SUCCESS);
        }
        Live.tap(Live.dialog("Addition Activity. "));
        return player;
    }

    /** Once question n is all shown or spoken (its stopwatch runs), types the answer and taps Next. */
    private static void answerShown(Activity player, String n, int... digits) {
        // The timer must read like 0:00:7, a digit, a colon, two digits, a colon and more digits,
        // before the answer goes in, so it is typed only after the stopwatch has started.
        // startsWith(n + "/") keeps "1" from matching "10/12".
        Live.until(() -> label(player).startsWith(n + "/")
                && ((TextView) player.findViewById(R.id.txtTimer)).getText().toString().matches("\\d:\\d\\d:\\d+"));
        answer(player, digits);
    }

    /** Submits on the last question's Next and waits for the list it goes back to. */
    private static LiveExercisesListActivity submit(Activity player) {
        // Both dialogs must be tapped in this order before the player starts the list again.
        Live.tap(Live.dialog("Are you sure?"));
        Live.tap(Live.dialog("Done"));
        return Live.next(player, LiveExercisesListActivity.class);
    }

    @Test
    public void aVivaVoceExerciseIsSpokenAtItsSpeedAnsweredAndSubmitted() {
        Live.teacher("u_flag", "unlock_studentwise_activities", "student_id", "1", "id", "802");
        // Tab 1 is the Viva Voce tab, and its card at position 1 is exercise 802, as the ID_ID
        // check confirms.
        LiveVivaVoceActivity player = open(list(), 1, FragmentVivaVoceLive.class, 1, LiveVivaVoceActivity.class);
        assertEquals("802", player.getIntent().getStringExtra("ID_ID"));
        // mParams is a private field of the static TextToSpeech held by TextToSpeechCustom, so it
        // is read by reflection.
        Bundle params = ReflectionHelpers.getField(TextToSpeechCustom.textToSpeech, "mParams");
        assertEquals(60, params.getInt("rate")); // the row's speed "0.6", in hundredths
        // 12 + 18 - 5 is spoken, and 25 is graded right.
        answerShown(player, "1", 2, 5);
        // Each term is spoken as a separate text: the first number alone, the others after their
        // sign word.
        assertTrue(shadowOf(TextToSpeechCustom.textToSpeech).getSpokenTextList().containsAll(java.util.Arrays.asList("12", "Plus18", "minus5")));
        // The second question is 9 - 4, as the row shows below, so 4 is graded wrong; that makes
        // one right and one wrong.
        answerShown(player, "2", 4);
        // The second question reaches the row only once it has been spoken in full, so the test
        // waits for the text to start with 9.
        Live.until(() -> row("802").get("current_question").getAsString().startsWith("9"));
        assertEquals("9\n - 4\n", row("802").get("current_question").getAsString());
        Live.grid(submit(player), FragmentVivaVoceLive.class); // the list again, with the other viva voce card
        JsonObject answers = row("802").getAsJsonObject("answers");
        assertEquals("1", row("802").get("completed_status").getAsString());
        assertEquals(1, answers.get("correctAnswer").getAsInt());
        assertEquals(1, answers.get("wrongAnswer").getAsInt());
    }

    /** The flash card, then the scrolling flash card (a category other than "flash"), the only one left once the first is in. */
    @Test
    public void flashAndScrollFlashExercisesAreAnsweredAndSubmitted() {
        Live.teacher("u_flag", "unlock_studentwise_activities", "student_id", "1", "id", "203");
        // Both flash cards are unlocked before the list loads, so the second can be opened after
        // the first without a refresh.
        Live.teacher("u_flag", "unlock_studentwise_activities", "student_id", "1", "id", "801");
        LiveFlashActivity flash = open(list(), 2, FragmentFlashLive.class, 0, LiveFlashActivity.class);
        assertEquals("203", flash.getIntent().getStringExtra("ID_ID"));
        // Both answers, 25 and then 5, are graded right, which gives the 2 correct answers
        // asserted below.
        answerShown(flash, "1", 2, 5);
        answerShown(flash, "2", 5);
        LiveExercisesListActivity list = submit(flash);
        assertEquals("1", row("203").get("completed_status").getAsString());
        assertEquals(2, row("203").getAsJsonObject("answers").get("correctAnswer").getAsInt());

        // With 203 completed, position 0 of the Flash tab now holds 801, the scrolling card.
        LiveScrollFlashActivity scroll = open(list, 2, FragmentFlashLive.class, 0, LiveScrollFlashActivity.class);
        assertEquals("801", scroll.getIntent().getStringExtra("ID_ID"));
        answerShown(scroll, "1", 2, 5);
        Live.until(() -> row("801").has("current_question")); // sent once the question is all shown
        assertEquals("12\n + 18\n - 5\n", row("801").get("current_question").getAsString());
        // 6 is the wrong one of the two answers, which gives 2 attempted with 1 right.
        answerShown(scroll, "2", 6);
        submit(scroll);
        JsonObject answers = row("801").getAsJsonObject("answers");
        assertEquals("1", row("801").get("completed_status").getAsString());
        assertEquals(2, answers.get("totalAttempted").getAsInt());
        assertEquals(1, answers.get("correctAnswer").getAsInt());
    }

    /** On a device held sideways the abacus scrolling flash screen stays, and it too reports the question it shows. */
    @Test
    @Config(qualifiers = "land")
    public void theAbacusScrollFlashScreenReportsItsQuestion() {
        Live.teacher("u_flag", "unlock_studentwise_activities", "student_id", "1", "id", "801");
        LiveExercisesListActivity list = list();
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Position 1 of the Flash tab, after the card in first place, is the scrolling flash card
        // 801.
        Live.grid(list, FragmentFlashLive.class).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick(); // no choice: the abacus screen
        LandScapeLiveScrollFlashActivity abacus = Live.next(list, LandScapeLiveScrollFlashActivity.class);
        Live.tap(Live.dialog("Addition Activity. "));
        Live.until(() -> row("801").has("current_question"));
        assertEquals("12\n + 18\n - 5\n", row("801").get("current_question").getAsString());
        // Nothing else was started: held sideways, the abacus screen does not hand over as it does
        // in the portrait test.
        assertEquals(null, shadowOf(abacus).getNextStartedActivity());
    }

    /** Each answer's post carries the whole exercise, the questions not yet answered too. */
    @Test
    public void aVivaVoceAnswersPostCarriesTheQuestionsNotYetAnswered() {
        Live.teacher("u_flag", "unlock_studentwise_activities", "student_id", "1", "id", "802");
        LiveVivaVoceActivity player = open(list(), 1, FragmentVivaVoceLive.class, 1, LiveVivaVoceActivity.class);
        answerShown(player, "1", 2, 5);
        Live.until(() -> row("802").has("answers"));
        JsonArray data = row("802").getAsJsonObject("answers").getAsJsonArray("abacusTestData");
        // The post sent after question 1 already lists both questions of 802, and its first entry
        // holds the 25 that was typed.
        assertEquals(2, data.size());
        assertEquals("25", data.get(0).getAsJsonObject().get("submittedAns").getAsString());
    }

    /** The drawer's items open the screens they name, its header photo the profile; logout ends the session on the server. */
    @Test
    public void theDrawersItemsOpenTheirScreensAndLogoutEndsTheSession() {
        LiveExercisesListActivity list = list();
        NavigationView nav = list.findViewById(R.id.nav_view_excercise);
        // The two arrays are paired by index: each menu item and the screen it must start.
        int[] items = {R.id.notification_s, R.id.training_tool, R.id.nav_LiveSubmission, R.id.nav_LiveTraining};
        Class<?>[] screens = {NotificationActivity.class, SorobanActivity.class, SubmittedLiveActivitiesActivity.class, LiveExercisesListActivity.class};
        Activity opened = null;
        for (int i = 0; i < items.length; i++) {
            assertTrue(nav.getMenu().findItem(items[i]).isVisible());
            // performIdentifierAction runs the item as a tap would, and every start is read from
            // the first list, whose drawer this is.
            nav.getMenu().performIdentifierAction(items[i], 0);
            // When the loop ends, opened is the list started by nav_LiveTraining, the last item.
            opened = Live.next(list, screens[i].asSubclass(Activity.class));
        }
        // the profile from the header photo of the list the drawer opened again
        ((NavigationView) opened.findViewById(R.id.nav_view_excercise)).getHeaderView(0).findViewById(R.id.img_profile).performClick();
        Live.next(opened, UserProfileActivity.class);

        // Log out is a view in the first list's drawer, found by its id rather than through the
        // menu.
        nav.findViewById(R.id.navi_log_out).performClick();
        Live.tap(Live.dialog("LogOut!"));
        Live.tap(Live.dialog("Log Out Successfully!"));
        Live.next(list, LoginActivity.class);
        // The stub's first student is checked, and its logged_in flag must read false after the
        // logout.
        assertFalse(server.state().getAsJsonArray("students").get(0).getAsJsonObject().get("logged_in").getAsBoolean());
    }

    /** A live question the server answers "failed" to is sent again, twice at most. */
    @Test
    public void aFailedLiveQuestionPostIsSentAgain() {
        // An AtomicInteger, so the count the wait reads is the one the handler writes on the
        // server's side.
        AtomicInteger posts = new AtomicInteger();
        // Every post_live_questions post is answered "failed", so each resend fails again.
        server.on("student", "post_live_questions", p -> {
            posts.incrementAndGet();
            return "failed";
        });
        Live.teacher("u_flag", "unlock_studentwise_activities", "student_id", "1", "id", "801");
        // Position 1 of the Flash tab opens the scrolling flash player, whose first question post
        // starts the resends.
        open(list(), 2, FragmentFlashLive.class, 1, LiveScrollFlashActivity.class);
        // Three posts are the first send and the two resends.
        Live.until(() -> posts.get() == 3);
    }

    /** TRY AGAIN after an answer's post failed closes the error, and the exercise goes on once the post is through. */
    @Test
    @Config(qualifiers = "land")
    public void tryAgainAfterAFailedAnswerPostClosesTheError() {
        Live.teacher("u_flag", "unlock_studentwise_activities", "student_id", "1", "id", "203");
        LiveExercisesListActivity list = list();
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
        Live.grid(list, FragmentFlashLive.class).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick(); // no choice: the abacus screen
        LandScapeLiveFlashActivity abacus = Live.next(list, LandScapeLiveFlashActivity.class);
        Live.tap(Live.dialog("Addition Activity. "));
        // Waits until the stopwatch runs, so question 1 is fully shown before the server goes
        // away.
        Live.until(() -> ((TextView) abacus.findViewById(R.id.txtTimer)).getText().toString().matches("\\d:\\d\\d:\\d+"));
        // The port is kept so the stub comes back at the same address the app already uses.
        int port = server.port();
        server.stop(); // the connection drops
        answer(abacus, 2, 5);
        // "Hey," is the title of the error dialog that the failed answer post brings up.
        SweetAlertDialog error = Live.dialog("Hey,");
        // The server is back before TRY AGAIN is tapped, so the post that follows it can go
        // through.
        server.start(port);
        Live.tap(error);
        Live.until(() -> label(abacus).startsWith("2/"));
        assertFalse(error.isShowing());
        answerShown(abacus, "2", 5);
        submit(abacus); // the screen stops its clocks
    }

    /** The student leaves the live list while its viva voce tab's fetch is pending; the fetch then fails. */
    @Test
    public void aFetchFailingAfterTheListIsLeftLeavesNoCrash() throws InterruptedException {
        // asked tells the test that the tab's fetch has reached the stub, and left holds that
        // fetch until the list is gone.
        java.util.concurrent.CountDownLatch asked = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        // The handler blocks until left is counted down and then throws, so the fetch fails only
        // after the screen is destroyed.
        server.on("student", "get_sound_live_excercise", p -> {
            asked.countDown();
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException("no reply");
        });
        Home_Activity home = Screens.home("asha", "Asha@123");
        home.findViewById(R.id.cardViewLive).performClick();
        // Built straight from the intent home started rather than through Live.next, so the
        // controller is kept and can pause, stop and destroy the list.
        org.robolectric.android.controller.ActivityController<LiveExercisesListActivity> list =
                org.robolectric.Robolectric.buildActivity(LiveExercisesListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The wait is capped at 30 seconds, so a fetch that never arrives fails the test instead
        // of hanging it.
        assertTrue(asked.await(30, java.util.concurrent.TimeUnit.SECONDS));
        // The list is destroyed before the fetch is released, which is the order this test checks.
        list.pause().stop().destroy();
        left.countDown();
        // A real second of sleep lets the failed reply come back; idling the main looper then runs
        // what it posted against the destroyed screen, and any exception there fails the test.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Sideways, the abacus scrolling flash screen too sends a question the server answers "failed" to again, twice and no more. */
    @Test
    @Config(qualifiers = "land")
    public void theAbacusScrollFlashScreenSendsAFailedQuestionAgainTwiceAtMost() {
        AtomicInteger posts = new AtomicInteger();
        server.on("student", "post_live_questions", p -> {
            posts.incrementAndGet();
            return "failed";
        });
        Live.teacher("u_flag", "unlock_studentwise_activities", "student_id", "1", "id", "801");
        LiveExercisesListActivity list = list();
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
        Live.grid(list, FragmentFlashLive.class).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick(); // no choice: the abacus screen
        // Sideways the abacus scrolling screen stays open, so its own posts are the ones counted.
        Live.next(list, LandScapeLiveScrollFlashActivity.class);
        Live.tap(Live.dialog("Addition Activity. "));
        Live.until(() -> posts.get() == 3);
        // After the third post, fake time keeps running for two more seconds by
        // System.currentTimeMillis, so any further resend would fall due, and the count must still
        // be 3.
        long later = System.currentTimeMillis() + 2000;
        Live.until(() -> System.currentTimeMillis() > later);
        assertEquals(3, posts.get());
    }
}
