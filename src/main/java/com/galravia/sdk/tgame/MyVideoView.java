/*
 * The full-screen VideoView the intro video plays in.
 */
package com.galravia.sdk.tgame;

import android.content.Context;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
	public MyVideoView(Context context) {
		super(context);
	}
}
