/*
 * Keeps the process's Application, sets up the default push channel at startup, saves the Firebase
 * token in private shared preferences, and turns incoming data messages into notifications that
 * reopen the app. onCreateApplication must run before setFirebaseToken, because setFirebaseToken
 * reads the stored application. handleFirebaseMessage posts to the channel by the same resource id
 * that onCreateApplication used to create it. It decides background or foreground from the
 * started-activity counter in KaActivityLifecycleCallback.
 */
package com.alvolor.hcframework;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alvolor.hcframework.utils.KaActivityLifecycleCallback;
import com.alvolor.powerupsidescroller.resources.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Process-wide framework state: the application, the push token and push notifications.
 */
public class HCFramework {

    /**
     * The tests read the token back through this preference file and key, so renaming either one
     * breaks them.
     */
    private static final String PREFERENCES_NAME = "HCFramework";
    private static final String PREFERENCE_FIREBASE_TOKEN = "firebase_token";

    /**
     * Stays null until onCreateApplication runs, so calling setFirebaseToken before then throws a
     * NullPointerException.
     */
    private static Application application = null;

    public static void onCreateApplication(Application app) {
        application = app;

        // Channels exist from Android 8.0 on. Before that a notification needs none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Resources resources = app.getResources();
            // The id, name and importance all come from resources, and the test expects
            // "default_push", "Notifications" and IMPORTANCE_DEFAULT; the id must match the one
            // the builder in handleFirebaseMessage passes.
            NotificationChannel channel = new NotificationChannel(
                    resources.getString(R.string.ll_default_push_channel_id),
                    resources.getString(R.string.ll_default_push_channel_name),
                    resources.getInteger(R.integer.ll_default_push_channel_priority));
            channel.setDescription(resources.getString(R.string.ll_default_push_channel_description));
            app.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static void setFirebaseToken(String token) {
        // apply writes to disk in the background; each new token replaces the previous value under
        // the same key.
        application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(PREFERENCE_FIREBASE_TOKEN, token)
                .apply();
    }

    public static void handleFirebaseMessage(Context context, RemoteMessage remoteMessage) {
        // In the foreground the game is on screen, so no notification is shown.
        if (KaActivityLifecycleCallback.isAppInForeground()) {
            return;
        }

        // Only the data payload is read, so a message whose text sits anywhere else is not shown.
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String body = data.get("body");
        // Either field may be missing, and one of them is enough: a message with a title but no
        // body still gets a notification with an empty text line.
        if (title == null && body == null) {
            return;
        }

        // Opens this package's launcher activity; the test expects it to resolve to
        // CustomUnityPlayerActivity.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with the same launch intent each time, so all notifications share one
        // PendingIntent. Android 12 and later require the mutability flag.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, context.getString(R.string.ll_default_push_channel_id))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // The id is the clock truncated to 32 bits, which may be negative. Each message normally
        // gets a new id and stacks with earlier ones, but two messages in the same millisecond
        // share an id, and the later one replaces the earlier.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
