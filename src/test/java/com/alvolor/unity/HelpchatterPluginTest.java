/*
 * Robolectric tests that call HelpchatterPlugin's static entry points against a freshly started
 * CustomUnityPlayerActivity. They check what reaches the game by reading the messages that
 * UnityPlayer.UnitySendMessage logs under the tag "Unity". Each test first clears the plugin's
 * cached activity through reflection, then inspects the started intents, the written files and the
 * sent broadcasts.
 */
package com.alvolor.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpchatterPluginTest {

    /**
     * Four arbitrary bytes; the tests only check that they arrive unchanged.
     */
    private static final byte[] IMAGE = {1, 2, 3, 4};

    private ActivityController<CustomUnityPlayerActivity> controller;
    private CustomUnityPlayerActivity activity;

    @Before
    public void startGame() throws Exception {
        // The plugin caches the activity for the process; each test starts a new one.
        Field cached = HelpchatterPlugin.class.getDeclaredField("unityActivity");
        cached.setAccessible(true);
        cached.set(null, null);
        // setup runs create, start and resume, and UnityPlayerActivity.onCreate makes this
        // activity UnityPlayer.currentActivity.
        controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        // Takes the activity through the rest of its lifecycle so that nothing stays started after
        // the test.
        controller.pause().stop().destroy();
    }

    /**
     * Each entry is the text "object.method(message)" that UnityPlayer logs for one message sent
     * to the game.
     */
    private static List<String> sentToGame() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sent.add(item.msg);
        }
        return sent;
    }

    private void addImagePicker() {
        // Registers an app for the image pick intent; without it the plugin starts nothing, as the
        // first half of the next test shows.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(pick, ShadowResolveInfo.newResolveInfo("Gallery", "gallery"));
    }

    @Test
    public void unityActivityIsCurrentAndHandsResultsToThePlugin() {
        assertSame(activity, UnityPlayer.currentActivity);

        // Request code 2 with an empty intent is expected to send an empty file path to the game.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent());

        assertEquals(List.of("Initialization.OnDeviceGetFilePath()"), sentToGame());
    }

    @Test
    public void showPhotoFolderIntentStartsAChooserOnlyWhenSomeAppPicksImages() {
        // With no picker registered, the call must not start any activity.
        HelpchatterPlugin.showPhotoFolderIntent();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        addImagePicker();
        HelpchatterPlugin.showPhotoFolderIntent();

        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The chooser carries the actual pick intent in EXTRA_INTENT.
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void pickedImageIsCopiedAndItsPathSentAndACancelSendsEmpty() throws Exception {
        addImagePicker();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Makes the content resolver serve IMAGE for the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(IMAGE));

        HelpchatterPlugin.showPhotoFolderIntent();
        // Delivers the result to the activity's onActivityResult under the request code it was
        // started with.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        // A second pick that is cancelled with no data must send an empty path.
        HelpchatterPlugin.showPhotoFolderIntent();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);

        // The copy always goes to the fixed name tmpImage, so each pick overwrites the previous
        // one.
        File copy = new File(activity.getExternalCacheDir(), "tmpImage");
        assertArrayEquals(IMAGE, Files.readAllBytes(copy.toPath()));
        assertEquals(List.of("Initialization.OnDeviceGetFilePath(" + copy.getAbsolutePath() + ")",
                "Initialization.OnDeviceGetFilePath()"), sentToGame());
    }

    @Test
    public void savePhotoToAlbumMovesTheFileToDcimAndScansIt() throws Exception {
        File source = new File(activity.getExternalCacheDir(), "photo.png");
        Files.write(source.toPath(), IMAGE);

        HelpchatterPlugin.savePhotoToAlbum(source.getPath());

        // The destination keeps the source file name, inside the public DCIM folder.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.png");
        assertArrayEquals(IMAGE, Files.readAllBytes(copy.toPath()));
        // The source is gone afterwards, so the file was moved rather than copied.
        assertFalse(source.exists());
        // The first broadcast must ask the media scanner to index the new file's URI.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());
    }

    @Test
    public void getFirebaseTokenWithoutPlayServicesSendsNothing() {
        // As the test name says, this covers a run without Play services; no message may reach the
        // game.
        HelpchatterPlugin.getFirebaseToken();

        assertTrue(sentToGame().isEmpty());
    }
}
