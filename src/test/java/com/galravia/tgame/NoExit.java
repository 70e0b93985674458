/*
 * Test-only: turns the app's System.exit into an exception, so that a run or a test goes on past
 * the app's quit paths and can see them.
 */
package com.galravia.tgame;

import java.security.Permission;

class NoExit extends SecurityManager {
	static class Called extends SecurityException {
	}

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkExit(int status) {
		throw new Called();
	}

	static void install() {
		System.setSecurityManager(new NoExit());
	}

	static void remove() {
		System.setSecurityManager(null);
	}
}
