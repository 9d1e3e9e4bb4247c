/*
 * Stand-in for the AdMogo advertising SDK's banner layout, which is not to be had here: an empty
 * layout that shows no ad and sends nothing. Only the members that the game calls.
 */
package com.admogo;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdMogoLayout extends FrameLayout {
    public AdMogoLayout(Activity activity, String appId, int type) {
        super(activity);
    }
}
