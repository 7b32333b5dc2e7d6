/*
 * Gives touch feedback on a movie card and reports a finished tap, in the same way as
 * CardTouchListener but only for MovieAdapter. A press shows the focused drawable and is consumed.
 * A release restores the plain drawable and calls onItemSelected with TRUE. A cancel only restores
 * the plain drawable.
 */
package app.catalog;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.models.MovieModel;

import java.util.Objects;

public final class MovieTouchListener implements View.OnTouchListener {
    public final MovieAdapter adapter;
    public final MovieAdapter.MovieViewHolder holder;
    public final MovieModel movie;
    public final int position;

    public MovieTouchListener(MovieAdapter adapter, MovieAdapter.MovieViewHolder holder, MovieModel movie,
            int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.movie = movie;
        this.position = position;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        MovieAdapter adapter = this.adapter;
        RecyclerView.ViewHolder viewHolder = this.holder;
        MovieModel movieModel = this.movie;
        int position = this.position;
        // The constructor accepts a null adapter, and it fails here on the first touch.
        Objects.requireNonNull(adapter);
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            viewHolder.itemView.setBackgroundResource(R.drawable.search_item_bg);
        }
        int action = motionEvent.getAction();
        boolean handled = true;
        if (action == MotionEvent.ACTION_DOWN) {
            viewHolder.itemView.setBackgroundResource(R.drawable.search_focused_bg);
        } else {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                viewHolder.itemView.setBackgroundResource(R.drawable.search_item_bg);
                adapter.onItemSelected.invoke(movieModel, position, Boolean.TRUE);
            }
            // This is reached for ACTION_UP, cancel, move and any other action, and all of them
            // return false.
            handled = false;
        }
        return handled;
    }
}
