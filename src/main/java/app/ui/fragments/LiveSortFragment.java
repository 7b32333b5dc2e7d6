/*
 * Shows a single-choice list dialog for sort options. newInstance fills in context, items,
 * selectedIndex, title and listener. The string items go to a GroupListAdapter paired with a
 * CheckedChangeListener built with this fragment and code 2. The view animates a scroll to the
 * starting index and puts focus on the list.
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

public class LiveSortFragment extends DialogFragment {
	public static final int DEFAULT_INDEX = 0;
	
	/**
	 * This is the initial choice, handed to the adapter and to smoothScrollToPosition.
	 */
	public int selectedIndex	=	0 ;
	

	//callback
	public LiveSortCallback listener;

	//vars
	public Context context;
	/**
	 * Defaults to empty, so a fragment made without newInstance shows a blank header instead of
	 * passing null to setText.
	 */
	public String title = "";
	public GroupListAdapter adapter;
	public List<String> items;

	//xml
	public TextView titleView;
	public RecyclerView recyclerView;

	public LiveSortFragment() {
		new WordModels();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_sort, container, false);

		// The word models are fetched with the context field, which only newInstance sets here.
		ApiUtils.getWordModels(context);
		titleView = (TextView) view.findViewById(R.id.txt_header);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerGroups);

		
		titleView.setText(title);
		
		// Unlike ListSelectFragment, row changes are routed to a CheckedChangeListener and not to
		// a SelectionCallbackAdapter.
		adapter = new GroupListAdapter(items, selectedIndex, new CheckedChangeListener(this, 2));
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);


		// For example, newInstance(ctx, [A, B, C], 2, "Sort", cb) animates the list down to C.
		recyclerView.smoothScrollToPosition(selectedIndex);
		recyclerView.requestFocus();

		return view;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}
	
	/**
	 * Every field the view needs is set directly on the new instance, so this is the complete way
	 * to build one; selectedIndex should be a valid position in items.
	 */
	public static LiveSortFragment newInstance(Context context, List<String> items, int selectedIndex, String title, LiveSortCallback listener){
		LiveSortFragment fragment = new LiveSortFragment();
		fragment.context	=	context ;
		fragment.items		=	items ;
		fragment.selectedIndex	=	selectedIndex ;
		fragment.listener	=    listener;
		fragment.title		=	title ;
		
		return fragment ;
	}

	public interface LiveSortCallback {
		void onSelected(int index);
	}
}
