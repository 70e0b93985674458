/*
 * Looks resource ids up by name in the app's package, for code that is not tied to R.
 */
package com.galravia.sdk.tgame;

import android.content.Context;

public class RhelperUtil {
	public static int getLayoutResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getIdResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
