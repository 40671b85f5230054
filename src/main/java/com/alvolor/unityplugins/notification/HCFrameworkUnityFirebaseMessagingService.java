/*
 * Firebase messaging service that passes each refreshed registration token and each received
 * message to HCFramework, after the base service has handled it, using the application context for
 * messages.
 */
package com.alvolor.unityplugins.notification;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alvolor.hcframework.HCFramework;

public class HCFrameworkUnityFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        HCFramework.setFirebaseToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        HCFramework.handleFirebaseMessage(getApplicationContext(), remoteMessage);
    }
}
