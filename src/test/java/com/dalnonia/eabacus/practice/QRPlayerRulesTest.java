package com.dalnonia.eabacus.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Rules every QR player keeps: a shuffled question's answer stays on that question; a good submit is a normal exit. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class QRPlayerRulesTest {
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

    public QRPlayerRulesTest(String label, int tab, String name, String id, Class<? extends Activity> opened, Class<? extends Activity> played) {
        this.tab = tab;
        this.name = name;
        this.id = id;
        this.opened = opened;
        this.played = played;
    }

    private StubServer server;
    private boolean land;

    @Before
    public void server() {
        server = TestServer.fresh();
        QRPlayersTest.copy(server, "705", "QR Scroll", "scroll_flash");
        QRPlayersTest.copy(server, "706", "QR Flash Two", "flash").addProperty("activity_primary_id", "76");
        land = played.getSimpleName().contains("LandScape");
        if (land) {
            RuntimeEnvironment.setQualifiers("+land");
        }
    }

    /** Opens the player from the list as the student does (held in portrait, regular and viva voce hand over). */
    private Activity open(QRExercisesListActivity list) {
        Player.choose(Player.tab(list, tab), name, opened == played && !land ? R.id.rd_ImagedAbacus : 0);
        Activity player = tab == 2 ? Player.next(list, opened) : Player.started(list, opened); // flash players need their views attached
        if (played != opened) {
            player = Player.started(player, played);
        }
        Player.begin(player);
        Player.step(6000);
        return player;
    }

    /** Answers each question right until Submit, confirms, and waits for the server's "Done". */
    private SweetAlertDialog submitRight(Activity player) {
        return submit(player, null, "Done");
    }

    /** Answers the first question with first (if given), the rest right, confirms, and waits for the reply's dialog. */
    private SweetAlertDialog submit(Activity player, String first, String reply) {
        while (confirm() == null) {
            Player.answer(player, first != null ? first : ReflectionHelpers.getField(player, "actualAnswerIs"));
            first = first == null ? null : "12345678901"; // the rest: longer than an int holds
            Player.step(5000);
        }
        Player.tap(confirm(), SweetAlertDialog.BUTTON_CONFIRM);
        return Player.dialog(reply);
    }

    @Test
    public void theShuffledQuestionKeepsItsOwnAnswer() {
        Activity player = open(Player.qrList());
        String first = ReflectionHelpers.getField(player, "actualAnswerIs");
        for (int i = 0; i < 30 && first.equals(ReflectionHelpers.getField(player, "actualAnswerIs")); i++) {
            player.findViewById(R.id.btn_shuffle).performClick(); // a random question not yet answered, maybe the same
            Player.step(6000);
        }
        submitRight(player); // the shuffled one answered first
        for (JsonElement q : Player.row(server, id).getAsJsonObject("answers").getAsJsonArray("abacusTestData")) {
            assertEquals(q.toString(), q.getAsJsonObject().get("quesAns"), q.getAsJsonObject().get("submittedAns"));
        }
    }

    /**
     * The exit type the next resumed exercise reads: leaving after a good submit is a normal exit,
     * not the "YOUR LAST EXIT WAS NOT NORMAL" one.
     */
    @Test
    public void aGoodSubmitLeavesANormalExit() {
        Activity player = open(Player.qrList());
        Player.tap(submitRight(player), SweetAlertDialog.BUTTON_CONFIRM);
        Player.started(player, QRExercisesListActivity.class); // the player is stopped and destroyed
        assertEquals("FORMAL", player.getSharedPreferences("EXITTYPE", Activity.MODE_PRIVATE).getString("TYPE", ""));
    }

    /** A lone "." and an answer longer than ten digits are graded, not a crash, and posted as typed. */
    @Test
    public void aLoneDotAndALongAnswerAreGraded() {
        Activity player = open(Player.qrList());
        submit(player, ".", "Done");
        JsonArray data = Player.row(server, id).getAsJsonObject("answers").getAsJsonArray("abacusTestData");
        assertEquals(".", Player.str(data, 0, "submittedAns"));
        assertEquals("12345678901", Player.str(data, data.size() - 1, "submittedAns"));
    }

    /** A reply other than "success" or "fail" (an error page, say) shows the error and leaves no progress dialog up. */
    @Test
    public void anUnexpectedReplyShowsTheError() {
        server.on("student", "post_completed_excercise", p -> "Service Unavailable");
        submit(open(Player.qrList()), null, "Oops...");
        Player.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SweetAlertDialog && d.isShowing()
                && "Something went wrong\nPlease try again!".equals(((SweetAlertDialog) d).getContentText())));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getAlertType() == SweetAlertDialog.PROGRESS_TYPE);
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
