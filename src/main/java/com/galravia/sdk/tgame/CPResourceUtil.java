/*
 * Looks a string id up by name in the app's package; 0 when there is none.
 */
package com.galravia.sdk.tgame;

import android.content.Context;

public class CPResourceUtil {
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
