/*
 * Keeps the role last reported by the game.
 */
package com.quicksdk.apiadapter.ewan;

import com.quicksdk.entity.GameRoleInfo;

public class CheckGameRoleInfo {
	static GameRoleInfo gameRoleInfo;

	public static void setGameRoleInfo(GameRoleInfo info) {
		gameRoleInfo = info;
	}
}
