/*
 * Focus listener for a language row: paints the row's item view blue while focused and back to the
 * channel-item background color when focus leaves.
 */
package app.catalog;

import android.view.View;

import com.lantaria.player.R;

public final class CheckFocusListener implements View.OnFocusChangeListener {
    public final LanguageAdapter.LanguageViewHolder holder;

    public CheckFocusListener(LanguageAdapter.LanguageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        holder.itemView.setBackgroundResource(hasFocus ? R.color.color_blue : R.color.item_channel_bg);
    }
}
