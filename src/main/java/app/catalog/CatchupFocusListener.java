/*
 * Forwards every focus change of one date row to CatchupDateAdapter.applyFocusState, passing the
 * holder and the bind-time position, so focus changes and binding share one drawing path.
 */
package app.catalog;

import android.view.View;

public final class CatchupFocusListener implements View.OnFocusChangeListener {
    public final CatchupDateAdapter adapter;
    public final CatchupDateAdapter.CatchupDateViewHolder holder;
    public final int position;

    public CatchupFocusListener(CatchupDateAdapter adapter, CatchupDateAdapter.CatchupDateViewHolder holder,
            int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        this.adapter.applyFocusState(this.holder, this.position, hasFocus);
    }
}
