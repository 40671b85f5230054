/*
 * Application subclass that sets up HCFramework when the process starts and registers a lifecycle
 * callback for every activity.
 */
package com.alvolor.unity;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.alvolor.hcframework.HCFramework;
import com.alvolor.hcframework.utils.KaActivityLifecycleCallback;

public class HCFrameworkUnityApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        HCFramework.onCreateApplication(this);

        // Register activity lifecycle callback
        registerActivityLifecycleCallbacks(new KaActivityLifecycleCallback());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can load by the time onCreate runs.
        MultiDex.install(this);
    }
}
