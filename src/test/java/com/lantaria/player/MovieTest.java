package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.activities.MovieActivity;
import com.lantaria.player.activities.MovieInfoActivity;
import com.lantaria.player.models.MovieModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.catalog.BaseMovieAdapter;

public class MovieTest extends AppTestBase {

    /** Home's Movies tile, on the Xtream playlist. */
    static MovieActivity openMovies() {
        HomeActivity home = openHome(0);
        home.movieLayout.performClick();
        return next(home, MovieActivity.class);
    }

    static List<String> names(BaseMovieAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((MovieModel) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** Lays the list out and returns the row at position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1920, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void j21_categoryGridOpensInfo() {
        MovieActivity movies = openMovies();
        assertEquals("All", movies.categories.get(0).getName());
        assertEquals(List.of("Banana Split", "Glass Tower", "Silent River"), names(movies.movieAdapter));
        clickRow(movies.categoryGrid, 3);
        assertEquals("Drama", movies.categories.get(movies.selectedCategoryIndex).getName());
        assertEquals(List.of("Glass Tower", "Silent River"), names(movies.movieAdapter));
        clickRow(movies.movieGrid, 1);
        MovieInfoActivity info = next(movies, MovieInfoActivity.class);
        assertEquals("Silent River", info.nameText.getText().toString());
        assertEquals("Drama", info.categoryName);
    }
}
