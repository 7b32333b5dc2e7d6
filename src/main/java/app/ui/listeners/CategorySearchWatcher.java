/*
 * Filters the live screen's category list as the search text changes, and pushes the result into
 * the category adapter. It keeps each category whose name contains the typed text, ignoring case.
 * Only afterTextChanged does any work.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.catalog.CategoryAdapter;
import com.lantaria.player.activities.LiveActivity;
import com.lantaria.player.models.CategoryModel;

import java.util.ArrayList;
import java.util.Objects;

public final class CategorySearchWatcher implements TextWatcher {
    public final LiveActivity activity;

    public CategorySearchWatcher(LiveActivity liveActivity) {
        this.activity = liveActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        LiveActivity activity = this.activity;
        String obj = editable.toString();
        Objects.requireNonNull(activity);
        // A fresh list is built from the full activity.categories on every change, so deleting
        // characters widens the result again, and an empty query keeps every category.
        ArrayList<CategoryModel> arrayList = new ArrayList<>();
        for (CategoryModel categoryModel : activity.categories) {
            if (categoryModel.getName().toLowerCase().contains(obj.toLowerCase())) {
                arrayList.add(categoryModel);
            }
        }
        CategoryAdapter categoryAdapter = activity.categoryAdapter;
        // The adapter's list is replaced and then notified; activity.categories itself is not
        // modified here.
        categoryAdapter.categories = arrayList;
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
