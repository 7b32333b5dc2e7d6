/*
 * Shows a single-choice list dialog whose title, string items, starting selectedIndex, context and
 * listener are set by the caller. The items go to a GroupListAdapter paired with a
 * SelectionCallbackAdapter in mode 0. When that adapter reports a position as selected, it stores
 * the position in selectedIndex, passes it to listener.onSelected and dismisses the dialog. A
 * selection reported as false leaves everything unchanged.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiUtils;

import app.catalog.GroupListAdapter;

import com.lantaria.player.R;
import com.lantaria.player.models.WordModels;

import java.util.List;

public class ListSelectFragment extends DialogFragment {

    /**
     * This is the initial choice, passed to the adapter and to smoothScrollToPosition. A pick overwrites it with the
     * chosen position before onSelected is called.
     */
    public int selectedIndex = 0;
    /**
     * Must be set before any pick, because mode 0 of SelectionCallbackAdapter calls onSelected on
     * it without a null check.
     */
    public ListSelectCallback listener;

    public String     title;
    public List<String> items;
    public Context    context;

    public TextView        titleView;
    public RecyclerView    recyclerView;
    public GroupListAdapter adapter;

    public interface ListSelectCallback {
        void onSelected(int index);
    }

    public ListSelectFragment() {
        new WordModels();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated from the fragment_external_player layout, whose txt_header and
        // recyclerGroups ids are looked up below.
        View view = inflater.inflate(R.layout.fragment_external_player, container, false);

        ApiUtils.getWordModels(context);
        titleView    = view.findViewById(R.id.txt_header);
        recyclerView = view.findViewById(R.id.recyclerGroups);

        titleView.setText(title);

        // The owner passed here must be a ListSelectFragment, because mode 0 casts it to that
        // type.
        adapter = new GroupListAdapter(items, selectedIndex, new SelectionCallbackAdapter(this, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // smoothScrollToPosition animates to the row; with the default index 0 there is nothing to
        // scroll.
        recyclerView.smoothScrollToPosition(selectedIndex);
        // Focus goes to the list, so key navigation starts inside it.
        recyclerView.requestFocus();

        return view;
    }
}
