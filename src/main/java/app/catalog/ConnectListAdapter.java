/*
 * Shows a plain list of MenuItem titles, one text row each. Taps go through ItemClickListener2
 * with kind 0, which looks the item up and reports it through onSelected with TRUE.
 */
package app.catalog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.MenuItem;

import com.lantaria.player.R;

import java.util.List;

public final class ConnectListAdapter extends RecyclerView.Adapter {
    public List<MenuItem> items;
    public callbacks.ItemActionListener<MenuItem, Integer, Boolean, common.Unit> onSelected;

    public ConnectListAdapter(List<MenuItem> list, callbacks.ItemActionListener<MenuItem, Integer, Boolean, common.Unit> itemActionListener) {
        this.items = list;
        this.onSelected = itemActionListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_connect, viewGroup, false);
        return new ConnectViewHolder(viewInflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ConnectViewHolder connectViewHolder = (ConnectViewHolder) viewHolder;
        connectViewHolder.titleView.setText(this.items.get(position).title);
        // Only the position is captured. The MenuItem is read from items when the row is clicked,
        // so replacing list contents without a rebind reports whatever now sits at that index.
        connectViewHolder.itemView.setOnClickListener(new ItemClickListener2(this, position, 0));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // Unlike the other adapters here, this has no null check, so items must be non-null before
        // the RecyclerView asks for a count.
        return this.items.size();
    }

    public final class ConnectViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ConnectViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.txt_name);
        }
    }
}
