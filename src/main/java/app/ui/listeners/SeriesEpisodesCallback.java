package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantaria.player.activities.SeriesInfoActivity;

import app.data.DataLoadCallback;

/**
 * Serves both as the data-loaded callback of the favourite removal and as the Volley error
 * listener for the series episode request.
 */
public final class SeriesEpisodesCallback implements Response.ErrorListener, DataLoadCallback {
    public final SeriesInfoActivity activity;

    public SeriesEpisodesCallback(SeriesInfoActivity seriesInfoActivity) {
        this.activity = seriesInfoActivity;
    }

    @Override
    public final void onDataLoaded() {
        // The series is no longer a favourite; the star was switched off before the write, so
        // nothing is left to show.
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Made focusable first because requestFocus has no effect on a view that cannot take
        // focus.
        this.activity.backButton.setFocusable(true);
        this.activity.backButton.requestFocus();
        Toast.makeText(this.activity, this.activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
    }
}
