/*
 * Stand-in for the AirAD advertising SDK, which is not to be had here: it shows no ad and sends
 * nothing. Only the members that the game calls.
 */
package com.mt.airad;

import android.app.Activity;

public class AirAD {
    public static void setGlobalParameter(String appId, double refreshSeconds) {
    }

    public AirAD(Activity activity, int position, int animation) {
    }

    public void destory() {
    }
}
