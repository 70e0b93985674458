/*
 * Holds the activity's speech recognizer, made when the device offers recognition, so that the
 * activity can cancel and release it when it is destroyed.
 */
package com.galravia.sdk.utilities;

import android.app.Activity;
import android.speech.SpeechRecognizer;
import android.util.Log;

public class SpeechRecognizerSDKMgr {
	private SpeechRecognizer mRecognizer;

	public SpeechRecognizerSDKMgr(Activity activity) {
		if (SpeechRecognizer.isRecognitionAvailable(activity)) {
			mRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
		} else {
			Log.i("Unity", "speech recognition is not available");
		}
	}

	public void cancelRecognization() {
		if (mRecognizer != null) {
			mRecognizer.cancel();
		}
	}

	public void destroyRecognization() {
		if (mRecognizer != null) {
			mRecognizer.destroy();
			mRecognizer = null;
		}
	}
}
