package focus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;

/**
 * Focus highlight for check-list rows: blue when focused, the channel background color when not.
 */
public final class CheckedFocusListener implements View.OnFocusChangeListener {
    public final RecyclerView.ViewHolder holder;

    public CheckedFocusListener(RecyclerView.ViewHolder holder, int kind) {
        this.holder = holder;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        holder.itemView.setBackgroundResource(hasFocus ? R.color.color_blue : R.color.item_channel_bg);
    }
}
