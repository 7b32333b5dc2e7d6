package click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.HideCategoryAdapter;

/**
 * Toggles a checklist row (HideCategoryAdapter) and reports the row and its new state.
 */
public final class HideClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter owner;
    public final int position;

    public HideClickListener(RecyclerView.Adapter owner, int position, int kind) {
        this.owner = owner;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HideCategoryAdapter adapter = (HideCategoryAdapter) owner;
        // The array is flipped first, so the redrawn row and the callback see the new state.
        adapter.checked[position] = !adapter.checked[position];
        adapter.notifyItemChanged(position);
        adapter.onToggle.invoke(position, adapter.checked[position]);
    }
}
