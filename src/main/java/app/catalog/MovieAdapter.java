/*
 * Binds movies to poster tiles that show a name, a rating and an image loaded through ImageLoader.
 * Each bind attaches a focus listener (ItemFocusListener kind 2), a click listener
 * (ItemClickListener kind 4) and a MovieTouchListener. Each of them is given this adapter together
 * with the row's movie and position. onItemSelected is the per-movie callback stored on the
 * adapter.
 */
package app.catalog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.ItemActionListener;

import com.lantaria.player.R;
import com.lantaria.player.models.MovieModel;

import common.Unit;

import java.util.List;

public final class MovieAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<MovieModel> movies;
    public ItemActionListener<MovieModel, Integer, Boolean, Unit> onItemSelected;

    public MovieAdapter(Context context, List<MovieModel> movies, ItemActionListener<MovieModel, Integer, Boolean, Unit> onItemSelected) {
        this.context = context;
        this.movies = movies;
        this.onItemSelected = onItemSelected;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return new MovieViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_vod, parent, false));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int p) {
        MovieViewHolder holder = (MovieViewHolder) viewHolder;
        MovieModel movie = movies.get(p);
        holder.nameText.setText(movie.getName());
        // Any exception thrown while reading or setting the rating shows N/A instead of failing
        // the whole bind.
        try {
            holder.ratingText.setText(movie.getRating());
        } catch (Exception e) {
            holder.ratingText.setText("N/A");
        }

        // ImageLoader gets both image views along with the icon URL; how each is filled is decided
        // there.
        ImageLoader.load(context, holder.channelImage, movie.getStream_icon(), holder.logoImage);

        holder.itemView.setOnFocusChangeListener(new ItemFocusListener(this, movie, p, holder, 2));
        holder.itemView.setOnClickListener(new ItemClickListener(this, movie, p, 4));
        holder.itemView.setOnTouchListener(new MovieTouchListener(this, holder, movie, p));
    }

    @Override
    public final int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives.
        return movies == null ? 0 : movies.size();
    }

    /**
     * Holds the four views found once per inflated item_home_vod row and reused across binds.
     */
    public final class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView channelImage;
        public ImageView logoImage;
        public TextView nameText;
        public TextView ratingText;

        public MovieViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.txt_name);
            this.channelImage = view.findViewById(R.id.image_channel);
            this.logoImage = view.findViewById(R.id.image_logo);
            this.ratingText = view.findViewById(R.id.txt_rating);
        }
    }
}
