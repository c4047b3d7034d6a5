/*
 * Drives the flash exercise players through Robolectric as a signed-in student would.
 * Player.practice opens an exercise by tab, name and answer mode, Player.begin counts down,
 * Player.answer types each answer once the question is shown, and Player.submit posts them. Each
 * test then reads the exercise's row from the stub server and checks the graded answers stored
 * there. The server field is set before every test, and the tests cover portrait and landscape
 * players, long and decimal-only answers, an exit by closing versus by Back, and replay after a
 * shuffle.
 */
package com.dalnonia.eabacus.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.exercises.flash.FlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises.flash.ScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Practice card → Flash tab: a "flash" exercise and a scrolling one, numbers shown one by one, then answered and posted. */
@RunWith(RobolectricTestRunner.class)
public class FlashPlayersTest {
    /**
     * The stub server whose "rows" table the tests read back after submitting, to see what the app
     * posted.
     */
    private StubServer server;

    @Before
    public void server() {
        // JUnit runs this before every test, so each test reads from the server TestServer.fresh()
        // returns for it.
        server = TestServer.fresh();
    }

    @Test
    public void flashShowsTheNumbersThenTakesTheAnswers() {
        // Tab 2 of the practice list, with the imaged abacus radio tapped in the mode dialog; the
        // last assertion expects that choice to be stored as IMAGED ABACUS.
        FlashActivity player = Player.practice(2, "Flash Addition", R.id.rd_ImagedAbacus, FlashActivity.class);
        Player.begin(player);
        Player.answer(player, "25");
        Player.answer(player, "6");
        Player.submit();

        JsonObject answers = Player.row(server, "103").getAsJsonObject("answers");
        // The second question is 9 − 4, so 25 then 6 gives one correct answer, and 6 is stored as
        // the submitted answer at index 1.
        assertEquals(1, answers.get("correctAnswer").getAsInt());
        assertEquals("6", Player.str(answers.getAsJsonArray("abacusTestData"), 1, "submittedAns"));
        assertEquals("IMAGED ABACUS", Player.str(answers.getAsJsonArray("abacusTestData"), 1, "ModeFinal"));
    }

    @Test
    @Config(qualifiers = "land")
    public void scrollingFlashInLandscape() {
        // Mode 0 taps no radio in the mode dialog; the assertion on index 0 expects this to be
        // stored as WITH ABACUS.
        LandScapeScrollingFlashActivity player = Player.practice(2, "Scroll Flash Addition", 0, LandScapeScrollingFlashActivity.class);
        Player.begin(player);
        Player.answer(player, "25");
        Player.answer(player, "5");
        Player.submit();

        JsonObject answers = Player.row(server, "104").getAsJsonObject("answers");
        // 25 and 5 match both questions (the second being 9 − 4), so both count as correct.
        assertEquals(2, answers.get("correctAnswer").getAsInt());
        assertEquals("WITH ABACUS", Player.str(answers.getAsJsonArray("abacusTestData"), 0, "ModeFinal"));
    }

