/*
 * The adapter's listener for the platform's exit prompt.
 */
package com.quicksdk.apiadapter.ewan;

import cn.ewan.supersdk.open.SuperExitListener;

public abstract class BaseExitListener implements SuperExitListener {
}
