/*
 * Plays group live exercises from start to end as a student while also acting as the teacher, both
 * through the stub server. release marks the first n questions of a row with isUnlocked "yes",
 * sends the set through Live.teacher and delivers a questionunlocked push to
 * MyFirebaseMessagingService, after which an open player moves to the newly released question. row
 * finds a server row by id, and answer reads the grade the server stored for a key such as "a1",
 * which starts with the typed answer and ends with "-Correct", "-Wrong" or "-NA". Tests cover the
 * regular, viva voce, flash and scroll flash players, in portrait and on the landscape abacus
 * screens, plus the hand-off from an abacus screen to its portrait one.
 */
package com.dalnonia.eabacus.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.account.Screens;
import com.dalnonia.eabacus.commanpage.firebase.MyFirebaseMessagingService;
import com.dalnonia.eabacus.stubserver.StubServer;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.studentmodule.exercises_group_live.fragments.group_live.FragmentFlashLiveGroup;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.fragments.group_live.FragmentRegularLiveGroup;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.fragments.group_live.FragmentVivaVoceLiveGroup;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_viva_voce.GroupLiveVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_viva_voce.LandScapeGroupLiveVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group.GroupLiveFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group.GroupLiveScrollFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group.LandScapeGroupLiveFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group.LandScapeGroupLiveScrollFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_regular.GroupLiveRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_regular.LandScapeGroupLiveRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.main_group_live.LiveGroupExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A group exercise whose questions the teacher releases one by one. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /**
     * Made fresh before each test, so rows and answers never carry over between tests.
     */
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0)); // the push message's sound
        // Unlocks Group A's activities for the student; tests using other groups unlock them the
        // same way before releasing their rows.
        Live.teacher("u_flag", "unlock_studentwise_group_activities", "groupname", "Group A", "timestamp", "2026-12-10 10:00:00");
    }

    /**
     * Searches the rows in order; an unknown id fails with the id as the message rather than
     * returning null.
     */
    private JsonObject row(String id) {
        for (JsonElement r : server.state().getAsJsonArray("rows")) {
            if (r.getAsJsonObject().get("id").getAsString().equals(id)) {
                return r.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** The teacher's group page releases questions 1..n: the whole question set with isUnlocked, then the push message. */
    private void release(int n) {
        release("301", "Group A", "Regular", n);
    }

    private void release(String id, String group, String category, int n) {
        // A deep copy, so flipping isUnlocked leaves the row's stored questions as they are; the
        // server gets the change only through the teacher call below.
        JsonObject questions = row(id).getAsJsonObject("questions").deepCopy();
        JsonArray data = questions.getAsJsonArray("abacusTestData");
        for (int i = 0; i < data.size(); i++) {
            // The flags are the strings "yes" and "no": with n = 2 and three questions they come
            // out yes, yes, no.
            data.get(i).getAsJsonObject().addProperty("isUnlocked", i < n ? "yes" : "no");
        }
        // qno_ carries "n/total", for example "2/3" on the second of three releases.
        Live.teacher("u_flag", "update_group_questions", "questions", questions.toString(), "groupname", group,
                "timestamp", "2026-12-10 10:00:00", "teacher_id", "1", "qno_", n + "/" + data.size());
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("title", "Question unlocked").putExtra("body", "Question " + n).putExtra("notificationto", "student")
                .putExtra("category", "questionunlocked").putExtra("activitycategory", category);
        // delivered as the push service does, without idling the looper (a player's stopwatch never lets it idle)
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, push).get();
        // Created and started by direct calls in the order the system uses, onCreate before
        // onStartCommand, with the push intent passed in.
        service.onCreate();
        service.onStartCommand(push, 0, 1);
    }

    /**
     * Clicks the first card of the regular tab, picks the imaged abacus in the mode dialog and
     * continues; stale goes to Live.grid as is, and the grid is returned to the caller.
     */
    private static GridView open(LiveGroupExercisesListActivity list, GridView stale) {
        GridView grid = Live.grid(list, FragmentRegularLiveGroup.class, stale);
        grid.performItemClick(null, 0, 0);
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.rd_ImagedAbacus).performClick();
        mode.findViewById(R.id.btn_continue).performClick();
        return grid;
    }

    /**
     * Each digit indexes the button array, so only 0 to 9 are valid; btn_next submits what was
     * typed.
     */
    private static void answer(android.app.Activity player, int... digits) {
        for (int d : digits) {
            player.findViewById(new int[]{R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9}[d]).performClick();
        }
        player.findViewById(R.id.btn_next).performClick();
    }

    private String answer(String key) {
        return answer("301", key);
    }

    private String answer(String id, String key) {
        JsonObject answers = row(id).getAsJsonObject("answers");
        // A missing answers object or key gives "" so the waits can poll before the server has
        // stored anything.
        return answers == null || !answers.has(key) ? "" : answers.get(key).getAsString();
    }

    private static String label(android.app.Activity player) {
        return ((TextView) player.findViewById(R.id.txt_QuestionNumber)).getText().toString();
    }

    /** The answer stopwatch runs: the question is all shown (a scroll flash one number after another). */
    private static boolean timing(android.app.Activity player) {
        // Matches text such as "0:05:12"; before the stopwatch starts, the field holds something
        // else.
        return ((TextView) player.findViewById(R.id.txtTimer)).getText().toString().matches("\\d+:\\d\\d:\\d+");
    }

    /**
     * Logs in anew on every call and opens the group list from the home screen's group card.
     */
    private LiveGroupExercisesListActivity list() {
        Home_Activity home = Screens.home("asha", "Asha@123");
        home.findViewById(R.id.cardViewGroup).performClick();
        return Screens.next(home, LiveGroupExercisesListActivity.class);
    }

    /**
     * Releases one question at a time: 25 is graded correct, 4 wrong, 53 correct, and the third
     * answer ends the set, so completed_status becomes "1".
     */
    @Test
    public void questionsOpenAsTheTeacherReleasesThem() {
        release(1);
        LiveGroupExercisesListActivity list = list();
        open(list, null);
        GroupLiveRegularActivity player = Live.next(list, GroupLiveRegularActivity.class);
        // Only question 1 is released, so the player is told to open question 1.
        assertEquals("1", player.getIntent().getStringExtra("OPENQUESTION"));
        // The list started the player and nothing else.
        assertNull(shadowOf(list).getNextStartedActivity());
        Live.tap(Live.dialog("Addition Activity. "));
        Live.until(() -> label(player).startsWith("1/3"));
        answer(player, 2, 5);
        Live.until(() -> answer("a1").endsWith("-Correct"));
        // The message shows the whole stored grade if the check fails.
        assertTrue(answer("a1"), answer("a1").startsWith("25-"));

        release(2);
        Live.until(() -> label(player).startsWith("2/3"));
        answer(player, 4);
        Live.until(() -> answer("a2").endsWith("-Wrong"));
        // Answering question 2 must not overwrite question 1's grade.
        assertTrue(answer("a1"), answer("a1").endsWith("-Correct"));

        release(3);
        Live.until(() -> label(player).startsWith("3/3"));
        answer(player, 5, 3);
        // Answering the last question asks for confirmation and then shows a done dialog; both are
        // confirmed before the row is checked.
        Live.tap(Live.dialog("Are you sure?"));
        Live.tap(Live.dialog("Done"));
        assertEquals("1", row("301").get("completed_status").getAsString());
        assertTrue(answer("a3"), answer("a3").endsWith("-Correct"));
    }

    /**
     * A decimal point on its own is still sent; the server stores it as ".", graded "-NA".
     */
    @Test
    public void aLonePointIsSentAsAnAnswer() {
        release(1);
        LiveGroupExercisesListActivity list = list();
        open(list, null);
        GroupLiveRegularActivity player = Live.next(list, GroupLiveRegularActivity.class);
        Live.tap(Live.dialog("Addition Activity. "));
        Live.until(() -> label(player).startsWith("1/3"));
        player.findViewById(R.id.btn_decimal).performClick();
        player.findViewById(R.id.btn_next).performClick();
        Live.until(() -> answer("a1").startsWith(".-"));
        assertTrue(answer("a1"), answer("a1").endsWith("-NA"));
    }

    /**
     * After leaving and reopening, a second answer of 4 to question 1 becomes the graded one,
     * while the earlier 25 is kept as repeatAns1 in the first abacusTestData entry.
     */
    @Test
    public void aQuestionAnsweredAgainAfterLeavingSendsBothAnswers() {
        release(1);
        LiveGroupExercisesListActivity list = list();
        open(list, null);
        GroupLiveRegularActivity player = Live.next(list, GroupLiveRegularActivity.class);
        Live.tap(Live.dialog("Addition Activity. "));
        Live.until(() -> label(player).startsWith("1/3"));
        answer(player, 2, 5);
        Live.until(() -> answer("a1").endsWith("-Correct"));
        // Back asks whether to exit; confirming returns to the group list, from which the question
        // is opened again.
        player.onBackPressed();
        Live.tap(Live.dialog("Is It Really Very Important For You To Exit Activity?"));
        LiveGroupExercisesListActivity again = Live.next(player, LiveGroupExercisesListActivity.class);
        open(again, null);
        GroupLiveRegularActivity replayer = Live.next(again, GroupLiveRegularActivity.class);
        Live.tap(Live.dialog("Addition Activity. "));
        Live.until(() -> label(replayer).startsWith("1/3"));
        answer(replayer, 4);
        Live.until(() -> answer("a1").startsWith("4-")); // the newest answer is graded
        // The first abacusTestData entry of the stored answers belongs to question 1, as quesNum
        // shows.
        JsonObject first = row("301").getAsJsonObject("answers").getAsJsonArray("abacusTestData").get(0).getAsJsonObject();
        assertEquals("1", first.get("quesNum").getAsString());
        assertTrue(first.toString(), first.has("repeatAns1") && first.get("repeatAns1").getAsString().equals("25"));
    }

    @Test
    public void nothingOpensBeforeTheTeacherReleasesAQuestion() {
        LiveGroupExercisesListActivity list = list();
        open(list, null);
        // No server state changes while nothing is released, so the wait runs out three seconds of
        // clock time instead.
        long later = System.currentTimeMillis() + 3000;
        Live.until(() -> System.currentTimeMillis() > later); // the server's "none released" has come by then
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theAbacusScreenHandsTheGroupOnToThePortraitScreen() {
        release(1);
        // Each entry is group, category and row id: Group B's viva voce row 302 and Group D's
        // scroll flash row 901 are unlocked and released too, so their tabs have cards for the
        // loop below.
        for (String[] g : new String[][]{{"Group B", "sound", "302"}, {"Group D", "scroll_flash", "901"}}) {
            Live.teacher("u_flag", "unlock_studentwise_group_activities", "groupname", g[0], "timestamp", "2026-12-10 10:00:00");
            release(g[2], g[0], g[1], 1);
        }
        LiveGroupExercisesListActivity list = list();
        Live.grid(list, FragmentRegularLiveGroup.class).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick(); // no choice: the abacus screen
        LandScapeGroupLiveRegularActivity abacus = Live.next(list, LandScapeGroupLiveRegularActivity.class);
        // the test device is in portrait; the portrait screen asks the server for the group's last question by this name
        Intent portrait = shadowOf(abacus).getNextStartedActivity();
        assertEquals(GroupLiveRegularActivity.class.getName(), portrait.getComponent().getClassName());
        // The group name travels to the portrait screen as the "group_name" extra.
        assertEquals("Group A", portrait.getStringExtra("group_name"));

        // the viva voce and scroll flash abacus screens hand it on too
        for (String[] g : new String[][]{{"Group B", "1", "0"}, {"Group D", "2", "1"}}) {
            ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(Integer.parseInt(g[1]));
            Live.grid(list, g[1].equals("1") ? FragmentVivaVoceLiveGroup.class : FragmentFlashLiveGroup.class)
                    .performItemClick(null, Integer.parseInt(g[2]), 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
            // These abacus screens start only after a server reply, so the started intent is
            // awaited before it is read.
            Live.until(() -> shadowOf(list).peekNextStartedActivity() != null);
            Intent landscape = shadowOf(list).getNextStartedActivity();
            Class<? extends android.app.Activity> screen = g[1].equals("1") ? LandScapeGroupLiveVivaVoceActivity.class : LandScapeGroupLiveScrollFlashActivity.class;
            assertEquals(screen.getName(), landscape.getComponent().getClassName());
            // create() alone is enough for the abacus screen to start the portrait screen, whose
            // intent then carries the group name.
            android.app.Activity abacusScreen = Robolectric.buildActivity(screen, landscape).create().get();
            assertEquals(g[0], shadowOf(abacusScreen).getNextStartedActivity().getStringExtra("group_name"));
        }
    }

    @Test
    public void aFlashQuestionKeepsItsOwnGradeAndTheStartTime() {
        // Group C's flash row 303 has two questions; only the first is released before the list
        // opens.
        Live.teacher("u_flag", "unlock_studentwise_group_activities", "groupname", "Group C", "timestamp", "2026-12-10 10:00:00");
        release("303", "Group C", "flash", 1);
        LiveGroupExercisesListActivity list = list();
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
        Live.grid(list, FragmentFlashLiveGroup.class).performItemClick(null, 0, 0);
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.rd_ImagedAbacus).performClick();
        mode.findViewById(R.id.btn_continue).performClick();
        GroupLiveFlashActivity player = Live.next(list, GroupLiveFlashActivity.class);
        Live.tap(Live.dialog("Addition Activity. "));
        // Waits for the label and for the keypad to take input, not just for the question to
        // appear.
        Live.until(() -> label(player).startsWith("1/2") && player.findViewById(R.id.btn_2).isClickable());
        answer(player, 2, 5);
        Live.until(() -> answer("303", "a1").endsWith("-Correct"));
        release("303", "Group C", "flash", 2);
        Live.until(() -> label(player).startsWith("2/2"));
        answer(player, 4);
        Live.until(() -> answer("303", "a2").endsWith("-Wrong"));
        assertTrue(answer("303", "a1"), answer("303", "a1").endsWith("-Correct"));
        // The flash player also reports when the student started, stored under startdatetime.
        assertTrue(answer("303", "startdatetime").length() > 0);
    }

    @Test
    public void aVivaVoceQuestionIsSpokenAnsweredAndKeepsItsGrade() {
        Live.teacher("u_flag", "unlock_studentwise_group_activities", "groupname", "Group B", "timestamp", "2026-12-10 10:00:00");
        release("302", "Group B", "sound", 1);
        LiveGroupExercisesListActivity list = list();
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(1);
        Live.grid(list, FragmentVivaVoceLiveGroup.class).performItemClick(null, 0, 0);
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.rd_ImagedAbacus).performClick();
        mode.findViewById(R.id.btn_continue).performClick();
        GroupLiveVivaVoceActivity player = Live.next(list, GroupLiveVivaVoceActivity.class);
        // Calling onInit with SUCCESS by hand readies speech for the player, as a working engine
        // would.
        player.onInit(TextToSpeech.SUCCESS);
        // The rate has no public getter on TextToSpeech, so the engine's private parameter bundle
        // is read by reflection.
        Bundle params = ReflectionHelpers.getField(TextToSpeechCustom.textToSpeech, "mParams");
        assertEquals(80, params.getInt("rate")); // the row's speed "0.8", in hundredths
        Live.tap(Live.dialog("Addition Activity. "));
        Live.until(() -> label(player).startsWith("1/2") && player.findViewById(R.id.btn_2).isClickable());
        answer(player, 2, 5);
        Live.until(() -> answer("302", "a1").endsWith("-Correct"));
        release("302", "Group B", "sound", 2);
        Live.until(() -> label(player).startsWith("2/2"));
        answer(player, 4);
        Live.tap(Live.dialog("Are you sure?"));
        Live.tap(Live.dialog("Done"));
        // Two questions of two: the confirm and done dialogs close the set and mark the row
        // completed.
        assertEquals("1", row("302").get("completed_status").getAsString());
        assertTrue(answer("302", "a2"), answer("302", "a2").endsWith("-Wrong"));
        assertTrue(answer("302", "a1"), answer("302", "a1").endsWith("-Correct"));
        assertTrue(answer("302", "startdatetime").length() > 0);
        assertEquals("1", answer("302", "correctAnswer")); // graded against the answer, not the unlock flag
    }

    @Test
    public void aScrollFlashQuestionIsShownAnsweredAndKeepsItsGrade() {
        Live.teacher("u_flag", "unlock_studentwise_group_activities", "groupname", "Group D", "timestamp", "2026-12-10 10:00:00");
        release("901", "Group D", "scroll_flash", 1);
        // Tab 2 holds the flash rows, where Group D's scroll flash row is the second card.
        LiveGroupExercisesListActivity list = list();
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
        Live.grid(list, FragmentFlashLiveGroup.class).performItemClick(null, 1, 1); // after Group C's newer flash row
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.rd_ImagedAbacus).performClick();
        mode.findViewById(R.id.btn_continue).performClick();
        GroupLiveScrollFlashActivity player = Live.next(list, GroupLiveScrollFlashActivity.class);
        Live.tap(Live.dialog("Addition Activity. "));
        // timing means the whole question has been shown and the answer stopwatch runs, so input
        // is expected now.
        Live.until(() -> label(player).startsWith("1/2") && timing(player));
        answer(player, 2, 5);
        Live.until(() -> answer("901", "a1").endsWith("-Correct") && label(player).startsWith("2/2")); // on to question 2, still locked (see onTheAbacusScreen)
        release("901", "Group D", "scroll_flash", 2);
        // After the release, question 2 must be shown again in full, with the stopwatch running
        // before it is answered.
        Live.until(() -> label(player).startsWith("2/2") && timing(player));
        answer(player, 4);
        Live.tap(Live.dialog("Are you sure?"));
        Live.tap(Live.dialog("Done"));
        assertEquals("1", row("901").get("completed_status").getAsString());
        assertTrue(answer("901", "a2"), answer("901", "a2").endsWith("-Wrong"));
        assertTrue(answer("901", "a1"), answer("901", "a1").endsWith("-Correct"));
        assertTrue(answer("901", "startdatetime").length() > 0);
    }

    /** Held in landscape, the abacus screen keeps question 1's grade after question 2 is answered, and sends the start time. */
    private void onTheAbacusScreen(String id, String group, String category, int tab, int card,
                                   Class<? extends androidx.fragment.app.Fragment> fragment, Class<? extends android.app.Activity> screen) {
        // Unlocks the group, releases question 1 of the given row and opens the given card on the
        // given tab, where the mode dialog offers no choice.
        Live.teacher("u_flag", "unlock_studentwise_group_activities", "groupname", group, "timestamp", "2026-12-10 10:00:00");
        release(id, group, category, 1);
        LiveGroupExercisesListActivity list = list();
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(tab);
        Live.grid(list, fragment).performItemClick(null, card, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick(); // no choice: the abacus screen
        Live.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        // built without idling the looper: an abacus screen's stopwatch may re-post itself from the start
        android.app.Activity player = Robolectric.buildActivity(screen, shadowOf(list).getNextStartedActivity()).create().start().postCreate(null).resume().get();
        // Screens that implement OnInitListener get a ready speech engine by hand; the others skip
        // this step.
        if (player instanceof TextToSpeech.OnInitListener) {
            ((TextToSpeech.OnInitListener) player).onInit(TextToSpeech.SUCCESS);
        }
        if (!id.equals("301")) { // the regular abacus screen opens its question without a title dialog
            Live.tap(Live.dialog("Addition Activity. "));
        }
        // Waits for question 1's label, an active keypad and a running stopwatch before typing.
        Live.until(() -> label(player).startsWith("1/") && player.findViewById(R.id.btn_2).isClickable() && timing(player));
        answer(player, 2, 5);
        // a scroll flash screen first goes on to question 2, still locked (a release while it does so reveals it twice)
        Live.until(() -> answer(id, "a1").endsWith("-Correct") && (!id.equals("901") || label(player).startsWith("2/")));
        release(id, group, category, 2);
        // Question 2 is answered only once its label, keypad and stopwatch are all ready again.
        Live.until(() -> label(player).startsWith("2/") && player.findViewById(R.id.btn_4).isClickable() && timing(player));
        answer(player, 4);
        if (!id.equals("301")) { // question 2 of 2: submitted
            Live.tap(Live.dialog("Are you sure?"));
            Live.tap(Live.dialog("Done"));
        }
        // The second grade is awaited first; the first grade must still be Correct afterwards.
        Live.until(() -> answer(id, "a2").endsWith("-Wrong"));
        assertTrue(answer(id, "a1"), answer(id, "a1").endsWith("-Correct"));
        assertTrue(answer(id, "startdatetime").length() > 0);
        // correctAnswer counts the correct answers: only the 25 for question 1, so "1".
        assertEquals("1", answer(id, "correctAnswer"));
    }

    /**
     * The land qualifier gives a landscape configuration; arguments are row id, group, category,
     * tab, card, fragment class and screen class.
     */
    @Test
    @Config(qualifiers = "land")
    public void theRegularAbacusScreenKeepsEachQuestionsGrade() {
        onTheAbacusScreen("301", "Group A", "Regular", 0, 0, FragmentRegularLiveGroup.class, LandScapeGroupLiveRegularActivity.class);
    }

    /**
     * Group B's viva voce row on tab 1, card 0.
     */
    @Test
    @Config(qualifiers = "land")
    public void theVivaVoceAbacusScreenKeepsEachQuestionsGradeAndTheStartTime() {
        onTheAbacusScreen("302", "Group B", "sound", 1, 0, FragmentVivaVoceLiveGroup.class, LandScapeGroupLiveVivaVoceActivity.class);
    }

    /**
     * Group C's flash row on tab 2, card 0.
     */
    @Test
    @Config(qualifiers = "land")
    public void theFlashAbacusScreenKeepsEachQuestionsGradeAndTheStartTime() {
        onTheAbacusScreen("303", "Group C", "flash", 2, 0, FragmentFlashLiveGroup.class, LandScapeGroupLiveFlashActivity.class);
    }

    /**
     * Group D's scroll flash row is card 1 on the flash tab, after Group C's card.
     */
    @Test
    @Config(qualifiers = "land")
    public void theScrollFlashAbacusScreenSendsEachQuestionsGradeAndTheStartTime() {
        onTheAbacusScreen("901", "Group D", "scroll_flash", 2, 1, FragmentFlashLiveGroup.class, LandScapeGroupLiveScrollFlashActivity.class);
    }
}
