/*
 * Passes every activity result, after the base activity has handled it, to HelpchatterPlugin so a
 * picked image reaches Unity.
 */
package com.alvolor.unity;

import android.content.Intent;

public class CustomUnityPlayerActivity extends HCFrameworkUnityPlayerActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        HelpchatterPlugin.onActivityResult(requestCode, resultCode, result);
    }
}
