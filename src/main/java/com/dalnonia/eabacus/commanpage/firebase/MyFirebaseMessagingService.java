/*
 * Receives Firebase data messages and, when the payload has title, body and notificationto keys,
 * posts a system notification whose tap opens the student or teacher login screen. Then it plays
 * the default notification sound and acts on the optional category key. On Android O and later
 * each message gets its own channel and notification id, built from a running counter. On older
 * versions every message reuses id 0, and the two question categories are not posted there. For
 * LOGOUT, a request goes to the server through one shared Volley queue; for the question
 * categories, the service sends app-wide broadcasts.
 */
package com.dalnonia.eabacus.commanpage.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Count of notifications posted on O and later by this service object; it makes each channel
     * id and notification id distinct and is shown as the badge number, and it starts again at
     * zero whenever the service is recreated.
     */
    private int counter = 0;

    private static RequestQueue requestQueue;

    /**
     * Builds the process-wide queue lazily on the application context so it does not hold this
     * service; synchronized so two first calls cannot create two queues.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onNewToken(@NonNull String s) {
        // Only delegates to the superclass; the new token is neither stored nor sent anywhere
        // here.
        super.onNewToken(s);

    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        checkNotificationInMessage(remoteMessage);
    }

    private void checkNotificationInMessage(RemoteMessage remoteMessage) {
        // Logs every payload, including ones dropped by the check below.
        Log.e("NOTIFICATIONIS", " --> " + remoteMessage.getData());
        Map<String, String> data = remoteMessage.getData();
        // A message missing any of these three keys produces nothing; category and
        // activitycategory are optional and may reach showNotification as null.
        if (data.containsKey("title") && data.containsKey("body") && data.containsKey("notificationto")) {
            String title = data.get("title");
            String body = data.get("body");
            String notificationTo = data.get("notificationto");
            String category = data.get("category");
            String activityCategory = data.get("activitycategory");
            // Fails here if notificationto is present but mapped to null, before
            // notificationTo.equals is called in showNotification.
            Objects.requireNonNull(notificationTo);
            showNotification(title, body, notificationTo, category, activityCategory);
        }
    }


    private void showNotification(String title, String body, String notificationTo, String category, String activityCategory) {
        // The resolved colour ints are inserted as text into the font tags of the title and body
        // below.
        int abcsorange = ContextCompat.getColor(this, R.color.abcsorange);
        int black = ContextCompat.getColor(this, R.color.black);
        Intent intent;
        // Any value other than exactly "student", such as "teacher", routes to the teacher login
        // screen.
        if (notificationTo.equals("student")) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, com.dalnonia.eabacus.teachermodule.home.LoginActivity.class);
        }
        // The stack builder adds the login activity's declared parent chain beneath it; request
        // code 0 with FLAG_UPDATE_CURRENT means repeated notifications for the same role share one
        // PendingIntent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Example: the first message titled "Quiz" gives counter 1, channel "Quiz1" and id 2;
            // the next gives "Quiz2" and id 3, so notifications stack instead of replacing each
            // other.
            counter++;
            int m = (counter + 1);
            String channelId = title + counter;
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.abacus)
                    .setContentTitle(HtmlCompat.fromHtml("<font color=\"" + abcsorange + "\">" + title + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .setColor(ContextCompat.getColor(this, R.color.abcslue))
                    .setContentText(HtmlCompat.fromHtml("<font color=\"" + black + "\">" + body + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setChannelId(channelId);
            // Because channelId changes per message, a new high-importance channel is registered
            // for every notification.
            NotificationChannel mChannel = new NotificationChannel(channelId, "Channel Title", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setShowBadge(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
                // Reapplies the builder with BigTextStyle so the whole body shows when the
                // notification is expanded, and attaches the tap intent.
                notificationManager.notify(m, notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                        .setNumber(counter)
                        .setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L})
                        .build());
            }
        } else {
            // Pre-O path without channels; the builder is created from this context alone.
            Notification.Builder notificationBuilder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.abacus)
                    .setColor(ContextCompat.getColor(this, R.color.abcslue))
                    .setAutoCancel(true)
                    .setContentText(HtmlCompat.fromHtml("<font color=\"" + abcsorange + "\">" + body + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L})
                    .setContentTitle(HtmlCompat.fromHtml("<font color=\"" + black + "\">" + title + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Id 0 is reused, so each new notification replaces the previous one;
                // questionunlocked and questionsolved get no notification here, only the sound and
                // broadcasts below.
                if (category != null) {
                    if (!category.equals("questionunlocked") && !category.equals("questionsolved")) {
                        notificationManager.notify(0, notificationBuilder.build());
                    }
                } else {
                    notificationManager.notify(0, notificationBuilder.build());
                }
            }
        }
        // The sound is played for every accepted message on all versions; any exception in sound
        // or category handling is caught and printed, so the message callback returns normally.
        try {
            Uri notif = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notif);
            if (r != null) {
                r.play();
            }
            if (category != null) {
                // Matching is case-sensitive; a null or unlisted category gets only the
                // notification and sound.
                switch (category) {
                    case "LOGOUT":
                        logOutMethod(notificationTo);
                        break;
                    case "questionsolved":
                        // Carries only an action, so any receiver registered for
                        // "notify_activity_page" gets it.
                        Intent intentAC = new Intent();
                        intentAC.setAction("notify_activity_page");
                        sendBroadcast(intentAC);
                        break;
                    case "questionunlocked":
                        if (activityCategory != null) {
                            Intent intentA = new Intent();
                            Intent intentAL = new Intent();
                            intentAL.setAction("notify_activity_list");
                            // Each of the four known values picks a screen-specific action; for
                            // any other value intentA carries no action when sent, while the list
                            // refresh intent is always sent.
                            switch (activityCategory) {
                                case "flash":
                                    intentA.setAction("notify_activity_flash");
                                    break;
                                case "scroll_flash":
                                    intentA.setAction("notify_activity_scroll");
                                    break;
                                case "sound":
                                    intentA.setAction("notify_activity_vivavoce");
                                    break;
                                case "Regular":
                                    intentA.setAction("notify_activity_regular");
                                    break;
                            }
                            sendBroadcast(intentA);
                            sendBroadcast(intentAL);
                        }
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a logout request whose response body is not read; only a successful response leads to
     * the saved open role being compared with the notification's role and the matching login
     * screen being started.
     */
    private void logOutMethod(String notificationTo) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        SharedPreferences prefe = getSharedPreferences("LOGOUTCALLFOR", MODE_PRIVATE);
                        // If NOWOPEN was never saved, no screen is started; when it is set, the
                        // "null" defaults below are not reached.
                        if (prefe.getString("NOWOPEN", null) != null) {
                            if (prefe.getString("NOWOPEN", "null").equals("STUDENT") && notificationTo.equals("student")) {
                                // NEW_TASK is needed to start an activity from a service context,
                                // and CLEAR_TASK removes the existing task so the user lands on
                                // login alone.
                                startActivity(new Intent(MyFirebaseMessagingService.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            } else if (prefe.getString("NOWOPEN", "null").equals("TEACHER") && notificationTo.equals("teacher")) {
                                startActivity(new Intent(MyFirebaseMessagingService.this, com.dalnonia.eabacus.teachermodule.home.LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                            }
                        }
                    } catch (Exception e) {
                        Log.e("LOGINEXE", " --> " + e);
                    }
                },
                error -> {
                    // Failures are only logged; the retry policy below allows no second attempt.
                    Log.e("NOTIFICATIONIS", " errorLogOut--> " + error);
                    error.printStackTrace();
                }) {
            @Override
            protected Map<String, String> getParams() {

                // Params are read when Volley sends the request, so they reflect preferences at
                // that moment.
                SharedPreferences preferIsQr = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();

                SharedPreferences types = getSharedPreferences("LOGINTYPE", Context.MODE_PRIVATE);
                // A missing ISQR or "NO" sends u_flag "logout"; any other value sends "logout_QR".
                String isMath = types.getString("ISQR", "NO");

                if (isMath.equals("NO")) {
                    params.put("u_flag", "logout");
                } else {
                    params.put("u_flag", "logout_QR");
                }

                // Missing ids are sent as a single space.
                params.put("student_id", preferIsQr.getString("StudentId", " "));
                params.put("device_id", preferIsQr.getString("tokenS", " "));
                Log.e("NOTIFICATIONIS", " paramsLogOut--> " + params.get("u_flag"));
                return params;
            }
        };
        // 2500 ms timeout, zero retries and a backoff multiplier of 0.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 0f));
        // All calls share one request queue.
        getRequestQueue(this).add(postRequest);

    }
}
