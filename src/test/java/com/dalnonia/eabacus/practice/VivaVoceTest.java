package com.dalnonia.eabacus.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce.QRLandScapeVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce.QRVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercises.viva_voce.LandScapeVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercises.viva_voce.VivaVoceActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Practice card → Viva Voce tab: the numbers are spoken at the exercise's speed, then answered and posted. */
@RunWith(RobolectricTestRunner.class)
public class VivaVoceTest {
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
    }

    /** The speech rate the engine was last given, in hundredths (TextToSpeech keeps it so). */
    static int rate() {
        Bundle params = ReflectionHelpers.getField(TextToSpeechCustom.textToSpeech, "mParams");
        return params.getInt("rate");
    }

    @Test
    public void numbersAreSpokenAtTheExercisesSpeedAndTheAnswersPosted() {
        VivaVoceActivity player = Player.practice(1, "Viva Addition", R.id.rd_ImagedAbacus, VivaVoceActivity.class);
        Player.begin(player);
        Player.answer(player, "25");
        assertEquals(80, rate()); // the row's speed "0.8"
        assertTrue(org.robolectric.Shadows.shadowOf(TextToSpeechCustom.textToSpeech).getSpokenTextList().toString().contains("18"));
        Player.answer(player, "5");
        Player.submit();

        JsonObject answers = Player.row(server, "102").getAsJsonObject("answers");
        assertEquals(2, answers.get("correctAnswer").getAsInt());
    }

    /** What the engine was given so far. */
    private static java.util.List<String> spoken() {
        return org.robolectric.Shadows.shadowOf(TextToSpeechCustom.textToSpeech).getSpokenTextList();
    }

    /** Taps the control and waits until a question is spoken to its end (both end on a minus term). */
    private static String hear(android.view.View control) {
        int before = spoken().size();
        if (control != null) {
            control.performClick();
        }
        Player.until(() -> spoken().size() > before && spoken().get(spoken().size() - 1).startsWith("minus"));
        return spoken().get(spoken().size() - 1);
    }

    /** Shuffles the open player until 9 − 4 is spoken, then taps Replay and returns the term it ended on. */
    private static String replayAfterShuffle(android.app.Activity player) {
        Player.begin(player);
        String last = hear(null);
        for (int i = 0; i < 40 && !last.equals("minus4"); i++) {
            last = hear(player.findViewById(R.id.btn_shuffle));
        }
        return hear(player.findViewById(R.id.layReplay));
    }

    /** Shuffled to the second question (9 − 4) at the first: Replay speaks 9 − 4 again and counts the replay on it. */
    @Test
    public void replayAfterAShuffleRepeatsTheShuffledQuestion() {
        VivaVoceActivity player = Player.practice(1, "Viva Addition", R.id.rd_ImagedAbacus, VivaVoceActivity.class);
        assertEquals("minus4", replayAfterShuffle(player));
        Player.answer(player, "5");
        Player.answer(player, "5");
        Player.submit();

        com.google.gson.JsonArray data = Player.row(server, "102").getAsJsonObject("answers").getAsJsonArray("abacusTestData");
        for (int i = 0; i < data.size(); i++) {
            assertEquals(data.get(i).toString(), Player.str(data, i, "quesNum").equals("2") ? "1" : "0", Player.str(data, i, "replaycount"));
        }
    }

    /** The landscape player, shuffled to 9 − 4 at the first question: Replay speaks 9 − 4 again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void landscapeReplayAfterAShuffleRepeatsTheShuffledQuestion() {
        VivaVoceActivity portrait = Player.practice(1, "Viva Addition", R.id.rd_ImagedAbacus, VivaVoceActivity.class);
        assertEquals("minus4", replayAfterShuffle(Player.next(portrait, LandScapeVivaVoceActivity.class)));
    }

    /** The QR viva voce (portrait), shuffled to 9 − 4 at the first question: Replay speaks 9 − 4 again. */
    @Test
    public void qrReplayAfterAShuffleRepeatsTheShuffledQuestion() {
        TextToSpeechCustom.textToSpeech = null;
        com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity list = Player.qrList();
        Player.choose(Player.tab(list, 1), "QR Viva", R.id.rd_Abacus);
        android.app.Activity player = Player.started(Player.started(list, QRLandScapeVivaVoceActivity.class), QRVivaVoceActivity.class);
        assertEquals("minus4", replayAfterShuffle(player));
    }

    /** The QR viva voce on a landscape screen, shuffled to 9 − 4 at the first question: Replay speaks 9 − 4 again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void qrLandscapeReplayAfterAShuffleRepeatsTheShuffledQuestion() {
        TextToSpeechCustom.textToSpeech = null;
        com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity list = Player.qrList();
        Player.choose(Player.tab(list, 1), "QR Viva", R.id.rd_Abacus);
        assertEquals("minus4", replayAfterShuffle(Player.started(list, QRLandScapeVivaVoceActivity.class)));
    }
}
