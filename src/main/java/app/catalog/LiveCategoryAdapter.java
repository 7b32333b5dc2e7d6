/*
 * Lists categories, showing each name followed by its item count in parentheses, and marks the
 * category at selectedIndex in green. The count comes from ChannelRepository on every bind, with
 * filterFlag passed to the query. Focus is handled by CardFocusListener with kind 2, which falls
 * to its default CategoryModel branch and reports the category with FALSE. Clicks go to a
 * CardClickListener with kind 3.
 */
package app.catalog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.models.CategoryModel;

import data.ChannelRepository;

import java.util.List;

public final class LiveCategoryAdapter extends RecyclerView.Adapter {
    public List<CategoryModel> categories;
    public Context context;
    public boolean filterFlag;
    public boolean liveMode;
    public callbacks.ItemActionListener<CategoryModel, Integer, Boolean, common.Unit> onSelected;
    /**
     * This is the index of the green row. It is only read during binding, so after changing it the
     * old and new rows need a rebind to recolour.
     */
    public int selectedIndex;

    public LiveCategoryAdapter(Context context, List<CategoryModel> list, int selectedIndex, boolean filterFlag, boolean liveMode, callbacks.ItemActionListener<CategoryModel, Integer, Boolean, common.Unit> itemActionListener) {
        this.context = context;
        this.categories = list;
        this.onSelected = itemActionListener;
        this.selectedIndex = selectedIndex;
        this.liveMode = liveMode;
        this.filterFlag = filterFlag;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_category, viewGroup, false);
        return new LiveCategoryViewHolder(viewInflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // A null list gives zero rows, so binding, which calls categories.get, never runs on it.
        List<CategoryModel> list = this.categories;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    @SuppressLint({"RecyclerView"})
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LiveCategoryViewHolder liveCategoryViewHolder = (LiveCategoryViewHolder) viewHolder;
        CategoryModel categoryModel = this.categories.get(position);
        liveCategoryViewHolder.nameView.setText(categoryModel.getName());
        if (this.liveMode) {
            // Each bind runs a full repository query only to count it. liveMode picks movie or series
            // streams, filterFlag is passed through, and the other arguments are an empty string
            // and 0. Scrolling repeats the query.
            liveCategoryViewHolder.countView.setText("(" + ChannelRepository.getInstance().getMovies(categoryModel, "", this.filterFlag, 0).size() + ")");
        } else {
            // For example, a category whose series query returns 12 entries shows "(12)".
            liveCategoryViewHolder.countView.setText("(" + ChannelRepository.getInstance().getSeries(categoryModel, "", this.filterFlag, 0).size() + ")");
        }
        // Kind 2 must stay paired with this adapter, CategoryModel and LiveCategoryViewHolder,
        // because CardFocusListener casts all three.
        liveCategoryViewHolder.itemView.setOnFocusChangeListener(new CardFocusListener(this, categoryModel, position, liveCategoryViewHolder, 2));
        liveCategoryViewHolder.itemView.setOnClickListener(new CardClickListener(this, position, categoryModel, 3));
        // Both colours are set in each branch because holders are recycled and may still be green
        // from the previously selected row.
        if (this.selectedIndex == position) {
            liveCategoryViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.color_green));
            liveCategoryViewHolder.countView.setTextColor(this.context.getResources().getColor(R.color.color_green));
        } else {
            liveCategoryViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.white));
            liveCategoryViewHolder.countView.setTextColor(this.context.getResources().getColor(R.color.white));
        }
    }

    public static final class LiveCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;

        public LiveCategoryViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.txt_name);
            this.countView = (TextView) view.findViewById(R.id.txt_count);
        }
    }
}
