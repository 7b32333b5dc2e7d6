/*
 * Lists catch-up programmes, one row per CatchUpEpg, showing its decoded title and a start-to-stop
 * time range. Binding gives each row a click listener and a focus listener built around this
 * adapter, and both report the programme and its position through onItemSelected. The row at
 * playingIndex is drawn yellow and asks for focus. Every other row is reset to white, which
 * matters because holders are recycled.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.models.CatchUpEpg;

import app.listeners.NoOpItemActionListener;
import callbacks.ItemActionListener;
import common.Unit;
import utils.DeviceUtils;

import java.util.List;

public final class CatchUpEpgAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<CatchUpEpg> items;
    /**
     * The row drawn yellow that takes focus: the programme playing now (row 0 unless set, -1 for
     * none).
     */
    public int playingIndex = 0;
    /**
     * This defaults to a no-op, so the two-argument constructor yields a usable adapter. It is
     * null only if the three-argument constructor is given null.
     */
    public ItemActionListener<CatchUpEpg, Integer, Boolean, Unit> onItemSelected = NoOpItemActionListener.INSTANCE;

    public CatchUpEpgAdapter(Context context, List<CatchUpEpg> list) {
        this.context = context;
        this.items = list;
    }

    public CatchUpEpgAdapter(Context context, List<CatchUpEpg> list, ItemActionListener<CatchUpEpg, Integer, Boolean, Unit> itemActionListener) {
        this(context, list);
        this.onItemSelected = itemActionListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_epg, viewGroup, false);
        return new CatchUpEpgViewHolder(viewInflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        List<CatchUpEpg> list = this.items;
        // A null list counts as empty, so RecyclerView never calls onBindViewHolder, which would
        // otherwise fail on items.get.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CatchUpEpgViewHolder catchUpEpgViewHolder = (CatchUpEpgViewHolder) viewHolder;
        CatchUpEpg catchUpEpg = this.items.get(position);
        catchUpEpgViewHolder.nameView.setText(DeviceUtils.decodeText(catchUpEpg.getTitle()));
        try {
            // Any exception while formatting either time is dropped. timeView then keeps the text
            // it held before this bind, which on a recycled holder belongs to another row.
            TextView timeView = catchUpEpgViewHolder.timeView;
            StringBuilder sb = new StringBuilder();
            // The 1000L makes the multiplication long, so a stored value such as 1,700,000,000
            // becomes 1,700,000,000,000 instead of overflowing int.
            sb.append(DeviceUtils.formatTime(catchUpEpg.getStart_timestamp() * 1000L, this.context));
            sb.append(" ~ ");
            sb.append(DeviceUtils.formatTime(catchUpEpg.getStop_timestamp() * 1000L, this.context));
            timeView.setText(sb.toString());
        } catch (Exception e) {
        }
        // Kind 2 is the catch-up branch of ItemClickListener, kind 1 that of ItemFocusListener:
        // a click reports the programme with true, focus with false.
        catchUpEpgViewHolder.itemView.setOnClickListener(new ItemClickListener(this, position, catchUpEpg, 2));
        catchUpEpgViewHolder.itemView.setOnFocusChangeListener(new ItemFocusListener(this, catchUpEpg, position, catchUpEpgViewHolder, 1));
        // The playing row requests focus every time it is bound, so scrolling it back into view can
        // pull focus back to it.
        if (position == this.playingIndex) {
            catchUpEpgViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.yellow));
            catchUpEpgViewHolder.timeView.setTextColor(this.context.getResources().getColor(R.color.yellow));
            catchUpEpgViewHolder.itemView.requestFocus();
        } else {
            // Both branches set both colours because a recycled holder may still carry yellow from
            // the playing row.
            catchUpEpgViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.white));
            catchUpEpgViewHolder.timeView.setTextColor(this.context.getResources().getColor(R.color.white));
        }
    }

    public final class CatchUpEpgViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView descriptionText;

        public CatchUpEpgViewHolder(View view) {
            super(view);
            this.timeView = (TextView) view.findViewById(R.id.txt_time);
            this.nameView = (TextView) view.findViewById(R.id.txt_name);
            this.descriptionText = (TextView) view.findViewById(R.id.txt_description);
        }
    }
}
