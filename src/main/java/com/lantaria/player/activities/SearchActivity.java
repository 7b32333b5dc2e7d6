/*
 * Runs a new search on every edit of the text field and shows the results in three horizontal
 * rows. The adapters start with no data; search swaps their collections and tells each adapter to
 * redraw. Channel clicks either ask for the PIN (when the category is locked) or go to
 * FavoriteActivity.playChannel with the "all_id" category. Movie clicks go through openMovie, and
 * series clicks are handed to an ActionCallback. isLocked decides the lock by keyword for M3U and
 * by a set of ids otherwise, and askPin shows the one PIN dialog that both paths use.
 */
package com.lantaria.player.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiUtils;

import app.catalog.LiveChannelAdapter;
import app.catalog.MovieAdapter;
import app.catalog.SeriesCardAdapter;
import app.common.ActivityHelper;
import app.ui.fragments.LockFragment;
import app.ui.listeners.SearchPinListener;

import base.BaseActivity;

import callbacks.ItemActionListener;

import com.lantaria.player.R;
import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.SeriesModel;
import com.lantaria.player.models.WordModels;

import common.Unit;

import data.AppSettings;
import data.ChannelRepository;

import io.realm.OrderedRealmCollection;

import player.ActionCallback;

import utils.DeviceUtils;

