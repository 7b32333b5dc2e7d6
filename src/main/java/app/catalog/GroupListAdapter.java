/*
 * Shows a list of strings as checkable rows inflated from item_group, with only the row whose
 * index equals selectedPosition checked. Each bind gives the row a new click listener and a new
 * focus listener, both built with this adapter or holder, the row position and a kind number.
 */
package app.catalog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;

import callbacks.PairAction;

import common.Unit;

import java.util.List;

/**
 * Single-choice list of plain titles for the settings dialogs. The row at `selectedPosition` is
 * checked; a click moves the check and reports the row through `onSelected`.
 */
public final class GroupListAdapter extends RecyclerView.Adapter {
    public List<String> items;
    /**
     * Any value outside 0..size-1, such as -1, leaves every row unchecked, because no position is
     * equal to it.
     */
    public int selectedPosition;
    public PairAction<Integer, Boolean, Unit> onSelected;

    public GroupListAdapter(List<String> items, int selectedPosition, PairAction<Integer, Boolean, Unit> onSelected) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.onSelected = onSelected;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        holder.checkedText.setText(items.get(position));
        // The check is recomputed on every bind, so after selectedPosition changes, rows already
        // on screen show the old check until they are rebound.
        holder.checkedText.setChecked(selectedPosition == position);
        // Kind 1 is the GroupListAdapter branch of ItemClickListener2, kind 0 its row type in
        // CheckedFocusListener.
        holder.itemView.setOnClickListener(new ItemClickListener2(this, position, 1));
        holder.itemView.setOnFocusChangeListener(new focus.CheckedFocusListener(holder, 0));
    }

    @Override
    public final int getItemCount() {
        // A null list shows zero rows, so onBindViewHolder, which reads items without a null
        // check, is never reached in that case.
        return items == null ? 0 : items.size();
    }

    public final class GroupViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView checkedText;

        public GroupViewHolder(View view) {
            super(view);
            this.checkedText = view.findViewById(R.id.txt_name);
        }
    }
}
