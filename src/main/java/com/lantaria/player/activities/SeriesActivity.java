/*
 * Shows the series catalogue as a category list beside a grid of series, both read through
 * ChannelRepository from Realm for the category at selectedCategoryIndex. onCreate wires the
 * views, picks the first category that has any series, and loads its results. The sort spinner and
 * the series search box each query again with the current category, search text and sortOrder,
 * then push the new results into seriesAdapter. The category search box only filters the list the
 * category adapter shows. On TV, dispatchKeyEvent moves focus by hand between the top controls and
 * the two grids, and uses setFocusableAll so the top controls can take focus only while the user
 * is up there.
 */
package com.lantaria.player.activities;

import app.common.ActivityHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantaria.player.R;
import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.SeriesModel;
import com.lantaria.player.models.WordModels;
import com.lantaria.player.view.CustomSpinner;
import com.lantaria.player.view.LiveVerticalGridView;

import data.AppSettings;
import data.ChannelRepository;

import base.BaseActivity;

import player.ActionCallback;

import io.realm.RealmResults;

import java.util.ArrayList;

import api.ApiUtils;

import app.ui.listeners.ViewSelectionNotifier;
import app.ui.listeners.ViewSelectionObserver;

import app.catalog.LiveCategoryAdapter;
import app.catalog.SpinnerListAdapter;
import app.catalog.SeriesAdapter;

import utils.DeviceUtils;

public class SeriesActivity extends BaseActivity implements View.OnClickListener {

    public static final int NO_SELECTION = 0;
    //* Properties
    public WordModels words;

    public TextView homeText;
    public EditText searchEdit;
    public LiveVerticalGridView seriesGrid, categoryGrid;
    public CustomSpinner sortSpinner;
    public EditText categorySearchEdit;
    public ImageButton backButton, liveButton, moviesButton, seriesButton;

    public ArrayList sortOptions = new ArrayList();
    public ArrayList<CategoryModel> categories;
    public RealmResults<SeriesModel> seriesResults;

    public LiveCategoryAdapter categoryAdapter;
    public SeriesAdapter seriesAdapter;

    public AppSettings settings;

    /**
     * Index into categories, the full list rather than the filtered one shown after a category
     * search; every series query reads categories.get(selectedCategoryIndex).
     */
    public int selectedCategoryIndex = 0;
    /**
     * Position of the chosen sort spinner item, passed unchanged to getSeries as its sort argument
     * and persisted under series_order; it is 1 when nothing is stored yet.
     */
    public int sortOrder = 0;
    /**
     * Read by dispatchKeyEvent to decide whether DPAD_UP leaves a grid for the controls above it.
     */
    public int categoryColumn = 0, seriesColumn = 0;

    //* Overridden Methods
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        DeviceUtils.init(this);
        settings = new AppSettings(this);

        // Load localized words
        words = ApiUtils.getWordModels(this);

        // Initialize UI components using findViewById
        homeText = findViewById(R.id.txt_home);
        searchEdit = findViewById(R.id.et_search);
        seriesGrid = findViewById(R.id.recycler_series);
        categoryGrid = findViewById(R.id.recycler_category);
        sortSpinner = findViewById(R.id.sort_spinner);
        categorySearchEdit = findViewById(R.id.et_category_search);
        backButton = findViewById(R.id.btn_back);
        liveButton = findViewById(R.id.btn_live);
        moviesButton = findViewById(R.id.btn_movie);
        seriesButton = findViewById(R.id.btn_series);

        // Set listeners for UI
        backButton.setOnClickListener(this);
        moviesButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        seriesButton.setOnClickListener(this);

        // On TV the column count, looping and focus retention are set on the grid itself; on other
        // devices a vertical LinearLayoutManager does the layout instead.
        if (DeviceUtils.isTv(this)) {
            // Setup category grid for TV
            categoryGrid.setNumColumns(1);
            categoryGrid.setLoop(false);
            categoryGrid.setPreserveFocusAfterLayout(true);

            // One-element array handed to the selection listener as a slot it can write the last
            // selected view into; each grid gets its own slot.
            final View[] lastSelectedView = {null};
            categoryGrid.setOnChildViewHolderSelectedListener(new ViewSelectionNotifier(lastSelectedView));
        } else {
            // Setup category grid for mobile
            categoryGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            categoryGrid.setHasFixedSize(true);
        }

