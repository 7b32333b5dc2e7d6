/*
 * Lets the user pick categories to hide for one content type, chosen by mode: 0 live, 1 vod, 2
 * series. When the view is built it lists the stored categories after the first three and
 * pre-checks those whose id is already hidden, and a CheckedChangeListener in mode 1 adds or
 * removes ids in selectedIds as rows change. OK hands the ids to ActivityHelper and saves them as
 * JSON under a preference key for that type, and both OK and Cancel close the dialog. mode and
 * context are public fields that are read when the view is built.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiUtils;

import app.catalog.HideCategoryAdapter;

import com.lantaria.player.R;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.WordModels;

import app.common.ActivityHelper;

import data.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class HideCategoriesFragment extends DialogFragment implements View.OnClickListener {
	public static final int DEFAULT_MODE = 0;

	//callback
	public HideCategoriesCallback listener;
	
	//vars
	public Context context;
	/**
	 * Parallel arrays indexed by list row: the name shown, the id saved and the initial checked
	 * state.
	 */
	public String[] categoryNames;
	public String[] categoryIds;
	public boolean[] checked;
	/**
	 * Ids to hide; onCreateView replaces it with the stored hidden ids for the mode, and
	 * CheckedChangeListener then changes it in place.
	 */
	public List<String> selectedIds = new ArrayList<String>();
	public HideCategoryAdapter adapter;
	public WordModels words = new WordModels();
	/**
	 * 0 live, 1 vod, 2 series; both onCreateView and onClick read it, so it must be set before the
	 * view is created.
	 */
	public int mode;
	public int offset	=	0 ;
	public ArrayList categories ;
	public AppSettings store;

	//xml
	public TextView titleView;
	public RecyclerView recyclerView;
	public Button okButton, cancelButton;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hide_categories, container, false);
		titleView = (TextView) view.findViewById(R.id.txt_header);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerGroups);
		okButton = (Button) view.findViewById(R.id.btn_ok);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		store = new AppSettings(context);
		words = ApiUtils.getWordModels(context);
		titleView.setText(words.getSelect_categories_you_want_to_hide());
		okButton.setText(words.getOk());
		cancelButton.setText(words.getCancel());
		
		switch (mode) {
		case 0: // live
			categories = new ArrayList();
			// The first 3 entries of the stored list (recent, all, favourites) are skipped, as for
			// vod and series. With no more than offset entries,
			// nothing is listed.
			offset 	=	3 ;
			// Copies stored entries from index offset onward; for example, ten stored live
			// categories give seven rows, taken from indexes 3 to 9.
			for(int i = 0 ; i < store.getLiveCategories().size() - offset ; i++){
				CategoryModel category = store.getLiveCategories().get(offset+i) ;
				categories.add(category);
			}
			// The hidden ids stored for this type become the working selection.
			selectedIds = store.getHiddenLiveIds() ;
			break;
		case 1: // vod
			categories = new ArrayList();
			offset 	=	3 ;
			for(int i = 0 ; i < store.getVodCategories().size() - offset; i++){
				CategoryModel category = store.getVodCategories().get(offset+i) ;
				categories.add(category);
			}
			selectedIds = store.getHiddenVodIds() ;
			break;
		case 2: // series
			categories = new ArrayList();
			offset 	=	3 ;
			for(int i = 0 ; i < store.getSeriesCategories().size() - offset; i++){
				CategoryModel category = store.getSeriesCategories().get(offset+i) ;
				categories.add(category);
			}
			selectedIds = store.getHiddenSeriesIds() ;
			break;
		default:
			break;
		}

		categoryNames	=	new String[categories.size()];
		categoryIds		=	new String[categories.size()];
		checked			=	new boolean[categoryNames.length] ;

		for(int i = 0 ; i < categories.size() ; i++){
			CategoryModel category	=	(CategoryModel) categories.get(i) ;
			categoryNames[i]	=	category.getName();
			categoryIds[i]		=	category.getId() ;

			// A row starts checked when its id is already hidden.
			checked[i]			=	selectedIds.contains(category.getId()) ;
		}

		// Row toggles go to CheckedChangeListener in mode 1, which keeps selectedIds in step with
		// the checkboxes.
		adapter = new HideCategoryAdapter(categoryNames, checked, new CheckedChangeListener(this, 1) );
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);

		// FocusKeyListener in mode 1 sends left from the list to OK and right to Cancel.
		getDialog().setOnKeyListener(new FocusKeyListener(this, 1));
		

		return view;
	}
	

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}
	
	
	public interface HideCategoriesCallback{
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			switch (mode) {
			case 0: {
				// The selection is passed to ActivityHelper and also saved as JSON under
				// invisible_live_categories plus the store's key suffix; vod and series use their
				// own keys in the same way.
				ActivityHelper.hideLiveCategories(selectedIds, context) ;
				SharedPreferences.Editor editor = store.preferences.edit();
				editor.putString("invisible_live_categories" + store.getKeySuffix(), store.json.toJson(selectedIds));
				// apply writes to disk asynchronously, so the dialog closes without waiting for
				// the write.
				editor.apply();
				break;
			}
			case 1: {
				ActivityHelper.hideVodCategories(selectedIds, context) ;
				SharedPreferences.Editor editor = store.preferences.edit();
				editor.putString("invisible_vod_categories" + store.getKeySuffix(), store.json.toJson(selectedIds));
				editor.apply();
				break;
			}
			case 2: {
				ActivityHelper.hideSeriesCategories(selectedIds, context) ;
				SharedPreferences.Editor editor = store.preferences.edit();
				editor.putString("invisible_series_categories" + store.getKeySuffix(), store.json.toJson(selectedIds));
				editor.apply();
				break;
			}
			}
			// falls through to dismiss
		case R.id.btn_cancel:
			dismiss();
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
}
