package com.lantaria.player.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiUtils;

import app.catalog.UrlListAdapter;
import app.ui.fragments.AddPlaylistFragment;
import app.ui.fragments.DescriptionFragment;
import app.ui.fragments.ExitDialogFragment;
import app.ui.listeners.ExitPlaylistListener;

import base.BaseActivity;

import com.google.gson.Gson;
import com.lantaria.player.R;
import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.AppInfoModel;
import com.lantaria.player.models.WordModels;

import data.AppSettings;

import java.util.ArrayList;
import java.util.List;

import network.RequestTask;

import org.json.JSONObject;

import player.ActionCallback;

import pl.droidsonroids.gif.GifImageView;

import utils.DeviceUtils;

/**
 * The launcher: asks the backend for this device's app info, lists its playlists with an "add"
 * tile last and connects the chosen one. Without any playlist it shows DescriptionFragment.
 * Opened again from Home with the "is_home" extra, it lists the stored playlists and keeps the
 * current one as loaded.
 */
public class ChangePlaylistActivity extends BaseActivity implements RequestTask.ResponseListener,
        AddPlaylistFragment.PlaylistListener, DescriptionFragment.DescriptionCallback {
    // Request code of the app-info request; AddPlaylistFragment uses 1000 for add_playlist.
    public static final int APP_INFO_REQUEST = 2000;
    public AppSettings settings;
    public AppInfoModel appInfo;
    public WordModels labels = new WordModels();
    public List<AppInfoModel.UrlModel> urlModels = new ArrayList<>();
    public AppInfoModel.UrlModel selectedUrlModel;
    /**
     * Index of the playlist connected last. With isPlaylistLoaded, connecting it again opens Home
     * at once.
     */
    public int currentIndex = 0;
    public boolean isPlaylistLoaded = false;
    public TextView titleView;
    public RecyclerView playlistList;
    public UrlListAdapter urlListAdapter;
    public GifImageView progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_playlist);
        DeviceUtils.init(this);
        this.settings = new AppSettings(this);
        this.labels = ApiUtils.getWordModels(this);
        this.titleView = (TextView) findViewById(R.id.txt_title);
        this.playlistList = (RecyclerView) findViewById(R.id.recycler_playlist);
        this.progressBar = (GifImageView) findViewById(R.id.progress_bar);
        this.titleView.setText(this.labels.getChange_playlist());
        this.urlListAdapter = new UrlListAdapter(this, this.urlModels, new ActionCallback(this, 9));
        this.playlistList.setLayoutManager(new LinearLayoutManager(this));
        this.playlistList.setAdapter(this.urlListAdapter);
        // From Home the current playlist is already in the store, and the stored app info is the
        // one Home was started with.
        if (getIntent().getBooleanExtra("is_home", false)) {
            this.isPlaylistLoaded = true;
            this.currentIndex = ApiUtils.getPlaylistIndex(this);
            showPlaylists();
        } else {
            // The playlist loaded last counts as loaded while the store still holds it and its
            // auto update (every start, every day, every two days) is not due yet.
            long age = System.currentTimeMillis() / 1000 - this.settings.getLastUpdated();
            this.isPlaylistLoaded = this.settings.getLastUpdated() > 0 && !LiteApp.liveCategories.isEmpty()
                    && age < this.settings.getAutoUpdate() * 86400L;
            this.currentIndex = ApiUtils.getPlaylistIndex(this);
            requestAppInfo();
        }
    }

    /**
     * Sends this device's id and MAC address to the backend, encoded like every backend request.
     * The reply arrives in onResponse.
     */
    public final void requestAppInfo() {
        this.progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceUtils.getDeviceId(this));
            jsonObject.put("mac_address", DeviceUtils.getMacAddress(this));
        } catch (Exception e) {
        }
        RequestTask task = new RequestTask(this, APP_INFO_REQUEST);
        task.sendRequest(ApiUtils.encode(jsonObject.toString()), "https://api.media-backend.example/device_info");
        task.listener = this;
    }

    @Override
    public final void onResponse(JSONObject response, int requestCode) {
        if (requestCode != APP_INFO_REQUEST) {
            return;
        }
        this.progressBar.setVisibility(View.GONE);
        // A null reply, a reply without "data" or one that does not decode leaves the stored app
        // info as it was; with no connection the description screen offers Reload.
        if (response != null && response.has("data")) {
            try {
                AppInfoModel model = new Gson().fromJson(ApiUtils.decodeResponse(response.getString("data")), AppInfoModel.class);
                this.settings.setAppInfo(model);
                showPlaylists();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(this, this.labels.getNo_connection(), Toast.LENGTH_LONG).show();
        showDescription(this.labels.getNo_connection());
    }

    /**
     * Lists the stored app info's playlists; the adapter adds the "add" tile after them. With no
     * playlist the description screen is shown instead.
     */
    public final void showPlaylists() {
        this.appInfo = this.settings.getAppInfo();
        this.urlModels = this.appInfo.getResult();
        this.urlListAdapter.urls = this.urlModels;
        this.urlListAdapter.notifyDataSetChanged();
        if (this.urlModels.size() == 0) {
            showDescription("Add a playlist on https://www.player-portal.example/device with the MAC address and the device key below, then Reload.");
            return;
        }
        this.playlistList.requestFocus();
    }

    public final void showDescription(String description) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment existing = fragmentManager.findFragmentByTag("fragment_description");
        if (existing != null) {
            transaction.remove(existing);
            return;
        }
        DescriptionFragment descriptionFragment = new DescriptionFragment();
        descriptionFragment.context = this;
        descriptionFragment.listener = this;
        descriptionFragment.description = description;
        descriptionFragment.subscription = this.labels.getExpire_date() + ": " + (this.appInfo == null ? "" : this.appInfo.getExpiredDate());
        descriptionFragment.show(fragmentManager, "fragment_description");
    }

    /**
     * Opens AddPlaylistFragment for the playlist at index, or for a new one with -1.
     */
    public final void editPlaylist(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment existing = fragmentManager.findFragmentByTag("fragment_add_playlist");
        if (existing != null) {
            transaction.remove(existing);
            return;
        }
        AddPlaylistFragment addPlaylistFragment = new AddPlaylistFragment();
        addPlaylistFragment.context = this;
        addPlaylistFragment.callback = this;
        addPlaylistFragment.editIndex = index;
        addPlaylistFragment.show(fragmentManager, "fragment_add_playlist");
    }

    /**
     * Loads the playlist into the store the way Home's refresh does: a URL with "username" is
     * Xtream, then a portal URL, and anything else is M3U. onNetworkResult gets the outcome.
     */
    public final void connectPlaylist(AppInfoModel.UrlModel urlModel) {
        this.progressBar.setVisibility(View.VISIBLE);
        this.isPlaylistLoaded = false;
        // Home reads the playlist's name and its reload URL at this index.
        ApiUtils.setPlaylistIndex(this, this.urlModels.indexOf(urlModel));
        this.settings.setLastUpdated(0L);
        if (urlModel.getUrl().contains("username")) {
            this.settings.setM3uPlaylist(false);
            loadXtreamPortal(urlModel.getUrl(), this.labels);
        } else if (ApiUtils.isPortalUrl(urlModel.getUrl())) {
            this.settings.setM3uPlaylist(false);
            loadPortal(urlModel.getUrl(), this.labels);
        } else {
            this.settings.setM3uPlaylist(true);
            loadM3uPlaylist(urlModel.getUrl(), this.labels);
        }
    }

    @Override
    public final void onNetworkResult(boolean isLoaded) {
        this.progressBar.setVisibility(View.GONE);
        if (isLoaded) {
            this.isPlaylistLoaded = true;
            this.settings.setLastUpdated(System.currentTimeMillis() / 1000);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        Toast.makeText(this, this.labels.getNo_connection(), Toast.LENGTH_LONG).show();
    }

    /**
     * A playlist was added or edited (editIndex, -1 for a new one): AddPlaylistFragment has stored
     * the new list already.
     */
    @Override
    public final void onPlaylistSaved(int editIndex) {
        playlistChanged(editIndex, false);
        showPlaylists();
    }

    /**
     * The row at index was edited or removed. The loaded playlist counts as loaded no more when
     * it is that row, so the next connect loads it anew; a row removed above it moves its index
     * up with it.
     */
    public final void playlistChanged(int index, boolean removed) {
        if (index == this.currentIndex) {
            this.isPlaylistLoaded = false;
            this.settings.setLastUpdated(0L);
        } else if (removed && index < this.currentIndex) {
            this.currentIndex--;
            ApiUtils.setPlaylistIndex(this, this.currentIndex);
        }
    }

    @Override
    public final void onReload() {
        dismissDescription();
        requestAppInfo();
    }

    @Override
    public final void onExit() {
        dismissDescription();
        finish();
    }

    public final void dismissDescription() {
        Fragment existing = getSupportFragmentManager().findFragmentByTag("fragment_description");
        if (existing != null) {
            ((DescriptionFragment) existing).dismiss();
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back asks before leaving the app.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void showExitDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment existing = fragmentManager.findFragmentByTag("fragment_exit");
        if (existing != null) {
            transaction.remove(existing);
            return;
        }
        ExitDialogFragment exitDialogFragment = ExitDialogFragment.newInstance(
                this.labels.getExit(),
                this.labels.getExit_description(),
                this.labels.getStr_yes(),
                this.labels.getNo());
        exitDialogFragment.listener = new ExitPlaylistListener(this);
        exitDialogFragment.show(fragmentManager, "fragment_exit");
    }
}
