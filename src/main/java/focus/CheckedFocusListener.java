package focus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;

/**
 * Focus highlight for check-list rows: blue when focused, the channel background color when not.
 * kind names the row's adapter (0 GroupListAdapter, 1 HideCategoryAdapter); both rows look alike.
 */
public final class CheckedFocusListener implements View.OnFocusChangeListener {
    public final RecyclerView.ViewHolder holder;
    public final int kind;

    public CheckedFocusListener(RecyclerView.ViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        holder.itemView.setBackgroundResource(hasFocus ? R.color.color_blue : R.color.item_channel_bg);
    }
}
