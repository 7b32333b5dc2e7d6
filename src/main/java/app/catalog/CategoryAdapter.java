/*
 * Lists categories, each with its name and a count of its channels, and marks the selected row in
 * green. The count comes from a ChannelRepository query made at each bind, using the M3U flag and
 * live sort order read from AppSettings, so scrolling repeats the query for every row that comes
 * into view. Focus and click handling go to ItemFocusListener2 and ContentClickListener with kind
 * 3, which receive this adapter, the category and its position.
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
import com.lantaria.player.models.EPGChannel;

import callbacks.ItemActionListener;
import data.AppSettings;
import data.ChannelRepository;
import io.realm.RealmResults;
import common.Unit;

import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Overwritten at every bind, so it holds only the result for the row bound last.
     */
    public RealmResults<EPGChannel> channelsInCategory;
    public int selectedPosition;
    /**
     * Created in the constructor from the context and read at each bind for the M3U flag and the
     * sort order.
     */
    public AppSettings channelStore;
    public List<CategoryModel> categories;

    public boolean selectable = true;
    public ItemActionListener<CategoryModel, Integer, Boolean, Unit> onCategorySelected;

    public CategoryAdapter(Context ctx, List<CategoryModel> list, int selectedPosition, ItemActionListener<CategoryModel, Integer, Boolean, Unit> itemActionListener) {
        this.context = ctx;
        this.categories = list;
        this.onCategorySelected = itemActionListener;
        this.selectedPosition = selectedPosition;
        this.channelStore = new AppSettings(ctx);
    }

    @Override
    public final int getItemCount() {
        return this.categories == null ? 0 : this.categories.size();
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_category, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        CategoryViewHolder viewHolder2 = (CategoryViewHolder) viewHolder;
        CategoryModel category = this.categories.get(position);
        viewHolder2.nameView.setText(category.getName());
        // The count follows the current source mode and sort setting; the results are only
        // measured here, not shown.
        channelsInCategory = ChannelRepository.getInstance().getChannels(category, "", channelStore.isM3u(), channelStore.getLiveSort());
        viewHolder2.countView.setText("(" + channelsInCategory.size() + ")");
        viewHolder2.itemView.setOnFocusChangeListener(new ItemFocusListener2(this, viewHolder2, category, position, 3));
        viewHolder2.itemView.setOnClickListener(new ContentClickListener(this, position, category, 3));


        // Position 0 is never painted green even when it is the selected one; for example,
        // selectedPosition 0 leaves row 0 white.
        if (this.selectedPosition == position && position != 0) {
            viewHolder2.nameView.setTextColor(context.getResources().getColor(R.color.color_green));
            viewHolder2.countView.setTextColor(context.getResources().getColor(R.color.color_green));
            return;
        }
        // Both views are reset to white because a recycled holder may still carry green from
        // another row.
        viewHolder2.nameView.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder2.countView.setTextColor(context.getResources().getColor(R.color.white));
    }
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;

        public CategoryViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.txt_name);
            this.countView = (TextView) view.findViewById(R.id.txt_count);
        }
    }
}
