/*
 * Drives each QR flash and scrolling player, plus the landscape viva voce player, from the QR
 * exercise list against a fresh stub server, then checks what the server received. Each test
 * answers two questions, submits, and reads the exercise row back. The shared helper submitted
 * checks the correct count, the first answer's ModeFinal and completed_status, then confirms
 * "Done" and checks that the tile has left the flash tab. copy clones row 404 under a new id and
 * category; the scroll tests call it before Player.qrList so that the list they load includes the
 * clone. The replay tests hand the opened player to FlashPlayersTest.replayAfterShuffle and expect
 * the last flashed term to be "-4".
 */
package com.dalnonia.eabacus.practice;

import static org.junit.Assert.assertEquals;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRLandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRLandScapeScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce.QRLandScapeVivaVoceActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.gson.JsonObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A QR student's flash players: numbers shown, answered, submitted, and the exercise gone from the list. */
@RunWith(RobolectricTestRunner.class)
public class QRPlayersTest {
    /**
     * Replaced before every test, so rows added by copy in one test are not seen by the next.
     */
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
    }

    /**
     * mode is compared against only the first abacusTestData entry; correct has to match the two
     * answers the caller typed.
     */
    private void submitted(android.app.Activity player, String id, int correct, String mode) {
        Player.submit();
        SweetAlertDialog done = Player.dialog("Done");
        JsonObject row = Player.row(server, id);
        JsonObject answers = row.getAsJsonObject("answers");
        assertEquals(correct, answers.get("correctAnswer").getAsInt());
        assertEquals(mode, Player.str(answers.getAsJsonArray("abacusTestData"), 0, "ModeFinal"));
        assertEquals("1", row.get("completed_status").getAsString());
        Player.tap(done, SweetAlertDialog.BUTTON_CONFIRM);
        // Confirming "Done" has to start the list again, and that new list instance is the one
        // checked.
        QRExercisesListActivity list = Player.next(player, QRExercisesListActivity.class);
        // Tile -1 means not found: the submitted exercise is gone from tab 2, where these players'
        // exercises are listed.
        assertEquals(-1, Player.tile(Player.tab(list, 2), row.get("activity_name").getAsString()));
    }

    @Test
    public void flashPortrait() {
        QRExercisesListActivity list = Player.qrList();
        // Portrait tests pick the imaged-abacus button and expect "IMAGED ABACUS". Landscape tests
        // pass 0 instead and expect "WITH ABACUS".
        QRFlashActivity player = Player.open(list, Player.tab(list, 2), "QR Flash", R.id.rd_ImagedAbacus, QRFlashActivity.class);
        Player.begin(player);
        Player.answer(player, "25");
        Player.answer(player, "6");
        // "25" counts as right and "6" as wrong, so correct is 1. The landscape tests answer "5"
        // and get 2.
        submitted(player, "404", 1, "IMAGED ABACUS");
    }

    @Test
    @Config(qualifiers = "land")
    public void flashLandscape() {
        QRExercisesListActivity list = Player.qrList();
        QRLandScapeFlashActivity player = Player.open(list, Player.tab(list, 2), "QR Flash", 0, QRLandScapeFlashActivity.class);
        Player.begin(player);
        Player.answer(player, "25");
        Player.answer(player, "5");
        submitted(player, "404", 2, "WITH ABACUS");
    }

    @Test
    @Config(qualifiers = "land")
    public void vivaVoceLandscape() {
        QRExercisesListActivity list = Player.qrList();
        // Viva voce is chosen and then started instead of going through Player.open. Only the
        // correct count is checked, because submitted is not used here.
        Player.choose(Player.tab(list, 1), "QR Viva", 0);
        QRLandScapeVivaVoceActivity player = Player.started(list, QRLandScapeVivaVoceActivity.class);
        Player.begin(player);
        Player.answer(player, "25");
        Player.answer(player, "5");
        Player.submit();
        Player.dialog("Done");
        JsonObject row = Player.row(server, "403");
        assertEquals(2, row.getAsJsonObject("answers").get("correctAnswer").getAsInt());
    }

    /** A copy of the QR flash exercise under another id, name and category. */
    static JsonObject copy(StubServer server, String id, String name, String category) {
        // deepCopy keeps row 404 itself unchanged when the copy's id, name and category are
        // overwritten.
        JsonObject row = Player.row(server, "404").deepCopy();
        row.addProperty("id", id);
        row.addProperty("activity_name", name);
        row.addProperty("activity_category", category);
        // The copy is appended to the same rows table the list reads, so it has to be added before
        // the list is loaded.
        server.table("rows").add(row);
        return row;
    }

    @Test
    public void scrollPortrait() {
        // The scroll player is reached only through the scroll_flash category row that copy
        // creates, which is why copy runs before the list is opened.
        copy(server, "705", "QR Scroll", "scroll_flash");
        QRExercisesListActivity list = Player.qrList();
        QRScrollingFlashActivity player = Player.open(list, Player.tab(list, 2), "QR Scroll", R.id.rd_ImagedAbacus, QRScrollingFlashActivity.class);
        Player.begin(player);
        Player.answer(player, "25");
        Player.answer(player, "5");
        submitted(player, "705", 2, "IMAGED ABACUS");
    }

    @Test
    @Config(qualifiers = "land")
    public void scrollLandscape() {
        copy(server, "705", "QR Scroll", "scroll_flash");
        QRExercisesListActivity list = Player.qrList();
        QRLandScapeScrollingFlashActivity player = Player.open(list, Player.tab(list, 2), "QR Scroll", 0, QRLandScapeScrollingFlashActivity.class);
        Player.begin(player);
        Player.answer(player, "25");
        Player.answer(player, "5");
        submitted(player, "705", 2, "WITH ABACUS");
    }

    /** The QR flash player, shuffled to 9 − 4 at the first question: Replay flashes 9 − 4 again. */
    @Test
    public void flashReplayAfterAShuffleRepeatsTheShuffledQuestion() {
        QRExercisesListActivity list = Player.qrList();
        QRFlashActivity player = Player.open(list, Player.tab(list, 2), "QR Flash", R.id.rd_ImagedAbacus, QRFlashActivity.class);
        // "-4" is the last flashed term of the shuffled question, and Replay has to repeat it.
        assertEquals("-4", FlashPlayersTest.replayAfterShuffle(player));
    }

    /** The QR landscape flash player, shuffled to 9 − 4 at the first question: Replay flashes 9 − 4 again. */
    @Test
    @Config(qualifiers = "land")
    public void flashLandscapeReplayAfterAShuffleRepeatsTheShuffledQuestion() {
        QRExercisesListActivity list = Player.qrList();
        assertEquals("-4", FlashPlayersTest.replayAfterShuffle(Player.open(list, Player.tab(list, 2), "QR Flash", 0, QRLandScapeFlashActivity.class)));
    }

    /** The QR scrolling player, shuffled to 9 − 4 at the first question: Replay lists 9 − 4 again. */
    @Test
    public void scrollReplayAfterAShuffleRepeatsTheShuffledQuestion() {
        copy(server, "705", "QR Scroll", "scroll_flash");
        QRExercisesListActivity list = Player.qrList();
        assertEquals("-4", FlashPlayersTest.replayAfterShuffle(Player.open(list, Player.tab(list, 2), "QR Scroll", R.id.rd_ImagedAbacus, QRScrollingFlashActivity.class)));
    }

    /** The QR landscape scrolling player, shuffled to 9 − 4 at the first question: Replay lists 9 − 4 again. */
    @Test
    @Config(qualifiers = "land")
    public void scrollLandscapeReplayAfterAShuffleRepeatsTheShuffledQuestion() {
        copy(server, "705", "QR Scroll", "scroll_flash");
        QRExercisesListActivity list = Player.qrList();
        assertEquals("-4", FlashPlayersTest.replayAfterShuffle(Player.open(list, Player.tab(list, 2), "QR Scroll", 0, QRLandScapeScrollingFlashActivity.class)));
    }
}
