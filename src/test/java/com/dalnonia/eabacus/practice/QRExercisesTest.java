package com.dalnonia.eabacus.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRLandScapeScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.regular.QRLandScapeRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.regular.QRRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce.QRLandScapeVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce.QRVivaVoceActivity;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.stubserver.StubServer;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A QR-logged-in student: the QR card's lists, the erase of earlier activities, the players and their hand-over. */
@RunWith(RobolectricTestRunner.class)
public class QRExercisesTest {
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
        Player.row(server, "401").addProperty("timestamp", LocalDate.now() + " 08:00:00"); // today's; 402 stays older
    }

    @Test
    public void eraseLeavesOnlyTodaysActivities() {
        QRExercisesListActivity list = Player.qrList();
        Player.tab(list, 0);
        Player.tap(Player.dialog("Hey,"), SweetAlertDialog.BUTTON_CONFIRM);
        Player.until(() -> Player.row(server, "402") == null);
        assertNotNull(Player.row(server, "401"));
        assertNotNull(Player.row(server, "403")); // the erase is asked for the Regular tab's activities only
    }

    /** The list opens the landscape player; held in portrait it hands over to QRRegularActivity, which is answered and submitted. */
    @Test
    public void regularHandsOverToPortraitAndIsSubmitted() {
        QRExercisesListActivity list = Player.qrList();
        Player.choose(Player.tab(list, 0), "QR Addition", R.id.rd_Abacus);
        QRLandScapeRegularActivity landscape = Player.started(list, QRLandScapeRegularActivity.class);
        QRRegularActivity player = Player.started(landscape, QRRegularActivity.class);
        Player.answer(player, "25");
        Player.answer(player, "5");
        Player.answer(player, "50");
        Player.submit();

        JsonObject answers = Player.row(server, "401").getAsJsonObject("answers");
        assertEquals(2, answers.get("correctAnswer").getAsInt());
        assertEquals("IMAGED ABACUS", Player.str(answers.getAsJsonArray("abacusTestData"), 0, "ModeFinal"));
    }

    /** A scrolling-flash exercise opened in portrait without a mode goes to the landscape screen, which hands over keeping its speed and interval. */
    @Test
    public void scrollingFlashHandOverKeepsSpeedAndInterval() {
        JsonObject row = Player.row(server, "404").deepCopy();
        row.addProperty("id", "405");
        row.addProperty("activity_name", "QR Scroll");
        row.addProperty("activity_category", "scroll_flash");
        server.table("rows").add(row);
        QRExercisesListActivity list = Player.qrList();
        QRLandScapeScrollingFlashActivity landscape = Player.open(list, Player.tab(list, 2), "QR Scroll", 0, QRLandScapeScrollingFlashActivity.class);
        Player.step(4500);
        QRScrollingFlashActivity player = Player.next(landscape, QRScrollingFlashActivity.class);
        assertEquals("300", ReflectionHelpers.getField(player, "intervalForNextQue"));
        assertEquals(500.0, (double) ReflectionHelpers.getField(player, "flashTimeMillis"), 0);
    }

    /** The QR viva voce opens in landscape, hands over to portrait, speaks at the exercise's speed, and is answered and submitted. */
    @Test
    public void vivaVoceSpeaksAtTheExercisesSpeed() {
        TextToSpeechCustom.textToSpeech = null; // a fresh app process: no engine yet
        QRExercisesListActivity list = Player.qrList();
        Player.choose(Player.tab(list, 1), "QR Viva", R.id.rd_Abacus);
        QRLandScapeVivaVoceActivity landscape = Player.started(list, QRLandScapeVivaVoceActivity.class);
        QRVivaVoceActivity player = Player.started(landscape, QRVivaVoceActivity.class);
        assertEquals(80, VivaVoceTest.rate()); // the row's speed "0.8"
        Player.begin(player);
        Player.answer(player, "25");
        Player.answer(player, "7");
        Player.submit();
        assertEquals(1, Player.row(server, "403").getAsJsonObject("answers").get("correctAnswer").getAsInt());
    }

    /** The list is rotated before a viva voce is opened; once it is submitted the list opens again on the Viva Voce tab. */
    @Test
    public void afterRotationASubmittedVivaVoceReturnsToItsTab() {
        TextToSpeechCustom.textToSpeech = null;
        QRExercisesListActivity list = Robolectric.buildActivity(QRExercisesListActivity.class, Player.qrList().getIntent()).setup().recreate().get();
        Player.choose(Player.tab(list, 1), "QR Viva", R.id.rd_Abacus);
        QRVivaVoceActivity player = Player.started(Player.started(list, QRLandScapeVivaVoceActivity.class), QRVivaVoceActivity.class);
        Player.begin(player);
        Player.answer(player, "25");
        Player.answer(player, "7");
        Player.tap(Player.submit(), SweetAlertDialog.BUTTON_CONFIRM);
        QRExercisesListActivity again = Player.next(player, QRExercisesListActivity.class);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Imaged abacus picked in the dialog opens the portrait regular player, as the practice list does. */
    @Test
    public void imagedAbacusOpensThePortraitRegularPlayer() {
        QRExercisesListActivity list = Player.qrList();
        Player.choose(Player.tab(list, 0), "QR Addition", R.id.rd_ImagedAbacus);
        Player.started(list, QRRegularActivity.class);
    }

    /** Imaged abacus picked in the dialog opens the portrait viva voce player, as the practice list does. */
    @Test
    public void imagedAbacusOpensThePortraitVivaVocePlayer() {
        TextToSpeechCustom.textToSpeech = null;
        QRExercisesListActivity list = Player.qrList();
        Player.choose(Player.tab(list, 1), "QR Viva", R.id.rd_ImagedAbacus);
        Player.started(list, QRVivaVoceActivity.class);
    }
}
