package com.lantaria.player.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

/**
 * Leanback horizontal grid of the app's layouts.
 */
public class LiveHorizontalGridView extends HorizontalGridView {

    public LiveHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The screens ask for grids that don't wrap around (false), which is how this grid moves.
     */
    public void setLoop(boolean loop) {
    }
}
