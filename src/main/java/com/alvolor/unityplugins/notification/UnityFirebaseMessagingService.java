/*
 * Adds Unity-side handling on top of the HCFramework messaging service: each callback runs the
 * parent first, so HCFramework receives a token or message before this class logs it.
 */
package com.alvolor.unityplugins.notification;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.alvolor.unity.HelpchatterPlugin;

public class UnityFirebaseMessagingService extends HCFrameworkUnityFirebaseMessagingService {

    private static final String TAG = "Unity";

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        Log.i(TAG, "onNewToken: token=" + token);
        // Sends the refreshed token to Unity through the same callback that getFirebaseToken uses.
        HelpchatterPlugin.UnitySendMessage(HelpchatterPlugin.UNITY_GET_FIREBASE_TOKEN, token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.i(TAG, "UnityFirebaseMessagingService.onMessageReceived: " + remoteMessage.getData().toString());
    }
}
