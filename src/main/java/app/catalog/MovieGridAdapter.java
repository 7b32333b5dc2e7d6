/*
 * Binds MovieModel rows from the base adapter's list to poster cells with a name, a favourite
 * badge and a picture, and highlights the row at selectedPosition. While that row is bound, its
 * position is written to the MovieActivity's movieColumn through `listener`; PosterFocusListener
 * writes the same field on focus. Click, focus and long-click go to shared listeners that are
 * chosen by a kind number and rebuilt on every bind, so the position they hold is always the
 * current one.
 */
package app.catalog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lantaria.player.R;
import com.lantaria.player.activities.MovieActivity;
import com.lantaria.player.models.MovieModel;

import io.realm.RealmResults;

/**
 * Poster grid for movies. `selectedPosition` of -1 means no row is highlighted.
 */
public final class MovieGridAdapter extends BaseMovieAdapter {
    /**
     * To move the highlight, set this and redraw both the old and the new row, e.g.
     * notifyItemChanged(2) and then notifyItemChanged(5).
     */
    public int selectedPosition = -1;
    /**
     * Here and in PosterFocusListener, this is only read by casting it to
     * MovieActivity.MovieActivityCallback. VodCallback declares no methods, so it only marks the
     * type.
     */
    public VodCallback listener;
    public Context context;

    /**
     * The results go to the base class as a raw List, where a null list counts as zero rows.
     */
    public MovieGridAdapter(Context context, RealmResults<MovieModel> vodList) {
        super(vodList);
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rawView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false);
        return new MovieGridViewHolder(rawView);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MovieGridViewHolder holder = (MovieGridViewHolder) viewHolder;
        // getItem returns Object, and updateData accepts any List, so a list holding anything
        // other than MovieModel fails this cast.
        MovieModel vod = (MovieModel) this.getItem(position);
        holder.nameText.setText(vod.getName());

        // The badge is set in both cases because holders are recycled, and otherwise a reused cell
        // would keep the previous movie's badge.
        if (vod.isIs_favorite()) {
            holder.favIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favIcon.setVisibility(View.GONE);
        }
        // Progress is written only when non-zero, and the bar is then hidden regardless.
        if (vod.getPro() != 0) {
            holder.progressBar.setProgress(vod.getPro());
        }
        holder.progressBar.setVisibility(View.GONE);
        // The logo shows until the poster has loaded, and it stays visible if the URL is empty or
        // the load fails.
        ImageLoader.load(this.context, holder.vodImage, vod.getStream_icon(), holder.logoImage);
        holder.itemView.setOnClickListener(new ItemClickListener(this, position, vod, 6));

        // Kind 2 selects the movie branch in the shared poster, click and long-click listeners.
        holder.itemView.setOnFocusChangeListener(new PosterFocusListener(this, holder, position, 2));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, vod, position, 2));

        // The selected row is drawn at full scale with black text. Other rows are drawn at 95%
        // with white text.
        if (this.selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.item_vod_selected_bg);
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.black));
            holder.nameText.setSelected(true);
            holder.itemView.setScaleX(1.0F);
            holder.itemView.setScaleY(1.0F);
            // `listener` must be a `MovieActivityCallback` whenever the selected row is bound, or this
            // cast or the field access below throws.
            MovieActivity.MovieActivityCallback callback = (MovieActivity.MovieActivityCallback) listener;
            callback.activity.movieColumn = position;
        } else {
            // This branch resets every property the selected branch sets, so a recycled cell never
            // keeps an earlier row's highlight, colour or scale.
            holder.itemView.setBackgroundResource(R.drawable.item_group_bg);
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.white));
            holder.nameText.setSelected(false);
            holder.itemView.setScaleX(0.95F);
            holder.itemView.setScaleY(0.95F);
        }
    }

    /**
     * This interface has no methods; the only use shown for it is the cast to
     * MovieActivityCallback.
     */
    public interface VodCallback {
    }

    public final class MovieGridViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ImageView favIcon;
        public RoundedImageView vodImage;
        public RoundedImageView logoImage;
        public TextView nameText;

        /**
         * The views are looked up once per inflated cell and then reused for every row bound to
         * it.
         */
        public MovieGridViewHolder(View view) {
            super(view);
            this.vodImage = view.findViewById(R.id.image_vod);
            this.logoImage = view.findViewById(R.id.image_logo);
            this.nameText = view.findViewById(R.id.txt_name);
            this.favIcon = view.findViewById(R.id.image_fav);
            this.progressBar = view.findViewById(R.id.seekBar);
        }
    }
}
