package app.ui.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.lantaria.player.activities.MovieActivity;
import com.lantaria.player.activities.MovieInfoActivity;
import com.lantaria.player.models.MovieModel;

import app.ui.fragments.LockFragment;

/**
 * PIN dialog callback for a movie of a locked category. The right PIN opens the movie's info
 * screen, as an unlocked click does; the grid position is not needed for that.
 */
public final class MovieLockListener implements LockFragment.LockCallback {

    public final MovieActivity activity;
    public final MovieModel movie;

    public MovieLockListener(MovieActivity activity, int position, MovieModel movie) {
        this.activity = activity;
        this.movie = movie;
    }

    @Override
    public final void onConfirm() {
        Toast.makeText(this.activity, this.activity.words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onCancel() {
        Toast.makeText(this.activity, this.activity.words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onClear() {
        Intent intent = new Intent(this.activity, MovieInfoActivity.class);
        intent.putExtra("name", this.movie.getName());
        intent.putExtra("stream_id", this.movie.getStream_id());
        intent.putExtra("category_name", !this.activity.settings.isM3u() ? this.activity.getCategoryName(this.movie.getCategory_id()) : this.movie.getCategory_name());
        this.activity.startActivity(intent);
    }
}
