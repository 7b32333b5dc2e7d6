/*
 * Shows cast members as photo-and-name cells, each built from the CastModel at its position.
 * Binding loads the photo with Glide and attaches a focus listener and a click listener, both of
 * kind 0. Both listeners report back through onCastClick, with the flag false on focus and true on
 * click.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lantaria.player.R;
import com.lantaria.player.models.CastModel;

import callbacks.ItemActionListener;
import app.listeners.NoOpItemActionListener;
import common.Unit;

import java.util.List;

public final class CastAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<CastModel> casts;
    /**
     * Starts as a no-op listener, so focus and clicks have something to call before a caller
     * assigns a real one.
     */
    public ItemActionListener<CastModel, Integer, Boolean, Unit> onCastClick = NoOpItemActionListener.INSTANCE;

    public CastAdapter(Context context, List list) {
        this.casts = list;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CastViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cast, viewGroup, false));
    }

    @Override
    public final int getItemCount() {
        return this.casts == null ? 0 : this.casts.size();
    }

    @Override
    public final long getItemId(int position) {
        // Each id is just its position, so after a reorder an id names the slot, not the cast
        // member in it.
        return (long) position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CastViewHolder viewHolder2 = (CastViewHolder) viewHolder;
        // A null or empty profile path loads the bundled cast drawable. Any other path is appended
        // to a fixed image base address and loaded with that same drawable as the placeholder
        // while it downloads.
        CastModel castModel = this.casts.get(position);
        (castModel.getProfile_path() == null || castModel.getProfile_path().equals("")
                ? Glide.with(this.context).load(Integer.valueOf(R.drawable.image_cast))
                : Glide.with(this.context).load("https://image.tmdb.org/t/p/w500" + castModel.getProfile_path()).placeholder(R.drawable.image_cast)).into(viewHolder2.photoView);
        viewHolder2.nameView.setText(castModel.getName());
        // The holder is passed so the focus listener can swap this cell's background; kind 0
        // selects the cast branch in both listeners.
        viewHolder2.itemView.setOnFocusChangeListener(new ItemFocusListener(this, castModel, position, viewHolder2, 0));
        viewHolder2.itemView.setOnClickListener(new ItemClickListener(this, castModel, position, 0));
    }

    public final class CastViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public RoundedImageView photoView;

        public CastViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.txt_name);
            this.photoView = (RoundedImageView) view.findViewById(R.id.image_vod);
        }
    }
}
