package data;

import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.EpisodeModel;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.SeriesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The store of the loaded playlist's channels, movies, series and episodes. Besides the
 * playlist's own categories, queries know "all_id" (everything but the hidden categories),
 * "fav_id" (favourites) and "resume_id" (recently watched).
 */
public class ChannelRepository {

    /**
     * The episodes of the series shown last, by season name.
     */
    public static HashMap<String, List<EpisodeModel>> seasonGroups = new HashMap<>();

    private static ChannelRepository instance;

    public Realm realm;

    public static ChannelRepository getInstance() {
        if (instance == null) {
            instance = new ChannelRepository();
            instance.realm = Realm.getDefaultInstance();
        }
        return instance;
    }

    /**
     * Items of the category whose name contains search (ignoring case). M3U items are matched by
     * category name, Xtream ones by category id. sort: 0 the playlist's order (recent channels
     * newest first), 1 A to Z, 2 Z to A.
     */
    private <E extends RealmModel> RealmQuery<E> query(Class<E> clazz, CategoryModel category, String search, boolean m3u, int sort, List<String> hiddenIds) {
        RealmQuery<E> query = realm.where(clazz);
        switch (category.getId()) {
            case "all_id":
                query.not().in("category_id", hiddenIds.toArray(new String[0]));
                break;
            case "fav_id":
                query.equalTo("is_favorite", true);
                break;
            case "resume_id":
                query.equalTo("is_recent", true);
                if (sort == 0 && clazz == EPGChannel.class) {
                    query.sort("recent_time", Sort.DESCENDING);
                }
                break;
            default:
                if (m3u) {
                    query.equalTo("category_name", category.getName());
                } else {
                    query.equalTo("category_id", category.getId());
                }
        }
        if (!search.isEmpty()) {
            query.contains("name", search, Case.INSENSITIVE);
        }
        if (sort == 1) {
            query.sort("name", Sort.ASCENDING);
        } else if (sort == 2) {
            query.sort("name", Sort.DESCENDING);
        }
        return query;
    }

    public RealmResults<EPGChannel> getChannels(CategoryModel category, String search, boolean m3u, int sort) {
        return query(EPGChannel.class, category, search, m3u, sort, new AppSettings(LiteApp.context).getHiddenLiveIds()).findAll();
    }

    /**
     * The channels of the category that have a catch-up archive.
     */
    public RealmResults<EPGChannel> getChannels(CategoryModel category, String search) {
        return query(EPGChannel.class, category, search, false, 0, new AppSettings(LiteApp.context).getHiddenLiveIds())
                .equalTo("tv_archive", "1").findAll();
    }

    public RealmResults<MovieModel> getMovies(CategoryModel category, String search, boolean m3u, int sort) {
        return query(MovieModel.class, category, search, m3u, sort, new AppSettings(LiteApp.context).getHiddenVodIds()).findAll();
    }

    public RealmResults<SeriesModel> getSeries(CategoryModel category, String search, boolean m3u, int sort) {
        return query(SeriesModel.class, category, search, m3u, sort, new AppSettings(LiteApp.context).getHiddenSeriesIds()).findAll();
    }

    public MovieModel getMovieByName(String name) {
        return realm.where(MovieModel.class).equalTo("name", name).findFirst();
    }

    /**
     * The names of the recently watched channels.
     */
    public ArrayList<String> getRecentChannelIds() {
        ArrayList<String> names = new ArrayList<>();
        for (EPGChannel channel : realm.where(EPGChannel.class).equalTo("is_recent", true).findAll()) {
            names.add(channel.getName());
        }
        return names;
    }

    /**
     * Marks the channel as recently watched now, or no longer.
     */
    public void updateRecent(final String name, final boolean recent, RepositoryCallback callback) {
        realm.executeTransactionAsync(r -> {
            EPGChannel channel = r.where(EPGChannel.class).equalTo("name", name).findFirst();
            if (channel != null) {
                channel.setIs_recent(recent);
                channel.setRecent_time(System.currentTimeMillis());
            }
        }, new TransactionCallback(callback, 0));
    }

    public void updateMovieFavorite(final String name, final boolean favorite, RepositoryCallback callback) {
        realm.executeTransactionAsync(r -> {
            MovieModel movie = r.where(MovieModel.class).equalTo("name", name).findFirst();
            if (movie != null) {
                movie.setIs_favorite(favorite);
            }
        }, new TransactionCallback(callback, 0));
    }

    public void updateSeriesFavorite(final String name, final boolean favorite, RepositoryCallback callback) {
        realm.executeTransactionAsync(r -> {
            SeriesModel series = r.where(SeriesModel.class).equalTo("name", name).findFirst();
            if (series != null) {
                series.setIs_favorite(favorite);
            }
        }, new TransactionCallback(callback, 0));
    }

    /**
     * Sets where the movie was left (position in ms, percent watched); resume false takes it out
     * of the resume category. Movies are found by name; the TMDB id is not stored.
     */
    public void updateMovieResume(final String name, String tmdbId, final boolean resume, final long position, final int percent, RepositoryCallback callback) {
        realm.executeTransactionAsync(r -> {
            MovieModel movie = r.where(MovieModel.class).equalTo("name", name).findFirst();
            if (movie != null) {
                movie.setIs_recent(resume);
                movie.setTime(position);
                movie.setPro(percent);
            }
        }, new TransactionCallback(callback, 0));
    }

    public void updateSeriesResume(final String name, final boolean resume, final int seasonPos, final int episodePos, RepositoryCallback callback) {
        realm.executeTransactionAsync(r -> {
            SeriesModel series = r.where(SeriesModel.class).equalTo("name", name).findFirst();
            if (series != null) {
                series.setIs_recent(resume);
                series.setSeason_pos(seasonPos);
                series.setEpisode_pos(episodePos);
            }
        }, new TransactionCallback(callback, 0));
    }

    /**
     * Replaces everything in the store with a newly loaded playlist.
     */
    public void replaceAll(final List<EPGChannel> channels, final List<MovieModel> movies, final List<SeriesModel> series, final List<EpisodeModel> episodes) {
        realm.executeTransaction(r -> {
            r.deleteAll();
            r.insert(channels);
            r.insert(movies);
            r.insert(series);
            r.insert(episodes);
        });
    }
}
