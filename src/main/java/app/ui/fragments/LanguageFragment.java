/*
 * Shows a dialog listing the languages in the languages field, with a localized header, and
 * scrolls to selectedIndex. The adapter gets a SelectionCallbackAdapter in mode 1, which takes
 * that class's default branch. That branch casts listener to SettingDataHolder, so listener must
 * hold one even though LanguageCallback declares nothing. The caller sets context, languages,
 * selectedIndex and listener before the view is created.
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

import app.catalog.LanguageAdapter;

import com.lantaria.player.R;
import com.lantaria.player.models.LanguageModel;
import com.lantaria.player.models.WordModels;

import java.util.List;

public class LanguageFragment extends DialogFragment {

    /**
     * This is the starting position; a pick overwrites it with the chosen position.
     */
    public int selectedIndex = 0;
    public LanguageCallback listener;


    //vars
    public List<LanguageModel> languages;
    public WordModels words = new WordModels();
    public Context context;
    public LanguageAdapter adapter;

    //xml
    public TextView titleView;
    public RecyclerView recyclerView;


    public interface LanguageCallback {
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);


        // Header text comes from these word models, fetched with the context field.
        words = ApiUtils.getWordModels(context);
        titleView = (TextView) view.findViewById(R.id.txt_header);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerGroups);

        titleView.setText(words.getChange_language());

        // selectedIndex is handed to the adapter as its starting value and also used for the
        // scroll below.
        adapter = new LanguageAdapter(languages, selectedIndex, new SelectionCallbackAdapter(this, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With fixed size set, RecyclerView does not re-measure itself when the adapter's content
        // changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);


        // scrollToPosition jumps to the row without animation, so a list opened at index 5 starts
        // there right away.
        recyclerView.scrollToPosition(selectedIndex);
        recyclerView.requestFocus();


        return view;
    }


}