        // The series grid uses 5 columns on both device types, set on the grid for TV and through
        // a GridLayoutManager elsewhere.
        if (DeviceUtils.isTv(this)) {
            // Setup series grid for TV
            seriesGrid.setNumColumns(5);
            seriesGrid.setLoop(false);
            seriesGrid.setPreserveFocusAfterLayout(true);

            final View[] lastSelectedView = {null};
            seriesGrid.setOnChildViewHolderSelectedListener(new ViewSelectionObserver(lastSelectedView));
        } else {
            // Setup series grid for mobile
            seriesGrid.setLayoutManager(new GridLayoutManager(this, 5));
            seriesGrid.setHasFixedSize(true);
        }

        // Set static text
        homeText.setText(words.getSeries());

        // Build sort options
        sortOptions = (ArrayList) ApiUtils.getSortOptions(words);

        ActivityHelper.setLocale(settings.getLanguageCode(), this);

        // Fetch cached series categories
        categories = LiteApp.seriesCategories;

        // Find the first non-empty category
        selectedCategoryIndex = 0;
        // Probes each category with an empty search and sort 0, and stops at the first with at
        // least one series; e.g. if categories 0 and 1 are empty and 2 has entries, index 2 is
        // chosen. If none has any, index 0 stays. categories must hold at least one entry, because
        // categories.get(selectedCategoryIndex) below runs either way.
        for (int i = 0; i < categories.size(); i++) {
            RealmResults<SeriesModel> seriesList = ChannelRepository.getInstance().getSeries(categories.get(i), "", settings.isM3u(), 0);
            if (seriesList.size() > 0) {
                selectedCategoryIndex = i;
                break;
            }
        }

        // Retrieve sort order from settings
        sortOrder = settings.preferences.getInt("series_order", 1);

        // Load category series from realm
        seriesResults = ChannelRepository.getInstance().getSeries(categories.get(selectedCategoryIndex), "", settings.isM3u(), sortOrder);

        // Prepare category adapter and series adapter, then set them in the views
        categoryAdapter = new LiveCategoryAdapter(this, categories, selectedCategoryIndex, settings.isM3u(), false, new ActionCallback(this,13));
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setSelectedPosition(selectedCategoryIndex);

        seriesAdapter = new SeriesAdapter(this, seriesResults);
        seriesAdapter.listener = new SeriesActivityCallback(this);
        seriesGrid.setAdapter(seriesAdapter);

