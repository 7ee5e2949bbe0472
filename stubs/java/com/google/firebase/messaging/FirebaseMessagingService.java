/*
 * Stand-in for FirebaseMessagingService of Firebase Cloud Messaging (a Google service whose
 * packages no registry here serves): the service that the push client hands messages and tokens to.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
