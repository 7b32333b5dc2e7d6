package data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantaria.player.models.AppInfoModel;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EpisodeModel;
import com.lantaria.player.models.LanguageModel;
import com.lantaria.player.models.LoginModel;
import com.lantaria.player.models.ResumeModel;
import com.lantaria.player.models.ResumeSeriesModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import api.ApiUtils;
import utils.DeviceUtils;

/**
 * The app's settings in SharedPreferences. Lists and models are kept as JSON; hidden categories
 * and resume points are kept per playlist, under their key plus getKeySuffix().
 */
public class AppSettings {

    private Context context;
    public SharedPreferences preferences;
    public Gson json = new Gson();

    /**
     * Read from the stored app info by load(); the device's own MAC stands in until the backend
     * has sent one.
     */
    private String macAddress;
    private String deviceKey;

    public AppSettings(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        load();
    }

    /**
     * Reads the MAC address and device key of the stored app info again.
     */
    public void load() {
        AppInfoModel appInfo = getAppInfo();
        macAddress = appInfo.getMac_address() == null ? DeviceUtils.getMacAddress(context) : appInfo.getMac_address();
        deviceKey = appInfo.getDevice_key();
    }

    private <T> T read(String key, Type type, T absent) {
        T value = json.fromJson(preferences.getString(key, null), type);
        return value == null ? absent : value;
    }

    private void write(String key, Object value) {
        preferences.edit().putString(key, json.toJson(value)).apply();
    }

    /**
     * An empty AppInfoModel until the backend's reply has been stored.
     */
    public AppInfoModel getAppInfo() {
        return read("app_info", AppInfoModel.class, new AppInfoModel());
    }

