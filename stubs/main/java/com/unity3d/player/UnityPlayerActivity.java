package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity (the Unity engine is not here): a plain Activity that the
 * game's MainActivity extends. It shows no game view.
 */
public class UnityPlayerActivity extends Activity {
}
