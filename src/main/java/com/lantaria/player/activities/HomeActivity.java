/*
 * Runs the player's home screen. onCreate binds every tile and toolbar button to this activity as
 * the single click listener. It also fills the text from the translated WordModels, shows the
 * active playlist name and account expiry, and posts the parental pin to the server when it has
 * not been synced. onClick sends each view id to an open or action method. The progress bar's
 * visibility serves as a busy flag: refreshEPG shows it while a playlist reloads, and
 * onNetworkResult hides it. While it is visible, the movie, series, live, setting and refresh
 * paths refuse to run. The back key and the exit button both lead to the same exit dialog.
 */
package com.lantaria.player.activities;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import callbacks.ResultCallback;

import com.lantaria.player.R;
import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.AppInfoModel;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.LoginModel;
import com.lantaria.player.models.WordModels;

import contract.StartActivityContract;

import data.AppSettings;
import data.ChannelRepository;

import utils.DeviceUtils;

import app.ui.fragments.AccountFragment;
import app.ui.fragments.ExitDialogFragment;

import io.realm.OrderedRealmCollection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.ui.listeners.ClockTicker;

import network.RequestTask;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import api.ApiUtils;

public class HomeActivity extends BaseActivity implements View.OnClickListener, RequestTask.ResponseListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Read once in onCreate from portalStore; refreshEPG reads a fresh copy from portalStore
     * instead of using this field.
     */
    public AppInfoModel appInfo;
    public ImageButton btnAccount;
    public ImageButton btnExit;
    public ImageButton btnRefresh;
    public ImageButton btnSearch;
    public ImageButton btnSetting;
    public TextView catchLabel;
    public ConstraintLayout catchLayout;
    public TextView dateView;
    public TextView expireDateView;
    public TextView favoriteLabel;
    public ConstraintLayout favoriteLayout;
    public TextView liveLabel;
    public ConstraintLayout liveLayout;
    public TextView movieLabel;
    public ConstraintLayout movieLayout;
    public GifImageView progressBar;
    public TextView seriesLabel;
    public ConstraintLayout seriesLayout;
    public AppSettings portalStore;
    public TextView playlistNameView;
    public TextView playlistsLabel;
    public ConstraintLayout playlistsLayout;
    public TextView timeView;
    /**
     * Starts as an empty model and is replaced by applyLabels in onCreate, so every later label
     * and toast reads the translated instance.
     */
    public WordModels words = new WordModels();
    /**
     * Created while the activity is constructed, which Android does on the main thread, so
     * anything posted here runs on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started. openSetting launches SettingActivity through it, and the
     * result is delivered to ResultCallback.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new StartActivityContract(), new ResultCallback(this, 9));

    /**
     * Reloads the translated word set and writes it to the six tile labels. It must run after
     * onCreate has found those TextViews, or setText is called on null fields.
     */
    public final void applyLabels() {
        this.words = ApiUtils.getWordModels(this);
        this.liveLabel.setText(this.words.getLive_tv());
        this.movieLabel.setText(this.words.getMovies());
        this.seriesLabel.setText(this.words.getSeries());
        this.playlistsLabel.setText(this.words.getChange_playlist());
        this.catchLabel.setText(this.words.getCatch_up());
        this.favoriteLabel.setText(this.words.getFavorite());
    }

    @Override
    public void onClick(View view) {
        // Each case returns at once, so one action runs per click; ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.btn_account: {
                FragmentManager fM = getSupportFragmentManager();
                FragmentTransaction fT = fM.beginTransaction();
                // If a fragment tagged fragment_account is already attached, no second account
                // dialog is created.
                Fragment prev = fM.findFragmentByTag("fragment_account");
                if (prev != null) {
                    fT.remove(prev);
                    return;
                }
                AccountFragment f = new AccountFragment();
                // The new fragment receives this activity through its public context field before
                // show attaches it.
                f.context = this;
                f.show(fM, "fragment_account");
                return;
            }
            case R.id.btn_refresh: {
                refreshEPG();
                return;
            }
            case R.id.btn_exit: {
                showExitDialog();
                return;
            }
            case R.id.btn_search: {
                Intent i = new Intent(this, SearchActivity.class);
                startActivity(i);
                return;
            }
            case R.id.btn_setting: {
                openSetting();
                return;
            }
            case R.id.ly_catch: {
                openCatch();
                return;
            }
            case R.id.ly_favorite: {
                openFavorite();
                return;
            }
            case R.id.ly_live: {
                openLive();
                return;
            }
            case R.id.ly_movie: {
                openMovie();
                return;
            }
            case R.id.ly_playlists: {
                openPlaylists();
                return;
            }
            case R.id.ly_series: {
                openSeries();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_lite);
        // Initialised before anything else here, including the device id lookup used for the pin
        // request below.
        DeviceUtils.init(this);
        this.portalStore = new AppSettings(this);
        this.appInfo = this.portalStore.getAppInfo();
        TextView version = (TextView) findViewById(R.id.txt_version);
        this.timeView = (TextView) findViewById(R.id.txt_time);
        this.dateView = (TextView) findViewById(R.id.txt_date);
        this.playlistNameView = (TextView) findViewById(R.id.txt_playlist_name);
        this.expireDateView = (TextView) findViewById(R.id.txt_expire_date);
        this.liveLayout = (ConstraintLayout) findViewById(R.id.ly_live);
        this.movieLayout = (ConstraintLayout) findViewById(R.id.ly_movie);
        this.seriesLayout = (ConstraintLayout) findViewById(R.id.ly_series);
        this.playlistsLayout = (ConstraintLayout) findViewById(R.id.ly_playlists);
        this.catchLayout = (ConstraintLayout) findViewById(R.id.ly_catch);
        this.favoriteLayout = (ConstraintLayout) findViewById(R.id.ly_favorite);
        this.liveLabel = (TextView) findViewById(R.id.txt_live);
        this.movieLabel = (TextView) findViewById(R.id.txt_movie);
        this.seriesLabel = (TextView) findViewById(R.id.txt_series);
        this.playlistsLabel = (TextView) findViewById(R.id.txt_playlists);
        this.catchLabel = (TextView) findViewById(R.id.txt_catch);
        this.favoriteLabel = (TextView) findViewById(R.id.txt_favorite);
        this.btnAccount = (ImageButton) findViewById(R.id.btn_account);
        this.btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
        this.btnSearch = (ImageButton) findViewById(R.id.btn_search);
        this.btnSetting = (ImageButton) findViewById(R.id.btn_setting);
        this.btnExit = (ImageButton) findViewById(R.id.btn_exit);
        this.progressBar = (GifImageView) findViewById(R.id.progress_bar);
        // Every tile and button routes to the single onClick above.
        this.liveLayout.setOnClickListener(this);
        this.movieLayout.setOnClickListener(this);
        this.seriesLayout.setOnClickListener(this);
        this.favoriteLayout.setOnClickListener(this);
        this.playlistsLayout.setOnClickListener(this);
        this.catchLayout.setOnClickListener(this);
        this.btnAccount.setOnClickListener(this);
        this.btnSetting.setOnClickListener(this);
        this.btnSearch.setOnClickListener(this);
        this.btnRefresh.setOnClickListener(this);
        this.btnExit.setOnClickListener(this);
        // Labels are applied only after all six label views have been looked up.
        applyLabels();
        LiteApp.context.permitAllThreadPolicy();
        LiteApp.context.loadVersionName();
        // A parent_synced value of 0 means the pin still has to be sent. The device id and stored
        // parent pin are built into request data, encoded, and posted through a RequestTask
        // created with 3000.
        if (this.appInfo.getParent_synced() == 0) {
            String url = ApiUtils.buildPinData(DeviceUtils.getDeviceId(this), this.portalStore.getParentPin());
            RequestTask task = new RequestTask(this, 3000);
            task.sendRequest(ApiUtils.encode(url), "https://api.media-service.example/update_pin");
            task.listener = this;
        }

        // Live TV gets the initial focus, so a remote starts on the first tile.
        this.liveLayout.requestFocus();
        // Posting with zero delay runs the ClockTicker on a later pass of the main loop, after
        // onCreate returns, rather than inside it.
        this.handler.postDelayed(new ClockTicker(this), 0L);
        // Formatted once here with the pattern MMM dd, yyyy in the device locale.
        String formattedDate = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date());
        this.dateView.setText(formattedDate);
        // The name comes from the result entry at the stored playlist index, so the list must
        // contain that index or get throws.
        this.playlistNameView.setText(this.words.getPlaylist_name() + " " + ((AppInfoModel.UrlModel) this.appInfo.getResult().get(ApiUtils.getPlaylistIndex(this))).getName());

        // M3U playlists carry no account expiry; a missing or zero date means no limit
        String expireText = "Undefined.";
        // The text stays Undefined. for an M3U playlist or when no login model is stored;
        // otherwise it ends as a formatted date or unlimited.
        if (!this.portalStore.isM3u()) {
            LoginModel loginModel = this.portalStore.getLoginModel();
            if (loginModel != null) {
                Long expDate = loginModel.getExp_date();
                if (expDate != null) {
                    try {
                        if (expDate.longValue() != 0L) {
                            try {
                                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                                // exp_date is in seconds, so it is multiplied by 1000 for
                                // Calendar's milliseconds; for example, 86400 becomes 86400000 ms.
                                calendar.setTimeInMillis(expDate * 1000L);
                                // dd/MM/yyyy gives a two-digit day, a two-digit month and a
                                // four-digit year.
                                expireText = DateFormat.format("dd/MM/yyyy", calendar).toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                expireText = "unlimited";
                            }
                        } else {
                            expireText = "unlimited";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        expireText = "unlimited";
                    }
                } else {
                    expireText = "unlimited";
                }
            }
        }
        // The translated prefix and the chosen text are joined by one space.
        this.expireDateView.setText(this.words.getCurrent_expired() + " " + expireText);
    }

    private void openMovie() {
        // A visible progress bar means a playlist reload is running, so the user gets the loading
        // toast instead of MovieActivity.
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            showPlaylistLoading();
            return;
        }
        Intent i = new Intent(this, MovieActivity.class);
        startActivity(i);
    }

    private void openSeries() {
        // Same busy check as openMovie, applied before SeriesActivity opens.
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            showPlaylistLoading();
            return;
        }
        Intent i = new Intent(this, SeriesActivity.class);
        startActivity(i);
    }

    private void openLive() {
        // Same busy check as openMovie, applied before LiveActivity opens.
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            showPlaylistLoading();
            return;
        }
        Intent i = new Intent(this, LiveActivity.class);
        startActivity(i);
    }

    private void openFavorite() {
        // Favourites are queried as a category with id fav_id across channels, movies and series,
        // with an empty search string and the current M3U flag. FavoriteActivity opens only if at
        // least one of the three collections has an item.
        OrderedRealmCollection channels = ChannelRepository.getInstance().getChannels(new CategoryModel("fav_id", "Favorite"), "", this.portalStore.isM3u(), 0);
        OrderedRealmCollection movies = ChannelRepository.getInstance().getMovies(new CategoryModel("fav_id", "Favorite"), "", this.portalStore.isM3u(), 0);
        OrderedRealmCollection series = ChannelRepository.getInstance().getSeries(new CategoryModel("fav_id", "Favorite"), "", this.portalStore.isM3u(), 0);
        if (channels.size() > 0 || movies.size() > 0 || series.size() > 0) {
            Intent i = new Intent(this, FavoriteActivity.class);
            startActivity(i);
        } else {
            Toast.makeText(this, "There is no Favroite", Toast.LENGTH_LONG).show();
        }
    }

    private void openCatch() {
        ArrayList<CategoryModel> catchupCategories = new ArrayList<>();
        // Counts channels per live category with the same filter LiveCatchActivity uses to build
        // its category list. LiveCatchActivity reads its first category and that category's first
        // channel, so a non-empty list here is its precondition.
        for (CategoryModel category : this.portalStore.getLiveCategories()) {
            int size = ChannelRepository.getInstance().getChannels(category, "").size();
            if (size > 0) {
                CategoryModel model = new CategoryModel(category.getId(), category.getName());
                model.setCatch_size(size);
                catchupCategories.add(model);
            }
        }
        if (catchupCategories.size() > 0) {
            isNavigating = true;
            Intent i = new Intent(this, LiveCatchActivity.class);
            startActivity(i);
        } else {
            Toast.makeText(this, "There is no catch up channels", Toast.LENGTH_LONG).show();
        }
    }

    private void openPlaylists() {
        // After starting ChangePlaylistActivity with CLEAR_TOP and is_home set to true, the home
        // screen finishes itself, so the playlist screen takes its place.
        isNavigating = true;
        Intent i = new Intent(this, ChangePlaylistActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("is_home", true);
        startActivity(i);
        finish();
    }

    private void openSetting() {
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            showPlaylistLoading();
            return;
        }
        // Opened through resultLauncher so that the settings result reaches ResultCallback.
        this.resultLauncher.launch(new Intent(this, SettingActivity.class));
    }

    private void refreshEPG() {
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            showPlaylistLoading();
            return;
        }
        // Shown before the load starts, so a second refresh or any guarded tile tap is refused
        // until onNetworkResult hides it.
        this.progressBar.setVisibility(View.VISIBLE);
        int position = ApiUtils.getPlaylistIndex(this);
        // Reads a fresh AppInfoModel rather than the one cached in onCreate.
        AppInfoModel infoModel = this.portalStore.getAppInfo();
        if (infoModel.getResult().size() > 0) {
            AppInfoModel.UrlModel result = (AppInfoModel.UrlModel) infoModel.getResult().get(position);
            // lastUpdated is zeroed before loading and set again only on success, in
            // onNetworkResult.
            this.portalStore.setLastUpdated(0L);
            // The loader is chosen by URL. A URL containing username goes to loadXtreamPortal;
            // otherwise one that ApiUtils.isPortalUrl accepts goes to loadPortal; anything else is
            // loaded as M3U. The M3U flag is stored before the loader runs.
            if (result.getUrl().contains("username")) {
                this.portalStore.setM3uPlaylist(false);
                loadXtreamPortal(result.getUrl(), this.words);
            } else if (ApiUtils.isPortalUrl(result.getUrl())) {
                this.portalStore.setM3uPlaylist(false);
                loadPortal(result.getUrl(), this.words);
            } else {
                this.portalStore.setM3uPlaylist(true);
                loadM3uPlaylist(result.getUrl(), this.words);
            }
        } else {
            // Nothing to reload: the tiles are unblocked again.
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNetworkResult(boolean isLoaded) {
        // On success, lastUpdated becomes the current time in whole seconds; for example, 5250 ms
        // since the epoch is stored as 5.
        String text = isLoaded ? this.words.getPortal_loaded_successfully() : this.words.getNo_connection();
        if (isLoaded) {
            this.portalStore.setLastUpdated(System.currentTimeMillis() / 1000);
        }
        this.progressBar.setVisibility(View.GONE);
        // The no-connection message stays on screen longer than the success message.
        int length = isLoaded ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        Toast.makeText(this, text, length).show();
    }

    /**
     * Receives the reply to the pin request sent in onCreate; no handling is done for it.
     */
    @Override
    public final void onResponse(JSONObject response, int channel) {
    }

    /**
     * Shared refusal message for every path that is blocked while the progress bar is visible.
     */
    public final void showPlaylistLoading() {
        Toast.makeText(this, this.words.getPlaylist_is_loading(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of back is consumed, so a press opens the exit dialog instead of
        // closing the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void showExitDialog() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The fragment_exit tag keeps a second exit dialog from being created while one is already
        // attached.
        Fragment prev = manager.findFragmentByTag("fragment_exit");
        if (prev != null) {
            ft.remove(prev);
            return;
        }
        ExitDialogFragment exitDialogFragment = ExitDialogFragment.newInstance(
                this.words.getExit(),
                this.words.getExit_description(),
                this.words.getStr_yes(),
                this.words.getNo());
        exitDialogFragment.listener = new ExitDialogFragment.ExitCallback() {
            @Override
            public final void onConfirm() {
                // finishAffinity closes this task's activities, then System.exit(0) ends the
                // process.
                finishAffinity();
                System.exit(0);
            }

            @Override
            public final void onCancel() {
            }
        };
        exitDialogFragment.show(manager, "fragment_exit");
    }
}
