/*
 * Marks favourites in the store, then checks that the favourites screen lists them by kind and
 * opens each one in its own screen. It then checks that search filters live channels, movies and
 * series together, and that a locked result opens only after the PIN. Screens are followed through
 * the intents they start, and open is the shared step that clicks the first row and checks the
 * screen it started.
 */
package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.activities.FavoriteActivity;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.activities.LiveActivity;
import com.lantaria.player.activities.MovieInfoActivity;
import com.lantaria.player.activities.SearchActivity;
import com.lantaria.player.activities.SeriesInfoActivity;
import com.lantaria.player.models.MovieModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.ui.fragments.LockFragment;
import data.AppSettings;
import data.ChannelRepository;

/** Favourites and search. */
public class FavoritesSearchTest extends AppTestBase {
    @Test
    public void favouritesListedAndOpened() {
        HomeActivity home = openHome(0);
        ChannelRepository repository = ChannelRepository.getInstance();
        // Channels are marked through a store transaction, and movies and series through the
        // repository's update calls with empty callbacks.
        repository.realm.executeTransaction(new data.ChannelFavoriteTransaction("Arena Sports", true, 2));
        repository.realm.executeTransaction(new data.ChannelFavoriteTransaction("Night Club", true, 2));
        repository.updateMovieFavorite("Glass Tower", true, () -> { });
        repository.updateSeriesFavorite("Sunny Days", true, () -> { });
        // Runs the main looper once more before Favourites reads the store.
        idle(50);
        home.favoriteLayout.performClick();
        FavoriteActivity favorites = next(home, FavoriteActivity.class);
        assertEquals(List.of("Arena Sports", "Night Club"), PlaylistsTest.rows(favorites.liveList));
        assertEquals(List.of("Glass Tower"), PlaylistsTest.rows(favorites.movieList));
        assertEquals(List.of("Sunny Days"), PlaylistsTest.rows(favorites.seriesList));
        // open takes the started intent and checks it, so each call sees only its own click.
        Intent movie = open(favorites, favorites.movieList, MovieInfoActivity.class);
        assertEquals("202", movie.getStringExtra("stream_id"));
        assertEquals("Drama", movie.getStringExtra("category_name"));
        Intent series = open(favorites, favorites.seriesList, SeriesInfoActivity.class);
        assertEquals("302", series.getStringExtra("series_id"));
        assertEquals("Family", series.getStringExtra("category_name"));
        // The clicked channel plays in Live TV, fullscreen, on the favourites category, the
        // adult one too
        clickRow(favorites.liveList, 1);
        LiveActivity live = next(favorites, LiveActivity.class);
        assertTrue(live.getIntent().getBooleanExtra("is_full", false));
        // Position 2 is fav_id in the category order resume_id, all_id, fav_id.
        assertEquals(2, new AppSettings(home).getCategoryPosition());
        // Night Club plays on stream 105 of the demo account.
        assertTrue(live.player.getCurrentMediaItem().localConfiguration.uri.toString().contains("/live/demo/secret/105."));
        clickRow(favorites.liveList, 0);
        live = next(favorites, LiveActivity.class);
        // Row 0, Arena Sports, plays stream 103.
        assertTrue(live.player.getCurrentMediaItem().localConfiguration.uri.toString().contains("/live/demo/secret/103."));
        // A row without favourites is hidden
        repository.updateMovieFavorite("Glass Tower", false, () -> { });
        idle(50);
        // A fresh screen reads the store again after the change.
        FavoriteActivity fewer = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.GONE, fewer.movieLabel.getVisibility());
        assertEquals(View.GONE, fewer.movieList.getVisibility());
        // Sunny Days is still a favourite, so only the empty movie row is hidden.
        assertEquals(View.VISIBLE, fewer.seriesList.getVisibility());
    }

    @Test
    public void searchAcrossLiveMoviesAndSeries() {
        HomeActivity home = openHome(0);
        home.btnSearch.performClick();
        SearchActivity search = next(home, SearchActivity.class);
        search.searchEdit.setText("NEWS");
        // Upper-case "NEWS" finds both news channels, so matching ignores case.
        assertEquals(List.of("World News", "City News"), PlaylistsTest.rows(search.liveList));
        assertEquals(List.of(), PlaylistsTest.rows(search.movieList));
        // A single letter matches any name that contains it, so Banana Split, Sunny Days and the
        // channels without an r drop out.
        search.searchEdit.setText("r");
        assertEquals(List.of("World News", "Arena Sports"), PlaylistsTest.rows(search.liveList));
        assertEquals(List.of("Silent River", "Glass Tower"), PlaylistsTest.rows(search.movieList));
        assertEquals(List.of("Harbour Watch"), PlaylistsTest.rows(search.seriesList));
        Intent movie = open(search, search.movieList, MovieInfoActivity.class);
        assertEquals("Silent River", movie.getStringExtra("name"));
        assertEquals("Drama", movie.getStringExtra("category_name"));
        Intent series = open(search, search.seriesList, SeriesInfoActivity.class);
        assertEquals("301", series.getStringExtra("series_id"));
        assertEquals("Crime", series.getStringExtra("category_name"));
        PlaylistsTest.rows(search.liveList);
        // Row 1 is Arena Sports; the click records the positions and starts Live, which is not
        // opened here.
        clickRow(search.liveList, 1);
        assertEquals(LiveActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        AppSettings settings = new AppSettings(home);
        // Category position 1 is all_id in the order resume_id, all_id, fav_id.
        assertEquals(1, settings.getCategoryPosition());
        assertEquals(2, settings.getChannelPosition());
        search.searchEdit.setText("");
        // An empty query shows nothing rather than every channel.
        assertEquals(List.of(), PlaylistsTest.rows(search.liveList));
    }

    @Test
    public void lockedSearchResultAsksThePin() {
        // Playlist 1 is the M3U one.
        HomeActivity home = openHome(1);
        // An M3U movie of an adult group is locked
        ChannelRepository.getInstance().realm.executeTransaction(r ->
                r.where(MovieModel.class).equalTo("name", "Banana Split").findFirst().setCategory_name("Adult Comedy"));
        home.btnSearch.performClick();
        SearchActivity search = next(home, SearchActivity.class);
        search.searchEdit.setText("banana");
        clickRow(search.movieList, 0);
        // A locked result starts nothing until the PIN is given.
        assertNull(shadowOf(search).getNextStartedActivity());
        LockFragment lock = (LockFragment) fragment(search, "fragment_lock");
        lock.okButton.performClick();
        assertEquals("Put PIN code", ShadowToast.getTextOfLatestToast());
        lock.passwordField.setText("1234");
        lock.okButton.performClick();
        // A wrong PIN leaves the screen where it was; no parent PIN is set in this test, and 0000
        // is accepted below.
        assertEquals("PIN code is incorrect", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        lock.passwordField.setText("0000");
        lock.okButton.performClick();
        MovieInfoActivity movie = next(search, MovieInfoActivity.class);
        assertEquals("Banana Split", movie.getIntent().getStringExtra("name"));
        // The M3U movie's stream id, as loaded, is "3".
        assertEquals("3", movie.getIntent().getStringExtra("stream_id"));
        // Its category came along: the star toggles the favourite
        movie.favButton.performClick();
        idle(50);
        assertTrue(ChannelRepository.getInstance().realm.where(MovieModel.class).equalTo("name", "Banana Split").findFirst().isIs_favorite());
    }

    @Test
    public void lockedChannelFromSearchPlaysAfterThePin() {
        HomeActivity home = openHome(0);
        home.btnSearch.performClick();
        SearchActivity search = next(home, SearchActivity.class);
        search.searchEdit.setText("night");
        clickRow(search.liveList, 0);
        assertNull(shadowOf(search).getNextStartedActivity());
        LockFragment lock = (LockFragment) fragment(search, "fragment_lock");
        lock.passwordField.setText("0000");
        lock.okButton.performClick();
        LiveActivity live = next(search, LiveActivity.class);
        assertTrue(live.player.getCurrentMediaItem().localConfiguration.uri.toString().contains("/live/demo/secret/105."));
    }

    /** Clicks the list's first row; returns the screen it started. */
    private static Intent open(Activity from, RecyclerView list, Class<?> screen) {
        clickRow(list, 0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compared by class name, because the started activity exists here only as an intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
