/*
 * The adapter's listener for the platform's init result.
 */
package com.quicksdk.apiadapter.ewan;

import cn.ewan.supersdk.open.SuperInitListener;

public abstract class BaseInitListener implements SuperInitListener {
}