    @Test
    public void aLongAnswerAndALonePointAreGradedNotACrash() {
        // A copy of row 103 under a new id, activity id and name, so the questions set below are
        // served as Flash Long and row 103 stays unchanged.
        JsonObject row = Player.row(server, "103").deepCopy();
        row.addProperty("id", "903");
        row.addProperty("activity_primary_id", "93");
        row.addProperty("activity_name", "Flash Long");
        // Question 1 sums 12345678900 + 1 = 12345678901, past the int maximum of 2147483647.
        // Question 2 sums 1.5 + 1 = 2.5, with maxDecimal 1.
        row.add("questions", JsonParser.parseString("{\"abacusTestCode\":\"T93\",\"abacusTestCategory\":\"Standard\",\"testCreationDate\":\"\","
                + "\"abacusTestType\":\"Addition\",\"totalQuestions\":\"2\",\"result\":\"\",\"errorDesc\":\"\",\"maxDigit\":\"11\",\"maxRow\":\"2\",\"maxDecimal\":\"1\",\"abacusTestData\":["
                + "{\"quesNum\":\"1\",\"quesAns\":\"12345678901\",\"questions\":[{\"quesNum\":\"12345678900\",\"quesSign\":\"plus\"},{\"quesNum\":\"1\",\"quesSign\":\"plus\"}]},"
                + "{\"quesNum\":\"2\",\"quesAns\":\"2.5\",\"questions\":[{\"quesNum\":\"1.5\",\"quesSign\":\"plus\"},{\"quesNum\":\"1\",\"quesSign\":\"plus\"}]}]}"));
        server.table("rows").add(row);

        FlashActivity player = Player.practice(2, "Flash Long", R.id.rd_ImagedAbacus, FlashActivity.class);
        Player.begin(player);
        Player.answer(player, "12345678901"); // past the int range
        Player.answer(player, ".");           // the decimal key alone
        Player.submit();

        JsonObject answers = Player.row(server, "903").getAsJsonObject("answers");
        // 12345678901 equals its answer and is counted correct. A lone "." is not 2.5 and is
        // counted wrong. Reaching these checks means neither input threw.
        assertEquals(1, answers.get("correctAnswer").getAsInt());
        assertEquals(1, answers.get("wrongAnswer").getAsInt());
    }

    /** Landscape flash left at question 2 by closing the app, then by Back → YES: both exits reach the server. */
    @Test
    @Config(qualifiers = "land")
    public void aFaultyAndAFormalExitAreBothSent() {
        LandScapeFlashActivity player = Player.practice(2, "Flash Addition", 0, LandScapeFlashActivity.class);
        Player.begin(player);
        Player.answer(player, "25");
        // Lets 3.5 s of clock pass after the first answer, so the second question is under way
        // before the player is closed.
        Player.step(3500);
        // Pauses, stops and destroys the player without going through Back, which the final
        // assertion expects to be stored as a Faulty Exit.
        Player.close(player);

        Home_Activity home = Player.signIn("asha", "Asha@123");
        home.findViewById(R.id.cardViewPractice).performClick();
        ExercisesListActivity list = Player.next(home, ExercisesListActivity.class);
        player = Player.open(list, Player.tab(list, 2), "Flash Addition", 0, LandScapeFlashActivity.class);
        Player.begin(player);
        // Reopening the partly done exercise shows a dialog with a resume button. Tapping it goes
        // on with the exercise instead of starting over.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnResume).performClick();
        Player.step(2000);
        player.onBackPressed();
        // Confirming the exit dialog returns to the exercise list, as Player.next checks. This is
        // the formal exit whose time should land in exitDateTime2.
        Player.tap(Player.dialog("Is It Really Very Important For You To Exit Activity?"), SweetAlertDialog.BUTTON_CONFIRM);
        list = Player.next(player, ExercisesListActivity.class);

        player = Player.open(list, Player.tab(list, 2), "Flash Addition", 0, LandScapeFlashActivity.class);
        Player.begin(player);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnResume).performClick();
        // The first question was answered before the first exit, so one answer is left before
        // submitting.
        Player.answer(player, "5");
        Player.submit();

