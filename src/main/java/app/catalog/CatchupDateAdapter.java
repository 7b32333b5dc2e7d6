/*
 * Shows a row of catch-up dates, each with a weekday label and a date label, and tracks which date
 * is focused and which one stays picked. Binding installs a CatchupFocusListener and a click
 * listener on each row. It then calls applyFocusState with the row's current focus, so recycled
 * rows draw correctly. Focusing a date reports it through onSelected with FALSE and clears any
 * picked date. The picked date is given by selectedPosition together with dateSelected; both are
 * public, and nothing in this class sets them to a pick.
 */
package app.catalog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.models.CatchupModel;

import java.util.List;

public final class CatchupDateAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<CatchupModel> dates;
    public boolean dateSelected;
    public int highlightedPosition;
    public callbacks.ItemActionListener<CatchupModel, Integer, Boolean, common.Unit> onSelected;
    public int selectedPosition;

    public CatchupDateAdapter(Context context, List<CatchupModel> list, callbacks.ItemActionListener<CatchupModel, Integer, Boolean, common.Unit> itemActionListener) {
        this.context = context;
        this.dates = list;
        this.onSelected = itemActionListener;
        // -1 means no date. It matches no row position, so the picked-date check in
        // applyFocusState fails until a real index is set.
        this.selectedPosition = -1;
        this.highlightedPosition = -1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_date, viewGroup, false);
        return new CatchupDateViewHolder(viewInflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        List<CatchupModel> list = this.dates;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CatchupDateViewHolder catchupDateViewHolder = (CatchupDateViewHolder) viewHolder;
        CatchupModel catchupModel = this.dates.get(position);
        catchupDateViewHolder.weekView.setText(catchupModel.getDayofweek());
        catchupDateViewHolder.dateView.setText(catchupModel.getName());
        catchupDateViewHolder.itemView.setOnFocusChangeListener(new CatchupFocusListener(this, catchupDateViewHolder, position));
        catchupDateViewHolder.itemView.setOnClickListener(new ItemClickListener(this, position, catchupModel, 1));
        // This uses the live focus state, so rebinding the focused row runs the focus branch
        // again. That calls onSelected once more and clears any pick.
        applyFocusState(catchupDateViewHolder, position, catchupDateViewHolder.itemView.isFocused());
    }

    /**
     * Redraws one row after selectedPosition and dateSelected were set, so it keeps the rounded
     * background once focus leaves the dates.
     */
    public final void updateSelection(int position) {
        notifyItemChanged(position);
    }

    public final void applyFocusState(CatchupDateViewHolder catchupDateViewHolder, int position, boolean hasFocus) {
        CatchupModel catchupModel = this.dates.get(position);
        if (hasFocus) {
            // Focus takes over from a pick. dateSelected and selectedPosition are cleared before
            // the callback, so the callback sees no picked date.
            this.dateSelected = false;
            this.selectedPosition = -1;
            this.onSelected.invoke(catchupModel, position, Boolean.FALSE);
            catchupDateViewHolder.itemView.setBackgroundResource(R.drawable.round_date_bg);
        } else {
            // Alpha 00 makes the background fully transparent.
            catchupDateViewHolder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }
        catchupDateViewHolder.dateView.setTextColor(this.context.getResources().getColor(R.color.white));
        // This check runs after both branches, so a picked row keeps the rounded background while
        // unfocused. For example, with selectedPosition 3 and dateSelected true, row 3 losing
        // focus still gets round_date_bg.
        if (position == this.selectedPosition && this.dateSelected) {
            catchupDateViewHolder.itemView.setBackgroundResource(R.drawable.round_date_bg);
        }
    }

    public final class CatchupDateViewHolder extends RecyclerView.ViewHolder {
        public TextView weekView;
        public TextView dateView;

        public CatchupDateViewHolder(View view) {
            super(view);
            this.weekView = (TextView) view.findViewById(R.id.txt_week);
            this.dateView = (TextView) view.findViewById(R.id.txt_date);
        }
    }
}
