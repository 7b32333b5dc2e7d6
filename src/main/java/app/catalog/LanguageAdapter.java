/*
 * Shows languages as single-choice checkable rows, with selectedIndex marking the one checked row.
 * Clicks go to IndexClickListener kind 0, which moves selectedIndex and refreshes the old and new
 * rows. Focus changes go to CheckFocusListener for the highlight.
 */
package app.catalog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.models.LanguageModel;

import callbacks.PairAction;

import common.Unit;

import java.util.List;

public final class LanguageAdapter extends RecyclerView.Adapter {
    public List<LanguageModel> languages;
    /**
     * Index into languages of the checked row; a value outside the list checks no row.
     */
    public int selectedIndex;
    public PairAction<Integer, Boolean, Unit> onSelect;

    public LanguageAdapter(List<LanguageModel> languages, int selectedIndex, PairAction<Integer, Boolean, Unit> onSelect) {
        this.languages = languages;
        this.selectedIndex = selectedIndex;
        this.onSelect = onSelect;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hide_category, parent, false));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int p) {
        LanguageViewHolder holder = (LanguageViewHolder) viewHolder;
        holder.checkedText.setText(languages.get(p).getName());
        holder.checkedText.setChecked(selectedIndex == p);

        holder.itemView.setOnClickListener(new IndexClickListener(this, p, 0));
        holder.itemView.setOnFocusChangeListener(new CheckFocusListener(holder));

        if (selectedIndex == p) {
            // Binding the selected row pulls focus to it, so the list opens with focus on the
            // current choice. This happens again whenever that row is notified and rebound.
            holder.itemView.requestFocus();
        }
    }

    @Override
    public final int getItemCount() {
        // A null list shows no rows.
        return languages == null ? 0 : languages.size();
    }

    public final class LanguageViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView checkedText;

        public LanguageViewHolder(View view) {
            super(view);
            this.checkedText = view.findViewById(R.id.txt_name);
        }
    }
}
