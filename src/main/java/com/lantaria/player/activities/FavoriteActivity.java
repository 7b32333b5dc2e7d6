package com.lantaria.player.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiUtils;

import app.catalog.LiveChannelAdapter;
import app.catalog.MovieAdapter;
import app.catalog.SeriesCardAdapter;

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
 * Favourite channels, movies and series in three rows, read from the "fav_id" category of each
 * store. A movie or series opens its info screen; a channel opens Live TV on the favourites
 * category, playing that channel.
 */
public class FavoriteActivity extends BaseActivity implements View.OnClickListener {
    public AppSettings preferenceHelper;
    public WordModels words = new WordModels();
    public CategoryModel favoriteCategory = new CategoryModel("fav_id", "Favorite");
    public OrderedRealmCollection<EPGChannel> channels;
    public OrderedRealmCollection<MovieModel> movies;
    public OrderedRealmCollection<SeriesModel> series;
    public ImageButton backButton;
    public TextView titleView, liveLabel, movieLabel, seriesLabel;
    public RecyclerView liveList, movieList, seriesList;
    public LiveChannelAdapter liveAdapter;
    public MovieAdapter movieAdapter;
    public SeriesCardAdapter seriesAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        DeviceUtils.init(this);
        this.preferenceHelper = new AppSettings(this);
        this.words = ApiUtils.getWordModels(this);
        this.backButton = findViewById(R.id.btn_back);
        this.titleView = findViewById(R.id.txt_title);
        this.liveLabel = findViewById(R.id.txt_live);
        this.movieLabel = findViewById(R.id.txt_movie);
        this.seriesLabel = findViewById(R.id.txt_series);
        this.liveList = findViewById(R.id.recycler_live);
        this.movieList = findViewById(R.id.recycler_movie);
        this.seriesList = findViewById(R.id.recycler_series);
        this.backButton.setOnClickListener(this);
        this.titleView.setText(this.words.getFavorite());
        this.liveLabel.setText(this.words.getLive_tv());
        this.movieLabel.setText(this.words.getMovies());
        this.seriesLabel.setText(this.words.getSeries());

        // The same queries Home checks before opening this screen.
        this.channels = ChannelRepository.getInstance().getChannels(this.favoriteCategory, "", this.preferenceHelper.isM3u(), 0);
        this.movies = ChannelRepository.getInstance().getMovies(this.favoriteCategory, "", this.preferenceHelper.isM3u(), 0);
        this.series = ChannelRepository.getInstance().getSeries(this.favoriteCategory, "", this.preferenceHelper.isM3u(), 0);

        // Focus and click both report here; only a click (true) opens the channel.
        this.liveAdapter = new LiveChannelAdapter(this, this.channels, new ItemActionListener<EPGChannel, Integer, Boolean, Unit>() {
            @Override
            public final void invoke(EPGChannel channel, Integer position, Boolean clicked) {
                if (clicked) {
                    playChannel(FavoriteActivity.this, preferenceHelper, favoriteCategory.getId(), channel, true);
                }
            }
        });
        this.movieAdapter = new MovieAdapter(this, this.movies, new ActionCallback(this, 10));
        this.seriesAdapter = new SeriesCardAdapter(this, this.series, new ItemActionListener<SeriesModel, Integer, Boolean, Unit>() {
            @Override
            public final void invoke(SeriesModel seriesModel, Integer position, Boolean clicked) {
                if (clicked) {
                    openSeries(seriesModel);
                }
            }
        });
        this.liveList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.movieList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.seriesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.liveList.setAdapter(this.liveAdapter);
        this.movieList.setAdapter(this.movieAdapter);
        this.seriesList.setAdapter(this.seriesAdapter);

        // A row without favourites is hidden with its label.
        showRow(this.liveLabel, this.liveList, this.channels.size());
        showRow(this.movieLabel, this.movieList, this.movies.size());
        showRow(this.seriesLabel, this.seriesList, this.series.size());
    }

    public final void showRow(TextView label, RecyclerView list, int size) {
        int visibility = size > 0 ? View.VISIBLE : View.GONE;
        label.setVisibility(visibility);
        list.setVisibility(visibility);
    }

    /**
     * Live TV restores its category and channel from the settings, so both are saved for the
     * given category (favourites here, "all_id" from search) before it opens, straight into
     * fullscreen. An unlocked channel (a favourite, or its PIN given in search) plays even if its
     * category is locked, as a favourite does inside Live TV.
     */
    public static void playChannel(Activity activity, AppSettings settings, String categoryId, EPGChannel channel, boolean unlocked) {
        for (int i = 0; i < LiteApp.liveCategories.size(); i++) {
            CategoryModel category = (CategoryModel) LiteApp.liveCategories.get(i);
            if (category.getId().equalsIgnoreCase(categoryId)) {
                OrderedRealmCollection<EPGChannel> liveChannels = ChannelRepository.getInstance().getChannels(category, "", settings.isM3u(), settings.getLiveSort());
                for (int j = 0; j < liveChannels.size(); j++) {
                    if (liveChannels.get(j).getName().equals(channel.getName())) {
                        settings.saveCategoryPosition(i);
                        settings.saveChannelPosition(j);
                        break;
                    }
                }
                break;
            }
        }
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtra("is_full", true);
        intent.putExtra("unlocked", unlocked);
        activity.startActivity(intent);
    }

    /**
     * Opens the series info screen the way the series grid does, with the category name looked
     * up by id (M3U series carry their own).
     */
    public final void openSeries(SeriesModel seriesModel) {
        Intent intent = new Intent(this, SeriesInfoActivity.class);
        intent.putExtra("name", seriesModel.getName());
        intent.putExtra("series_id", seriesModel.getSeries_id());
        String categoryName = "UnNamed Category";
        if (!this.preferenceHelper.isM3u()) {
            for (CategoryModel categoryModel : LiteApp.seriesCategories) {
                if (categoryModel.getId().equalsIgnoreCase(seriesModel.getCategory_id())) {
                    categoryName = categoryModel.getName();
                    break;
                }
            }
        } else {
            categoryName = seriesModel.getCategory_name();
        }
        intent.putExtra("category_name", categoryName);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}
