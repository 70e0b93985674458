/*
 * Stand-in for Unity's player activity: it creates the player view, makes this activity Unity's
 * current one and shows the view, as the engine does before the game calls into Java.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		UnityPlayer.currentActivity = this;
		setContentView(mUnityPlayer);
	}
}