/**
 * Searches live channels, movies and series by name, each in the "all_id" category, and lists the
 * matches in three rows. A channel or movie of a locked category asks the PIN first
 * (SearchPinListener).
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    public AppSettings preferenceHelper;
    public WordModels words = new WordModels();
    /**
     * Every query and every Live TV launch from this screen uses this category, so results are not
     * limited to one group.
     */
    public CategoryModel allCategory = new CategoryModel("all_id", "All");
    public OrderedRealmCollection<EPGChannel> channels;
    public OrderedRealmCollection<MovieModel> movies;
    public OrderedRealmCollection<SeriesModel> series;
    public EditText searchEdit;
    public ImageButton backButton;
    public TextView liveLabel, movieLabel, seriesLabel;
    public RecyclerView liveList, movieList, seriesList;
    public LiveChannelAdapter liveAdapter;
    public MovieAdapter movieAdapter;
    public SeriesCardAdapter seriesAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        DeviceUtils.init(this);
        this.preferenceHelper = new AppSettings(this);
        this.words = ApiUtils.getWordModels(this);
        this.searchEdit = findViewById(R.id.et_search);
        this.backButton = findViewById(R.id.btn_back);
        this.liveLabel = findViewById(R.id.txt_live);
        this.movieLabel = findViewById(R.id.txt_movie);
        this.seriesLabel = findViewById(R.id.txt_series);
        this.liveList = findViewById(R.id.recycler_live);
        this.movieList = findViewById(R.id.recycler_movie);
        this.seriesList = findViewById(R.id.recycler_series);
        this.backButton.setOnClickListener(this);
        this.liveLabel.setText(this.words.getLive_tv());
        this.movieLabel.setText(this.words.getMovies());
        this.seriesLabel.setText(this.words.getSeries());

        // Focus and click both report to these listeners; only a click (true) opens the item.
        this.liveAdapter = new LiveChannelAdapter(this, null, new ItemActionListener<EPGChannel, Integer, Boolean, Unit>() {
            @Override
            public final void invoke(EPGChannel channel, Integer position, Boolean clicked) {
                if (clicked && isLocked(channel.getCategory_id(), channel.getCategory_name())) {
                    // The listener also carries the channel, so it has the channel at hand once
                    // the PIN is accepted.
                    SearchPinListener listener = new SearchPinListener(SearchActivity.this, channel.getName(), channel.getStream_id());
                    listener.channel = channel;
                    askPin(listener);
                } else if (clicked) {
                    // unlocked is false here because no PIN was given. Live TV receives "all_id"
                    // as the category and the channel's position within it, taken by name.
                    FavoriteActivity.playChannel(SearchActivity.this, preferenceHelper, allCategory.getId(), channel, false);
                }
            }
        });
        this.movieAdapter = new MovieAdapter(this, null, new ItemActionListener<MovieModel, Integer, Boolean, Unit>() {
            @Override
            public final void invoke(MovieModel movie, Integer position, Boolean clicked) {
                if (clicked) {
                    openMovie(movie);
                }
            }
        });
        // Series clicks check no lock here; the callback decides what opens.
        this.seriesAdapter = new SeriesCardAdapter(this, null, new ActionCallback(this, 12));
        this.liveList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.movieList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.seriesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.liveList.setAdapter(this.liveAdapter);
        this.movieList.setAdapter(this.movieAdapter);
        this.seriesList.setAdapter(this.seriesAdapter);

        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke runs all three queries again, so typing "news" searches for "n",
                // "ne", "new" and "news" in turn.
                search(s.toString());
            }
        });
        this.searchEdit.requestFocus();
    }

    /**
     * An empty text clears the rows instead of listing everything.
     */
    public final void search(String text) {
        // Without this check an empty string would be passed as the filter; the rows are emptied
        // instead.
        if (text.isEmpty()) {
            this.liveAdapter.channels = null;
            this.movieAdapter.movies = null;
            this.seriesAdapter.series = null;
        } else {
            // Sort mode 0 is passed, the same value FavoriteActivity uses for its queries.
            this.channels = ChannelRepository.getInstance().getChannels(this.allCategory, text, this.preferenceHelper.isM3u(), 0);
            this.movies = ChannelRepository.getInstance().getMovies(this.allCategory, text, this.preferenceHelper.isM3u(), 0);
            this.series = ChannelRepository.getInstance().getSeries(this.allCategory, text, this.preferenceHelper.isM3u(), 0);
            this.liveAdapter.channels = this.channels;
            this.movieAdapter.movies = this.movies;
            this.seriesAdapter.series = this.series;
        }
        // Runs in both branches, so clearing the text redraws the rows empty too.
        this.liveAdapter.notifyDataSetChanged();
        this.movieAdapter.notifyDataSetChanged();
        this.seriesAdapter.notifyDataSetChanged();
    }

    /**
     * A locked category is found by keyword for M3U and by id otherwise, as in the movie grid.
     */
    public final boolean isLocked(String categoryId, String categoryName) {
        if (this.preferenceHelper.isM3u()) {
            // Lower-casing first makes the match case-blind: a category named "Adult Movies"
            // becomes "adult movies", contains "adult", and is treated as locked. The id is not
            // used in M3U mode.
            String name = categoryName.toLowerCase();
            return name.contains("xxx") || name.contains("porn") || name.contains("adult");
        }
        // For servers with category ids, only ids held in ActivityHelper.lockedCategoryIds count
        // as locked; the name plays no part.
        return ActivityHelper.lockedCategoryIds.contains(categoryId);
    }

    /**
     * Shows the PIN dialog; the listener opens the item once the PIN is right.
     */
    public final void askPin(SearchPinListener listener) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // When a PIN dialog with this tag is already showing, the method returns without opening a
        // second one, so that click does nothing.
        Fragment existing = fragmentManager.findFragmentByTag("fragment_lock");
        if (existing != null) {
            transaction.remove(existing);
            return;
        }
        // The dialog receives the parent PIN saved in the settings and checks the entry against
        // it.
        LockFragment lockFragment = LockFragment.newInstance(this.preferenceHelper.getParentPin());
        lockFragment.listener = listener;
        lockFragment.show(fragmentManager, "fragment_lock");
    }

    /**
     * A movie of a locked category asks the PIN first; SearchPinListener opens it once the PIN is
     * right.
     */
    public final void openMovie(MovieModel movie) {
        // Kept when no VOD category has the movie's id.
        String movieCategory = "UnNamed Category";
        if (!this.preferenceHelper.isM3u()) {
            for (CategoryModel categoryModel : LiteApp.vodCategories) {
                if (categoryModel.getId().equalsIgnoreCase(movie.getCategory_id())) {
                    movieCategory = categoryModel.getName();
                    break;
                }
            }
        } else {
            movieCategory = movie.getCategory_name();
        }
        // The category name is worked out before this check so the PIN listener can carry it on to
        // the info screen.
        if (isLocked(movie.getCategory_id(), movie.getCategory_name())) {
            SearchPinListener listener = new SearchPinListener(this, movie.getName(), movie.getStream_id());
            listener.categoryName = movieCategory;
            askPin(listener);
            return;
        }
        Intent intent = new Intent(this, MovieInfoActivity.class);
        // Passes the same name, stream_id and category_name keys that openSeries in
        // FavoriteActivity uses for the series screen, with the movie's stream id in place of the
        // series id.
        intent.putExtra("name", movie.getName());
        intent.putExtra("stream_id", movie.getStream_id());
        intent.putExtra("category_name", movieCategory);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}