        JsonObject second = Player.row(server, "103").getAsJsonObject("answers").getAsJsonArray("abacusTestData").get(1).getAsJsonObject();
        // The whole entry is the failure message, so a mismatch shows what the server stored. The
        // close exit is stored as the text Faulty Exit, while the Back exit is stored as two
        // digits, two digits and four digits followed by a space.
        assertEquals(second.toString(), "Faulty Exit", second.get("exitDateTime1").getAsString());
        assertTrue(second.toString(), second.get("exitDateTime2").getAsString().matches("\\d\\d-\\d\\d-\\d{4} .*"));
    }

    /** Taps the control and waits until the question is all shown (the replay hint shows); returns its last term ("-5" ends the first, "-4" the second). */
    static String shown(android.app.Activity player, android.view.View control) {
        // A one-slot array lets the polling lambda record the term it saw, because a lambda can
        // only capture effectively final locals.
        String[] last = {null};
        android.view.View hint = player.findViewById(R.id.buttonReplay2);
        // The hint from the previous question must hide first; otherwise the wait below could end
        // at once on a hint that is still showing.
        Player.until(() -> hint.getVisibility() != android.view.View.VISIBLE); // the last question's hint gone
        control.performClick();
        Player.until(() -> {
            android.widget.TextView flash = player.findViewById(R.id.txtNumberShowHere);
            // Only terms starting with "-" are kept, and each later one overwrites the one before,
            // so last[0] ends as the final negative term flashed. If no such term flashes, it
            // stays null.
            if (flash != null && flash.getText().toString().startsWith("-")) {
                last[0] = flash.getText().toString();
            }
            return hint.getVisibility() == android.view.View.VISIBLE;
        });
        androidx.recyclerview.widget.RecyclerView list = player.findViewById(R.id.recyclerQuestions);
        if (last[0] == null) { // a scrolling player: the terms stay listed, the last one is read
            androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
            // Creates a holder and binds it to the last adapter position directly, so the read
            // does not depend on which rows the RecyclerView has laid out.
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, adapter.getItemCount() - 1);
            last[0] = ((android.widget.TextView) holder.itemView.findViewById(R.id.txt_QUestionVal)).getText().toString();
        }
        return last[0];
    }

    /** Shuffles the open player until the second question (9 − 4) shows, then taps Replay and returns the last term shown. */
    static String replayAfterShuffle(android.app.Activity player) {
        Player.begin(player);
        String last = "";
        // Shuffles at most 40 times and stops once the question ends in -4, so a run that never
        // reaches 9 − 4 fails the assert below instead of looping forever.
        for (int i = 0; i < 40 && !last.equals("-4"); i++) {
            last = shown(player, player.findViewById(R.id.btn_shuffle));
        }
        assertEquals("-4", last);
        // Replay is tapped through layReplay, and the last term it shows is returned for the
        // caller to compare with -4.
        return shown(player, player.findViewById(R.id.layReplay));
    }

    /** Shuffled to the second question (9 − 4) at the first: Replay flashes 9 − 4 again and counts the replay on it. */
    @Test
    public void replayAfterAShuffleRepeatsTheShuffledQuestion() {
        FlashActivity player = Player.practice(2, "Flash Addition", R.id.rd_ImagedAbacus, FlashActivity.class);
        assertEquals("-4", replayAfterShuffle(player));
        Player.answer(player, "5");
        Player.answer(player, "5");
        Player.submit();

        com.google.gson.JsonArray data = Player.row(server, "103").getAsJsonObject("answers").getAsJsonArray("abacusTestData");
        for (int i = 0; i < data.size(); i++) {
            // Each entry's JSON is the failure message. The entry with quesNum 2 must record one
            // replay and every other entry zero, so the replay is charged to the shuffled question
            // and not to the first position.
            assertEquals(data.get(i).toString(), Player.str(data, i, "quesNum").equals("2") ? "1" : "0", Player.str(data, i, "replaycount"));
        }
    }

    /** The landscape flash player, shuffled to 9 − 4 at the first question: Replay flashes 9 − 4 again. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeReplayAfterAShuffleRepeatsTheShuffledQuestion() {
        assertEquals("-4", replayAfterShuffle(Player.practice(2, "Flash Addition", 0, LandScapeFlashActivity.class)));
    }

    /** The scrolling player, shuffled to 9 − 4 at the first question: Replay lists 9 − 4 again. */
    @Test
    public void scrollingReplayAfterAShuffleRepeatsTheShuffledQuestion() {
        // The scrolling players keep their terms listed, and when no negative term flashed,
        // shown() reads -4 from the bound last row.
        assertEquals("-4", replayAfterShuffle(Player.practice(2, "Scroll Flash Addition", R.id.rd_ImagedAbacus, ScrollingFlashActivity.class)));
    }

    /** The landscape scrolling player, shuffled to 9 − 4 at the first question: Replay lists 9 − 4 again. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeScrollingReplayAfterAShuffleRepeatsTheShuffledQuestion() {
        assertEquals("-4", replayAfterShuffle(Player.practice(2, "Scroll Flash Addition", 0, LandScapeScrollingFlashActivity.class)));
    }
}
