/*
 * Tests the players' rules by driving a RegularActivity through the Player helpers against a
 * StubServer, then checking two places: the local practice cache through DBManager, and the row
 * the server holds after a submit. Each test starts from a new server made in the @Before method.
 * Answers are typed one per question in screen order. Per-question statuses are read straight from
 * the cache. Totals and times are read from the "answers" object posted to the server row.
 */
package com.dalnonia.eabacus.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.exercises.regular.RegularActivity;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManager;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the players rest on: grading, countdown, per-question stopwatch, local cache, a failed post. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    /**
     * Reassigned inside some tests, so every later Player.row(server, ...) reads from whichever
     * server is current at that point.
     */
    private StubServer server;

    @Before
    public void server() {
        // A new server before each test, so rows added or answered by one test never reach the
        // next.
        server = TestServer.fresh();
    }

    /** The answer statuses of the exercise's cached questions, in order. */
    private static List<String> statuses(RegularActivity player, String apid, String id) {
        // Returns an empty list once the exercise's rows are gone from the cache, which is what
        // the tests check after a successful submit.
        List<String> out = new ArrayList<>();
        // The exercise is looked up by both its activity primary id and its row id. The
        // try-with-resources closes the cursor even when a read throws.
        try (Cursor c = new DBManager(player).open().fetch(apid, id)) {
            // moveToFirst returns false on an empty cursor, so the loop body never runs and the
            // list stays empty.
            for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
                out.add(c.getString(c.getColumnIndex("answerStatus")));
            }
        }
        return out;
    }

    @Test
    public void answersAreGradedAsNumbersWhateverTheOperation() {
        // deepCopy lets the new row 901 take every other field of row 105 without changing row 105
        // itself.
        JsonObject row = Player.row(server, "105").deepCopy();
        row.addProperty("id", "901");
        row.addProperty("activity_primary_id", "91");
        row.addProperty("activity_name", "Mixed");
        // Five questions, each with a different operation: division, square root, HCF, LCM, and a
        // signed sum whose answer "-3" is negative.
        row.add("questions", JsonParser.parseString("{\"abacusTestCode\":\"T91\",\"abacusTestCategory\":\"Standard\",\"testCreationDate\":\"\","
                + "\"abacusTestType\":\"Mixed\",\"totalQuestions\":\"5\",\"result\":\"\",\"errorDesc\":\"\",\"maxDigit\":\"2\",\"maxRow\":\"2\",\"maxDecimal\":\"1\",\"abacusTestData\":["
                + "{\"quesNum\":\"1\",\"quesAns\":\"2.5\",\"questions\":[{\"quesNum\":\"5\",\"quesSign\":\"plain\"},{\"quesNum\":\"2\",\"quesSign\":\"division\"}]},"
                + "{\"quesNum\":\"2\",\"quesAns\":\"7\",\"questions\":[{\"quesNum\":\"49\",\"quesSign\":\"sqrroot\"}]},"
                + "{\"quesNum\":\"3\",\"quesAns\":\"6\",\"questions\":[{\"quesNum\":\"12\",\"quesSign\":\"hcf\"},{\"quesNum\":\"18\",\"quesSign\":\"hcf\"}]},"
                + "{\"quesNum\":\"4\",\"quesAns\":\"36\",\"questions\":[{\"quesNum\":\"12\",\"quesSign\":\"lcm\"},{\"quesNum\":\"18\",\"quesSign\":\"lcm\"}]},"
                + "{\"quesNum\":\"5\",\"quesAns\":\"-3\",\"questions\":[{\"quesNum\":\"2\",\"quesSign\":\"plus\"},{\"quesNum\":\"5\",\"quesSign\":\"sub\"}]}]}"));
        // The row must be in the "rows" table before the practice list opens, or "Mixed" is not
        // there to pick.
        server.table("rows").add(row);

        RegularActivity player = Player.practice(0, "Mixed", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(player);
        Player.answer(player, "2.50"); // against "2.5": compared as decimals
        Player.answer(player, "07");  // against "7": compared as whole numbers
        Player.answer(player, "8");   // HCF 6: wrong
        Player.answer(player, "");    // LCM left blank: not attempted
        Player.answer(player, "3");   // against "-3": not a plain number, "NA"
        // The statuses come back in question order, one for each typed answer above.
        assertEquals(List.of("Correct", "Correct", "Wrong", "Not Attempted", "NA"), statuses(player, "91", "901"));

        Player.submit();
        JsonObject answers = Player.row(server, "901").getAsJsonObject("answers");
        // The totals are worked out from those statuses. Correct is 2. Wrong is 2, since "NA"
        // counts with "Wrong". Attempted is 4, which is 5 questions less the one blank. Not
        // attempted is 1.
        assertEquals(2, answers.get("correctAnswer").getAsInt());
        assertEquals(4, answers.get("totalAttempted").getAsInt());
        assertEquals(2, answers.get("wrongAnswer").getAsInt());
        assertEquals(1, answers.get("notAttempted").getAsInt());
    }

    @Test
    public void countdownEndsInTheTitleDialogThenTheFirstQuestion() {
        RegularActivity player = Player.practice(0, "Multiplication Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        // Confirming the title dialog is what starts the countdown. The countdown text is expected
        // to be hidden straight after the tap.
        Player.tap(Player.dialog("Multiplication Activity. "), SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals(android.view.View.GONE, player.findViewById(R.id.textViewCountDown).getVisibility());
        // 1600 ms is enough for the countdown to end and the two questions of row 105 to be
        // listed.
        Player.step(1600);
        RecyclerView rows = player.findViewById(R.id.recyclerQuestions);
        assertEquals(2, rows.getAdapter().getItemCount()); // 12 × 3
    }

    @Test
    public void stopwatchRestartsForEachQuestionAndTheCacheFollowsTheExercise() {
        RegularActivity player = Player.practice(0, "Multiplication Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        assertEquals(List.of("Not Attempted", "Not Attempted"), statuses(player, "15", "105")); // cached when listed
        Player.begin(player);
        // Five seconds pass before the first answer, so its recorded time must begin "0:05:".
        Player.step(5000);
        Player.answer(player, "36");
        assertEquals(List.of("Correct", "Not Attempted"), statuses(player, "15", "105"));
        Player.answer(player, "10");
        Player.submit();

        JsonArray data = Player.row(server, "105").getAsJsonObject("answers").getAsJsonArray("abacusTestData");
        // timeRequired is read as h:mm:ss. The message argument prints the real value if the
        // prefix check fails.
        assertTrue(Player.str(data, 0, "timeRequired"), Player.str(data, 0, "timeRequired").startsWith("0:05:"));
        // The second answer comes straight after the first, so a stopwatch restarted per question
        // reads under a second.
        assertTrue(Player.str(data, 1, "timeRequired"), Player.str(data, 1, "timeRequired").startsWith("0:00:"));
        assertEquals(List.of(), statuses(player, "15", "105")); // removed once the server took it
    }

    @Test
    public void backThenNoLeavesTheStopwatchRunning() {
        RegularActivity player = Player.practice(0, "Multiplication Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(player);
        Player.step(5000);
        // Back opens the exit confirmation, and the test then answers it with cancel.
        player.onBackPressed();
        Player.tap(Player.dialog("Is It Really Very Important For You To Exit Activity?"), SweetAlertDialog.BUTTON_CANCEL);
        Player.answer(player, "36");
        Player.answer(player, "100");
        Player.submit();

        JsonArray data = Player.row(server, "105").getAsJsonObject("answers").getAsJsonArray("abacusTestData");
        // The 5 s spent before Back must still be in the first question's time, so the dialog
        // neither reset nor paused it.
        assertTrue(Player.str(data, 0, "timeRequired"), Player.str(data, 0, "timeRequired").startsWith("0:05:"));
    }

    @Test
    public void aFailedPostKeepsTheExerciseToSendAgain() {
        RegularActivity player = Player.practice(0, "Multiplication Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(player);
        Player.answer(player, "36");
        Player.answer(player, "100");
        // With the server stopped, the post cannot reach it.
        server.stop();
        SweetAlertDialog tryAgain = Player.submit();
        // Submit returns the failure dialog, whose confirm button offers a retry.
        assertEquals("TRY AGAIN", tryAgain.getConfirmText());
        // Both cached rows are still there after the failed post, so nothing is lost before the
        // retry.
        assertEquals(2, statuses(player, "15", "105").size());

        // The field now points at a new server, which the retry tap and the later row lookup both
        // reach.
        server = TestServer.fresh();
        Player.tap(tryAgain, SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals("Exercise submitted successfully!", Player.dialog("Done").getContentText());
        assertEquals(2, Player.row(server, "105").getAsJsonObject("answers").get("correctAnswer").getAsInt());
        // Only after the server accepts the post is the exercise removed from the cache.
        assertEquals(List.of(), statuses(player, "15", "105"));
    }

    @Test
    public void longAnswersAndALonePointAreGradedExactly() {
        // Same pattern as the mixed test: a copy of row 105 with its own ids and three new
        // questions.
        JsonObject row = Player.row(server, "105").deepCopy();
        row.addProperty("id", "902");
        row.addProperty("activity_primary_id", "92");
        row.addProperty("activity_name", "Long");
        row.add("questions", JsonParser.parseString("{\"abacusTestCode\":\"T92\",\"abacusTestCategory\":\"Standard\",\"testCreationDate\":\"\","
                + "\"abacusTestType\":\"Addition\",\"totalQuestions\":\"3\",\"result\":\"\",\"errorDesc\":\"\",\"maxDigit\":\"11\",\"maxRow\":\"2\",\"maxDecimal\":\"1\",\"abacusTestData\":["
                + "{\"quesNum\":\"1\",\"quesAns\":\"12345678901\",\"questions\":[{\"quesNum\":\"12345678900\",\"quesSign\":\"plain\"},{\"quesNum\":\"1\",\"quesSign\":\"plus\"}]},"
                + "{\"quesNum\":\"2\",\"quesAns\":\"2.5\",\"questions\":[{\"quesNum\":\"1.5\",\"quesSign\":\"plain\"},{\"quesNum\":\"1\",\"quesSign\":\"plus\"}]},"
                + "{\"quesNum\":\"3\",\"quesAns\":\"12345678.5\",\"questions\":[{\"quesNum\":\"12345678\",\"quesSign\":\"plain\"},{\"quesNum\":\"0.5\",\"quesSign\":\"plus\"}]}]}"));
        server.table("rows").add(row);

        RegularActivity player = Player.practice(0, "Long", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(player);
        Player.answer(player, "12345678901"); // past the int range
        Player.answer(player, ".");           // the decimal key alone
        Player.answer(player, "12345678.4");  // the same as 12345678.5 at float precision
        // Only the 11-digit answer is right. A lone "." and 12345678.4 are both graded wrong.
        assertEquals(List.of("Correct", "Wrong", "Wrong"), statuses(player, "92", "902"));
        Player.submit();
        // One correct of three on the server matches the one "Correct" status above.
        assertEquals(1, Player.row(server, "902").getAsJsonObject("answers").get("correctAnswer").getAsInt());
    }

    @Test
    public void anUnexpectedReplyEndsInAnErrorAndTheLastAnswerIsKept() {
        RegularActivity player = Player.practice(0, "Multiplication Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(player);
        Player.answer(player, "36");
        Player.answer(player, "100");
        // The completion endpoint now replies with plain text that is not JSON, so the submit
        // cannot read a normal reply.
        server.on("student", "post_completed_excercise", p -> "Service Unavailable");
        SweetAlertDialog oops = Player.submit();
        assertEquals("Something went wrong\nPlease try again!", oops.getContentText());
        // No progress-type SweetAlertDialog is still showing, so the spinner was closed when the
        // error dialog opened.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SweetAlertDialog && d.isShowing()
                && ((SweetAlertDialog) d).getAlertType() == SweetAlertDialog.PROGRESS_TYPE));

        server = TestServer.fresh();
        player.findViewById(R.id.btn_next).performClick(); // Submit again
        assertEquals("Exercise submitted successfully!", Player.submit().getContentText());
        JsonArray data = Player.row(server, "105").getAsJsonObject("answers").getAsJsonArray("abacusTestData");
        // The second answer, typed before the failed submit, is the one that reaches the server on
        // the second try.
        assertEquals("100", Player.str(data, 1, "submittedAns"));
    }
}
