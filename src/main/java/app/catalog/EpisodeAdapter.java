/*
 * Binds a list of episodes to RecyclerView rows that show a number, title, plot and a poster
 * loaded with Glide. Each bind attaches a focus listener (ItemFocusListener2 kind 0), which
 * reports the focused episode through onItemSelected with false and swaps the row background. It
 * also attaches a click listener (ContentClickListener kind 0) that holds the same episode and
 * position. The episodes list is read on every bind and count, so it is replaced through
 * setEpisodes, which refreshes all rows.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.lantaria.player.R;
import com.lantaria.player.models.EpisodeModel;

import callbacks.ItemActionListener;

import common.Unit;

import java.util.List;

public final class EpisodeAdapter extends RecyclerView.Adapter {
    public Context context;
    public ItemActionListener<EpisodeModel, Integer, Boolean, Unit> onItemSelected;
    public List<EpisodeModel> episodes;

    public EpisodeAdapter(Context context, List<EpisodeModel> episodes, ItemActionListener<EpisodeModel, Integer, Boolean, Unit> onItemSelected) {
        this.context = context;
        this.episodes = episodes;
        this.onItemSelected = onItemSelected;

        new Gson();
        this.context.getSharedPreferences("PREF", 0);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false));
    }

    /**
     * Replaces the backing list and redraws every row. Passing null shows an empty list, because
     * getItemCount counts null as zero.
     */
    public final void setEpisodes(List<EpisodeModel> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int p) {
        EpisodeViewHolder holder = (EpisodeViewHolder) viewHolder;
        EpisodeModel episode = episodes.get(p);
        holder.numText.setText(episode.getEpisode_num());
        holder.nameText.setText(episode.getTitle());
        // Plot text is only written when `info` exists. Otherwise a recycled holder's text is
        // cleared.
        if (episode.getInfo() != null) {
            holder.descriptionText.setText(episode.getInfo().getPlot());
        } else {
            holder.descriptionText.setText("");
        }

        // Falls back to the bundled episode icon when info is missing or its image URL is null or
        // empty. Otherwise it loads the URL center-cropped, with the icon shown as a placeholder
        // while it loads.
        RequestBuilder request = (RequestBuilder) (episode.getInfo() == null || episode.getInfo().getMovie_image() == null || episode.getInfo().getMovie_image().isEmpty() ? Glide.with(context).load(Integer.valueOf(R.drawable.episode_icon)).placeholder(R.drawable.episode_icon) : ((RequestBuilder) Glide.with(context).load(episode.getInfo().getMovie_image()).placeholder(R.drawable.episode_icon)).centerCrop());
        request.into(holder.logoImage);

        // Listeners are rebuilt on each bind so they capture this row's current episode and
        // position, not those of an earlier use of a recycled holder.
        holder.itemView.setOnFocusChangeListener(new ItemFocusListener2(this, episode, p, holder, 0));
        holder.itemView.setOnClickListener(new ContentClickListener(this, episode, p, 0));
    }

    @Override
    public final int getItemCount() {
        return episodes == null?  0 :episodes.size();
    }

    public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoImage;
        public TextView numText;
        public TextView nameText;
        public TextView descriptionText;

        public EpisodeViewHolder(View view) {
            super(view);
            this.logoImage = view.findViewById(R.id.image_logo);
            this.nameText = view.findViewById(R.id.txt_name);
            this.numText = view.findViewById(R.id.txt_num);
            this.descriptionText = view.findViewById(R.id.txt_description);
        }
    }
}