    public void setAppInfo(AppInfoModel appInfo) {
        write("app_info", appInfo);
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    /**
     * Tells the current playlist apart: its id in the app info, or "" when there is none.
     */
    public String getKeySuffix() {
        List<AppInfoModel.UrlModel> playlists = getAppInfo().getResult();
        int index = ApiUtils.getPlaylistIndex(context);
        if (index < playlists.size() && playlists.get(index).getId() != null) {
            return playlists.get(index).getId();
        }
        return "";
    }

    public boolean isM3u() {
        return preferences.getBoolean("is_m3u", false);
    }

    public void setM3uPlaylist(boolean m3u) {
        preferences.edit().putBoolean("is_m3u", m3u).apply();
    }

    /**
     * Seconds since the epoch of the last complete load; 0 while a load runs.
     */
    public void setLastUpdated(long lastUpdated) {
        preferences.edit().putLong("last_updated", lastUpdated).apply();
    }

    public long getLastUpdated() {
        return preferences.getLong("last_updated", 0L);
    }

    public String getServerUrl() {
        return preferences.getString("server_url", "");
    }

    public void setServerUrl(String serverUrl) {
        preferences.edit().putString("server_url", serverUrl).apply();
    }

    public String getUsername() {
        return preferences.getString("username", "");
    }

    public void setUsername(String username) {
        preferences.edit().putString("username", username).apply();
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    public void setPassword(String password) {
        preferences.edit().putString("password", password).apply();
    }

    /**
     * The user_info of the last Xtream login, or null.
     */
    public LoginModel getLoginModel() {
        return read("login_model", LoginModel.class, null);
    }

    public void setLoginModel(LoginModel loginModel) {
        write("login_model", loginModel);
    }

    private List<CategoryModel> readCategories(String key) {
        return read(key, new TypeToken<ArrayList<CategoryModel>>() {}.getType(), new ArrayList<CategoryModel>());
    }

    /**
     * All live categories of the playlist, the app's own ones (all_id, fav_id, resume_id) first.
     */
    public List<CategoryModel> getLiveCategories() {
        return readCategories("live_categories");
    }

    public void setLiveCategories(List<CategoryModel> categories) {
        write("live_categories", categories);
    }

    public List<CategoryModel> getVodCategories() {
        return readCategories("vod_categories");
    }

    public void setVodCategories(List<CategoryModel> categories) {
        write("vod_categories", categories);
    }

    public List<CategoryModel> getSeriesCategories() {
        return readCategories("series_categories");
    }

    public void setSeriesCategories(List<CategoryModel> categories) {
        write("series_categories", categories);
    }

    private List<String> readIds(String key) {
        return read(key + getKeySuffix(), new TypeToken<ArrayList<String>>() {}.getType(), new ArrayList<String>());
    }

    public List<String> getHiddenLiveIds() {
        return readIds("invisible_live_categories");
    }

    public List<String> getHiddenVodIds() {
        return readIds("invisible_vod_categories");
    }

    public List<String> getHiddenSeriesIds() {
        return readIds("invisible_series_categories");
    }

    public int getCategoryPosition() {
        return preferences.getInt("category_position", 0);
    }

    public void saveCategoryPosition(int position) {
        preferences.edit().putInt("category_position", position).apply();
    }

    public int getChannelPosition() {
        return preferences.getInt("channel_position", 0);
    }

    public void saveChannelPosition(int position) {
        preferences.edit().putInt("channel_position", position).apply();
    }

    /**
     * The PIN set on this device, else the one of the app info ("0000" when it has none).
     */
    public String getParentPin() {
        return preferences.getString("parent_pin", getAppInfo().getParent_control());
    }

    public void setParentPin(String pin) {
        preferences.edit().putString("parent_pin", pin).apply();
    }

    /**
     * 0 the built-in player, 1 VLC, 2 another external player.
     */
    public int getPlayerType() {
        return preferences.getInt("player_type", 0);
    }

    public void setPlayerType(int playerType) {
        preferences.edit().putInt("player_type", playerType).apply();
    }

    public String getUserAgent() {
        return "Lantaria Player";
    }

    /**
     * 0 the playlist's order, 1 A to Z, 2 Z to A.
     */
    public int getLiveSort() {
        return preferences.getInt("live_sort", 0);
    }

    public void setLiveSort(int sort) {
        preferences.edit().putInt("live_sort", sort).apply();
    }

    /**
     * The extension of live stream URLs: "ts" or "m3u8".
     */
    public String getLiveStreamFormat() {
        return preferences.getString("live_stream_format", "ts");
    }

    public String getSubtitleTextColor() {
        return preferences.getString("subtitle_text_color", "#FFFFFF");
    }

    public String getSubtitleBackgroundColor() {
        return preferences.getString("subtitle_background_color", "#00000000");
    }

    /**
     * In sp.
     */
    public float getSubtitleSize() {
        return preferences.getFloat("subtitle_size", 20f);
    }

    public boolean isSubtitleEnabled() {
        return preferences.getBoolean("subtitle_enabled", true);
    }

    public String getLanguageCode() {
        return preferences.getString("language_code", "en");
    }

    public void setLanguageCode(String code) {
        preferences.edit().putString("language_code", code).apply();
    }

    public List<LanguageModel> getLanguages() {
        return ApiUtils.getLanguages(context);
    }

    /**
     * 0 every start, 1 every day, 2 every two days.
     */
    public int getAutoUpdate() {
        return preferences.getInt("auto_update", 0);
    }

    public void setAutoUpdate(int autoUpdate) {
        preferences.edit().putInt("auto_update", autoUpdate).apply();
    }

    /**
     * The episodes the series player plays when they are not in the store.
     */
    public List<EpisodeModel> getEpisodes() {
        return read("episodes", new TypeToken<ArrayList<EpisodeModel>>() {}.getType(), new ArrayList<EpisodeModel>());
    }

    public void setEpisodes(List<EpisodeModel> episodes) {
        write("episodes", episodes);
    }

    /**
     * Newest first; SeriesPlayerActivity writes the list itself.
     */
    public List<ResumeModel> getEpisodeResumeList() {
        return read("episode_resume_model" + getKeySuffix(), new TypeToken<ArrayList<ResumeModel>>() {}.getType(), new ArrayList<ResumeModel>());
    }

    public List<ResumeModel> getResumeMovies() {
        return read("resume_movies" + getKeySuffix(), new TypeToken<ArrayList<ResumeModel>>() {}.getType(), new ArrayList<ResumeModel>());
    }

    public void setResumeMovies(List<ResumeModel> movies) {
        write("resume_movies" + getKeySuffix(), movies);
    }

    public List<ResumeSeriesModel> getResumeSeries() {
        return read("resume_series" + getKeySuffix(), new TypeToken<ArrayList<ResumeSeriesModel>>() {}.getType(), new ArrayList<ResumeSeriesModel>());
    }

    public void setResumeSeries(List<ResumeSeriesModel> series) {
        write("resume_series" + getKeySuffix(), series);
    }
}
