/*
 * Checks ChannelRepository queries and updates after openHome(0), and AppSettings against the
 * Robolectric application. The query test passes a category, a search text, the m3u flag and a
 * sort mode, then compares the names that come back. The update test fires favourite, recent and
 * resume updates with a counting callback, waits with idle, and reads the changes back through the
 * same queries. The settings test switches the language and the playlist index and checks that
 * words, the parent PIN and resume lists follow them.
 */
package com.lantaria.player;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.lantaria.player.models.AppInfoModel;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.ResumeModel;
import com.lantaria.player.models.SeriesModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiUtils;
import data.AppSettings;
import data.ChannelRepository;
import data.RepositoryCallback;

/** The rules of the store and the settings that every screen rests on. */
public class StoreTest extends AppTestBase {
    /**
     * These three categories pick, by the assertions below, every item, the favourites, and the
     * recent or resumed items.
     */
    private static final CategoryModel ALL = new CategoryModel("all_id", "All");
    private static final CategoryModel FAV = new CategoryModel("fav_id", "Favourites");
    private static final CategoryModel RESUME = new CategoryModel("resume_id", "Resume");

    /**
     * Any list element that is neither an EPGChannel nor a MovieModel is cast to SeriesModel, so
     * another type throws ClassCastException; an empty list gives an empty list.
     */
    static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof EPGChannel ? ((EPGChannel) item).getName()
                    : item instanceof MovieModel ? ((MovieModel) item).getName() : ((SeriesModel) item).getName());
        }
        return names;
    }

    @Test
    public void queriesByCategorySearchM3uFlagAndSort() {
        openHome(0);
        ChannelRepository store = ChannelRepository.getInstance();
        // The last argument is the sort mode: 0 keeps the store's order, 1 sorts names A to Z and
        // 2 sorts them Z to A, as the News checks below show.
        assertEquals(5, store.getChannels(ALL, "", false, 0).size());
        assertEquals(Arrays.asList("World News", "City News"), names(store.getChannels(new CategoryModel("1", "News"), "", false, 0)));
        // The m3u flag matches the category by name instead of id.
        assertEquals(Arrays.asList("Arena Sports", "Bike Channel"), names(store.getChannels(new CategoryModel("1", "Sports"), "", true, 0)));
        // The search "NEWS" still finds "City News", so the search ignores case.
        assertEquals(Arrays.asList("City News", "World News"), names(store.getChannels(ALL, "NEWS", false, 1)));
        assertEquals(Arrays.asList("World News", "City News"), names(store.getChannels(ALL, "news", false, 2)));
        // Catch-up: only the channels with an archive.
        assertEquals(Arrays.asList("World News", "Arena Sports"), names(store.getChannels(ALL, "")));
        assertEquals(Arrays.asList("Silent River", "Glass Tower"), names(store.getMovies(new CategoryModel("11", "Drama"), "", false, 2)));
        assertEquals(Arrays.asList("Sunny Days"), names(store.getSeries(ALL, "SUN", false, 0)));
    }

    @Test
    public void favouriteRecentAndResumeUpdates() {
        openHome(0);
        ChannelRepository store = ChannelRepository.getInstance();
        // A one-element array lets the lambda count calls, since a lambda cannot assign a captured
        // local.
        int[] done = new int[1];
        RepositoryCallback counted = () -> done[0]++;
        store.updateRecent("Arena Sports", true, counted);
        // The pause keeps the two recent updates apart, and the newest-first order checked below
        // relies on that.
        idle(50);
        store.updateRecent("City News", true, counted);
        store.updateMovieFavorite("Glass Tower", true, counted);
        store.updateSeriesFavorite("Sunny Days", true, counted);
        store.updateMovieResume("Silent River", "5501", true, 5000, 40, counted);
        store.updateSeriesResume("Harbour Watch", true, 1, 2, counted);
        // Naming a movie that does not exist still reports completion, so seven updates give seven
        // callbacks.
        store.updateMovieFavorite("No Such Movie", true, counted);
        idle(50);
        assertEquals(7, done[0]);
        // Recent channels newest first unless sorted by name.
        assertEquals(Arrays.asList("City News", "Arena Sports"), names(store.getChannels(RESUME, "", false, 0)));
        assertEquals(Arrays.asList("Arena Sports", "City News"), names(store.getChannels(RESUME, "", false, 1)));
        assertEquals(Arrays.asList("Glass Tower"), names(store.getMovies(FAV, "", false, 0)));
        assertEquals(Arrays.asList("Sunny Days"), names(store.getSeries(FAV, "", false, 0)));
        // The resume entry carries the time (5000) and progress (40) passed to updateMovieResume.
        MovieModel resumed = store.getMovies(RESUME, "", false, 0).get(0);
        assertEquals("Silent River", resumed.getName());
        assertEquals(5000, resumed.getTime());
        assertEquals(40, resumed.getPro());
        SeriesModel show = store.getSeries(RESUME, "", false, 0).get(0);
        assertEquals(1, show.getSeason_pos());
        assertEquals(2, show.getEpisode_pos());

        store.updateMovieFavorite("Glass Tower", false, counted);
        store.updateRecent("City News", false, counted);
        idle(50);
        assertEquals(0, store.getMovies(FAV, "", false, 0).size());
        // The recent list holds channel names, and removing City News leaves only Arena Sports.
        assertEquals(Arrays.asList("Arena Sports"), store.getRecentChannelIds());
    }

    @Test
    public void settingsPerPlaylistAndWordsPerLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        AppSettings settings = new AppSettings(app);
        // With no language set, the English words are used.
        assertEquals("Settings", ApiUtils.getWordModels(app).getSettings());
        settings.setLanguageCode("es");
        assertEquals("Ajustes", ApiUtils.getWordModels(app).getSettings());
        // The second entry of the language list is Spanish.
        assertEquals("Español", settings.getLanguages().get(1).getName());

        // The PIN of the app info until one is set here.
        settings.setAppInfo(new Gson().fromJson("{\"pin\":\"4321\",\"playlists\":[{\"_id\":\"a\"},{\"_id\":\"b\"}]}", AppInfoModel.class));
        assertEquals("4321", settings.getParentPin());
        settings.setParentPin("1111");
        assertEquals("1111", settings.getParentPin());
        // Resume lists belong to the current playlist.
        ResumeModel movie = new ResumeModel();
        movie.setName("Silent River");
        settings.setResumeMovies(Arrays.asList(movie));
        // Switching to playlist 1 hides the resume list saved under playlist 0, and switching back
        // shows it again.
        ApiUtils.setPlaylistIndex(app, 1);
        assertEquals(0, settings.getResumeMovies().size());
        ApiUtils.setPlaylistIndex(app, 0);
        assertEquals("Silent River", settings.getResumeMovies().get(0).getName());
    }
}
