/* Stand-in for QuickSDK's error-report nodes: where in the flow an error was caught. */
package com.quicksdk.ex;

public enum ExNode {
	INIT, LOGIN, LOGOUT, EXIT
}
