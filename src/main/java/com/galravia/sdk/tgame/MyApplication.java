/*
 * Application entry point that leaves all startup work to QuickSdkApplication.
 */
package com.galravia.sdk.tgame;

import com.quicksdk.QuickSdkApplication;

public class MyApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
