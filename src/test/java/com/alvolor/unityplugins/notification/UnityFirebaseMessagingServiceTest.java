/*
 * Robolectric tests of app startup and UnityFirebaseMessagingService. The manifest's application
 * installs MultiDex and creates the push channel. A new token is stored under HCFramework's
 * preference names and forwarded to the game. A data message becomes a notification only in the
 * background and only if it has a title or a body. Results are read from ShadowNotificationManager
 * and ShadowLog.
 */
package com.alvolor.unityplugins.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.alvolor.unity.CustomUnityPlayerActivity;
import com.alvolor.unity.HCFrameworkUnityApplication;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class UnityFirebaseMessagingServiceTest {

    /**
     * The application built from the manifest; the first test checks that it is
     * HCFrameworkUnityApplication.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every channel and notification posted through the manager.
     */
    private final ShadowNotificationManager notifications =
            shadowOf(application.getSystemService(NotificationManager.class));

    private static boolean logged(String tag, String message) {
        // Substring match, so callers only need part of a log line.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message));
    }

    /**
     * setupService creates the service and runs its onCreate.
     */
    private final UnityFirebaseMessagingService service =
            Robolectric.setupService(UnityFirebaseMessagingService.class);

    /** A data message as Firebase hands it to onMessageReceived: the extras of its intent. */
    private static RemoteMessage message(String title, String body) {
        // Both fields go into the bundle even when null, which lets a test send a message with
        // neither.
        Bundle extras = new Bundle();
        extras.putString("title", title);
        extras.putString("body", body);
        return new RemoteMessage(extras);
    }

    @Test
    public void appStartInstallsMultiDexAndCreatesThePushChannel() {
        assertTrue(application instanceof HCFrameworkUnityApplication);
        assertTrue(logged("MultiDex", "Installing application"));

        // The channel HCFramework.onCreateApplication created during app start.
        NotificationChannel channel = notifications.getNotificationChannels().get(0);
        assertEquals("default_push", channel.getId());
        assertEquals("Notifications", channel.getName());
        assertEquals("Messages from the game", channel.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
    }

    @Test
    public void newTokenIsStoredAndSentToTheGame() {
        service.onNewToken("token-1");

        // Same file and key as HCFramework's constants.
        assertEquals("token-1", application.getSharedPreferences("HCFramework", Context.MODE_PRIVATE)
                .getString("firebase_token", null));
        assertTrue(logged("Unity", "Initialization.OnDeviceGetFirebaseToken(token-1)"));
    }

    @Test
    public void messageInTheBackgroundIsNotifiedAndLogged() {
        // No activity has been started here, so the app counts as background.
        service.onMessageReceived(message("Hello", "New level"));

        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("default_push", notification.getChannelId());
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New level", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open the game's activity.
        assertEquals(CustomUnityPlayerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(logged("Unity", "title=Hello"));
    }

    @Test
    public void messageInTheForegroundOrWithoutTitleAndBodyIsNotNotified() {
        // Neither title nor body, so nothing is posted even in the background.
        service.onMessageReceived(message(null, null));
        // While this activity is started, the app counts as foreground.
        ActivityController<CustomUnityPlayerActivity> game =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        service.onMessageReceived(message("Hello", "New level"));
        // Stops the activity so that the started count falls back to zero.
        game.pause().stop().destroy();

        // Neither message may produce a notification.
        assertEquals(0, notifications.size());
    }
}
