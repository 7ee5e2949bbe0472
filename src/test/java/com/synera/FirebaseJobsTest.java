/*
 * Robolectric tests of the push-notification side of the app. They cover topic subscription at
 * launch and the prompt shown after the splash when notifications are off. They also cover how
 * MyFirebaseMessagingService turns a received message into a posted notification, and how a new
 * token is logged. Each test checks what the app leaves behind: log lines, dialogs, started
 * intents and the notifications recorded by the notification manager's shadow. Host supplies the
 * clock and the context.
 */
package com.synera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FirebaseJobsTest {

    /**
     * Keeps only the message text of each entry logged under one tag, so tests can use contains or
     * equality without the level or throwable.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void launchSubscribesToTheTopics() {
        Robolectric.setupActivity(MainActivity.class);
        // Idling for zero time runs the tasks already due on the main looper; the subscription
        // results are logged under the tag "TAG".
        Host.idle(0);
        for (String topic : new String[]{"appsite", "shop.example", "appowner"}) {
            assertTrue(logs("TAG").contains("Subscribed to " + topic));
        }
    }

    private NotificationManager notifications() {
        return Host.context().getSystemService(NotificationManager.class);
    }

    @Test
    public void notificationsOffAskAfterTheSplashAndYesOpensTheirSettings() {
        shadowOf(notifications()).setNotificationsEnabled(false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // 3500 ms moves the clock past the splash, after which the prompt appears; the latest
        // dialog is the one MainActivity showed.
        Host.idle(3500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes_btn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The package extra must be the app id, so the settings screen that opens is this app's
        // own.
        assertEquals("com.synera", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertFalse(dialog.isShowing());

        // A second launch checks the other button: no closes the dialog and starts nothing.
        MainActivity declined = Robolectric.setupActivity(MainActivity.class);
        Host.idle(3500);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.no_btn).performClick();
        assertFalse(again.isShowing());
        assertNull(shadowOf(declined).getNextStartedActivity());
    }

    @Test
    public void notificationsOnAskNothing() {
        Robolectric.setupActivity(MainActivity.class);
        Host.idle(3500);
        // Without the notifications-off setting, no dialog exists after the splash.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private Notification receive(java.util.Map<String, String> data, RemoteMessage.Notification part) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("sender", data, part));
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        // Returns the first posted notification, or null when the service posted none. A test that
        // calls this twice cancels in between so it does not read a stale notification.
        return posted.isEmpty() ? null : posted.get(0);
    }

    @Test
    public void messageWithALinkPostsANotificationThatOpensTheLinkScreen() {
        String link = "https://shop.example/offer";
        Notification notification = receive(Collections.singletonMap("link", link),
                new RemoteMessage.Notification("تخفیف", "امروز"));
        assertEquals("تخفیف", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("امروز", notification.extras.getString(Notification.EXTRA_TEXT));
        // The icon and channel are checked against resources, so renaming either resource breaks
        // this test.
        assertEquals(R.drawable.ic_action3_name, notification.getSmallIcon().getResId());
        assertEquals(Host.context().getString(R.string.default_notification_channel_id), notification.getChannelId());
        // getSavedIntent reads the intent wrapped by the PendingIntent, which is what a tap would
        // start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotiflinkActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(link, tap.getStringExtra("link"));
    }

    @Test
    public void messageWithAShortLinkOpensMainActivityAndDataOnlyPostsNothing() {
        // The four-character link "http" is treated as no usable link, and the tap falls back to
        // MainActivity instead of NotiflinkActivity.
        Notification notification = receive(Collections.singletonMap("link", "http"),
                new RemoteMessage.Notification("t", "b"));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        notifications().cancelAll();
        // A null notification part makes the message data-only; the null result shows the service
        // posts nothing for it, even with a valid link.
        assertNull(receive(Collections.singletonMap("link", "https://shop.example/"), null));
    }

    @Test
    public void newTokenIsLogged() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        // The list must hold exactly this one entry, so the token value itself is never logged
        // under this tag.
        assertEquals(Collections.singletonList("Refreshed token received"), logs("MyFirebaseMsgService"));
    }
}
