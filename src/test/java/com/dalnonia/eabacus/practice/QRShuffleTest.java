package com.dalnonia.eabacus.practice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRLandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRLandScapeScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.regular.QRLandScapeRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.regular.QRRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce.QRLandScapeVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce.QRVivaVoceActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** In every QR player, a shuffled question's answer is recorded on that question, not on the one whose number is shown. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class QRShuffleTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> players() {
        return Arrays.asList(new Object[][]{
                {"regular", 0, "QR Addition", "401", QRLandScapeRegularActivity.class, QRRegularActivity.class},
                {"regular land", 0, "QR Addition", "401", QRLandScapeRegularActivity.class, QRLandScapeRegularActivity.class},
                {"viva", 1, "QR Viva", "403", QRLandScapeVivaVoceActivity.class, QRVivaVoceActivity.class},
                {"viva land", 1, "QR Viva", "403", QRLandScapeVivaVoceActivity.class, QRLandScapeVivaVoceActivity.class},
                {"flash", 2, "QR Flash", "404", QRFlashActivity.class, QRFlashActivity.class},
                {"flash land", 2, "QR Flash", "404", QRLandScapeFlashActivity.class, QRLandScapeFlashActivity.class},
                {"scroll", 2, "QR Scroll", "705", QRScrollingFlashActivity.class, QRScrollingFlashActivity.class},
                {"scroll land", 2, "QR Scroll", "705", QRLandScapeScrollingFlashActivity.class, QRLandScapeScrollingFlashActivity.class}});
    }

    private final int tab;
    private final String name;
    private final String id;
    private final Class<? extends Activity> opened;
    private final Class<? extends Activity> played;

    public QRShuffleTest(String label, int tab, String name, String id, Class<? extends Activity> opened, Class<? extends Activity> played) {
        this.tab = tab;
        this.name = name;
        this.id = id;
        this.opened = opened;
        this.played = played;
    }

    @Test
    public void theShuffledQuestionKeepsItsOwnAnswer() {
        StubServer server = TestServer.fresh();
        JsonObject scroll = Player.row(server, "404").deepCopy();
        scroll.addProperty("id", "705");
        scroll.addProperty("activity_name", "QR Scroll");
        scroll.addProperty("activity_category", "scroll_flash");
        server.table("rows").add(scroll);
        if (played.getSimpleName().contains("LandScape")) {
            RuntimeEnvironment.setQualifiers("+land");
        }
        QRExercisesListActivity list = Player.qrList();
        Player.choose(Player.tab(list, tab), name, opened == played && !played.getSimpleName().contains("LandScape") ? R.id.rd_ImagedAbacus : 0);
        Activity player = tab == 2 ? Player.next(list, opened) : Player.started(list, opened); // flash players need their views attached
        if (played != opened) {
            player = Player.started(player, played); // held in portrait: the hand-over
        }
        Player.begin(player);
        Player.step(6000);
        String first = ReflectionHelpers.getField(player, "actualAnswerIs");
        for (int i = 0; i < 30 && first.equals(ReflectionHelpers.getField(player, "actualAnswerIs")); i++) {
            player.findViewById(R.id.btn_shuffle).performClick(); // a random question not yet answered, maybe the same
            Player.step(6000);
        }
        while (confirm() == null) { // each question answered right, the shuffled one first
            Player.answer(player, ReflectionHelpers.getField(player, "actualAnswerIs"));
            Player.step(5000);
        }
        Player.tap(confirm(), SweetAlertDialog.BUTTON_CONFIRM);
        Player.dialog("Done");
        for (JsonElement q : Player.row(server, id).getAsJsonObject("answers").getAsJsonArray("abacusTestData")) {
            assertEquals(q.toString(), q.getAsJsonObject().get("quesAns"), q.getAsJsonObject().get("submittedAns"));
        }
    }

    private static SweetAlertDialog confirm() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog && d.isShowing() && "Are you sure?".equals(((SweetAlertDialog) d).getTitleText())) {
                return (SweetAlertDialog) d;
            }
        }
        return null;
    }
}
