package com.synera;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns incoming FCM messages into a local notification that opens a link screen or MainActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Log when the message is received
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if the message contains data payload; a data-only message has no notification
        // part (getNotification() is null) and posts nothing.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
            String message = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();

            String link = "";

            try {
                // The "link" key may be absent, in which case link becomes null and the main screen
                // is opened.
                link = remoteMessage.getData().get("link");
            } catch (Exception ignored) {
            }


            sendNotification(title, message, link);
        }
    }



    @Override
    public void onNewToken(@NonNull String token) {
        // Log when the token is refreshed
        Log.d(TAG, "Refreshed token received");

        // Send the new token to your server
        sendRegistrationToServer(token);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
        // Implement code to send the token to your server
    }

    private void sendNotification(String title, String message, String link) {
        Intent intent;
        // A link must be longer than five characters to be used; "http" or an empty string falls
        // back to MainActivity.
        if (link != null && link.length() > 5) {
            intent = new Intent(this, NotiflinkActivity.class);
            intent.putExtra("link", link);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        try {
            // FLAG_IMMUTABLE is required when targeting Android 12 and later; FLAG_CANCEL_CURRENT
            // replaces any earlier intent that used request code 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

            // Set custom small icon
            int notificationSmallIcon = R.drawable.ic_action3_name;

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Build the notification on the default channel
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(notificationSmallIcon) // Set the small icon
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Set custom channel name and importance
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Channels exist only from Android O; creating one with an existing id is harmless
                // and keeps its first settings.
                NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // The fixed id 1 makes every new message replace the previous notification instead of
            // stacking.
            notificationManager.notify(1, notificationBuilder.build());
        } catch (Exception e) {
            Log.e(TAG, "Failed to post notification", e);
        }
    }
}
