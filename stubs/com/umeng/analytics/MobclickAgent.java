/*
 * Stand-in for Umeng's analytics SDK, which no registry here serves and which reports to Umeng's
 * servers: it only logs the page name.
 */
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * Unlike Umeng's SDK, nothing is recorded or sent; both calls only log.
     */
    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }
}
