/*
 * Feeds push data messages straight into MyFirebaseMessagingService as ACTION_MESSAGING_EVENT
 * intents and checks what the service does with them. deliver builds the intent from key and value
 * pairs and runs the service's create and start command, while shown and lastNotification read
 * what the NotificationManager shadow recorded. The tests cover a message with no addressee,
 * messages for each role and the login their tap opens, a logout that clears the session on the
 * stub server, and the broadcasts sent for live-question events.
 */
package com.dalnonia.eabacus.commanpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dalnonia.eabacus.account.Screens;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.commanpage.firebase.MyFirebaseMessagingService;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Push data messages, delivered to the app's messaging service the way the push service does. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /** A device has a default notification sound that the service plays with each message. */
    @Before
    public void playableSound() {
        // MediaInfo(500, 0) gives the sound a 500 ms duration and no preparation delay; without a
        // provider, Robolectric's media player cannot prepare a data source it knows nothing
        // about.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Arguments are read as key, value pairs; an odd count would throw
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static MyFirebaseMessagingService deliver(String... keysAndValues) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, which is where the
        // messaging service receives the intent.
        return Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1).get();
    }

    private static List<Notification> shown() {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow keeps every notification posted so far, in posting order, which
        // lastNotification relies on to pick the newest.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification lastNotification() {
        return shown().get(shown().size() - 1);
    }

    private static String opens(Notification notification) {
        // Reads the target of the intent saved in the notification's PendingIntent, that is, the
        // screen a tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /**
     * A message without "notificationto" must post nothing; a "student" one opens the student
     * LoginActivity and a "teacher" one opens the teacher LoginActivity.
     */
    @Test
    public void aMessageShowsANotificationWhoseTapOpensTheLoginOfItsRole() {
        TestServer.fresh();
        deliver("title", "No addressee", "body", "dropped");
        assertEquals(0, shown().size());
        deliver("title", "Class today", "body", "Saturday 10 am", "notificationto", "student");
        assertEquals("Saturday 10 am", shadowOf(lastNotification()).getContentText().toString());
        assertEquals(LoginActivity.class.getName(), opens(lastNotification()));
        deliver("title", "Report", "body", "Batch A submitted", "notificationto", "teacher");
        assertEquals(com.dalnonia.eabacus.teachermodule.home.LoginActivity.class.getName(), opens(lastNotification()));
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndReopensLogin() {
        StubServer server = TestServer.fresh();
        Screens.home("asha", "Asha@123");
        // The object is the server's live record for the first student, so the lambda below sees
        // logged_in change when the logout call reaches the server.
        com.google.gson.JsonObject asha = server.state().getAsJsonArray("students").get(0).getAsJsonObject();
        assertEquals(true, asha.get("logged_in").getAsBoolean());

        // The LOGOUT category leads to two effects, awaited in turn: the server clears logged_in,
        // then the service starts the student login.
        MyFirebaseMessagingService service = deliver("title", "Signed out", "body", "Please sign in again",
                "notificationto", "student", "category", "LOGOUT");
        TestServer.idleUntil(() -> !asha.get("logged_in").getAsBoolean());
        TestServer.idleUntil(() -> shadowOf(service).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The exact list checks order and count: the questionsolved message sends
     * notify_activity_page, and the flash questionunlocked message sends notify_activity_flash
     * followed by notify_activity_list.
     */
    @Test
    public void liveQuestionMessagesSendTheirBroadcasts() {
        TestServer.fresh();
        deliver("title", "Solved", "body", "A student answered", "notificationto", "teacher", "category", "questionsolved");
        deliver("title", "Unlocked", "body", "Next question", "notificationto", "student",
                "category", "questionunlocked", "activitycategory", "flash");
        List<String> sent = shadowOf((android.app.Application) RuntimeEnvironment.getApplication())
                .getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
        assertEquals(List.of("notify_activity_page", "notify_activity_flash", "notify_activity_list"), sent);
    }
}
