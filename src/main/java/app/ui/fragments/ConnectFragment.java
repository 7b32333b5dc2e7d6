/*
 * Shows a dialog without a title bar holding a three-entry menu (connect, edit, delete) in a
 * vertical RecyclerView, plus a back image button. The entry labels come from word models fetched
 * with the context field, so a caller must set context before the view is created. The list
 * adapter gets an ActionCallback built with this fragment and code 15, and the back button a
 * BackClickListener with code 5, so the handling for both lives in those classes.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiUtils;

import app.catalog.ConnectListAdapter;

import player.ActionCallback;

import com.lantaria.player.R;
import com.lantaria.player.models.WordModels;

import common.MenuItem;

import listeners.BackClickListener;

import java.util.ArrayList;

public class ConnectFragment extends DialogFragment {

	//callback
	public ConnectCallback listener;
	
	//variables
	public Context context;
	public WordModels words = new WordModels();
	
	public ArrayList items;
	public ImageButton backButton;
	
	//xml
	public RecyclerView recyclerView;
	
	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// setStyle has to run here, in onCreate, because the dialog is built after onCreate and
		// only then reads the style.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_connect, container);
		
		// This replaces the default WordModels from the field initializer; it uses context, not
		// requireContext(), so a null field reaches ApiUtils as null.
		words = ApiUtils.getWordModels(context);
		
		items = new ArrayList();
		// The entries are added in this order and the adapter gets the list as it stands, in the
		// same order.
		items.add(new MenuItem(words.getConnect(), 0, 0));
		items.add(new MenuItem(words.getEdit(), 1, 0));
		items.add(new MenuItem(words.getDelete(), 2, 0));
		
		recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        backButton = (ImageButton) view.findViewById(R.id.image_back);
        
        // Layout manager and adapter are both set before the view is returned, so the list is
        // ready on the first layout pass.
        ConnectListAdapter adapter	= new ConnectListAdapter(items, new ActionCallback(this, 15));
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

		backButton.setOnClickListener(new BackClickListener(this, 5));
		
		return view;
	}

	public interface ConnectCallback{
	}
}
