/*
 * Dialog for choosing which resume-history entries to keep. Type 1 lists the stored resume movies,
 * type 2 the resume series, and type 0 only sets the channel header. onCreateView reads the
 * entries from AppSettings into matching names and checked arrays, seeds selectedNames with every
 * name, and hands the arrays to a HideCategoryAdapter with a CheckedChangeListener bound to this
 * fragment. On OK, onClick stores the entries whose names are still in selectedNames, clears the
 * resume flag in ChannelRepository for every loaded entry, and then sets it again for each stored
 * one.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.models.ResumeModel;
import com.lantaria.player.models.ResumeSeriesModel;
import com.lantaria.player.models.WordModels;

import player.ActionSource;
import player.DismissListener;
import app.ui.listeners.RealmCallbacks;
import app.catalog.HideCategoryAdapter;
import data.AppSettings;
import data.ChannelRepository;
import api.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.DialogFragment;

public class ClearHistoryFragment extends DialogFragment implements View.OnClickListener {
    public static final int DEFAULT_TYPE = 0;
    /**
     * Selects the header and the list: 0 channels, 1 movies, 2 series. Nothing in this class
     * assigns it, so callers set it before the view is created.
     */
    public int type = 0;
    /**
     * Names to keep. It starts with every listed entry's name, and onClick keeps only the entries
     * whose name is found here.
     */
    public ArrayList selectedNames = new ArrayList();
    /**
     * Nothing in this class assigns context. It must be set before onCreateView, which builds
     * AppSettings and loads the words with it.
     */
    public Context context;
    public RecyclerView recyclerView;
    public HideCategoryAdapter adapter;
    public List<ResumeModel> movies = new ArrayList<>();
    public List<ResumeSeriesModel> series = new ArrayList<>();
    public Button okButton;
    public Button cancelButton;
    public boolean[] checked;
    public String[] names;
    public TextView headerView;
    public WordModels words = new WordModels();
    public AppSettings store;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hide_categories, container, false);
        headerView = view.findViewById(R.id.txt_header);
        recyclerView = view.findViewById(R.id.recyclerGroups);
        okButton = view.findViewById(R.id.btn_ok);
        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        store = new AppSettings(context);
        words = ApiUtils.getWordModels(context);

        // Any type other than 0 to 2 leaves the layout's own header text.
        switch (type) {
            case 0:
                headerView.setText(words.getClear_channel_header());
                break;
            case 1:
                headerView.setText(words.getClear_movie_header());
                break;
            case 2:
                headerView.setText(words.getClear_series_header());
                break;
            default:
                break;
        }
        okButton.setText(words.getOk());
        cancelButton.setText(words.getCancel());

        switch (type) {
            case 1:
                movies = new ArrayList<>();
                selectedNames = new ArrayList();
                movies = store.getResumeMovies();
                // Both arrays are sized to the list, so adapter row i is entry i. checked starts
                // all false.
                names = new String[movies.size()];
                checked = new boolean[movies.size()];
                for (int i = 0; i < movies.size(); i++) {
                    selectedNames.add(movies.get(i).getName());
                    names[i] = movies.get(i).getName();
                }
                break;
            case 2:
                series = new ArrayList<>();
                selectedNames = new ArrayList();
                series = store.getResumeSeries();
                names = new String[series.size()];
                checked = new boolean[series.size()];
                for (int i = 0; i < series.size(); i++) {
                    selectedNames.add(series.get(i).getName());
                    names[i] = series.get(i).getName();
                }
                break;
            default:
                break;
        }

        adapter = new HideCategoryAdapter(names, this.checked, new CheckedChangeListener(this, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Cancel dismisses without writing anything, and any other view id does nothing.
        if (id != R.id.btn_cancel) {
            if (id == R.id.btn_ok) {
                // The dialog closes first. The work below still uses the lists read in
                // onCreateView.
                dismiss();
                switch (type) {
                    case 1:
                        ArrayList<ResumeModel> keptMovies = new ArrayList<>();

                        // The kept list follows the order of selectedNames, not the stored order.
                        // For example, with movies A, B, C and selectedNames [C, A], [C, A] is
                        // stored. Each name matches, ignoring case, only the first movie that
                        // carries it.
                        for (String selectedName : (ArrayList<String>) selectedNames) {
                            for (ResumeModel movie : movies) {
                                if (selectedName.equalsIgnoreCase(movie.getName())) {
                                    keptMovies.add(movie);
                                    break;
                                }
                            }
                        }

                        store.setResumeMovies(keptMovies);

                        // Clears the resume flag on every loaded movie, kept or not, before the
                        // kept ones are marked again below. In the reverse order the kept movies
                        // would end up cleared too.
                        for (ResumeModel movie : movies) {
                            ChannelRepository.getInstance().updateMovieResume(movie.getName(), movie.getTmdb_id(), false, 0, 0, ActionSource.MOVIE_ACTION);
                        }
                        // Reads back from the store rather than reusing keptMovies.
                        List<ResumeModel> storedMovies = store.getResumeMovies();

                        // Each stored movie is marked as resumed again with its saved last
                        // position and pro value.
                        if (storedMovies.size() > 0) {
                            for (ResumeModel movie : storedMovies) {
                                ChannelRepository.getInstance().updateMovieResume(movie.getName(), movie.getTmdb_id(), true, movie.getLast_position(), movie.getPro(), DismissListener.DISMISS_ACTION);
                            }
                        }

                        break;
                    case 2:
                        ArrayList<ResumeSeriesModel> keptSeries = new ArrayList<>();

                        // Same matching as for movies: case-insensitive, first series per name, in
                        // selectedNames order.
                        for (String selectedName : (ArrayList<String>) selectedNames) {
                            for (ResumeSeriesModel serie : series) {
                                if (selectedName.equalsIgnoreCase(serie.getName())) {
                                    keptSeries.add(serie);
                                    break;
                                }
                            }
                        }

                        store.setResumeSeries(keptSeries);

                        // Clears every loaded series first, for the same ordering reason as the
                        // movies.
                        for (ResumeSeriesModel serie : series) {
                            ChannelRepository.getInstance().updateSeriesResume(serie.getName(), false, 0, 0, RealmCallbacks.THIRD_CALLBACK);
                        }
                        // Each kept series is marked again with its saved season and episode
                        // positions, read back from the store.
                        for (ResumeSeriesModel serie : store.getResumeSeries()) {
                            ChannelRepository.getInstance().updateSeriesResume(serie.getName(), true, serie.getSeason_pos(), serie.getEpisode_pos(), ActionSource.SERIES_ACTION);
                        }

                        break;
                }
                return;
            }
            return;
        }
        dismiss();
    }
}
