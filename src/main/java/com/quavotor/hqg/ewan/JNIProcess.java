/*
 * Declares static JNI methods for asset reading, string hashing and a text test; calling them
 * needs the matching native library loaded first.
 */
package com.quavotor.hqg.ewan;

import android.content.res.AssetManager;

public class JNIProcess {
    static {
        System.loadLibrary("JNIProcess");
    }

    /*
     * 读取assets中的内容
     */
    public static native String readFromAssets(AssetManager assetManager, String input);

    /*
     * 传入需要进行md5加密的字符串
     * 返回加密后的字符串
     */
    public static native String getInfoMD5(String input);
	/**
     * 测试字符串中文展示
     */
    public static native String stringFromJNIChinese();
}
