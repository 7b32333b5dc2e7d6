/*
 * Passes the result of a cast request to MovieInfoActivity.showCast. A network failure, an
 * unsuccessful status or a missing body each pass a new empty list instead, so every outcome
 * reaches showCast; on success it gets the list returned by getCast.
 */
package app.ui.listeners;

import com.lantaria.player.activities.MovieInfoActivity;
import com.lantaria.player.models.CastModel;
import com.lantaria.player.models.CastResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CastResponseCallback implements Callback<CastResponse> {

    public final MovieInfoActivity activity;

    public CastResponseCallback(MovieInfoActivity a) {
        this.activity = a;
    }

    @Override
    public final void onFailure(Call<CastResponse> b, Throwable t) {
        List<CastModel> list = new ArrayList<>();
        MovieInfoActivity.showCast(this.activity, list);
    }

    @Override
    public final void onResponse(Call<CastResponse> b, Response<CastResponse> d) {
        List<CastModel> castList;
        // The body is tested first, so a successful status with no body also takes the empty-list
        // branch.
        if (d.body() == null || !d.isSuccessful()) {
            castList = new ArrayList<>();
            MovieInfoActivity.showCast(this.activity, castList);
        } else {
            castList = d.body().getCast();
            MovieInfoActivity.showCast(this.activity, castList);
        }
    }
}
