package com.alvolor.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * Starts the app from its manifest, then does the game's part: calls the plugin as the game's
 * scripts do and prints what the game receives. Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playTheGame() {
        Activity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();

        HelpchatterPlugin.getFirebaseToken();

        // A gallery on the device answers the picker with an image.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(pick, ShadowResolveInfo.newResolveInfo("Gallery", "gallery"));
        Uri image = Uri.parse("content://gallery/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        HelpchatterPlugin.showPhotoFolderIntent();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(image));

        HelpchatterPlugin.savePhotoToAlbum(new File(activity.getExternalCacheDir(), "tmpImage").getPath());

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("The game receives: " + item.msg);
        }
    }
}
