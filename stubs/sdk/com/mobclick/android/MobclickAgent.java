/*
 * Stand-in for the Mobclick analytics SDK, which is not to be had here: it records and sends
 * nothing. Only the members that the game calls.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
    public static void onError(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
