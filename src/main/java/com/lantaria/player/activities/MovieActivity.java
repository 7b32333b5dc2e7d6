/*
 * Runs the movie browsing screen: a category column, a five-column movie grid, a movie search box,
 * a category name filter and a sort spinner. onCreate picks the first category whose query returns
 * any movies, restores the saved sort order and wires up the adapters and listeners. After that,
 * each category click, search edit or sort change asks ChannelRepository again with the selected
 * category, the search text, the M3U flag and sortOrder, then pushes the result into movieAdapter.
 * On TV the toolbar controls start unfocusable, and dispatchKeyEvent moves focus between regions
 * by hand, switching that focusability with setFocusableAll.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantaria.player.R;
import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.WordModels;
import com.lantaria.player.view.CustomSpinner;
import com.lantaria.player.view.LiveVerticalGridView;

import data.AppSettings;
import data.ChannelRepository;

import base.BaseActivity;

import utils.DeviceUtils;

import io.realm.RealmResults;

import java.util.ArrayList;

import api.ApiUtils;

import app.ui.listeners.RowSelectionHighlighter;
import player.DismissListener;
import app.ui.listeners.ExternalPlayerListener;
import app.ui.listeners.MovieSelectionHighlighter;

import app.catalog.LiveCategoryAdapter;
import app.catalog.SpinnerListAdapter;
import app.catalog.MovieGridAdapter;

import callbacks.ItemActionListener;

import common.Unit;

public class MovieActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is the start value of categoryRow and movieColumn, so before any focus callback the
     * UP-key checks treat focus as being at the top of each grid.
     */
    public static final int NO_SELECTION = 0;
    public ImageButton backButton, liveButton, moviesButton, seriesButton;
    public EditText searchInput,categorySearchInput;
    public AppSettings settings;
    public WordModels words;
    public TextView homeTitle;
    public LiveVerticalGridView movieGrid;
    public LiveVerticalGridView categoryGrid;
    public ArrayList<CategoryModel> categories;
    public RealmResults<MovieModel> movies;
    public LiveCategoryAdapter categoryAdapter;
    public MovieGridAdapter movieAdapter;
    public CustomSpinner sortSpinner;
    public ArrayList<String> sortOptions = new ArrayList<>();
    /**
     * This indexes the full categories list, not the filtered one the adapter holds while the
     * category filter has text, and every movie query reads its category through it.
     */
    public int selectedCategoryIndex = 0;
    /**
     * This is the sort spinner position. Every getMovies call receives it, and it is saved under
     * "vod_order" when it changes.
     */
    public int sortOrder = 0;
/**
 * The adapter's focus callback writes the focused row of the category column here, and
 * dispatchKeyEvent moves UP out of the column only when it is 0.
 */
public int categoryRow = NO_SELECTION;
/**
 * dispatchKeyEvent compares this against 5: values 0 to 4 fall in the first row of the five-column
 * grid, so UP from there goes to the sort spinner.
 */
