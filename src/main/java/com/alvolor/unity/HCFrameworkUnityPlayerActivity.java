package com.alvolor.unity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The framework's base for the game's Unity activity.
 */
public class HCFrameworkUnityPlayerActivity extends UnityPlayerActivity {
}
