/*
 * Goes from a signed-in student's Practice card to the exercise list, opens a regular exercise in
 * one mode, answers, submits, and reads the row the stub server stored. The portrait test types
 * one right and one wrong answer, checks both counts and the typed values, and then checks that
 * only the submitted tile leaves the Regular tab. Both landscape tests check the correct count and
 * the first submitted answer. One types on the keypad. The other sets the first answer by dragging
 * beads on the SorobanView, which has to be drawn once before it takes touches.
 */
package com.dalnonia.eabacus.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.commanpage.SorobanToolTest;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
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
import org.robolectric.shadows.ShadowMediaPlayer;

/** Practice card → Regular tab → a tile in imaged-abacus mode → answered → submitted. */
@RunWith(RobolectricTestRunner.class)
public class RegularPlayerTest {
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
    }

    @Test
    public void rightAndWrongAnswersArePostedAndTheExerciseLeavesTheList() {
        // Every test signs in fresh, because the server is reset in the Before method.
        Home_Activity home = Player.signIn("asha", "Asha@123");
        home.findViewById(R.id.cardViewPractice).performClick();
        ExercisesListActivity list = Player.next(home, ExercisesListActivity.class);
        // Tab 0 is the Regular tab, the one Player.tile checks after the submit.
        GridView grid = Player.tab(list, 0);
        RegularActivity player = Player.open(list, grid, "Multiplication Level 1", R.id.rd_ImagedAbacus, RegularActivity.class);
        Player.begin(player);
        Player.answer(player, "36");
        Player.answer(player, "99");
        // Player.submit returns the success dialog, whose text is checked before its button is
        // tapped.
        SweetAlertDialog done = Player.submit();
        assertEquals("Exercise submitted successfully!", done.getContentText());

        JsonObject answers = Player.row(server, "105").getAsJsonObject("answers");
        // With "36" right and "99" wrong, the row holds 1 correct and 1 wrong.
        assertEquals(1, answers.get("correctAnswer").getAsInt());
        assertEquals(1, answers.get("wrongAnswer").getAsInt());
        JsonArray data = answers.getAsJsonArray("abacusTestData");
        assertEquals("36", Player.str(data, 0, "submittedAns"));
        assertEquals("99", Player.str(data, 1, "submittedAns"));
        assertEquals("IMAGED ABACUS", Player.str(data, 1, "ModeFinal"));

        Player.tap(done, SweetAlertDialog.BUTTON_CONFIRM);
        ExercisesListActivity again = Player.next(player, ExercisesListActivity.class);
        // The submitted tile is gone (-1) while another tile is still listed (>= 0). The list was
        // reloaded, not emptied.
        assertEquals(-1, Player.tile(Player.tab(again, 0), "Multiplication Level 1"));
        assertTrue(Player.tile(Player.tab(again, 0), "Addition Level 1") >= 0);
    }

    /** Landscape, with the soroban on screen: an answer typed on the keypad is the one graded and the one sent. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeSendsTheTypedAnswerItGraded() {
        Home_Activity home = Player.signIn("asha", "Asha@123");
        home.findViewById(R.id.cardViewPractice).performClick();
        ExercisesListActivity list = Player.next(home, ExercisesListActivity.class);
        // Here R.id.rd_Abacus is chosen, and the row records "WITH ABACUS".
        LandScapeRegularActivity player = Player.open(list, Player.tab(list, 0), "Multiplication Level 1", R.id.rd_Abacus, LandScapeRegularActivity.class);
        Player.begin(player);
        Player.answer(player, "36");
        Player.answer(player, "100");
        Player.submit();

        JsonObject answers = Player.row(server, "105").getAsJsonObject("answers");
        // "36" and "100" are both right, so the count is 2. The row's JSON is the failure message.
        assertEquals(answers.toString(), 2, answers.get("correctAnswer").getAsInt());
        assertEquals("36", Player.str(answers.getAsJsonArray("abacusTestData"), 0, "submittedAns"));
        assertEquals("WITH ABACUS", Player.str(answers.getAsJsonArray("abacusTestData"), 1, "ModeFinal"));
    }

    /** Landscape "With abacus": beads moved by touch give the answer, which is graded and sent. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void landscapeAbacusBeadsGiveTheAnswer() {
        // Every media source reports a 100 ms duration and no preparation delay, so media the
        // player loads can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        LandScapeRegularActivity player = Player.practice(0, "Addition Level 1", R.id.rd_Abacus, LandScapeRegularActivity.class);
        Player.begin(player);
        // Waits until the timer shows a time such as 0:00:3, so the question is running before
        // beads are touched.
        Player.until(() -> ((TextView) player.findViewById(R.id.txtTimer)).getText().toString().matches("\\d:\\d\\d:\\d+"));
        SorobanView abacus = player.findViewById(R.id.soroban_view);
        // the screen draws the abacus at its size before anyone touches it
        abacus.draw(new Canvas(Bitmap.createBitmap(abacus.getWidth(), abacus.getHeight(), Bitmap.Config.ARGB_8888)));
        // 9 rods, the lower 4 for decimals: two earth beads up on the tens rod, the heaven bead down on the ones rod
        SorobanToolTest.drag(abacus, 0.4f, 0.66f, 0.46f);
        SorobanToolTest.drag(abacus, 0.5f, 0.10f, 0.25f);
        // The two drags read as 25 in the answer field, before any keypad input.
        assertEquals("25", ((TextView) player.findViewById(R.id.txt_GivenAns)).getText().toString());
        player.findViewById(R.id.btn_next).performClick();
        // Gives the next question 500 ms to come up before the keypad answers.
        Player.step(500);
        Player.answer(player, "5");
        Player.answer(player, "53");
        Player.submit();

        JsonObject answers = Player.row(server, "101").getAsJsonObject("answers");
        // The bead answer "25", then "5" and "53", are all right, so the count is 3. The first
        // submitted answer is the one the beads gave.
        assertEquals(answers.toString(), 3, answers.get("correctAnswer").getAsInt());
        assertEquals("25", Player.str(answers.getAsJsonArray("abacusTestData"), 0, "submittedAns"));
    }
}