public int movieColumn = NO_SELECTION;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        DeviceUtils.init(this);
        // data
        settings = new AppSettings(this);
        words = ApiUtils.getWordModels(this);
        // views
        homeTitle = findViewById(R.id.txt_home);
        searchInput = findViewById(R.id.et_search);
        categorySearchInput = findViewById(R.id.et_category_search);
        movieGrid = findViewById(R.id.recycler_movie);
        categoryGrid = findViewById(R.id.recycler_category);
        sortSpinner = findViewById(R.id.sort_spinner);
        backButton = findViewById(R.id.btn_back);
        liveButton = findViewById(R.id.btn_live);
        moviesButton = findViewById(R.id.btn_movie);
        seriesButton = findViewById(R.id.btn_series);
        // view config
        backButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        moviesButton.setOnClickListener(this);
        seriesButton.setOnClickListener(this);
        // On TV the grid views handle layout and D-pad movement themselves. The one-element array
        // is a mutable slot, shared only with the highlighter, for the view selected before.
        if (DeviceUtils.isTv(this)){
            categoryGrid.setNumColumns(1);
            categoryGrid.setLoop(false);
            categoryGrid.setPreserveFocusAfterLayout(true);

                    final View[] previousViewHolder = new View[1];
                    categoryGrid.setOnChildViewHolderSelectedListener(new RowSelectionHighlighter(previousViewHolder));
        }else {
            // Touch devices use stock layout managers, and the movie grid below keeps the same
            // five columns as on TV.
            categoryGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            categoryGrid.setHasFixedSize(true);
        }

        if (DeviceUtils.isTv(this)){
            movieGrid.setNumColumns(5);
            movieGrid.setLoop(false);
            movieGrid.setPreserveFocusAfterLayout(true);
            final View[] previousViewHolder = new View[1];
            movieGrid.setOnChildViewHolderSelectedListener(new MovieSelectionHighlighter(previousViewHolder));
        }else {
            movieGrid.setLayoutManager(new GridLayoutManager(this, 5));
            movieGrid.setHasFixedSize(true);
        }

        homeTitle.setText(words.getMovies());
        sortOptions = (ArrayList<String>) ApiUtils.getSortOptions(words);

        ActivityHelper.setLocale(settings.getLanguageCode(), this);

        // The category filter later gives the adapter a new list and never changes this one, so
        // indexOf lookups against it stay valid.
        categories = LiteApp.vodCategories;

        // start on the first category that has any movies
        for (int i = 0; i < categories.size(); i++) {
            // Only the count matters here, so sort 0 is used. If no category has movies,
            // selectedCategoryIndex stays at 0.
            RealmResults<MovieModel> channels = ChannelRepository.getInstance().getMovies(categories.get(i), "", settings.isM3u(), 0);
          if (channels.size() > 0){
              selectedCategoryIndex = i;
              break;
          }
        }
        // When no value has been saved yet, sort option 1 is used.
        sortOrder = settings.preferences.getInt("vod_order", 1);
        movies = ChannelRepository.getInstance().getMovies(categories.get(selectedCategoryIndex), "",settings.isM3u(), sortOrder);
        categoryAdapter = new LiveCategoryAdapter(this, categories, selectedCategoryIndex, settings.isM3u(), true,
                new ItemActionListener<CategoryModel, Integer, Boolean, Unit>() {
                    @Override
                    public  void invoke(CategoryModel category, Integer position, Boolean clicked) {
                        // A click on another category reloads the grid with an empty search; a
                        // focus move only records the focused row for dispatchKeyEvent. position
                        // counts in the filtered list, so the index is looked up in the full one.
                        if (!clicked) {
                            categoryRow = position;
                        } else if (selectedCategoryIndex != categories.indexOf(category)) {
                            // Clearing the box fires the search watcher, which still queries the
                            // old category because selectedCategoryIndex has not changed yet; the
                            // lines below then replace that result with the new category.
                            searchInput.setText("");
                            selectedCategoryIndex = categories.indexOf(category);
                            movies = ChannelRepository.getInstance().getMovies(category, "", settings.isM3u(), sortOrder);
                            movieAdapter.updateData(movies);
                            // The movie selection goes back to the top of the new list.
                            movieGrid.setSelectedPosition(0);
                        }
                    }
                });
        categoryGrid.setAdapter(categoryAdapter);
        // This scrolls the column to the category picked at start, which need not be row 0.
        categoryGrid.setSelectedPosition(selectedCategoryIndex);

        movieAdapter = new MovieGridAdapter(this, movies);
        movieAdapter.listener = new MovieActivityCallback(this);
        movieGrid.setAdapter(movieAdapter);

        SpinnerListAdapter adapter = new SpinnerListAdapter(this, sortOptions, 1);
        sortSpinner.setAdapter(adapter);
        sortSpinner.setSelection(sortOrder);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports the selection set above; this guard makes that report,
                // and any reselection of the current option, do nothing.
                if (sortOrder != position) {
                    sortOrder = position;
                   SharedPreferences.Editor editor = settings.preferences.edit();
                   editor.putInt("vod_order", position);
                   editor.apply();
                    // Unlike a category change, a new sort keeps the current search text.
                    movieAdapter.updateData(ChannelRepository.getInstance().getMovies(categories.get(selectedCategoryIndex), searchInput.getText().toString(), settings.isM3u(), sortOrder));
                    movieGrid.scrollToPosition(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change queries again; clearing the box lists the whole category.
                // Search is limited to the selected category and keeps the current filter and
                // sort order.
                movies = ChannelRepository.getInstance().getMovies(categories.get(selectedCategoryIndex), s.toString(), settings.isM3u(), sortOrder);
                movieAdapter.updateData(movies);
                movieGrid.setSelectedPosition(0);
            }
        });

        categorySearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The match is a case-insensitive substring test, so an empty filter keeps every
                // category. For example, "act" keeps both "Action" and "Fact". Only the adapter's
                // list is replaced, so positions it reports afterwards count within this filtered
                // list.
                ArrayList<CategoryModel> filteredList=new ArrayList<>();
                for (CategoryModel item:categories){
                    if (item.getName().toLowerCase().contains(editable.toString().toLowerCase())){

                        filteredList.add(item);
                    }
                }
                categoryAdapter.categories=filteredList;
                categoryAdapter.notifyDataSetChanged();
            }
        });

        // On TV the toolbar starts out of the focus order, so the D-pad stays in the grids until
        // dispatchKeyEvent lets it out.
        if (DeviceUtils.isTv(this)){
            setFocusableAll(false);
        }

        // Focus starts in the category column.
        categoryGrid.requestFocus();
    }

    /**
     * The movie adapter's listener; the adapter and its click handlers cast it back to reach this
     * activity.
     */
    public static final class MovieActivityCallback implements MovieGridAdapter.VodCallback {
        public final MovieActivity activity;

        public MovieActivityCallback(MovieActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside it, so it closes only through OK or
     * Cancel. OK opens the store listing chosen by position.
     */
    public final void showExternalPlayerDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MovieActivity.this);
        builder.setTitle(words.getInstall_external_player());
        builder.setMessage(words.getWant_external_player());
        builder.setCancelable(false);
        builder.setPositiveButton(words.getOk(), new ExternalPlayerListener(MovieActivity.this, position));
        builder.setNegativeButton(words.getCancel(), DismissListener.INSTANCE);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key presses are steered here; returning true consumes the press, and anything else
        // falls through to the default handling. Whenever focus returns to a grid, the toolbar is
        // made unfocusable again.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP from the top category row goes to the category filter, then to the back
                    // button; DOWN retraces that path back into the column.
                    if (categoryGrid.hasFocus() && categoryRow == 0) {
                        setFocusableAll(true);
                        categorySearchInput.requestFocus();
                        return true;
                    } else if (categorySearchInput.hasFocus()) {
                        backButton.requestFocus();
                        return  true;
                    } else  if (movieGrid.hasFocus() && movieColumn < 5) {
                        setFocusableAll(true);
                        sortSpinner.requestFocus();
                        return true;
                    } else if (backButton.hasFocus() || searchInput.hasFocus() || liveButton.hasFocus() || moviesButton.hasFocus() || seriesButton.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (searchInput.hasFocus()) {
                        sortSpinner.requestFocus();
                        return true;
                    } else if (sortSpinner.hasFocus()) {
                        setFocusableAll(false);
                        movieGrid.requestFocus();
                        return true;
                    } else if (backButton.hasFocus()){
                        categorySearchInput.requestFocus();
                        return true;
                    }else if (categorySearchInput.hasFocus()){
                        setFocusableAll(false);
                        categoryGrid.requestFocus();
                        return true;
                    } else if (liveButton.hasFocus() || moviesButton.hasFocus() || seriesButton.hasFocus()){
                        setFocusableAll(false);
                        movieGrid.requestFocus();
                        return true;
                    }
                    break;
                // With no break, finish() is followed by the default dispatch of the key.
                case KeyEvent.KEYCODE_BACK:
                    finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // btn_movie has no case, so pressing it does nothing on this screen. Live and series each
        // start their screen and finish this one, so it does not remain behind them.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_live:
                startActivity(new Intent(MovieActivity.this, LiveActivity.class));
                finish();
                break;

            case R.id.btn_series:
                startActivity(new Intent(MovieActivity.this, SeriesActivity.class));
                finish();
                break;
        }
    }

    /**
     * Ids are compared case-insensitively and the first match wins; when nothing matches, the
     * fixed placeholder name is returned.
     */
    public final String getCategoryName(String catId) {
        for (CategoryModel category : LiteApp.vodCategories) {
            if (catId.equalsIgnoreCase(category.getId())) {
                return category.getName();
            }
        }
        return "UnNamed Category";
    }
    /**
     * This toggles the seven toolbar and search controls but leaves both grids focusable.
     */
    public final void setFocusableAll(boolean flag) {
        searchInput.setFocusable(flag);
        sortSpinner.setFocusable(flag);
        backButton.setFocusable(flag);
        liveButton.setFocusable(flag);
        moviesButton.setFocusable(flag);
        seriesButton.setFocusable(flag);
        categorySearchInput.setFocusable(flag);
    }
}
