package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the members of material's SideSheetBehavior (not in material 1.4.0, the version
 * this build's aapt can link) that player.ActionTask reaches: the sheet's view and the state
 * change it applies to it.
 */
public class SideSheetBehavior<V extends View> {
    public static final int STATE_HIDDEN = 5;

    public WeakReference<V> viewRef = new WeakReference<>(null);

    public void startSettling(View child, int state, boolean isReleasingView) {
        child.setVisibility(state == STATE_HIDDEN ? View.GONE : View.VISIBLE);
    }
}
