/*
 * Loads a playlist from one of three kinds of source and stores it. loadXtreamPortal and
 * loadPortal only pull the server, username and password out of a URL and pass them to loadXtream.
 * loadXtream and loadM3uPlaylist fetch and parse on a new thread, then post to the main thread.
 * There, savePlaylist carries old favourite, recent and resume marks over by name, replaces the
 * repository content and writes the category lists. Each path reports through onNetworkResult:
 * true after saving, false when an exception is caught.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

import app.common.ActivityHelper;

import com.google.gson.Gson;
import com.lantaria.player.apps.LiteApp;
import com.google.gson.reflect.TypeToken;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.EpisodeModel;
import com.lantaria.player.models.LoginModel;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.SeriesModel;
import com.lantaria.player.models.WordModels;

import data.AppSettings;
import data.ChannelRepository;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import utils.DeviceUtils;

/**
 * Base of the app's screens: loads a playlist (Xtream panel, portal or M3U file) into the store
 * and the category lists, then reports to onNetworkResult on the main thread.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Matches name="value" pairs in an #EXTINF line. Group 1 is the key (letters and dashes, such
     * as tvg-logo) and group 2 is the value, which cannot contain a double quote.
     */
    public static final Pattern ATTRIBUTE = Pattern.compile("([a-zA-Z-]+)=\"([^\"]*)\"");
    /**
     * Splits a title such as Show S01 E02 into the series name (group 1), the season (group 2) and
     * the episode (group 3). S and E may be either case and the spaces are optional. The lazy
     * group 1 stops at the first season/episode pair and leaves trailing spaces out.
     */
    public static final Pattern EPISODE_NAME = Pattern.compile("(.*?)\\s*[Ss](\\d+)\\s*[Ee](\\d+).*");

    /**
     * Set when this screen opens another one on purpose (not left by Home or Back).
     */
    public boolean isNavigating = false;

    /**
     * The outcome of a playlist load.
     */
    public void onNetworkResult(boolean isLoaded) {
    }

    /**
     * An Xtream playlist URL (get.php?username=...&password=...): the panel is its scheme and
     * authority.
     */
    public void loadXtreamPortal(String url, WordModels words) {
        // Spaces are removed before parsing. A URL without a query gives a null getQuery, so the
        // split throws and the catch reports false.
        try {
            URL parsed = new URL(url.replaceAll(" ", "").trim());
            Map<String, String> query = new HashMap<>();
            for (String pair : parsed.getQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                // A pair without '=' maps to an empty value. The split limit of 2 keeps any later
                // '=' inside the value, so password=a=b gives a=b.
                query.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
            // The server keeps the scheme and the authority (host and port) and drops the path, so
            // the get.php part is not passed on. A missing username or password key passes null.
            loadXtream(parsed.getProtocol() + "://" + parsed.getAuthority(), query.get("username"), query.get("password"), words);
        } catch (Exception e) {
            e.printStackTrace();
            onNetworkResult(false);
        }
    }

    /**
     * A portal URL: <server>/<username>/<password> (see ApiUtils.isPortalUrl).
     */
    public void loadPortal(String url, WordModels words) {
        try {
            URL parsed = new URL(url.replaceAll(" ", "").trim());
            // Leading and trailing slashes are stripped first, so the path /u/p/ splits into u and
            // p. A path with fewer than two segments throws an index error, which is caught below
            // as a failed load.
            String[] parts = parsed.getPath().replaceAll("^/+|/+$", "").split("/");
            loadXtream(parsed.getProtocol() + "://" + parsed.getAuthority(), parts[0], parts[1], words);
        } catch (Exception e) {
            e.printStackTrace();
            onNetworkResult(false);
        }
    }

    /**
     * Logs in to the panel's player_api.php and reads its categories and streams in the
     * background; the store is filled on the main thread.
     */
    public void loadXtream(final String server, final String username, final String password, final WordModels words) {
        // Network work runs off the main thread. Anything that touches the settings, the store or
        // the views is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    // Base API URL; each later request appends an action parameter to it. A null
                    // username or password makes URLEncoder throw here, which ends as a failed
                    // load.
                    String api = server + "/player_api.php?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
                    JSONObject login = new JSONObject(fetchText(api));
                    // getJSONObject throws when user_info is missing, so such a reply also counts
                    // as a failed login.
                    JSONObject userInfo = login.getJSONObject("user_info");
                    // A refused login answers with auth 0
                    if (userInfo.optInt("auth", 1) == 0) {
                        // Thrown so the shared catch below reports it like any network error.
                        throw new Exception("login refused");
                    }
                    final LoginModel loginModel = gson.fromJson(userInfo.toString(), LoginModel.class);
                    // EPG times are the panel's local time: the offset turns them into this device's
                    JSONObject serverInfo = login.optJSONObject("server_info");
                    // The offset is in milliseconds: timestamp_now times 1000, minus time_now as
                    // parsed by DeviceUtils.parseDate. For example, timestamp_now 7200 and a
                    // time_now that parses to 3600000 give 3600000, one hour. Without either key,
                    // the offset is 0.
                    final long timeOffset = serverInfo != null && serverInfo.has("timestamp_now") && serverInfo.has("time_now")
                            ? serverInfo.getLong("timestamp_now") * 1000L - DeviceUtils.parseDate(serverInfo.getString("time_now")).getTime() : 0L;
                    // The requests run one after another on this thread. A failure in any of them
                    // aborts the load before anything is saved, so a partial fetch never reaches
                    // the store.
                    final List<CategoryModel> liveCategories = gson.fromJson(fetchText(api + "&action=get_live_categories"), new TypeToken<ArrayList<CategoryModel>>() {}.getType());
                    final List<CategoryModel> vodCategories = gson.fromJson(fetchText(api + "&action=get_vod_categories"), new TypeToken<ArrayList<CategoryModel>>() {}.getType());
                    final List<CategoryModel> seriesCategories = gson.fromJson(fetchText(api + "&action=get_series_categories"), new TypeToken<ArrayList<CategoryModel>>() {}.getType());
                    final List<EPGChannel> channels = gson.fromJson(fetchText(api + "&action=get_live_streams"), new TypeToken<ArrayList<EPGChannel>>() {}.getType());
                    final List<MovieModel> movies = gson.fromJson(fetchText(api + "&action=get_vod_streams"), new TypeToken<ArrayList<MovieModel>>() {}.getType());
                    final List<SeriesModel> series = gson.fromJson(fetchText(api + "&action=get_series"), new TypeToken<ArrayList<SeriesModel>>() {}.getType());
                    // Streams carry only the category id; the name is looked up for them
                    Map<String, String> names = new HashMap<>();
                    for (CategoryModel category : liveCategories) {
                        // Keys carry their kind as a prefix, so equal ids of different kinds do
                        // not overwrite each other; for example, id 5 becomes live5, vod5 and
                        // series5.
                        names.put("live" + category.getId(), category.getName());
                    }
                    for (CategoryModel category : vodCategories) {
                        names.put("vod" + category.getId(), category.getName());
                    }
                    for (CategoryModel category : seriesCategories) {
                        names.put("series" + category.getId(), category.getName());
                    }
                    for (EPGChannel channel : channels) {
                        // A stream whose category id has no entry gets an empty name through
                        // categoryName.
                        channel.setCategory_name(categoryName(names, "live" + channel.getCategory_id()));
                    }
                    for (MovieModel movie : movies) {
                        movie.setCategory_name(categoryName(names, "vod" + movie.getCategory_id()));
                    }
                    for (SeriesModel show : series) {
                        show.setCategory_name(categoryName(names, "series" + show.getCategory_id()));
                    }
                    // Settings and the time offset are written only here, after every request has
                    // succeeded.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppSettings settings = new AppSettings(BaseActivity.this);
                            settings.setServerUrl(server);
                            settings.setUsername(username);
                            settings.setPassword(password);
                            settings.setLoginModel(loginModel);
                            // This is a static field, so the offset applies app-wide until the
                            // next panel login writes it again.
                            LiteApp.timeOffset = timeOffset;
                            // This path collects no episodes, so an empty list is passed.
                            savePlaylist(liveCategories, vodCategories, seriesCategories, channels, movies, series, new ArrayList<EpisodeModel>(), words);
                            onNetworkResult(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    reportFailure();
                }
            }
        }).start();
    }

    /**
     * An M3U (m3u_plus) file: #EXTINF lines with tvg-logo and group-title, each followed
     * by its URL. /movie/ URLs are movies, /series/ URLs episodes ("Name S01 E02"), the rest
     * live channels; each kind gets its groups as categories.
     */
    public void loadM3uPlaylist(final String url, final WordModels words) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole file is read into memory as one string before any line is parsed.
                    String text = fetchText(url.trim());
                    final List<EPGChannel> channels = new ArrayList<>();
                    final List<MovieModel> movies = new ArrayList<>();
                    final List<SeriesModel> series = new ArrayList<>();
                    final List<EpisodeModel> episodes = new ArrayList<>();
                    Map<String, CategoryModel> liveGroups = new LinkedHashMap<>();
                    Map<String, CategoryModel> vodGroups = new LinkedHashMap<>();
                    Map<String, CategoryModel> seriesGroups = new LinkedHashMap<>();
                    Map<String, SeriesModel> seriesByName = new HashMap<>();
                    Map<String, String> attributes = new HashMap<>();
                    // Holds the title of the last #EXTINF line. Null means no entry is waiting for
                    // its URL.
                    String name = null;
                    for (String rawLine : text.split("\n")) {
                        // Trimming also drops the carriage return that CRLF files leave at the end
                        // of each line.
                        String line = rawLine.trim();
                        if (line.startsWith("#EXTINF")) {
                            // Attributes are reset for each entry, so one entry's group or logo
                            // does not carry over to the next.
                            attributes.clear();
                            Matcher matcher = ATTRIBUTE.matcher(line);
                            while (matcher.find()) {
                                attributes.put(matcher.group(1), matcher.group(2));
                            }
                            // The title follows the last comma outside the attribute values
                            int comma = line.lastIndexOf("\",");
                            // For example, group-title="News",Channel 1 gives Channel 1. A line
                            // with no quoted attribute takes the text after its first comma.
                            name = (comma >= 0 ? line.substring(comma + 2) : line.substring(line.indexOf(',') + 1)).trim();
                            continue;
                        }
                        // Skips blank lines, other directives, and URLs that have no #EXTINF
                        // before them.
                        if (line.isEmpty() || line.startsWith("#") || name == null) {
                            continue;
                        }
                        // Entries without group-title land in a category whose id and name are
                        // both empty.
                        String group = attributes.containsKey("group-title") ? attributes.get("group-title") : "";
                        String logo = attributes.containsKey("tvg-logo") ? attributes.get("tvg-logo") : "";
                        if (line.contains("/movie/")) {
                            // Keyed by group name, so each group yields one category. The
                            // LinkedHashMap keeps first-seen order, and a repeated put keeps the
                            // group's original position.
                            vodGroups.put(group, new CategoryModel(group, group));
                            MovieModel movie = new MovieModel();
                            movie.setName(name);
                            // Ids are 1-based running counts per kind, so the first movie gets 1.
                            // Channels get their number and stream id the same way.
                            movie.setStream_id(String.valueOf(movies.size() + 1));
                            movie.setStream_icon(logo);
                            movie.setCategory_id(group);
                            movie.setCategory_name(group);
                            // The extension is the text after the last dot, so a URL ending in
                            // film.mkv gives mkv. A URL without a dot yields the whole line.
                            movie.setExtension(line.substring(line.lastIndexOf('.') + 1));
                            movie.setUrl(line);
                            movies.add(movie);
                        } else if (line.contains("/series/")) {
                            seriesGroups.put(group, new CategoryModel(group, group));
                            Matcher matcher = EPISODE_NAME.matcher(name);
                            // A title without the season/episode pattern is used whole as the
                            // series name, and its episode is recorded as season 01, episode 1.
                            String seriesName = matcher.matches() ? matcher.group(1) : name;
                            SeriesModel show = seriesByName.get(seriesName);
                            // The first episode seen creates the series and gives it that
                            // episode's logo and group. Later episodes with the same series name
                            // only join it.
                            if (show == null) {
                                show = new SeriesModel();
                                show.setName(seriesName);
                                show.setSeries_id(String.valueOf(series.size() + 1));
                                show.setStream_icon(logo);
                                show.setCategory_id(group);
                                show.setCategory_name(group);
                                seriesByName.put(seriesName, show);
                                series.add(show);
                            }
                            EpisodeModel episode = new EpisodeModel();
                            episode.setId(String.valueOf(episodes.size() + 1));
                            episode.setTitle(name);
                            // Parsing the number drops leading zeros, so E02 is stored as 2.
                            episode.setEpisode_num(matcher.matches() ? String.valueOf(Integer.parseInt(matcher.group(3))) : "1");
                            // Two digits keep the seasons in order where they are sorted by name
                            episode.setSeason_name("Season " + (matcher.matches() ? String.format(Locale.US, "%02d", Integer.parseInt(matcher.group(2))) : "01"));
                            episode.setSeries_name(seriesName);
                            episode.setCategory_name(group);
                            episode.setContainer_extension(line.substring(line.lastIndexOf('.') + 1));
                            episode.setUrl(line);
                            episodes.add(episode);
                        } else {
                            liveGroups.put(group, new CategoryModel(group, group));
                            EPGChannel channel = new EPGChannel();
                            channel.setNum(String.valueOf(channels.size() + 1));
                            channel.setName(name);
                            channel.setStream_id(String.valueOf(channels.size() + 1));
                            channel.setStream_icon(logo);
                            channel.setCategory_id(group);
                            channel.setCategory_name(group);
                            channel.setUrl(line);
                            channels.add(channel);
                        }
                        // Clears the title so the next URL line needs its own #EXTINF.
                        name = null;
                    }
                    // Each category list follows the order in which its groups first appeared in
                    // the file.
                    final List<CategoryModel> liveCategories = new ArrayList<>(liveGroups.values());
                    final List<CategoryModel> vodCategories = new ArrayList<>(vodGroups.values());
                    final List<CategoryModel> seriesCategories = new ArrayList<>(seriesGroups.values());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            savePlaylist(liveCategories, vodCategories, seriesCategories, channels, movies, series, episodes, words);
                            onNetworkResult(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    reportFailure();
                }
            }
        }).start();
    }

    /**
     * Returns an empty string when the key is absent instead of the null a plain get would give.
     */
    public static String categoryName(Map<String, String> names, String key) {
        return names.containsKey(key) ? names.get(key) : "";
    }

    /**
     * Lets the worker threads report failure. The false result is posted to the main thread, so
     * overrides can touch views.
     */
    public final void reportFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onNetworkResult(false);
            }
        });
    }

    /**
     * Replaces the store's content with the loaded playlist, keeping favourite, recent and resume
     * marks of items with the same name, and stores the category lists (special categories
     * first) and the locked (adult) category ids.
     */
    public final void savePlaylist(List<CategoryModel> liveCategories, List<CategoryModel> vodCategories, List<CategoryModel> seriesCategories,
                                   List<EPGChannel> channels, List<MovieModel> movies, List<SeriesModel> series,
                                   List<EpisodeModel> episodes, WordModels words) {
        // The old records are read before replaceAll so that their marks can be copied onto the
        // new objects.
        ChannelRepository repository = ChannelRepository.getInstance();
        Map<String, EPGChannel> oldChannels = new HashMap<>();
        for (EPGChannel channel : repository.realm.where(EPGChannel.class).findAll()) {
            // Matching is by exact name. If two stored channels share a name, the later one in the
            // results wins, and a renamed channel loses its marks.
            oldChannels.put(channel.getName(), channel);
        }
        for (EPGChannel channel : channels) {
            EPGChannel old = oldChannels.get(channel.getName());
            if (old != null) {
                // Only these user marks carry over; every other field comes fresh from the new
                // playlist.
                channel.setIs_favorite(old.is_favorite());
                channel.setIs_recent(old.isIs_recent());
                channel.setRecent_time(old.getRecent_time());
            }
        }
        Map<String, MovieModel> oldMovies = new HashMap<>();
        for (MovieModel movie : repository.realm.where(MovieModel.class).findAll()) {
            oldMovies.put(movie.getName(), movie);
        }
        for (MovieModel movie : movies) {
            MovieModel old = oldMovies.get(movie.getName());
            if (old != null) {
                movie.setIs_favorite(old.isIs_favorite());
                movie.setIs_recent(old.isIs_recent());
                // Besides the two flags, the pro and time values are copied as well.
                movie.setPro(old.getPro());
                movie.setTime(old.getTime());
            }
        }
        Map<String, SeriesModel> oldSeries = new HashMap<>();
        for (SeriesModel show : repository.realm.where(SeriesModel.class).findAll()) {
            oldSeries.put(show.getName(), show);
        }
        for (SeriesModel show : series) {
            SeriesModel old = oldSeries.get(show.getName());
            if (old != null) {
                show.setIs_favorite(old.isIs_favorite());
                show.setIs_recent(old.isIs_recent());
                // Season and episode positions carry over, so the series resumes where it was.
                show.setSeason_pos(old.getSeason_pos());
                show.setEpisode_pos(old.getEpisode_pos());
            }
        }
        repository.replaceAll(channels, movies, series, episodes);
        // Rebuilt on every save from the category names of all three kinds, as judged by
        // ActivityHelper.isAdultName.
        ActivityHelper.lockedCategoryIds = new ArrayList<>();
        for (List<CategoryModel> categories : Arrays.asList(liveCategories, vodCategories, seriesCategories)) {
            for (CategoryModel category : categories) {
                if (ActivityHelper.isAdultName(category.getName())) {
                    ActivityHelper.lockedCategoryIds.add(category.getId());
                }
            }
        }
        AppSettings settings = new AppSettings(this);
        // Each stored list starts with the three special entries, so playlist category i ends up
        // at index i + 3.
        settings.setLiveCategories(withSpecialCategories(liveCategories, words));
        settings.setVodCategories(withSpecialCategories(vodCategories, words));
        settings.setSeriesCategories(withSpecialCategories(seriesCategories, words));
        // Re-applies the hidden category ids kept in settings to the newly stored lists.
        ActivityHelper.hideLiveCategories(settings.getHiddenLiveIds(), this);
        ActivityHelper.hideVodCategories(settings.getHiddenVodIds(), this);
        ActivityHelper.hideSeriesCategories(settings.getHiddenSeriesIds(), this);
    }

    /**
     * Recently watched ("resume_id"), all and favourites come before the playlist's categories:
     * the screens read recents at 0 and all at 1 (their fallback for a locked or empty category).
     */
    public static ArrayList<CategoryModel> withSpecialCategories(List<CategoryModel> categories, WordModels words) {
        ArrayList<CategoryModel> list = new ArrayList<>();
        // Index 0 is resume, 1 is all and 2 is favourites, and the playlist's own categories
        // follow from index 3.
        list.add(new CategoryModel("resume_id", words.getResume()));
        // Unlike the other two entries, the all entry's label is a fixed string rather than one
        // taken from words.
        list.add(new CategoryModel("all_id", "All"));
        list.add(new CategoryModel("fav_id", words.getFavorite()));
        list.addAll(categories);
        return list;
    }

    /**
     * The body of a GET request as text.
     */
    public static String fetchText(String url) throws Exception {
        // The connection waits up to 15 s to connect and up to 60 s for each read. A timeout or an
        // HTTP error status throws, and the loaders treat that as a failed load.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs after try-with-resources has closed the stream, on success and on failure
            // alike.
            connection.disconnect();
        }
    }
}
