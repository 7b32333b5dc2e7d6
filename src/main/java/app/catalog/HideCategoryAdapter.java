/*
 * Lists category titles as checkable rows whose check marks come from the parallel checked array,
 * one entry per title index. Clicking a row hands the adapter and position to HideClickListener
 * kind 1, and focus changes go to CheckedFocusListener kind 1. onToggle holds an index-and-boolean
 * callback kept on the adapter.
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

public final class HideCategoryAdapter extends RecyclerView.Adapter {
    public String[] titles;
    public boolean[] checked;
    public PairAction<Integer, Boolean, Unit> onToggle;

    public HideCategoryAdapter(String[] titles, boolean[] checked, PairAction<Integer, Boolean, Unit> onToggle) {
        this.titles = titles;
        this.checked = checked;
        this.onToggle = onToggle;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hide_category, parent, false));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int p) {
        CheckViewHolder holder = (CheckViewHolder) viewHolder;
        // The row count comes from titles alone, so checked must be at least as long as titles or
        // binding a later row throws.
        holder.checkedText.setText(titles[p]);
        holder.checkedText.setChecked(checked[p]);

        holder.itemView.setOnClickListener(new click.HideClickListener(this, p, 1));
        holder.itemView.setOnFocusChangeListener(new focus.CheckedFocusListener(holder, 1));
    }

    @Override
    public final int getItemCount() {
        // There is no null guard here, so titles must be set before the list lays out.
        return titles.length;
    }

    public final class CheckViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView checkedText;

        public CheckViewHolder(View view) {
            super(view);
            this.checkedText = view.findViewById(R.id.txt_name);
        }
    }
}