        // Setup the sortSpinner with options
        SpinnerListAdapter spinnerAdapter = new SpinnerListAdapter(this, sortOptions, 1);
        sortSpinner.setAdapter(spinnerAdapter);
        // The stored sortOrder is selected before the listener is attached; if the listener is
        // then called for that same position, the sortOrder != position check makes the call do
        // nothing.
        sortSpinner.setSelection(sortOrder);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only a changed position queries again; e.g. moving from item 1 to item 2 stores
                // 2 under series_order, reloads the current category with the search box text and
                // sort 2, and moves the grid selection back to the first cell.
                if (sortOrder != position) {
                    sortOrder = position;

                    // Save new sort order in shared preferences
                    SharedPreferences.Editor editor = settings.preferences.edit();
                    editor.putInt("series_order", position);
                    editor.apply();

                    // Update series list with new sort order
                    seriesResults = ChannelRepository.getInstance().getSeries(categories.get(selectedCategoryIndex), searchEdit.getText().toString(), settings.isM3u(), sortOrder);
                    seriesAdapter.updateData(seriesResults);
                    seriesGrid.setSelectedPosition(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Listener for series search text changes
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change queries again; an emptied box lists the whole category.
                // The search is scoped to the selected category and the current sort order.
                seriesResults = ChannelRepository.getInstance().getSeries(categories.get(selectedCategoryIndex), editable.toString(), settings.isM3u(), sortOrder);
                seriesAdapter.updateData(seriesResults);
                // The selection goes back to the first cell because the old position may not exist
                // in the new result.
                seriesGrid.setSelectedPosition(0);
            }
        });

        // Listener for category search text changes
        categorySearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Case-insensitive substring match over the full categories list, so widening the
                // text brings back entries filtered out earlier, and empty text keeps every
                // category. Only the adapter's list is replaced; categories and
                // selectedCategoryIndex stay as they were.
                ArrayList<CategoryModel> filteredCategories = new ArrayList<>();
                for (CategoryModel category : categories) {
                    if (category.getName().toLowerCase().contains(editable.toString().toLowerCase())) {
                        filteredCategories.add(category);
                    }
                }

                // Update category adapter with filtered results
                categoryAdapter.categories = filteredCategories;
                categoryAdapter.notifyDataSetChanged();
            }
        });

        // Disable focus of the top controls on initial load
        if (DeviceUtils.isTv(this)) setFocusableAll(false);

        // Focus initial category
        categoryGrid.requestFocus();
    }

    /**
     * The series adapter's listener; the adapter and its click handlers cast it back to reach this
     * activity.
     */
    public static final class SeriesActivityCallback implements SeriesAdapter.SeriesCallback {
        public final SeriesActivity activity;

        public SeriesActivityCallback(SeriesActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Only ACTION_DOWN events are routed. A case that returns true consumes the key, and every
     * other key goes on to the default dispatch. UP leaves the category grid for the category
     * search box and then the back button, and leaves the series grid for the sort spinner, making
     * the top controls focusable first. On the top row UP is swallowed, so focus stays put. DOWN
     * walks the same paths back and makes the top controls unfocusable again once a grid takes
     * focus.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Handle TV remote button events
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (categoryGrid.hasFocus() && categoryColumn == 0) {
                        setFocusableAll(true);
                        categorySearchEdit.requestFocus();
                        return true;
                    } else if (categorySearchEdit.hasFocus()) {
                        backButton.requestFocus();
                        return true;
                    } else if (seriesGrid.hasFocus() && seriesColumn < 5) {
                        setFocusableAll(true);
                        sortSpinner.requestFocus();
                        return true;
                    } else if (backButton.hasFocus() || searchEdit.hasFocus() || liveButton.hasFocus() || moviesButton.hasFocus() || seriesButton.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (searchEdit.hasFocus()) {
                        sortSpinner.requestFocus();
                        return true;
                    } else if (sortSpinner.hasFocus()) {
                        setFocusableAll(false);
                        seriesGrid.requestFocus();
                        return true;
                    } else if (backButton.hasFocus()) {
                        categorySearchEdit.requestFocus();
                        return true;
                    } else if (categorySearchEdit.hasFocus()) {
                        setFocusableAll(false);
                        categoryGrid.requestFocus();
                        return true;
                    } else if (liveButton.hasFocus() || moviesButton.hasFocus() || seriesButton.hasFocus()) {
                        setFocusableAll(false);
                        seriesGrid.requestFocus();
                        return true;
                    }
                    break;
                // BACK finishes the activity and then still reaches the default dispatch below.
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * btn_back only breaks, so it reaches finish(); live and movie open their screen and then
     * finish this one; any other id, such as btn_series, returns early and keeps this screen open.
     */
    @Override
    public void onClick(View view) {
        // Handle button clicks
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_back:
                break;
            case R.id.btn_live:
                intent = new Intent(this, LiveActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_movie:
                intent = new Intent(this, MovieActivity.class);
                startActivity(intent);
                break;
            default:
                return;
        }
        finish();
    }

    /**
     * backButton is not toggled here, so it stays focusable while the other top controls are
     * turned off.
     */
    public final void setFocusableAll(boolean focusable) {
        // Toggle focusability of the top controls
        sortSpinner.setFocusable(focusable);
        searchEdit.setFocusable(focusable);
        categorySearchEdit.setFocusable(focusable);
        liveButton.setFocusable(focusable);
        moviesButton.setFocusable(focusable);
        seriesButton.setFocusable(focusable);
    }
}
