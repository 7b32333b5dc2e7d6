/*
 * Receives the movie details request for MovieInfoActivity. A network failure shows the no-info
 * state; a successful response with a body is stored in movieInfo and bound to the screen, falling
 * back to the no-info state if binding throws. An unsuccessful status or missing body changes
 * nothing.
 */
package app.ui.listeners;

import com.lantaria.player.activities.MovieInfoActivity;
import com.lantaria.player.models.MovieInfoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MovieInfoResponseCallback implements Callback<MovieInfoResponse> {

    public final MovieInfoActivity activity;

    public MovieInfoResponseCallback(MovieInfoActivity a) {
        this.activity = a;
    }

    @Override
    public final void onFailure(Call<MovieInfoResponse> b, Throwable t) {
        activity.showNoInfo();
    }

    @Override
    public final void onResponse(Call<MovieInfoResponse> b, Response<MovieInfoResponse> d) {
        if (d.isSuccessful() && d.body() != null) {
            this.activity.movieInfo = d.body();
            try {
                MovieInfoActivity.bindMovieDetails(this.activity);
            } catch (Exception e) {
                this.activity.showNoInfo();
            }
        }
    }
}
