/*
 * Spinner adapter whose kind picks the row type. Kind 0 treats items as Season objects and shows
 * each name in an item_sort_season row; any other kind treats items as text shown in an item_sort
 * row. Both kinds count, fetch and number rows the same way, so only getView differs. setItems
 * swaps the list and tells the spinner to redraw.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantaria.player.R;
import com.lantaria.player.models.Season;

import java.util.List;

public final class SpinnerListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Raw list whose element type depends on kind; the wrong type throws ClassCastException in
     * getView.
     */
    public List items;
    public final int kind;

    public SpinnerListAdapter(Context context, List items, int kind) {
        this.kind = kind;
        this.context = context;
        this.items = items;
    }

    public final void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();

    }

    @Override
    public final int getCount() {
        // kind 0 lists seasons, any other kind lists plain text
        int i = 0;
        switch (kind) {
            case 0:
                List seasonList = this.items;
                i = 0;
                // A null list gives zero rows in either branch.
                if (seasonList != null) {
                    i = seasonList.size();
                    break;
                } else {
                    break;
                }
            default:
                List sortList = this.items;
                i = 0;
                if (sortList != null) {
                    i = sortList.size();
                    break;
                } else {
                    break;
                }
        }
        return i;
    }

    @Override
    public final Object getItem(int position) {
        switch (kind) {
            case 0:
                return this.items.get(position);
            default:
                return this.items.get(position);
        }
    }

    @Override
    public final long getItemId(int paramInt) {
        switch (kind) {
            case 0:
                // The position is used as the id for both kinds.
                return paramInt;
            default:
                return paramInt;
        }
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        View view;
        // A fresh view is inflated on every call and paramView is never reused. Default-kind
        // elements must be CharSequence values such as String for the cast below.
        switch (kind) {
            case 0:
                view = LayoutInflater.from(this.context).inflate(R.layout.item_sort_season, paramViewGroup, false);
                ((TextView) view.findViewById(R.id.txt_name)).setText(((Season) this.items.get(paramInt)).getName());
                break;
            default:
                view = LayoutInflater.from(this.context).inflate(R.layout.item_sort, paramViewGroup, false);
                ((TextView) view.findViewById(R.id.txt_name)).setText((CharSequence) this.items.get(paramInt));
                break;
        }
        return view;
    }

}
