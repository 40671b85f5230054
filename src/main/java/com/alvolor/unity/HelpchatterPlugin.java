/*
 * Static bridge that lets Unity pick an image, copy a file into the public DCIM folder and fetch
 * the Firebase messaging token. Results go back through UnitySendMessage, by reflection, to the
 * Unity object named by UNITY_RECEIVER_OBJECT_NAME. Picking takes two steps: showPhotoFolderIntent
 * starts a chooser, and the host activity later passes the result to onActivityResult, which
 * copies the picked content into a cache file. onActivityResult and UnitySendMessage read the
 * cached unityActivity directly, so getUnityActivity must have run first.
 */
package com.alvolor.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class HelpchatterPlugin {

    private static final String TAG = "Unity";
    private static final String UNITY_RECEIVER_OBJECT_NAME = "Initialization";
    private static final String UNITY_GET_FILE_PATH = "OnDeviceGetFilePath";
    public static final String UNITY_GET_FIREBASE_TOKEN = "OnDeviceGetFirebaseToken";
    /**
     * Request code given to startActivityForResult and matched in onActivityResult.
     */
    private static final int CHOOSE_IMAGE_REQUEST_CODE = 1;
    private static final int CHOOSE_VIDEO_REQUEST_CODE = 2;

    /**
     * Set by getUnityActivity on the first successful lookup and never cleared, so it keeps
     * whichever activity was current at that moment.
     */
    private static Activity unityActivity = null;

    public static void showPhotoFolderIntent() {
        Activity activity = getUnityActivity();
        PackageManager packageManager = activity.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chooser starts only if at least one activity can handle the image request; otherwise
        // nothing happens and Unity gets no callback.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list.size() > 0) {
            activity.startActivityForResult(Intent.createChooser(intent, "Select Image"), CHOOSE_IMAGE_REQUEST_CODE);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, final Intent result) {

        try {
            if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

                InputStream inputStream = null;
                BufferedOutputStream outputStream = null;
                String tmpImagePath = "";

                try {

                    inputStream = unityActivity.getContentResolver().openInputStream(result.getData());
                    // The cache file name is fixed and opened without append, so each pick
                    // overwrites the previous copy.
                    tmpImagePath = unityActivity.getExternalCacheDir().getAbsoluteFile() + File.separator + "tmpImage";
                    outputStream = new BufferedOutputStream(new FileOutputStream(tmpImagePath, false));

                    // Copies in 1024-byte chunks: a 2500-byte image is read as 1024, 1024 and 452
                    // bytes, and then read returns -1, which ends the loop.
                    byte buf[] = new byte[1024];
                    int readSize = inputStream.read(buf);
                    while (readSize != -1) {
                        outputStream.write(buf, 0, readSize);
                        readSize = inputStream.read(buf);
                    }
                    outputStream.flush();

                } catch (Exception e) {

                    e.printStackTrace();
                    tmpImagePath = "";

                } finally {

                    // Close errors are only logged and do not change the path that has already
                    // been chosen.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }

                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The path is sent only after a whole copy. Any failure sends an empty path.
                UnitySendMessage(UNITY_GET_FILE_PATH, tmpImagePath);
                return;
            }

            // Results with other request codes, and cancelled or failed picks, end up here, so
            // Unity still gets an empty path for them.
            UnitySendMessage(UNITY_GET_FILE_PATH, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Save image file from cache to Album
    public static void savePhotoToAlbum(final String imagePath) {

        // The target keeps the source's file name, so an existing DCIM file with the same name is
        // overwritten.
        File sourceFile = new File(imagePath);
        String fileName = sourceFile.getName();
        File targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);

        try (FileInputStream inputStream = new FileInputStream(sourceFile);
             FileOutputStream outputStream = new FileOutputStream(targetFile))
        {
            byte[] buffer = new byte[1024];
            do
            {
                int readSize = inputStream.read(buffer);
                if (readSize == -1) {
                    break;
                }

                outputStream.write(buffer, 0, readSize);
            }
            while (true);

            inputStream.close();

            outputStream.flush();
            outputStream.close();

            // The source is deleted only after the copy finishes; if any step throws, the catch
            // returns early and the source file stays in place.
            sourceFile.delete();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        // The scan broadcast is sent only after a whole copy.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // A file URI for the DCIM copy is broadcast so the media scanner can index it.
        Uri contentUri = Uri.fromFile(targetFile);
        mediaScanIntent.setData(contentUri);
        getUnityActivity().sendBroadcast(mediaScanIntent);
    }

    public static void getFirebaseToken() {

        Activity activity = getUnityActivity();
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Without Google Play services the method returns silently, and Unity gets no token
        // callback.
        final int result = googleAPI.isGooglePlayServicesAvailable(activity);

        if (result != ConnectionResult.SUCCESS) {
            return;
        }

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.e(TAG, "getFirebaseToken: Fetching FCM registration token failed. error=" + task.getException());
                        return;
                    }

                    final String token = task.getResult();
                    // Uses the same Unity callback that UnityFirebaseMessagingService uses for
                    // refreshed tokens; a failed fetch above is only logged.
                    UnitySendMessage(UNITY_GET_FIREBASE_TOKEN, token);
                });
    }

    private static Activity getUnityActivity() {
        if (unityActivity == null) {
            try {
                // Reads UnityPlayer.currentActivity by reflection; on failure it logs and returns
                // null, and the lookup is tried again on the next call.
                Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                Field activityField = unityPlayerClass.getDeclaredField("currentActivity");
                unityActivity = (Activity) activityField.get(unityPlayerClass);
            } catch (Exception e) {
                Log.e(TAG, "HelpchatterPlugin.getUnityActivity: error=" + e);
            }
        }

        return unityActivity;
    }

    public static void UnitySendMessage(String methodName, String message) {
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method unitySendMessage =
                    unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // unityActivity is passed as the receiver, which reflection ignores when the method is
            // static; failures are logged rather than thrown to callers.
            unitySendMessage.invoke(unityActivity, UNITY_RECEIVER_OBJECT_NAME, methodName, message);
        } catch (Exception e) {
            Log.e(TAG, "UnitySendMessage error! error=" + e.getMessage());
        }
    }
}
